/*
 * Converts a bean into a map of field names to string values read through its getters, walking up
 * the class hierarchy. objectToMap copies the object into an instance of its superclass with
 * getClassObjectFromObject, recurses on that copy so each ancestor level is handled the same way,
 * and then adds the fields the current class declares.
 */
package jsontag.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class ObjectUtil {

	public static Object getClassObjectFromObject(Class<?> from,Object obj) throws Exception{
		// Needs a public no-argument constructor; only fields declared by from itself are copied,
		// and only through a getter and setter both declared in from.
		Object newObj=from.newInstance();
		Field[] fields= from.getDeclaredFields();
		String setterName=null;
		String getterName=null;
		String fieldName=null;
		Method setter=null;
		Method getter=null;
		
		for (Field field : fields) {
			fieldName=field.getName();
			
			setterName=ReflectUtil.getSetMethodString(fieldName);
			getterName=ReflectUtil.getGetMethodString(fieldName);
			try{
				setter=from.getDeclaredMethod(setterName,new Class[]{field.getType()});
				getter=from.getDeclaredMethod(getterName);
			}catch(NoSuchMethodException e){
				// a static field such as serialVersionUID, or a field without a setter or getter, is not copied
				continue;
			}
			
			setter.invoke(newObj, new Object[]{getter.invoke(obj)});
		}
		return newObj;
	}
	public static Map objectToMap(Object obj,Map map) throws Exception{
		Class<?> cl=obj.getClass();
		Class<?> fatherClass=null;
		if(hasSuperClass(cl)){
			fatherClass=cl.getSuperclass();
			// Superclass entries go into the map first, so a subclass field with the same name
			// overwrites them.
			map=ObjectUtil.objectToMap(getClassObjectFromObject(fatherClass,obj), map);
		}
		if(obj!=null){
			Class<?> cls=obj.getClass();
			Field[] fields= cls.getDeclaredFields();
			String getterName=null;
			String name=null;
			Object fieldValue=null;
			String value=null;
			Method getter=null;
			for (Field field : fields) {
				name=field.getName();
				getterName=ReflectUtil.getGetMethodString(name);
				try{
					getter=cls.getDeclaredMethod(getterName);
				}catch(NoSuchMethodException e){
					// a static field such as serialVersionUID, or a field without a getter, is left out
					continue;
				}
				fieldValue=getter.invoke(obj);
				// A null getter result is stored as an empty string rather than null.
				value=fieldValue!=null?fieldValue.toString():"";
				map.put(name, value);
			}
			return map;
		}else{
			return map;
		}
	}
	public static boolean hasSuperClass(Class cl){
		// True only when the direct superclass is something other than Object.
		if(!cl.getSuperclass().getName().equals(Object.class.getName())){
			return true;
		}
		return false;
	}
}
