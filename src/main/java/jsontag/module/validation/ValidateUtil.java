/*
 * Checks a VO against MyValidation annotations listed in a VosTypeAnnotationBean, throwing
 * JsonTagValidateException with the annotation's exceptionDesc on the first failed rule. validate
 * reads each annotated field through its getter and sends the value to validateByAnnotation by
 * kind: arrays element by element, custom javabeans field by field using the nested fields' own
 * annotations, and any other value directly. validateByAnnotation runs the value's string form
 * through required, regex, length, entity lookup, permitted-value and data-dictionary rules in
 * that order.
 */
package jsontag.module.validation;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import javassist.Modifier;

import jsontag.JsonTagContext;
import jsontag.annotation.validation.MyValidation;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.bean.annotation.field.VosFieldAnnotationBean;
import jsontag.exception.JsonTagValidateException;
import jsontag.module.datadict.JtDataDictFactory;
import jsontag.util.reflect.FieldUtil;
import jsontag.util.reflect.ReflectUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidateUtil {

	private static final Log log=LogFactory.getLog(ValidateUtil.class);
	
	public ValidateUtil() {	}
	
	/**
	 * 验证VO对象
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public static void validate(Object obj,final VosTypeAnnotationBean vtab) throws Exception{
		// A null VO is only logged, so it passes validation.
		if(obj==null){
			log.error("vo is null");
			return;
		}
			
		//当前属性的校验注解
		MyValidation annotation=null;
		//得到自定义类型属性声明的方法
		Method method=null;
		//属性方法名称
		String getMethod=null;
		for(VosFieldAnnotationBean vfvab:vtab.getVosFieldAnnotationBeanList()){
			if(vfvab.getMyValidation()==null)
				continue;
			annotation=vfvab.getMyValidation();
			getMethod=ReflectUtil.getGetMethodString(vfvab.getName());
			// getDeclaredMethod sees only getters declared on the VO's own class, not inherited
			// ones; a missing getter throws NoSuchMethodException out of validate.
			method = obj.getClass().getDeclaredMethod(getMethod);
			if(vfvab.getType().isArray()){
				Object objArray = method.invoke(obj);
				// A null array passes when not required and fails when required; an empty array
				// passes either way because the element loop does not run.
				if(annotation.required()==false && (objArray==null)){
					continue;
				}else if(annotation.required()==true && objArray==null){
					throw new JsonTagValidateException(annotation.exceptionDesc());
				}
				//检验数组中的每个元素
				for(int i=0;i<Array.getLength(objArray);i++){
					// Each element is checked with the array field's annotation, so maxlength
					// limits each element's string, not the array's size.
					validateByAnnotation(Array.get(objArray, i),annotation);
				}
			}else if(FieldUtil.isCustomJavabean(vfvab.getType())){
				Object javabean=method.invoke(obj);
				if(javabean==null){
					if(annotation.required())
						throw new JsonTagValidateException(annotation.exceptionDesc());
					continue;
				}
				Field[] javabeanFieldArray=javabean.getClass().getDeclaredFields();
				for(Field javabeanField:javabeanFieldArray){
					// Static fields are skipped so constants are not read as bean properties.
					if(Modifier.isStatic(javabeanField.getModifiers())) continue;
					if(javabeanField.isAnnotationPresent(MyValidation.class)){
						Method javabeanGetMethod=javabean.getClass().getDeclaredMethod(ReflectUtil.getGetMethodString(javabeanField.getName()));
						// Nested fields use their own annotations; the outer annotation only
						// decided whether a null bean is allowed.
						ValidateUtil.validateByAnnotation(javabeanGetMethod.invoke(javabean), javabeanField.getAnnotation(MyValidation.class));
					}
				}
			}else{
				validateByAnnotation(method.invoke(obj),annotation);
			}
		}
	}
	
	/**
	 * 根据自定义功能注解检验"字段"
	 * 
	 * */
	@SuppressWarnings("unchecked")
	public static void validateByAnnotation(Object attrObj,MyValidation annotation){
		if(annotation==null) return;
		//判断是否为空
		if(attrObj==null){
			if(annotation.required()==true)
				throw new JsonTagValidateException(annotation.exceptionDesc());
		}else{
			// Later rules all test this string form, so an Integer 42 is checked as "42" with
			// length 2.
			String fieldValue=attrObj.toString();
			// When not required, an empty string skips every other rule and passes.
			if(fieldValue.length()==0 && annotation.required()==true){
				throw new JsonTagValidateException(annotation.exceptionDesc());
			}else if(fieldValue.length()>0){
				// String.matches needs the whole value to match, so "\\d+" rejects "12a".
				if(annotation.regular().length()>0 && !fieldValue.matches(annotation.regular()))
					throw new JsonTagValidateException(annotation.exceptionDesc());
				// A limit of zero or less turns each length rule off; e.g. minlength 3 rejects
				// "ab".
				if(annotation.maxlength()>0 && fieldValue.length()>annotation.maxlength())
					throw new JsonTagValidateException(annotation.exceptionDesc());
				if(annotation.minlength()>0 && fieldValue.length()<annotation.minlength())
					throw new JsonTagValidateException(annotation.exceptionDesc());
				if(annotation.length()>0 && fieldValue.length()!=annotation.length())
					throw new JsonTagValidateException(annotation.exceptionDesc());
				if(annotation.getFrom()!=Object.class){
					// The value is used as the primary key of the getFrom entity, and a missing
					// row fails.
					Object obj=JsonTagContext.getHibernateTemplate().get(annotation.getFrom(), (Serializable)attrObj);
					if(obj==null)
						throw new JsonTagValidateException(annotation.exceptionDesc());
				}
				if(annotation.permitValues().length>0){
					boolean isPermit=false;
					for(String pv:annotation.permitValues()){
						// Blank permitted entries never match.
						if(StringUtils.isNotEmpty(pv)&& pv.equals(fieldValue)){
							isPermit=true;
						}
					}
					if(!isPermit)
						throw new JsonTagValidateException(annotation.exceptionDesc());
				}
				//检验字典类型
				if(StringUtils.isNotEmpty(annotation.dataDictType())){
					Map<String,String> valueMap=JtDataDictFactory.getDataDictTypeValue(annotation.dataDictType());
					// An unknown dictionary type (null map) skips this check.
					if(valueMap!=null){
						if(!valueMap.containsKey(fieldValue))
							throw new JsonTagValidateException(annotation.exceptionDesc());
					}
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
	}

}
