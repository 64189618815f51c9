package jsontag.annotation.file;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 图片缩放
 * @className     JsonTagScaleImage
 * @packageName     jsontag.annotation.file
 * @description
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface JsonTagScaleImage {

    //压缩宽高的意见配合静态文件插件的imgCount来使用，意见每项配置高度-宽度:比如50-50;100-100;200-200; ,,其中;出现的地方可以没有配置
    String scalingWidthsAndHeights();


}
