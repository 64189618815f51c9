/*
 * Handles /datadict/remove_data_dict_type, which deletes a whole data dictionary type. It loads
 * the type by its dataDictType key and fails if it is absent. Otherwise it removes the type,
 * bulk-deletes every value row of that type with one HQL statement, then calls
 * JtDataDictFactory.removeDataDictByType.
 */
package jsontag.module.datadict.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoAction;
import jsontag.module.datadict.JtDataDictFactory;
import jsontag.po.JtDataDictType;

@JsonTagAnnotation(namespace = "/datadict", actionValue = "/remove_data_dict_type")
public class RemoveDataDictType extends JsonTagTemplateDaoImpl implements
		IDoAction<String> {

	@MyValidation(required = true, exceptionDesc = "数据字典类型不能为空")
	private String dataDictType;

	@Override
	public String doAction() throws Exception {

		// A missing type fails here, before anything is deleted.
		JtDataDictType jd = jsonTagDao.getHibernateTemplate().get(
				JtDataDictType.class, dataDictType);
		if (jd == null) {
			throw new JsonTagException("无法查询到对应数据");
		}

		jsonTagDao.remove(jd);

		String hql = "delete from JtDataDictTypeValue where dataDictType=?";

		// The bulk delete matches on dataDictType only, so nested values are deleted whatever
		// their parentId.
		jsonTagDao.getHibernateTemplate().bulkUpdate(hql, dataDictType);

		// The cache entry is dropped, since the type no longer exists.
		JtDataDictFactory.removeDataDictByType(dataDictType);

		return "删除成功";
	}

	public String getDataDictType() {
		return dataDictType;
	}

	public void setDataDictType(String dataDictType) {
		this.dataDictType = dataDictType;
	}

}
