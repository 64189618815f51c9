package jsontag.annotation.dubbo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * dubbo的配置备用
 * @className     JtDubbo
 * @packageName     jsontag.annotation.dubbo
 * @description
 */
@Target(value = { ElementType.TYPE ,ElementType.METHOD })
public @interface JtDubbo {

}
