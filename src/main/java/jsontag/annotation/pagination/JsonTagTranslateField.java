/*
 * Runtime method annotation pairing an array of classes with an array of field names.
 */
package jsontag.annotation.pagination;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要转译的属性字段，需要配合卡片式展示的JsonTagFieldTranslate一起使用
 * @className     JsonTagTranslateField
 * @packageName     jsontag.annotation.pagination
 * @description
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonTagTranslateField {

    // Required, like fieldNameArray; nothing here checks that the two arrays have equal lengths.
    Class<?>[] translateClassArray();

    String[] fieldNameArray();

}
