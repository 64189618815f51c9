/*
 * Renames a data dictionary type. It loads the JtDataDictType by its type code as the primary key,
 * sets the new name and saves it through jsonTagDao.
 */
package jsontag.module.datadict.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;
import jsontag.po.JtDataDictType;

/**
 * 修改数据字典类型名称的接口<br>
 *<b>url：</b>/datadict/update_data_dict_type<br>
 */
@JsonTagAnnotation(actionValue="/update_data_dict_type",namespace="/datadict")
public class UpdateDataDictType extends JsonTagTemplateDaoImpl implements IDoService<String> {
	
	/**
	 * Both fields are required. The type code only selects the row and is never changed here, so
	 * only the name can be edited.
	 */
	@MyValidation(required=true,exceptionDesc="数据字典类型不能为空")
	private String dataDictType;
	@MyValidation(required=true,exceptionDesc="数据字典名称不能为空")
	private String dataDictName;
	@Override
	public String doService() throws Exception {
		JtDataDictType jddt=jsonTagDao.getHibernateTemplate().get(JtDataDictType.class, dataDictType);
		// An unknown type code is rejected with an exception rather than creating a new row.
		if(jddt==null){
			throw new JsonTagException("dataDictType数据异常");
		}
		jddt.setDataDictName(dataDictName);
		jsonTagDao.update(jddt);
		return "修改成功";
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
