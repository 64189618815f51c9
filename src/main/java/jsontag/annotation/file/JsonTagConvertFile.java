package jsontag.annotation.file;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文件格式转换的配置
 * @className     JsonTagConvertFile
 * @packageName     jsontag.annotation.file
 * @description
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagConvertFile {

    //允许转换的文件流类型
    public String[] permitConvertFileExtensionArray();

    //转换文件流类型，目前只支持pdf
    public String convertFileExtension() default "pdf";

    //缩放比例
    public float scale() default 1;

    //转换后的个数，整个变量需要配合静态文件插件一起使用
    public int imgCount() default 0;

}
