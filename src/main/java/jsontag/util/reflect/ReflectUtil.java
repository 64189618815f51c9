package jsontag.util.reflect;

import org.apache.commons.lang.StringUtils;

/**
 * 反射工具
 */
public class ReflectUtil {

	/**
	 * 得到字段的set方法名，如name得到setName
	 * @param fieldName
	 * @return
	 */
	public static String getSetMethodString(String fieldName) {
		return "set" + StringUtils.capitalize(fieldName);
	}

	/**
	 * 得到字段的get方法名，如name得到getName
	 * @param fieldName
	 * @return
	 */
	public static String getGetMethodString(String fieldName) {
		return "get" + StringUtils.capitalize(fieldName);
	}

	/**
	 * 调用对象的set方法
	 * @param cl 对象的类
	 * @param fieldName 字段名
	 * @param paramType set方法的参数类型
	 * @param obj 对象
	 * @param value 值
	 * @throws Exception
	 */
	public static <T> void invokeSetMethod(Class<T> cl, String fieldName, Class<?> paramType, T obj, Object value)
			throws Exception {
		cl.getMethod(getSetMethodString(fieldName), paramType).invoke(obj, value);
	}
}
