/*
 * Deletes data dictionary records in one of two modes, chosen by whether id is set. With an id, it
 * deletes that value row and, recursively, every row in its parentId subtree, then looks up the
 * value's type and passes it to JtDataDictFactory.createByJtDataDictType. Without an id, it
 * deletes the whole type named by dataDictType, bulk-deletes all its value rows, and calls
 * JtDataDictFactory.removeDataDictByType.
 */
package jsontag.module.datadict.vos;

import java.util.List;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoAction;
import jsontag.module.datadict.JtDataDictFactory;
import jsontag.po.JtDataDictType;
import jsontag.po.JtDataDictTypeValue;

// 有id时删除字典值及其子值,否则删除整个字典类型
@JsonTagAnnotation(namespace = "/datadict", actionValue = "/remove_data_dict")
public class RemoveDataDict extends JsonTagTemplateDaoImpl implements
		IDoAction<String> {

	@MyValidation(exceptionDesc = "id不能为空")
	private Integer id;

	@MyValidation(required = true, exceptionDesc = "数据字典类型不能为空")
	private String dataDictType;

	@SuppressWarnings("unchecked")
	@Override
	public String doAction() throws Exception {

		// The id branch does not use the dataDictType field; it goes by the type stored on the
		// loaded row.
		if (id != null) {

			JtDataDictTypeValue jdt = jsonTagDao.getHibernateTemplate().get(
					JtDataDictTypeValue.class, id);
			if (jdt == null) {
				throw new JsonTagException("无法查询到对应数据");
			}
			jsonTagDao.remove(jdt);
			this.removeSub(jdt);
			// The type is looked up after the deletions, so the factory is handed it once the
			// subtree's rows are gone.
			JtDataDictType jd = findObjectFromListByHql(JtDataDictType.class,
					" from JtDataDictType where dataDictType=? ",
					jdt.getDataDictType());
			if (jd == null) {
				throw new JsonTagException("对应的数据字典类型不存在");
			}
			JtDataDictFactory.createByJtDataDictType(jd);

		} else {

			// Types are keyed by their dataDictType string, so this get uses it as the primary
			// key; a missing type fails before anything is deleted.
			JtDataDictType jd = jsonTagDao.getHibernateTemplate().get(
					JtDataDictType.class, dataDictType);
			if (jd == null) {
				throw new JsonTagException("无法查询到对应数据");
			}

			jsonTagDao.remove(jd);

			String hql = "delete from JtDataDictTypeValue where dataDictType=?";

			jsonTagDao.getHibernateTemplate().bulkUpdate(hql, dataDictType);

			JtDataDictFactory.removeDataDictByType(dataDictType);

		}

		return "删除成功";
	}

	@SuppressWarnings("unchecked")
	private void removeSub(JtDataDictTypeValue jdt) {
		// 先从db里面
		List<JtDataDictTypeValue> jddtvs = find(
				"from JtDataDictTypeValue where parentId=?", jdt.getId());
		if (jddtvs.isEmpty()) {
			return;
		} else {

			for (JtDataDictTypeValue j : jddtvs) {

				this.remove(j);
				this.removeSub(j);
			}
		}

	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getDataDictType() {
		return dataDictType;
	}

	public void setDataDictType(String dataDictType) {
		this.dataDictType = dataDictType;
	}

}
