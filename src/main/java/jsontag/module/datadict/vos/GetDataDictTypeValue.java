/*
 * Returns the values of one data dictionary type through the /datadict/get_data_dict_type_value
 * action, reading them from JtDataDictFactory rather than querying the database directly.
 */
package jsontag.module.datadict.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.interf.IDoAction;
import jsontag.module.datadict.JtDataDictFactory;

/**
 * createTime is listed in responseHideFieldArray for this action's response.
 */
@JsonTagAnnotation(
		namespace="/datadict",
		actionValue = "/get_data_dict_type_value",
		responseHideFieldArray="createTime"
)
public class GetDataDictTypeValue implements IDoAction<Object> {

	/**
	 * Declared required, with at most 100 characters.
	 */
	@MyValidation(
			exceptionDesc = "数据字典类型不能为空",
			required = true,
			maxlength = 100
	)
	private String dataDictType;
	
	@Override
	public Object doAction() throws Exception {
		return JtDataDictFactory.getDataDictTypeValue(dataDictType);
	}



	public String getDataDictType() {
		return dataDictType;
	}

	public void setDataDictType(String dataDictType) {
		this.dataDictType = dataDictType;
	}

}
