/*
 * Subclass of VosFieldAnnotationBean that overrides the base getter and setter so a
 * PaginationField annotation is kept in this class's own field.
 */
package jsontag.bean.annotation.field;

import jsontag.annotation.pagination.PaginationField;

/**
 * 用于存储pagination注解的bean<br>
 */
public class VosFieldPaginationAnnotationBean extends VosFieldAnnotationBean {
	/**
	 * PaginationField注解
	 */
	private PaginationField paginationField;

	@Override
	public PaginationField getPaginationField() {
		return paginationField;
	}

	@Override
	public void setPaginationField(PaginationField paginationField) {
		this.paginationField = paginationField;
	}

}
