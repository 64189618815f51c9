/*
 * Copies request parameters onto a target object, driven by the field list of a
 * VosTypeAnnotationBean. convert skips each field with no matching key and resolves the field's
 * setter on the bean class. It then takes one of four routes: JSON text parsed into an array, list
 * or object; a nested bean filled from "field.sub" keys; a raw String[]; or a scalar converted
 * from the first value. The private helpers read a single value, convert text to the setter's type
 * and decide whether a field is present.
 */
package jsontag.converter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import javassist.Modifier;

import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.bean.annotation.field.VosFieldAnnotationBean;
import jsontag.json.JtJSONArray;
import jsontag.json.JtJSONObject;
import jsontag.util.DateUtil;
import jsontag.util.MyLogUtil;
import jsontag.util.reflect.FieldUtil;
import jsontag.util.reflect.ReflectUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestParamsToVoParamsUtil {

	/**
	 * Shared by the static methods here; convert logs each field name at debug level and logs JSON
	 * failures through MyLogUtil.
	 */
	public static Log log = LogFactory.getLog(RequestParamsToVoParamsUtil.class);
		
	/**
	 * @param vtab：VosTypeAnnotationBean(po和vo通用)的vo
	 * @param parameterMap(eg:request.getParameterMap();)：为空时直接返回
	 * @param objR：po和vo通用对象objR（poR和voR中的“R"表示同一个objR）
	 * @throws Exception：class对应的field没有对应的setter方法时会throw NoSuchMethodException
	 * invoke方法时：objR必须要有vtab的vClass字段，否则throw IllegalArgumentException
	 */
	public static void convert(VosTypeAnnotationBean vtab,
								  Map parameterMap,Object objR)
								  throws Exception{
		// A null or empty map leaves objR as it was, with no setter called.
		if(parameterMap==null
				|| parameterMap.size()==0){
			return;
		}
		
		String setMethod=null;
		Method setMethodM=null;
		Object fieldBean=null;
		for(VosFieldAnnotationBean vfab:vtab.getVosFieldAnnotationBeanList()){
			log.debug("======fieldName:"+vfab.getName());
			//parameterMap中要有field的name，才走下边的if语句，否则continue
			if(parameterMap.get(vfab.getName())==null
					&& !isParameterMapHaveFieldName(vfab.getName(), parameterMap)){
				continue;
			}
			//根据属性来找出vo的set方法名
			setMethod=ReflectUtil.getSetMethodString(vfab.getName());
			//找出vo的set方法
			setMethodM=vtab.getVosCl().getDeclaredMethod(setMethod, vfab.getType());
			
			// The setter is resolved before this try block, so a missing setter throws
			// NoSuchMethodException out of convert even for JSON fields, while a failure inside
			// the block is only logged and the field skipped.
			if(vfab.getJsonTagFromJsonString()!=null){
				//这里只往class或List<Class20int>中赋初始值了，也可以转成其它的类型来赋初始值
				try{
					// A non-empty jsonToArrayKey means the value is a JSON array of objects, and
					// one property is taken from each: with key "id", text [{"id":3},{"id":5}] and
					// a Long[] field, the setter receives {3L,5L}.
					if(vfab.getJsonTagFromJsonString().jsonToArrayKey().length()>0){
						JSONArray jaArray=JtJSONArray.parseArray(
								getValueFromParameterMapByFieldName(parameterMap, vfab.getName()));
						if(jaArray==null){
							continue;
						}
						Object[] objArray=null;
						if(vfab.getType().getName().equals(Integer[].class.getName())){
							objArray=new Integer[jaArray.size()];
							for(int i=0;i<jaArray.size();i++){
								JSONObject json=jaArray.getJSONObject(i);
								objArray[i]=json.getInteger(vfab.getJsonTagFromJsonString().jsonToArrayKey());
							}
						}else if(vfab.getType().getName().equals(Long[].class.getName())){
							objArray=new Long[jaArray.size()];
							for(int i=0;i<jaArray.size();i++){
								JSONObject json=jaArray.getJSONObject(i);
								objArray[i]=json.getLong(vfab.getJsonTagFromJsonString().jsonToArrayKey());
							}
						}else if(vfab.getType().getName().equals(Float[].class.getName())){
							objArray=new Float[jaArray.size()];
							for(int i=0;i<jaArray.size();i++){
								JSONObject json=jaArray.getJSONObject(i);
								objArray[i]=json.getFloat(vfab.getJsonTagFromJsonString().jsonToArrayKey());
							}
						}else if(vfab.getType().getName().equals(Double[].class.getName())){
							objArray=new Double[jaArray.size()];
							for(int i=0;i<jaArray.size();i++){
								JSONObject json=jaArray.getJSONObject(i);
								objArray[i]=json.getDouble(vfab.getJsonTagFromJsonString().jsonToArrayKey());
							}
						}else{
							objArray=new String[jaArray.size()];
							for(int i=0;i<jaArray.size();i++){
								JSONObject json=jaArray.getJSONObject(i);
								objArray[i]=json.getString(vfab.getJsonTagFromJsonString().jsonToArrayKey());
							}
						}
						fieldBean = objArray;
					}else{
						String text=getValueFromParameterMapByFieldName(parameterMap, vfab.getName());
						// Missing or empty text skips the field without calling its setter.
						if(!StringUtils.isNotEmpty(text)){
							continue;
						}
						//这里只往object中赋初始值了，也可以转成其它的类型来赋初始值
						if(vfab.getJsonTagFromJsonString().jsonToListClass()!=Object.class){
							fieldBean = JtJSONArray.parseArray(text, 
																vfab.getJsonTagFromJsonString().jsonToListClass());
						}else{
							//这里只往class或List<Class20int>中赋初始值了，也可以转成其它的类型来赋初始值
							fieldBean = JtJSONObject.parseObject(text, vfab.getType());
						}
					}
					setMethodM.invoke(objR, fieldBean);
					continue;
				}catch(Exception e){
					MyLogUtil.printlnException(log, e, "JsonTagFromJsonString error");
					continue;
				}
			}
			
			//自定义bean转化：从"field.javabeanField"形式的参数逐个设值
			if(FieldUtil.isCustomJavabean(vfab.getType())){
				// Needs an accessible no-argument constructor; the new instance is set on objR
				// even when none of its sub-keys are sent, leaving its fields at their defaults.
				fieldBean = vfab.getType().newInstance();
				//field的class类型中的每一个field
				for(Field javabeanField:vfab.getType().getDeclaredFields()){
					// Static fields are skipped, and every other declared field needs a setter
					// taking its exact type, or getDeclaredMethod throws.
					if(!Modifier.isStatic(javabeanField.getModifiers())){
						//自定义属性名
						String javabeanFieldName=javabeanField.getName();
						//自定义属性名对应的Set方法名
						String javabeanSetMethod=ReflectUtil.getSetMethodString(javabeanFieldName);
						//自定义属性名的Set方法
						Method javabeanSetMethodM=vfab.getType().getDeclaredMethod(
								javabeanSetMethod, javabeanField.getType());
						//request的form表单元素name对应的值
						String[] parameterArr=((String[])parameterMap.get(vfab.getName()+"."+javabeanFieldName));
						// Keys are the field name, a dot and the sub-field name; the value must be
						// a String[], and only its first element is used: "student.age"=["12"]
						// with an int age calls setAge(12).
						if(parameterArr!=null && parameterArr.length>0){
							setValueToObjectByType(javabeanSetMethodM, fieldBean,
									javabeanField.getType(), parameterArr[0]);
						}
					}
				}
				//field的class再设值vo
				setMethodM.invoke(objR, fieldBean);
				//继续进行下一个vo中field和po中field的拷贝
				continue;
			}
			// Array fields are set only when they are String[], receiving the map's value as is;
			// other array types are left untouched.
			if(vfab.getType().isArray()){
				if(vfab.getType().getName().equals(String[].class.getName())){
					setMethodM.invoke(objR, parameterMap.get(vfab.getName()));
				}
			}else{
				setValueToObjectByType(setMethodM, objR, vfab.getType(), 
						getValueFromParameterMapByFieldName(parameterMap, vfab.getName()));
			}
		}
	}
	
	/**
	 * Returns the first element of a String[] value, giving null for an empty first element or an
	 * empty array; any other non-null value is cast to String and throws ClassCastException if it
	 * is not one.
	 */
	private static String getValueFromParameterMapByFieldName(
			Map parameterMap, String fieldName){
		String text=null;
		if(parameterMap.get(fieldName) instanceof String[]){
			String[] parameterArr=((String[])parameterMap.get(fieldName));
			if(parameterArr.length>0){
				text = parameterArr[0];
				if(text.length()==0){
					text=null;
				}
			}
		}else{
			text = (String)parameterMap.get(fieldName);
		}
		return text;
	}
	
	/**
	 * Null or empty text leaves the field as it was. Parse errors throw out of convert. A listed
	 * wrapper and its primitive convert alike. Boolean gives false for anything but "true" in any
	 * case; unlisted types get the raw string.
	 */
	private static void setValueToObjectByType(Method setMethod,
			Object obj,Class<?> objFieldClass,String text)throws Exception{
		if(StringUtils.isNotEmpty(text)){
			// Wrappers are matched by class name and primitives by identity, so both forms of a
			// type share one parse call.
			if(objFieldClass.getName().equals(Integer.class.getName()) || objFieldClass==int.class){
				setMethod.invoke(obj, Integer.parseInt(text));
			}else if(objFieldClass.getName().equals(Double.class.getName()) || objFieldClass==double.class){
				setMethod.invoke(obj, Double.parseDouble(text));
			}else if(objFieldClass.getName().equals(Long.class.getName()) || objFieldClass==long.class){
				setMethod.invoke(obj, Long.parseLong(text));
			}else if(objFieldClass.getName().equals(Float.class.getName()) || objFieldClass==float.class){
				setMethod.invoke(obj, Float.parseFloat(text));
			}else if(objFieldClass.getName().equals(Boolean.class.getName()) || objFieldClass==boolean.class){
				setMethod.invoke(obj, Boolean.parseBoolean(text));
			}else if(objFieldClass.getName().equals(Byte.class.getName()) || objFieldClass==byte.class){
				setMethod.invoke(obj, Byte.parseByte(text));
			}else if(objFieldClass.getName().equals(Short.class.getName()) || objFieldClass==short.class){
				setMethod.invoke(obj, Short.parseShort(text));
			}else if(objFieldClass.getName().equals(Date.class.getName())){
				setMethod.invoke(obj, DateUtil.stringToDateByDateFormat(text));
			}else{
				setMethod.invoke(obj, text);
			}
		}
	}
	
	/**
	 * Scans every key and returns true on an exact match or on any key containing fieldName plus a
	 * dot, so a nested-bean field such as "student" counts as present when only "student.name" was
	 * sent.
	 */
	private static boolean isParameterMapHaveFieldName(
			String fieldName,Map parameterMap){
		for(Object o:parameterMap.keySet()){
			if(o.toString().equals(fieldName)){
				return true;
			}
			//如果有自定义javabean对象的话，此处的name一定要是field.fieldName，否则接着throw NoSuchMethodException
			//例如：vo.student.name，根本就不可能赋值
			if(o.toString().indexOf(fieldName+".")>-1){
				return true;
			}
		}
		return false;
	}
}
