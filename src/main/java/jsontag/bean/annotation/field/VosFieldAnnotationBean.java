/*
 * Holds one field of a vos class together with the framework annotations found on it, as plain
 * properties filled and read through accessors. An annotation property stays null when the field
 * does not carry that annotation, and the pagination handler checks for that null before it uses
 * one.
 */
package jsontag.bean.annotation.field;

import jsontag.annotation.JsonTagInjectVos;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.annotation.pagination.PaginationField;
import jsontag.annotation.validation.MyValidation;

/**
 * 用于存储Vo属性及其注解的bean<br>
 */
public class VosFieldAnnotationBean {
	/**
	 * 属性名
	 */
	private String name;
	/**
	 * 属性类型
	 */
	private Class<?> type;
	/**
	 * 自定义验证注解
	 */
	private MyValidation myValidation;
	/**
	 * PaginationField注解
	 */
	private PaginationField paginationField;
	/**
	 * JsonTagInjectVos注解
	 */
	private JsonTagInjectVos jsonTagInjectVos;
	/**
	 * JsonTagFromJsonString注解
	 */
	private JsonTagFromJsonString jsonTagFromJsonString;

	/**
	 * The field name: the pagination handler passes it to getDeclaredField on the vos class and
	 * also binds the field's value under it as a named query parameter.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public MyValidation getMyValidation() {
		return myValidation;
	}

	public void setMyValidation(MyValidation myValidation) {
		this.myValidation = myValidation;
	}

	/**
	 * Null when the field has no PaginationField annotation, in which case
	 * JsonTagPaginationActionHandler adds nothing to the query for this field.
	 */
	public PaginationField getPaginationField() {
		return paginationField;
	}

	public void setPaginationField(PaginationField paginationField) {
		this.paginationField = paginationField;
	}

	public JsonTagInjectVos getJsonTagInjectVos() {
		return jsonTagInjectVos;
	}

	public void setJsonTagInjectVos(JsonTagInjectVos jsonTagInjectVos) {
		this.jsonTagInjectVos = jsonTagInjectVos;
	}

	public JsonTagFromJsonString getJsonTagFromJsonString() {
		return jsonTagFromJsonString;
	}

	public void setJsonTagFromJsonString(JsonTagFromJsonString jsonTagFromJsonString) {
		this.jsonTagFromJsonString = jsonTagFromJsonString;
	}

}
