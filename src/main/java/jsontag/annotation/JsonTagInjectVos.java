package jsontag.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置Action需要注入的实现类
 * @className     JsonTagInjectVos
 * @packageName     jsontag.annotation
 * @description
 */
@Target({ElementType.FIELD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonTagInjectVos {

    //注入的类
    Class<?> injectVosClass();

}
