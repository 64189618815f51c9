package jsontag.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * 描述方法的一些配置项
 * @className     JsonTagAnnotationArray
 * @packageName     jsontag.annotation
 * @description  此注解只能用在类上,这个不管是反射还是jsondata模块，只会执行一次
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagAnnotationArray {

    /**
     * 一级路径地址,（不带参数）
     * @return
     */
    String namespace();

    /**
     * spring bean注入vos的方式
     * @return
     */
    int autowireMode() default AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE;

}
