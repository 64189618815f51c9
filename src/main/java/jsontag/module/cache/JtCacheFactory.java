/*
 * Loads a JSON array of cache definitions from a file into a static map and serves lookups from
 * it. create() builds cacheMap and, once done, publishes it as loadedCacheMap, which getCacheMap()
 * and getCacheValue() read. refresh() clears cacheMap and calls create() again, since create()
 * refuses to run while cacheMap is set. Each definition has a key, upper-cased before storing, and
 * a type: "dict" keeps a literal list of key/value pairs, and "sql" keeps the rows a query
 * returns.
 */
package jsontag.module.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jsontag.JsonTagContext;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.factory.JsonTagFactory;
import jsontag.util.JarResourceUtil;
import jsontag.util.MyLogUtil;
import jsontag.util.file.FileUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class JtCacheFactory {
	private static final Log log = LogFactory.getLog(JtCacheFactory.class);
	
	
	/**
	 * Suffix appended to a dict key to name its extra entry, a map from each pair's key to its
	 * value.
	 */
	public final static String KEY_JAVA = "_JAVA";
	public final static String KEY_JSON = "_JSON";//TODO 暂时没有使用
	
	public final static String CACHE_TYPE_DICT = "dict";
	public final static String CACHE_TYPE_SQL = "sql";
	
	private static final String JTCACHE_CACHE_FILE_PATH = "jtcache-file-path";
	private static Map<String, Object> cacheMap;
	// the last fully loaded map, the one readers get while create() fills cacheMap
	private static volatile Map<String, Object> loadedCacheMap;

	private JtCacheFactory() {
	}
	
	/**
	 * Uses the configured path, falling back to the default when the setting is missing or empty.
	 */
	public static String getCacheFilePath(){
		String path = JsonTagConfigFactory.getStringConfigByKey(JTCACHE_CACHE_FILE_PATH);
		if (StringUtils.isEmpty(path)) {
			path = "/WEB-INF/classes/jtcache.cache";
		}
		return path;
	}

	public static void create() throws IOException {
		if (cacheMap == null) {
			MyLogUtil.printlnInfo("****************************begin init cache****************************");
			
			cacheMap = new HashMap<String, Object>();

			String filePath = getCacheFilePath();
			// load file, a webapp path from where AddCache writes it
			File file = new File(filePath);
			// A real path from the servlet context is used only if that file exists; otherwise the
			// configured path is used as given.
			String realPath = JsonTagFactory.getServletContext() == null ? null : JsonTagFactory.getServletContext().getRealPath(filePath);
			if (realPath != null && new File(realPath).exists()) {
				file = new File(realPath);
			}
			
			String jsonStr = null;
			// An absolute path is read from disk, and a relative one is read as a classpath
			// resource.
			if (file.isAbsolute()) {
				jsonStr = FileUtil.read(file);
			} else {
				jsonStr = JarResourceUtil.readTextFromResource(filePath);
			}

			// With no content the empty map is still published, so readers get an empty map rather
			// than null.
			if (StringUtils.isEmpty(jsonStr)) {
				log.error(filePath + " not found ");
				loadedCacheMap = cacheMap;
				return;
			}
			
			//jsonArray
			JSONArray jsonArray = JSONArray.parseArray(jsonStr);
			for (int i=0;i<jsonArray.size();i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				
				//key
				String key = jsonObj.getString("key");
				if (StringUtils.isEmpty(key)) {
					//为了兼容以前的不小心写错的情况，默认用大写
					key = jsonObj.getString("KEY");
				}
				// Entries lacking a key or type in either spelling are logged and skipped, and the
				// rest keep loading.
				if (StringUtils.isEmpty(key) ) {
					log.error("key is null");
					continue;
				} else {
					key = key.toUpperCase();
				}
				
				//type
				String type = jsonObj.getString("type");
				if (StringUtils.isEmpty(type)) {
					//为了兼容以前的不小心写错的情况，默认用大写
					type = jsonObj.getString("TYPE");
				}
				if (StringUtils.isEmpty(type)) {
					log.error("key["+key+"] type is null");
					continue;
				}
				
				// Example: {"key":"sex","type":"dict","value":[{"key":"M","value":"Male"}]} stores
				// the array under "SEX" and the map {M=Male} under "SEX_JAVA".
				if (CACHE_TYPE_DICT.equals(type)) {
					JSONArray valueArray = jsonObj.getJSONArray("value");
					cacheMap.put(key, valueArray);
					
					Map map = new HashMap();
					for (int j=0;j<valueArray.size();j++) {
						JSONObject jsonValObj = valueArray.getJSONObject(j);
						
						map.put(jsonValObj.get("key"), jsonValObj.get("value"));
					}
					cacheMap.put(key+KEY_JAVA, map);
				} else if (CACHE_TYPE_SQL.equals(type)) {
					String sql = jsonObj.getString("value");
					//如果以后spring内不是使用这个名字需要注意
					JdbcTemplate jt = (JdbcTemplate)JsonTagContext.getSpringContext().getBean("jdbcTemplate");
					cacheMap.put(key, jt.queryForList(sql));
				} else {
					log.error("type["+type+"] has not found");
				}
				
			}
			loadedCacheMap = cacheMap;
			
			MyLogUtil.printlnInfo("****************************init cache ok****************************");
		} else {
			throw new RuntimeException("pls not init cache again");
		}
	}
	
	/**
	 * Returns null until the first create() has finished.
	 */
	public static Map<String, Object> getCacheMap() {
		return loadedCacheMap;
	}

	public static synchronized void refresh() throws IOException {
		// drop the map so create() builds it again; readers keep the last loaded one meanwhile
		cacheMap = null;
		create();
	}
	
	/**
	 * The entry under key is cast to Map, so key must be given exactly as stored: upper-case, and
	 * for a dict with KEY_JAVA appended, because the plain dict key holds a JSONArray. Returns
	 * null with a log line when the entry or the value is missing.
	 */
	public static String getCacheValue(String key,String valueKey) {
		if (loadedCacheMap.get(key) == null) {
			log.error("["+key+"] is null");
			return null;
		}
		
		Map map = (Map)loadedCacheMap.get(key);
		
		if (map.get(valueKey) == null) {
			log.error("["+key+"] ["+valueKey+"] is null");
			return null;
		}
		
		return (String)map.get(valueKey);
	}
	
	/**
	 * check using cache
	 */
	public static boolean isUseCache() {
		/**check using cache*/
		Object cacheConfigObj = JsonTagConfigFactory.getConfigXmlMap().get("cache");
		// Only the presence of a "cache" entry in the configuration matters, not its content.
		if (cacheConfigObj == null) {
			return false;
		} else {
			return true;
		}
	}

}
