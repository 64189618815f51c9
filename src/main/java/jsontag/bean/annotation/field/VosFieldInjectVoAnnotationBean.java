/*
 * Subclass of VosFieldAnnotationBean that overrides the base getter and setter so a
 * JsonTagInjectVos annotation is kept in this class's own field.
 */
package jsontag.bean.annotation.field;

import jsontag.annotation.JsonTagInjectVos;

/**
 * JsonTagInjectVos 注解 bean<br>
 */
public class VosFieldInjectVoAnnotationBean extends VosFieldAnnotationBean {
	/**
	 * JsonTagInjectVos注解
	 */
	private JsonTagInjectVos jsonTagInjectVos;

	@Override
	public JsonTagInjectVos getJsonTagInjectVos() {
		return jsonTagInjectVos;
	}

	@Override
	public void setJsonTagInjectVos(JsonTagInjectVos jsonTagInjectVos) {
		this.jsonTagInjectVos = jsonTagInjectVos;
	}

}
