/*
 * Overwrites a configuration file chosen by id with the submitted configXml, after copying the old
 * file beside it under a timestamped name. Ids resolve as in GetConfig: "web.xml" maps to web.xml
 * above "classes/", while any other id loses its first and last characters and must stay
 * canonically inside the config folder. The copy runs before the write, so an exception from the
 * copy stops the update.
 */
package jsontag.module.config.vos;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.IDoAction;
import jsontag.util.DateUtil;
import jsontag.util.file.FileUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * @Description: 修改配置
 */
@JsonTagAnnotation(namespace = "/security/config", actionValue = "/update")
public class UpdateConfig implements IDoAction<Object> {

    @MyValidation(required = true, exceptionDesc = "id格式异常", maxlength = 100)
    private String id;

    @MyValidation(required = true, exceptionDesc = "configXml格式异常")
    private String configXml;

    public Object doAction() throws Exception {

        String path = FilenameUtils.getFullPath(JsonTagConfigFactory.getConfigPath());
        if ("web.xml".equals(id)) {
            path = URLDecoder.decode(path.replace("classes/", "") + "web.xml", "utf-8");
        }
        else {
            String base = URLDecoder.decode(path, "utf-8");
            // The id's first and last characters are dropped, so "'a.xml'" becomes path + "a.xml"
            // before decoding.
            path = URLDecoder.decode(path + id.substring(1, id.length() - 1), "utf-8");
            if (!isInside(new File(base), new File(path))) {
                throw new JsonTagException("id格式异常");
            }
        }

        // The backup goes in the same folder, named yyyyMMddHHmmss_ followed by the original file
        // name, such as 20xx..._a.xml.
        File file = new File(path);

        // 先备份为 时间戳_原文件名，再写入新内容
        FileUtil.copyFile(file, new File(FilenameUtils.getFullPath(path) + DateUtil.dateToStringByDateFormat(new Date(), "yyyyMMddHHmmss") + "_" + FilenameUtils.getName((file.getPath()))));

        // The timestamp has one-second resolution, so two updates within the same second give
        // their backups the same name.
        FileUtil.write(file, configXml);

        return null;
    }

    /**
     * Same check as in GetConfig: canonical paths, plus a trailing separator, so that sibling
     * folders do not match.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    public String getConfigXml() {
        return configXml;
    }

    public void setConfigXml(String configXml) {
        this.configXml = configXml;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prints FilenameUtils results for a fixed sample path to stdout; doAction does not use it.
     */
    public static void main(String[] args) {
        String fn = "/Users/demo/new/tt/aa.txt";

        System.out.println(Calendar.getInstance().getTimeInMillis());
        // 得到文件名
        System.out.println(FilenameUtils.getName(fn));
        // 得扩展名
        System.out.println(FilenameUtils.getExtension(fn));
        // 得到basename = filename without ext
        System.out.println(FilenameUtils.getBaseName(fn));
        // 得到目录 不含前缀和末尾分隔符
        System.out.println(FilenameUtils.getPathNoEndSeparator(fn));
        // 得到全路径 /Users/demo/new/tt/
        System.out.println(FilenameUtils.getFullPath(fn));
        // 得到全路径 没有/
        System.out.println(FilenameUtils.getFullPathNoEndSeparator(fn));
    }

}
