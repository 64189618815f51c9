package jsontag.annotation.file;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 上传文件WEB层
 * @className     JsonTagUploadAction
 * @packageName     jsontag.annotation.file
 * @description
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagUploadAction {

    /**
     * 允许上传的后缀名 （ 建议只填入允许的文件后缀，但是也可以限制不允许的文件之后也可以）
     * @return
     */
    String[] permitFileExtensionArray() default {};

    /**
     * 允许上传的文件大小 (默认是5*1024)
     * @return
     */
    int permitFileSize() default 5*1024;

    /**
     * 上传的目的文件夹
     * @return
     */
    String uploadFolder() default "";

    //文件内容是否需要抽取位空后，尽行下一步处理
    boolean isDealFileContent() default false;

    //读文件流的编码，目前只支持UTF-8
    String fileCharset() default "utf-8";

    //是否开启文件重命名
    boolean isRename() default true;

}
