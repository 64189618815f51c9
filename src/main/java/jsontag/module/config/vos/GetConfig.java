/*
 * Returns the text of a configuration file chosen by id, resolved against the folder that holds
 * the JsonTag config file. The id "web.xml" maps to web.xml one level above that folder, found by
 * dropping "classes/" from the path. Any other id has its first and last characters stripped and
 * is URL-decoded. It must then resolve canonically inside the config folder and must not name a
 * directory; only then is it read with "\n" as the line separator.
 */
package jsontag.module.config.vos;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.IDoAction;
import jsontag.util.file.FileUtil;

import org.apache.commons.io.FilenameUtils;

/**
 * @Description: 读取配置文件内容
 */
@JsonTagAnnotation(namespace = "/security/config", actionValue = "/get", isJsonReturn = false)
public class GetConfig implements IDoAction<Object> {

    @MyValidation(required = true, exceptionDesc = "id格式异常")
    private String id;

    public Object doAction() throws Exception {

        String path = FilenameUtils.getFullPath(JsonTagConfigFactory.getConfigPath());

        File file = null;
        if (id.equals("web.xml")) {

            // For example, ".../WEB-INF/classes/" becomes ".../WEB-INF/web.xml".
            file = new File(URLDecoder.decode(path.replace("classes/", "") + "web.xml", "utf-8"));

        }
        else {

            // id 首尾各有一个包裹字符，需去掉
            file = new File(URLDecoder.decode(path + id.substring(1, id.length() - 1), "utf-8"));

            // The base path is decoded the same way as the file path, so an encoded folder name
            // such as one containing %20 still compares equal on both sides.
            if (!isInside(new File(URLDecoder.decode(path, "utf-8")), file)) {
                throw new JsonTagException("id格式异常");
            }

            if (file.isDirectory()) {
                throw new JsonTagException("文件夹无法读取内容");
            }

        }

        return FileUtil.read(file, "\n");

    }

    /**
     * Canonical paths resolve ".." and links before comparing. The separator appended to the base
     * means a sibling such as /conf2 does not count as inside /conf.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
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

}
