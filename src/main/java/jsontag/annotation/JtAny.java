/*
 * Class-level annotation kept at runtime for reflection, carrying an optional interface name.
 */
package jsontag.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可指定接口名的类注解
 * @className     JtAny
 * @packageName     jsontag.annotation
 * @description
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JtAny {

    // Annotation values are never null, so an unset name reads as the empty string.
    String interfaceName() default "";

}
