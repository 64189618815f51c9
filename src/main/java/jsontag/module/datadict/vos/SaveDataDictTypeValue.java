/*
 * Adds a value to a data dictionary type through /datadict/save_data_dict_type_value. It rejects a
 * key that is already used within the type and assigns the next id by hand from the table's
 * current maximum. It then saves the row with an optional parent, loads the type and passes it to
 * JtDataDictFactory.createByJtDataDictType.
 */
package jsontag.module.datadict.vos;

import java.util.Date;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;
import jsontag.module.datadict.JtDataDictFactory;
import jsontag.po.JtDataDictType;
import jsontag.po.JtDataDictTypeValue;

/**
 * 模块的用户子Value服务
 **/
@JsonTagAnnotation(actionValue = "/save_data_dict_type_value", namespace = "/datadict")
public class SaveDataDictTypeValue extends JsonTagTemplateDaoImpl implements
		IDoService<String> {

	@MyValidation(required = true, exceptionDesc = "数据字典类型不能为空")
	private String dataDictType;

	@MyValidation(required = true, exceptionDesc = "数据字典类型的子key不能为空")
	private String dataDictKey;

	@MyValidation(required = true, exceptionDesc = "数据字典类型的子value不能为空")
	private String dataDictValue;

	/**
	 * Optional: when set, it becomes the new value's parentId, nesting it under that value; when
	 * null, parentId is left unset.
	 */
	private Integer id;

	@Override
	public String doService() throws Exception {
		// Keys are unique per type only, so the same key under two different types passes this
		// check.
		JtDataDictTypeValue jddtv = jsonTagDao.findObjectFromListByHql(
				JtDataDictTypeValue.class,
				"from JtDataDictTypeValue where dataDictType=? and dataDictKey=?  ",
				dataDictType, dataDictKey);

		if (jddtv != null) {
			throw new JsonTagException("[" + dataDictType + "]的[" + dataDictKey
					+ "]已经存在" + ",无法添加");
		}

		// 如果没有,则直接保存

		Integer max = jsonTagJdbcDao.getJdbcTemplate().queryForObject(
				"select max(id) from JtDataDictTypeValue ", Integer.class);

		if (max == null) {
			max = 0;
		}

		Integer newId = max + 1;

		jddtv = new JtDataDictTypeValue();
		jddtv.setId(newId);
		jddtv.setDataDictType(dataDictType);
		jddtv.setCreateTime(new Date());
		jddtv.setDataDictKey(dataDictKey);
		jddtv.setDataDictValue(dataDictValue);
		if (id != null) {
			jddtv.setParentId(id);
		}
		jsonTagDao.save(jddtv);

		// This type lookup runs after the save, against the type named by the request.
		JtDataDictType jd = findObjectFromListByHql(JtDataDictType.class,
				" from JtDataDictType where dataDictType=? ",
				jddtv.getDataDictType());
		if (jd == null) {
			throw new JsonTagException("对应的数据字典类型不存在");
		}
		JtDataDictFactory.createByJtDataDictType(jd);

		return "添加成功";
	}

	public String getDataDictType() {
		return dataDictType;
	}

	public void setDataDictType(String dataDictType) {
		this.dataDictType = dataDictType;
	}

	public String getDataDictKey() {
		return dataDictKey;
	}

	public void setDataDictKey(String dataDictKey) {
		this.dataDictKey = dataDictKey;
	}

	public String getDataDictValue() {
		return dataDictValue;
	}

	public void setDataDictValue(String dataDictValue) {
		this.dataDictValue = dataDictValue;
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
