package jsontag.annotation.pagination;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要置入page的别名，如果是左联结，则需要在外面添加表名
 * @className     ListBeanClassAlias
 * @packageName     jsontag.annotation.pagination
 * @description
 */
@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ListBeanClassAlias {

    //数据库表格的命令
    String tableAliasName() default "";

    //数据库字段的名字，比如$.id as id,实则对应的应该是JT_ACCOUNT
    String columnTrueName() default "";
}
