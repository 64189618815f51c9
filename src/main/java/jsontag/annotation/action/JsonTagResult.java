/*
 * Runtime, inherited class-level annotation pairing a result key with a location and an optional
 * response type, used as elements of JsonTagAnnotation.result.
 */
package jsontag.annotation.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * jsontag中action的路径问题
 * @className     JsonTagResult
 * @packageName     jsontag.annotation.action
 * @description
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagResult {

    // Required with no default, so every use must name a key.
    String resultKey();

    /**
     * 跳转路径
     * @return
     */
    String location();

    //跳转模式
    String responseType() default "";

}
