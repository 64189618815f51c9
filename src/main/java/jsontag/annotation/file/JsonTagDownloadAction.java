package jsontag.annotation.file;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 下载文件WEB层
 * @className     JsonTagDownloadAction
 * @packageName     jsontag.annotation.file
 * @description
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagDownloadAction {

    /**
     * 文件地址 ,可以为空，但是页面的path参数不允许为空
     * @return
     */
    String downloadPath() default "";

    //文件流输出字节缓存字数
    public int bufferNum() default 4096;

    //是否为下载文件模板，模板下载的文件名字要特殊处理
    public boolean isFileTemplate() default false;
}
