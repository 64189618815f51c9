/*
 * Test action at /app/check_dict with two validated string fields: sex is checked against the data
 * dictionary type jtTestSex and type against JtDataDictType. doAction itself returns "checked" in
 * every case.
 */
package app.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.interf.IDoAction;
import jsontag.po.JtDataDictType;

/** Checks a value against a data dictionary type and another against the JtDataDictType table. */
@JsonTagAnnotation(namespace = "/app", actionValue = "check_dict")
public class CheckDict implements IDoAction<String> {
	/**
	 * A value outside the jtTestSex dictionary is reported with this message.
	 */
	@MyValidation(dataDictType = "jtTestSex", exceptionDesc = "sex: not in dictionary")
	private String sex;
	/**
	 * getFrom names the persistent class whose records the value must match; a miss reports "type:
	 * unknown".
	 */
	@MyValidation(getFrom = JtDataDictType.class, exceptionDesc = "type: unknown")
	private String type;

	public String doAction() throws Exception {
		return "checked";
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
