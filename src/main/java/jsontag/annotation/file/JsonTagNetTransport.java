package jsontag.annotation.file;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于描述某些参数中的String变量，是否以netTransPort形式来处理
 * @className     JsonTagNetTransport
 * @packageName     jsontag.annotation.file
 * @description
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface JsonTagNetTransport {

    //上传的文件依赖内网传输服务器的名字
    String netTransportServerName() default "";

    //是否以下载模式展示
    boolean isDownload() default false;

    //是否是压缩包或者文件夹下载
    boolean isUploadOrDownloadFolder() default false;

}
