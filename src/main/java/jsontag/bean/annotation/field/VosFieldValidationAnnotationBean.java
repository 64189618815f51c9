/*
 * Subclass of VosFieldAnnotationBean whose overridden getter and setter keep a MyValidation
 * annotation in this class's own field.
 */
package jsontag.bean.annotation.field;

import jsontag.annotation.validation.MyValidation;

/**
 * 存储顶级注解验证的类
 */
public class VosFieldValidationAnnotationBean extends VosFieldAnnotationBean {
	/**
	 * 自定义验证注解
	 */
	private MyValidation myValidation;

	@Override
	public MyValidation getMyValidation() {
		return myValidation;
	}

	@Override
	public void setMyValidation(MyValidation myValidation) {
		this.myValidation = myValidation;
	}

}
