/*
 * Runtime marker for fields, parameters, annotation types and type parameters, carrying a lookup
 * key and an element class for converting a JSON string.
 */
package jsontag.annotation.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The TYPE_PARAMETER target needs Java 8 or later.
 */
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonTagFromJsonString {

    //自动从JsonTagGloableRequestArray跟request.getParameter中转成父类
    String jsonToArrayKey() default "";

    //自动从JsonTagGloableRequestArray跟request.getParameter中，转成JsonToList字段
    Class<?> jsonToListClass() default Object.class;

}
