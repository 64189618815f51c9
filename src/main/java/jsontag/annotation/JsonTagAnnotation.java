package jsontag.annotation;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jsontag.annotation.action.JsonTagExceptionResult;
import jsontag.annotation.action.JsonTagResult;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * 用于描述方法是否以Json方式作为返回值，以及一些配置项的方法
 * @className     JsonTagAnnotation
 * @packageName     jsontag.annotation
 * @description  可描述类或方法
 */
@Target({ElementType.TYPE,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagAnnotation {

    /**
     * 此值将作为struts2中@actionName的注解里面的值
     * @return
     */
    String actionValue() default "";

    //配置namespace
    String namespace() default "";

    /**
     * 用作jsontag底层将本action转成json时候，用于对应校验方案的code码，校验通过后方可进行添加跟修改
     *      比如在vos模型中，制作如下两个方法
     *          public String getJsonTagUpdateValidateJsonArrayString()
     *          public String getJsonTagInsertValidateJsonArrayString()
     *      注意，前缀固定，后缀的名字根据serviceCode的值取出来
     */
    String serviceCode() default "";

    /**
     * 是否为json格式的返回,默认是true，如果不是json格式返回，则用参数 json.flag 设置
     * @return
     */
    boolean isJsonReturn() default true;

    /**
     * 需要反射的xml文件,只能是mybatis的SqlMap
     * @return
     */
    Class<?> mybatisMapper() default Object.class;

    /**
     * 设置返回的ContentType,没有就是text/json,只要配置了就相当于改成非json方式返回
     * @return
     */
    String responseContentType() default "text/json";

    /**
     * 设置输出response的contextType的编码方式
     * @return
     */
    String responseCharacterEncoding() default "";

    /**
     * 在response中的html中，需要屏蔽的字段明细，形如：aa bb，主要用于配合JsonTagInject模块使用
     * @return
     */
    String[] responseHideFieldArray() default {};


    /**
     * 在request数据写入本地的log4j时候，需要屏蔽的数据
     * @return
     */
    String requestParametersLogHideFields() default "";

    /**
     * 设置action的VO自动注入模式
     * @return
     */
    String vosScope() default "prototype";

    //设置json对象中根节点的名称
    String jsonRoot() default "";

    //spring bean注入vos的方式
    int autowireMode() default AutowireCapableBeanFactory.AUTOWIRE_NO;

    //此页面是否需要使用验证码 （只有在使用JsonTagCaptcha模块的时候，isUseCaptcha配置才有意义）
    boolean isUseCaptcha() default false;

    //当验证码配置isUseCaptcha=true，且验证失败的时候，调用的方法地址 ,并且会传递cause=captcha
    String validateCaptchaFailureUrl() default "";

    /**
     * 注解在所有web层执行该方式的日志中有效，此属性指日志的名字，比如值是aa，那么在配置中配置了aa.base将起作用，一般不建议使用此变量，除非有特殊需要
     * @return
     */
    String log4jLoggerName() default "";

    /**
     * 此页面是否需要使用jsonTag的JsoupJson默认过滤呢
     * @return
     */
    boolean isJsonIncludeHtml() default false;

    /**
     * 所有逻辑层 返回统一的配置结果，便于全局配置
     * @return
     */
    JsonTagResult[] result() default {};

    /**
     * 所有逻辑层 返回统一的配置结果，便于全局配置
     * @return
     */
    JsonTagExceptionResult[] exceptionResult() default {};

    //此方法是否是以同步方式返回，默认是以异步方式返回
    boolean isSyncResponse() default false;
    /**
     * 异步超时时间,单位为秒，只对异步方式有效
     * @return
     */
    long asyncTimeOut() default -1;

    //记录当前方法查询数据时候，可以让参数自行配置
    String dataSourceKey() default "";

    //Json转成String的时候，SerializerFeature的配置
    SerializerFeature[] serializerFeatures() default {};
}
