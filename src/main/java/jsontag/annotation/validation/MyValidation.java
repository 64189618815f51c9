package jsontag.annotation.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解自定义验证
 */
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface MyValidation {

	/**
	 * 是否必须
	 * 
	 * @return
	 */
	public boolean required() default false;

	/**
	 * 校验自定义正则表达式
	 * 
	 * @return
	 */
	public String regular() default "";

	/**
	 * 自定义校验错误信息描述，而不接受通用默认
	 * 
	 * @return
	 */
	public String exceptionDesc() default "";

	/**
	 * 最大长度
	 * 
	 * @return
	 */
	public int maxlength() default 0;

	/**
	 * 最小长度
	 * 
	 * @return
	 */
	public int minlength() default 0;

	/**
	 * 固定长度
	 * 
	 * @return
	 */
	public int length() default 0;

	/**
	 * 可接受数值通过 String 值 范围
	 * 
	 * @return
	 */
	public String[] permitValues() default {};

	/**
	 * 从数据字典表获取
	 * 
	 * @return
	 */
	public String dataDictType() default "";

	/**
	 * 从其他类对应class的方法获取
	 * 
	 * @return
	 */
	public Class<?> getFrom() default Object.class;
}
