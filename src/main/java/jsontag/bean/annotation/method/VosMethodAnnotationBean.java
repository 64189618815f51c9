package jsontag.bean.annotation.method;

/**
 * Vos方法注解bean的基类
 */
public class VosMethodAnnotationBean {

}
