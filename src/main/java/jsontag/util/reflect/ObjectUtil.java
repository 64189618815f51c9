package jsontag.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class ObjectUtil {

	public static Object getClassObjectFromObject(Class<?> from,Object obj) throws Exception{
		Object newObj=from.newInstance();
		Field[] fields= from.getDeclaredFields();
		String setMethod=null;
		String getMethod=null;
		String fieldName=null;
		Method setMethodM=null;
		Method getMethodM=null;
		
		for (Field field : fields) {
			fieldName=field.getName();
			
			setMethod=ReflectUtil.getSetMethodString(fieldName);
			getMethod=ReflectUtil.getGetMethodString(fieldName);
			try{
				setMethodM=from.getDeclaredMethod(setMethod,new Class[]{field.getType()});
				getMethodM=from.getDeclaredMethod(getMethod);
			}catch(NoSuchMethodException e){
				// a static field such as serialVersionUID, or a field without a setter or getter, is not copied
				continue;
			}
			
			setMethodM.invoke(newObj, new Object[]{getMethodM.invoke(obj)});
		}
		return newObj;
	}
	public static Map objectToMap(Object obj,Map map) throws Exception{
		Class<?> cl=obj.getClass();
		Class<?> fatherClass=null;
		if(hasSuperClass(cl)){
			fatherClass=cl.getSuperclass();
			map=ObjectUtil.objectToMap(getClassObjectFromObject(fatherClass,obj), map);
		}
		if(obj!=null){
			Class<?> cls=obj.getClass();
			Field[] fields= cls.getDeclaredFields();
			String strGet=null;
			String name=null;
			Object object=null;
			String value=null;
			Method methodGet=null;
			for (Field field : fields) {
				name=field.getName();
				strGet=ReflectUtil.getGetMethodString(name);
				try{
					methodGet=cls.getDeclaredMethod(strGet);
				}catch(NoSuchMethodException e){
					// a static field such as serialVersionUID, or a field without a getter, is left out
					continue;
				}
				object=methodGet.invoke(obj);
				value=object!=null?object.toString():"";
				map.put(name, value);
			}
			return map;
		}else{
			return map;
		}
	}
	public static boolean hasSuperClass(Class cl){
		if(!cl.getSuperclass().getName().equals(Object.class.getName())){
			return true;
		}
		return false;
	}
}
