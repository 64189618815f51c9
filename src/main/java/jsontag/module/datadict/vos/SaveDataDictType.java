/*
 * Creates a new data dictionary type through /datadict/save_data_dict_type. It fails if a type
 * with the same key already exists. Otherwise it saves a row with the given name and the current
 * time as createTime, then passes the saved type to JtDataDictFactory.createByJtDataDictType.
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

/**
 *        保存一个JTDataDictType
 **/
@JsonTagAnnotation(namespace= "/datadict", actionValue= "/save_data_dict_type")
public class SaveDataDictType extends JsonTagTemplateDaoImpl implements
		IDoService<String> {

	@MyValidation(required = true, exceptionDesc = "数据字典类型不能为空")
	private String dataDictType;

	@MyValidation(required = true, exceptionDesc = "数据字典名称不能为空")
	private String dataDictName;

	@Override
	public String doService() throws Exception {
		// dataDictType is the type's primary key, so this get serves as the duplicate check:
		// resubmitting a key that is already saved raises an error and saves nothing.
		JtDataDictType jddt = jsonTagDao.getHibernateTemplate().get(
				JtDataDictType.class, dataDictType);

		if (jddt != null) {
			throw new JsonTagException("[" + dataDictType + "]类型已经存在");
		}

		// 如果没有,则直接保存

		jddt = new JtDataDictType();

		jddt.setDataDictType(dataDictType);
		jddt.setCreateTime(new Date());

		jddt.setDataDictName(dataDictName);

		jsonTagDao.save(jddt);

		JtDataDictFactory.createByJtDataDictType(jddt);

		return "数据字典类型添加成功";
	}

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
