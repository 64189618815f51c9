/*
 * Handles /datadict/remove_data_dict_type_value: deletes one value row by id together with all its
 * descendants, then looks up the row's type and passes it to
 * JtDataDictFactory.createByJtDataDictType. The type itself and its values outside that subtree
 * are left in place.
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

@JsonTagAnnotation(namespace = "/datadict", actionValue = "/remove_data_dict_type_value")
public class RemoveDataDictTypeValue extends JsonTagTemplateDaoImpl implements
		IDoAction<String> {

	@MyValidation(required = true, exceptionDesc = "id不能为空")
	private Integer id;

	@Override
	public String doAction() throws Exception {

		JtDataDictTypeValue jdt = jsonTagDao.getHibernateTemplate().get(
				JtDataDictTypeValue.class, id);
		if (jdt == null) {
			throw new JsonTagException("无法查询到对应数据");
		}
		jsonTagDao.remove(jdt);
		// The row is already removed, but its id is still on the object, so removeSub can search
		// for rows whose parentId equals it.
		this.removeSub(jdt);
		JtDataDictType jd = findObjectFromListByHql(JtDataDictType.class,
				" from JtDataDictType where dataDictType=? ",
				jdt.getDataDictType());
		if (jd == null) {
			throw new JsonTagException("对应的数据字典类型不存在");
		}
		JtDataDictFactory.createByJtDataDictType(jd);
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
}
