package jsontag.annotation.onlineapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在线接口文档注解，用于vos类及其属性
 * @className     JtOnlineApi
 * @packageName     jsontag.annotation.onlineapi
 * @description
 */
@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JtOnlineApi {

    // 名称
    String name() default "";

    // 描述
    String describe() default "";

    // 请求内容类型(类)
    String acceptContentType() default "";

    // 参数示例(属性)
    String example() default "";

    // 是否在文档中隐藏
    boolean isHide() default false;

}
