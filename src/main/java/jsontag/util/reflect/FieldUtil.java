/*
 * Static reflection tests that classify a class or a field.
 */
package jsontag.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

public class FieldUtil{
	public static boolean isCustomJavabean(Class<?> type){
		String packageName = "";
		if (type.getPackage() != null) {
			packageName = type.getPackage().getName();
		}
		// Modifiers must equal PUBLIC exactly, so a public final class fails; Date and any type in
		// java.math or java.util also fail.
		if(type.getModifiers()==Modifier.PUBLIC&&!Date.class.getName().equals(type.getName())&&!"java.math".equals(packageName)&&!"java.util".equals(packageName)){
			return true;
		}
		return false;
	}
	public static boolean isStringArray(Field field){
		// Any array type passes, int[] included, not only String[].
		if(field.getType().getName().equals(new String[]{}.getClass().getName())||field.getType().isArray()){
			return true;
		}
		return false;
	}
}
