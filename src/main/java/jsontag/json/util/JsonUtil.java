/*
 * Turns an action's result into response JSON under the control of its JsonTagAnnotation. Fields
 * listed as hidden are filtered out. Scalars and dates pass through as text, collections and
 * arrays become JSON arrays, and any other object becomes a JSON object. The result may then be
 * wrapped under a root key. Two helpers build a fixed exception envelope from a message, a code
 * and an optional key.
 */
package jsontag.json.util;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.pagination.JsonTagPaginationAction;
import jsontag.json.JtJSONArray;
import jsontag.json.JtJSONObject;
import jsontag.json.fastjson.MySimplePropertyPreFilter;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Title:JsonUtil </p>
 * <p>Description: </p>
 */
public class JsonUtil {
	
	/**
	 * Default root key, used when jsonRoot is empty but the output still has to be wrapped.
	 */
	private static final String	JSON_ROOT = "root";

	/**
	 * 
	 * @desc:把javaBean转换成json格式字符串，并处理隐藏字段
	 * @param obj
	 * @param jta
	 * @param cl
	 * @return
	 * @return:String
	 */
	public static String getJsonByObjectAndHideFields(Object obj, JsonTagAnnotation jta, Class cl)
	{
		// Null or empty-text results skip serialization; with a JSON return, null becomes
		// {"root":"null"} under the default root.
		if(obj == null || obj.toString().length() == 0)
		{
			String jsonRoot = jta.jsonRoot();
			if(StringUtils.isEmpty(jsonRoot))
			{
				jsonRoot = JSON_ROOT;
			}
			if(jta.isJsonReturn()){
				return "{\""+jsonRoot+"\":\""+obj+"\"}";
			}
			else{
				return obj + "";
			}
		}
		String jsonStr = "";
		MySimplePropertyPreFilter filter = null;//可能没有隐藏字段，所以设为null
		// A filter is built only when hidden fields are declared; otherwise null goes to the
		// serializer.
		if(jta.responseHideFieldArray().length > 0)
		{
			filter = new MySimplePropertyPreFilter();//处理隐藏字段
			Set<String> excludes = new HashSet<String>();
			for(String hideFieldName : jta.responseHideFieldArray())
			{
				excludes.add(hideFieldName);//过滤掉不用显示的字段
			}
			filter.setExcludes(excludes);
		}
		boolean isJsonObject = false;
		boolean isJsonArray = false;
		// Scalars and dates go through toString, so they are not JSON-quoted at this step.
		if(obj instanceof String || obj instanceof StringBuffer || obj instanceof Number
				|| obj instanceof Date || obj instanceof Calendar){
			jsonStr = obj.toString();//字符、数字、日期等直接取字符串
		}else if(obj instanceof Collection || obj instanceof Object[]){
			jsonStr = JtJSONArray.toJSONString(obj, filter, jta.serializerFeatures());
			isJsonArray=true;
		}else {
			jsonStr = JtJSONObject.toJSONString(obj, filter, jta.serializerFeatures());
			isJsonObject=true;
		}
		String jsonRoot = jta.jsonRoot();
		// Scalars get the default root only for JSON returns; arrays and objects are wrapped only
		// when jsonRoot is set explicitly.
		if(jta.isJsonReturn() && StringUtils.isEmpty(jsonRoot) && !isJsonArray && !isJsonObject)
		{
			jsonRoot = JSON_ROOT;
		}
		if(StringUtils.isNotEmpty(jsonRoot))
		{
			// Pagination actions and structured values are inserted as they are; plain text is
			// first quoted, so abc becomes {"root":"abc"}.
			if(cl.isAnnotationPresent(JsonTagPaginationAction.class) || isJsonArray || isJsonObject)
			{
				jsonStr = "{\""+jsonRoot+"\":"+jsonStr+"}";
			}else{
				jsonStr = "{\""+jsonRoot+"\":"+JtJSONObject.toJSONString(jsonStr)+"}";
			}
		}
		return jsonStr;
	}

	/**
	 * 
	 * @desc:生成异常异常格式
	 * @param exceptionContent
	 * @param exceptionCode
	 * @return
	 * @return:String
	 */
	public static String getExceptionJsonString(String exceptionContent, Integer exceptionCode) {

		// String.valueOf turns a null message into the text null before it is quoted.
		return "{\"exception\":" + JtJSONObject.toJSONString(String.valueOf(exceptionContent)) + ",\"exceptionCode\":" + exceptionCode + "}";
	}


	/**
	 * 
	 * @desc:
	 * @param exceptionContent
	 * @param exceptionCode
	 * @param exceptionKey
	 * @return
	 * @return:String
	 */
	public static String getExceptionJsonString(String exceptionContent, Integer exceptionCode, String exceptionKey) {
		return "{\"exception\":" + JtJSONObject.toJSONString(String.valueOf(exceptionContent)) + ",\"exceptionCode\":" + exceptionCode+ ",\"exceptionKey\":" + JtJSONObject.toJSONString(String.valueOf(exceptionKey))
				+ "}";
	}

	public static void main(String[] args)
	{
		int a=1;
		Object c=a;
		System.out.println(c.getClass().getModifiers());
	}

}
