/*
 * Defines a type list query through annotations only. The base HQL selects JtDataDictType rows in
 * descending createTime order, without paging, and createTime is left out of the response.
 */
package jsontag.module.datadict.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.pagination.JsonTagPaginationAction;
import jsontag.annotation.pagination.PaginationField;
import jsontag.po.JtDataDictType;

/**
 * 查询数据字典中的父类型数据<br>
 *<b>url：</b>/datadict/search_data_dict_type<br>
 *查找对应的父节点数据<br>
 *支持根据类型编码查询<br>
 *支持根据类型名称查询
 */
@JsonTagAnnotation(actionValue="/search_data_dict_type",namespace="/datadict",responseHideFieldArray={"createTime"})
@JsonTagPaginationAction(listBeanClass=JtDataDictType.class,isPagination=false,sql=" from JtDataDictType where 1=1",sqlTail="order by createTime desc ")
public class SearchDataDictType {
	
	// Each field fragment begins with "and" so it can follow the "where 1=1" base. This one binds
	// dataDictType as an in-list.
	@PaginationField(sql=" and dataDictType in (:dataDictType) ")
	private String dataDictType;
	
	@PaginationField(sql=" and dataDictName=:dataDictName ")
	private String dataDictName;

	public String getDataDictType() {
		return dataDictType;
	}

	public void setDataDictType(String dataDictType) {
		this.dataDictType = dataDictType;
	}

	public String getDataDictName() {
		return dataDictName;
	}

	public void setDataDictName(String dataDictName) {
		this.dataDictName = dataDictName;
	}
	
	
}
