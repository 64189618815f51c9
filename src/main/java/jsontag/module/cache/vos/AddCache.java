/*
 * Action that appends key/value pairs to a dict entry of the cache file and then reloads the
 * cache. It reads the file at the servlet real path of the configured cache path and edits the
 * parsed array in memory. It then writes the whole array back and calls refresh() so readers see
 * the new pairs. Nothing is written if the file is missing, no dict entry matches, or a key is
 * already present.
 */
package jsontag.module.cache.vos;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;
import jsontag.module.cache.JtCacheFactory;
import jsontag.util.file.FileUtil;

import org.apache.commons.lang.StringUtils;

@JsonTagAnnotation(actionValue = "/add_cache.action", namespace = "/jtcache")
public class AddCache implements IDoService<Object> {
	@MyValidation(exceptionDesc = "缓存key格式异常",required=true)
	private String cacheKey;
	
	@JsonTagFromJsonString(jsonToListClass=Map.class)
	private List<Map<String,String>> addCacheMapList;

	@Override
	public Object doService() throws Exception {
		ServletContext sc = JsonTagContext.getRequest().getSession().getServletContext();
		String filePath = sc.getRealPath(JtCacheFactory.getCacheFilePath());

		String jsonStr = FileUtil.read(filePath);

		if (jsonStr == null) {
			throw new JsonTagException("缓存文件不存在");
		}

		// jsonArray
		boolean added = false;
		JSONArray jsonArray = JSONArray.parseArray(jsonStr);
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			// key
			String key = jsonObj.getString("key");
			if (StringUtils.isEmpty(key)) {
				// 为了兼容以前的不小心写错的情况，默认用大写
				key = jsonObj.getString("KEY");
			}
			// Keys match regardless of case, as the loader upper-cases them, and every matching
			// dict entry receives the pairs.
			if (cacheKey.equalsIgnoreCase(key)) {
				// type
				String type = jsonObj.getString("type");
				if (StringUtils.isEmpty(type)) {
					// 为了兼容以前的不小心写错的情况，默认用大写
					type = jsonObj.getString("TYPE");
				}
				if (JtCacheFactory.CACHE_TYPE_DICT.equals(type)) {
					JSONArray valArray = jsonObj.getJSONArray("value");

					// Each new pair is checked against the array including pairs added earlier in
					// this request, so two pairs with the same key in one request are rejected
					// too. An exception here leaves the file unchanged, since the write comes
					// after the loop.
					for (Map<String, String> addCacheMap : addCacheMapList) {
						for (int j = 0; j < valArray.size(); j++) {
							JSONObject existValObj = valArray.getJSONObject(j);
							
							if (existValObj.getString("key").equals(addCacheMap.get("key"))) {
								throw new JsonTagException("已经存在相同的key");
							}
						}
						
						JSONObject valObj = new JSONObject();
						valObj.put("key", addCacheMap.get("key"));
						valObj.put("value", addCacheMap.get("value"));
						valArray.add(valObj);
					}
					added = true;
				}
			}
		}

		if (!added) {
			throw new JsonTagException("缓存key不存在或不是dict类型");
		}
		// The write must come before the refresh, because refresh() reloads from this file.
		FileUtil.write(filePath, jsonArray.toJSONString());
		JtCacheFactory.refresh();
		return "修改成功";
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public List<Map<String, String>> getAddCacheMapList() {
		return addCacheMapList;
	}

	public void setAddCacheMapList(List<Map<String, String>> addCacheMapList) {
		this.addCacheMapList = addCacheMapList;
	}

}
