package jsontag.annotation.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * jsontag中异常统一配置
 * @className     JsonTagExceptionResult
 * @packageName     jsontag.annotation.action
 * @description
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagExceptionResult {

    //局部result,便于项目尽职跟全局总result分清楚
    String exceptionResultKey();

    /**
     * 跳转路径
     * @return
     */
    String location();

    //跳转模式
    String responseType() default "";

}
