/*
 * Calls the bound object's registered method with arguments taken from request parameters of the
 * same names. getResponseObj walks the method's parameters and has getValue convert each raw
 * string by annotation or declared type. It then calls the method by name and types on
 * springProxyVos, and the return value becomes the response object.
 */
package jsontag.handler.concrete;

import java.lang.reflect.Parameter;
import java.text.ParseException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.handler.JsonTagCoreHandlerTemplate;
import jsontag.json.JtJSONArray;
import jsontag.json.JtJSONObject;
import jsontag.util.DateUtil;

import org.apache.commons.lang.reflect.MethodUtils;

/**
 * jsontag do any handler
 * */
public class JsonTagDoAnyHandler extends JsonTagCoreHandlerTemplate {

	public JsonTagDoAnyHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	@Override
	protected Object getResponseObj() throws Exception {
		// Names come from reflection; unless the class was compiled with parameter names kept,
		// they read arg0, arg1 and so on, and the lookups find nothing.
		Parameter[] methodParameters = vtab.getVosMethod().getParameters();
		Object[] params = new Object[methodParameters.length];
		Class[] parameterTypes = new Class[methodParameters.length];
		for (int i = 0; i < methodParameters.length; i++) {
			params[i] = getValue(methodParameters[i], request.getParameter(methodParameters[i].getName()));
			parameterTypes[i] = methodParameters[i].getType();
		}
		// Passing the declared types lets MethodUtils match the method without inferring types
		// from the arguments, which may be null.
		return MethodUtils.invokeMethod(springProxyVos, vtab.getVosMethod().getName(), params, 
				parameterTypes);
	}
	
	/**
	 * A missing request parameter gives null. Only the wrapper types listed below and their
	 * primitives are converted. Any other type gets the raw string.
	 */
	private Object getValue(Parameter param, Object obj) throws ParseException {
		if (obj == null) {
			return null;
		}
		String str = obj.toString();
		Class<?> type = param.getType();
		if (param.isAnnotationPresent(JsonTagFromJsonString.class)) {
			JsonTagFromJsonString jtfjs = param.getAnnotation(JsonTagFromJsonString.class);
			// Object.class means no element type is set: with one, the string parses as a JSON
			// array of that class, otherwise as one JSON object of the parameter's type.
			if (jtfjs.jsonToListClass() != Object.class) {
				return JtJSONArray.parseArray(str, jtfjs.jsonToListClass());
			} else {
				return JtJSONObject.parseObject(str, type);
			}
		} else if (type.getName().equals(Integer.class.getName()) || type == int.class) {
			return Integer.parseInt(str);
		} else if (type.getName().equals(Double.class.getName()) || type == double.class) {
			return Double.parseDouble(str);
		} else if (type.getName().equals(Long.class.getName()) || type == long.class) {
			return Long.parseLong(str);
		} else if (type.getName().equals(Float.class.getName()) || type == float.class) {
			return Float.parseFloat(str);
		} else if (type.getName().equals(Boolean.class.getName()) || type == boolean.class) {
			// Any text other than true, ignoring case, gives false rather than an error.
			return Boolean.parseBoolean(str);
		} else if (type.getName().equals(Byte.class.getName()) || type == byte.class) {
			return Byte.parseByte(str);
		} else if (type.getName().equals(Short.class.getName()) || type == short.class) {
			return Short.parseShort(str);
		} else if (type.getName().equals(Date.class.getName())) {
			return DateUtil.stringToDateByDateFormat(str);
		}
		return str;
	}

}
