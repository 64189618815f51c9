/*
 * Action that pages through a JSON log file, optionally filters the entries and sorts them by
 * consume time. It reads one page of PAGE_SIZE lines through JtOnlineLogFactory.readJsonLogFile
 * and parses them as a JSON array. It keeps the entries that match every given filter, converts
 * them to JsonTagExcuteCoreParameters and returns them in a Pagination. Filtering and sorting act
 * only on the page just read, not on the whole file.
 */
package jsontag.module.onlinelog.vos;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.bean.core.JsonTagExcuteCoreParameters;
import jsontag.bean.pagination.Pagination;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoAction;
import jsontag.module.onlinelog.factory.JtOnlineLogFactory;
import jsontag.util.UrlUtil;
import jsontag.util.file.FileUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 获取json格式的文件内容
 *
 */
@JsonTagAnnotation(actionValue="/search_file_json_content.action",namespace="/onlinelog",responseHideFieldArray={"accountNonExpired","accountNonLocked","credentialsNonExpired","enabled","password"})
public class SearchFileJsonContent implements IDoAction<Object> {
	
	/**
	 * 一页显示的记录数
	 */
	public static final int PAGE_SIZE = 20;
	
	/**
	 * 相对路径
	 */
	@MyValidation(required=true,exceptionDesc="日志文件路径不能为空")
	private String filePath;
	
	/**
	 * 当前页码，默认为1
	 */
	private Integer currentPage;
	
	/**
	 * 关键词
	 */
	private String keyword;
	
	/**
	 * 请求执行唯一值
	 */
	private String requestExcuteKey;
	
	/**
	 * 请求服务号
	 */
	private String serviceCode;
	
	/**
	 * 根据消耗时间排序
	 */
	private String sortByConsumeTime;

	@Override
	public Object doAction() throws Exception {
		String path = UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath())+this.filePath;
		// A path outside the log folder is reported as a missing file.
		if(!isInsideLogFolder(path)) {
			throw new JsonTagException("文件不存在");
		}
		// The line count is checked for zero here and later passed to Pagination as the total
		// record count.
		int fileLineNum = FileUtil.getFileLineNum(new File(path));
		if(fileLineNum==0) {
			throw new JsonTagException("日志文件内容为空");
		}
		
		// A missing page number means the first page, and it is written back so that Pagination
		// receives it too.
		if(currentPage==null) {
			this.currentPage=1;
		}
		
		// For page n the line bounds are 20*(n-1) and 20*n, so page 1 asks for 0 to 20 and page 3
		// for 40 to 60; the lines are joined with no separator.
		String fileContent = JtOnlineLogFactory.readJsonLogFile(path,(PAGE_SIZE*(currentPage-1)),PAGE_SIZE*currentPage);
		// Null also covers a path that is not a readable file, since readJsonLogFile returns null
		// in that case.
		if(fileContent==null || fileContent.length()<=0) {
			throw new JsonTagException("日志文件内容为空!");
		}
		
		// The brackets let the joined text parse as one JSON array of entries.
		fileContent = "[" + fileContent + "]";
		
		JSONArray arr = JSONArray.parseArray(fileContent);
		List<JsonTagExcuteCoreParameters> list = null;
		boolean isNeedSearchRequestExcuteKey=false,isNeedSearchServiceCode=false,isNeedSearchKeyword=false;
		if(StringUtils.isNotEmpty(this.requestExcuteKey) || StringUtils.isNotEmpty(this.serviceCode) || StringUtils.isNotEmpty(this.keyword)) {
			JSONArray arrNew = new JSONArray();
			
			if(StringUtils.isNotEmpty(this.requestExcuteKey)) {
				isNeedSearchRequestExcuteKey=true;
			}
			if(StringUtils.isNotEmpty(this.serviceCode)) {
				isNeedSearchServiceCode=true;
			}
			if(StringUtils.isNotEmpty(this.keyword)) {
				isNeedSearchKeyword=true;
			}
			
			JSONObject jsonObj=null;
			// The seven branches below cover every combination of supplied filters, and an entry
			// is kept only if it passes all of the supplied ones. requestExcuteKey and serviceCode
			// are matched as substrings of the fields of the same name, and keyword as a substring
			// of the entry's whole JSON text. For example, serviceCode A1 alone keeps the entries
			// whose serviceCode contains A1.
			for(int i=0;i<arr.size();i++) {
				jsonObj = arr.getJSONObject(i);
				// An entry equal to one already kept is skipped, so identical entries appear only
				// once in the result.
				if(arrNew.contains(arr.getJSONObject(i))) {
					continue;
				}
				if(isNeedSearchRequestExcuteKey && isNeedSearchServiceCode && isNeedSearchKeyword) {
					if(jsonObj.getString("requestExcuteKey").indexOf(this.requestExcuteKey)>-1 && jsonObj.getString("serviceCode").indexOf(this.serviceCode)>-1 && jsonObj.toString().indexOf(this.keyword)>-1) {
						arrNew.add(arr.getJSONObject(i));
					}
				}else if(isNeedSearchRequestExcuteKey && isNeedSearchServiceCode && !isNeedSearchKeyword) {
					if(jsonObj.getString("requestExcuteKey").indexOf(this.requestExcuteKey)>-1 && jsonObj.getString("serviceCode").indexOf(this.serviceCode)>-1) {
						arrNew.add(arr.getJSONObject(i));
					}
				}else if(isNeedSearchRequestExcuteKey && !isNeedSearchServiceCode && isNeedSearchKeyword) {
					if(jsonObj.getString("requestExcuteKey").indexOf(this.requestExcuteKey)>-1 && jsonObj.toString().indexOf(this.keyword)>-1) {
						arrNew.add(arr.getJSONObject(i));
					}
				}else if(!isNeedSearchRequestExcuteKey && isNeedSearchServiceCode && isNeedSearchKeyword) {
					if(jsonObj.getString("serviceCode").indexOf(this.serviceCode)>-1 && jsonObj.toString().indexOf(this.keyword)>-1) {
						arrNew.add(arr.getJSONObject(i));
					}
				}else if(isNeedSearchRequestExcuteKey && !isNeedSearchServiceCode && !isNeedSearchKeyword) {
					if(jsonObj.getString("requestExcuteKey").indexOf(this.requestExcuteKey)>-1) {
						arrNew.add(arr.getJSONObject(i));
					}
				}else if(!isNeedSearchRequestExcuteKey && isNeedSearchServiceCode && !isNeedSearchKeyword) {
					if(jsonObj.getString("serviceCode").indexOf(this.serviceCode)>-1) {
						arrNew.add(arr.getJSONObject(i));
					}
				}else if(!isNeedSearchRequestExcuteKey && !isNeedSearchServiceCode && isNeedSearchKeyword) {
					if(jsonObj.toString().indexOf(this.keyword)>-1) {
						arrNew.add(arr.getJSONObject(i));
					}
				}
			}
			
			// Converting through JSON text turns the kept entries into JsonTagExcuteCoreParameters
			// objects.
			list = JSONArray.parseArray(arrNew.toJSONString(),JsonTagExcuteCoreParameters.class);
		}else {
			// With no filter, every entry of the page is converted unchanged.
			list = JSONArray.parseArray(arr.toJSONString(),JsonTagExcuteCoreParameters.class);
		}
		
		// Any non-empty value turns sorting on. The order comes from JsonTagExcuteCoreParameters
		// used as the comparator, which needs the consume time on every entry: a failed request
		// has none and counts as 0.
		if(StringUtils.isNotEmpty(this.sortByConsumeTime)) {
			for (JsonTagExcuteCoreParameters parameters : list) {
				if (parameters.getFinishBusinessConsumeTime() == null) {
					parameters.setFinishBusinessConsumeTime(0L);
				}
			}
			JsonTagExcuteCoreParameters compare = new JsonTagExcuteCoreParameters();
			Collections.sort(list,compare);
		}
		
		// The total is the file's line count, even when filtering has shrunk the list.
		return new Pagination(list, fileLineNum, currentPage, PAGE_SIZE);
	}
	
	private static boolean isInsideLogFolder(String path) throws IOException {
		String base = new File(UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath())).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The separator suffix stops a sibling folder whose name starts with the log folder's name
		// from passing the test.
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(basePrefix);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getRequestExcuteKey() {
		return requestExcuteKey;
	}

	public void setRequestExcuteKey(String requestExcuteKey) {
		this.requestExcuteKey = requestExcuteKey;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getSortByConsumeTime() {
		return sortByConsumeTime;
	}

	public void setSortByConsumeTime(String sortByConsumeTime) {
		this.sortByConsumeTime = sortByConsumeTime;
	}
	
}
