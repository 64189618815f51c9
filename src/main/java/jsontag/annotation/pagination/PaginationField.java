package jsontag.annotation.pagination;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 分页特别注意的字段，默认配置可以不用写出
 * @className     PaginationField
 * @packageName     jsontag.annotation.pagination
 * @description 用在bean上、也可用在方法栏的注解可以被覆盖
 */
@Target(value = { ElementType.FIELD , ElementType.PARAMETER })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface PaginationField {
    /**
     * 默认null会直接用时间的getDateByFormat方法进行sql拼装
     * @return
     */
    String sql() default "";

    /**
     * 特殊日期用此格式化处理，默认yyyy-MM-dd
     * @return
     */
    String dateFormatSDF() default "";

    /**
     * 特此字段时间格式需要加上的后缀名
     * @return 00:00:00 、 23:59:59.998
     */
    String timeAppend() default "";

    /**
     * 特别字段，默认是string类变量，选用此变量一般配合IN使用
     * @return
     */
    Class<?> dataTypeWhenWithIn() default String.class;

    /**
     * 特别属性，sql存在方法栏的时候，参数的位子，从1开始，0默认null
     * @return
     */
    int sqlPosition() default -1;

    /**
     * 是否需要拼装到sql中
     * @return
     */
    boolean isFieldPagination() default true;

    /**
     * 如果是父类，需要拼装父类中所有字段
     * @return
     */
    String[] fieldNames() default {};

    /**
     * 想要指定符号进行处理
     */
    String operator() default "";

    /**
     * 想配一个它们之间的连接符
     */
    String connector() default "";

}
