/*
 * Test action at /app/check_box whose box field must be present; doAction reports the label bound
 * into it.
 */
package app.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.interf.IDoAction;

/** Validates a required javabean bound from "box.xxx" parameters. */
@JsonTagAnnotation(namespace = "/app", actionValue = "check_box")
public class CheckBox implements IDoAction<String> {
	/**
	 * Requires the nested bean itself; Box's label carries its own required rule and [a-z]+
	 * pattern.
	 */
	@MyValidation(required = true, exceptionDesc = "box: required")
	private Box box;

	public String doAction() throws Exception {
		return "checked " + box.getLabel();
	}

	public Box getBox() {
		return box;
	}

	public void setBox(Box box) {
		this.box = box;
	}
}
