/*
 * Paged search action: the query is the class annotation's base SQL and tail plus the field's SQL
 * fragment, and the bound dataDictName fills the :dataDictName parameter.
 */
package app.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.pagination.JsonTagPaginationAction;
import jsontag.annotation.pagination.PaginationField;

/** Pagination: data dict types whose name starts with dataDictName, paged by currentPage/pageSize. */
@JsonTagAnnotation(namespace = "/app", actionValue = "search_dict_type_page", responseHideFieldArray = { "createTime" })
@JsonTagPaginationAction(sql = " from JtDataDictType where 1=1", sqlTail = "order by dataDictType", pageSize = 2)
public class SearchDictTypePage {
	// concat(:dataDictName, '%') makes a prefix match, so pgname matches pgname pgta, pgname pgtb
	// and pgname pgtc.
	@PaginationField(sql = " and dataDictName like concat(:dataDictName, '%') ")
	private String dataDictName;

	public String getDataDictName() {
		return dataDictName;
	}

	public void setDataDictName(String dataDictName) {
		this.dataDictName = dataDictName;
	}
}
