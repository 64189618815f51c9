/*
 * Subclass of VosMethodAnnotationBean that adds one field for a JsonTagAnnotation, read and
 * written through plain accessors and null until set.
 */
package jsontag.bean.annotation.method;

import jsontag.annotation.JsonTagAnnotation;

/**
 * 缓存JsonTagAnnotation内容
 */
public class VosMethodJsonTagAnnotationBean extends VosMethodAnnotationBean {
	/**
	 * JsonTagAnnotation注解
	 */
	private JsonTagAnnotation jsonTagAnnotation;

	public JsonTagAnnotation getJsonTagAnnotation() {
		return jsonTagAnnotation;
	}

	public void setJsonTagAnnotation(JsonTagAnnotation jsonTagAnnotation) {
		this.jsonTagAnnotation = jsonTagAnnotation;
	}

}
