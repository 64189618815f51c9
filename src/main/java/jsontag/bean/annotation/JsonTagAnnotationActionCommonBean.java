/*
 * Pairs a value-object Class with the JsonTagAnnotation that marks it, held as two plain fields
 * with getters and setters and no checks.
 */
package jsontag.bean.annotation;

import jsontag.annotation.JsonTagAnnotation;

/**
 * 注解action bean<br>
 */
public class JsonTagAnnotationActionCommonBean {
	/**
	 * VO类Class
	 */
	private Class<?> voCl;
	/**
	 * vo类标记主注解
	 */
	private JsonTagAnnotation jta;

	public Class<?> getVoCl() {
		return voCl;
	}

	public void setVoCl(Class<?> voCl) {
		this.voCl = voCl;
	}

	public JsonTagAnnotation getJta() {
		return jta;
	}

	public void setJta(JsonTagAnnotation jta) {
		this.jta = jta;
	}

}
