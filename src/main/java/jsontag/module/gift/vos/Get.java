/*
 * Serves files bundled under the gift support resource folder. An empty path defaults to
 * index.html. The requested path is normalized and must stay under the base folder. The response
 * content type comes from the file name, and JarResourceUtil loads the content.
 */
package jsontag.module.gift.vos;

import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoAction;
import jsontag.util.JarResourceUtil;
import jsontag.util.http.HttpHeaderUtil;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

@JsonTagAnnotation(actionValue = "/get.action", namespace = "/gift/support")
public class Get implements IDoAction<Object> {

    @MyValidation(maxlength = 200, exceptionDesc = "resourcePath异常")
    private String resourcePath;

    @Override
    public Object doAction() throws Exception {
        if (StringUtils.isEmpty(resourcePath)) {
            resourcePath = "index.html";
        }
        String basePath = "jsontag/module/gift/support/";
        // normalize resolves "." and ".." with forward slashes and gives null when ".." climbs
        // past the start. The prefix check then rejects any escape from the base folder, e.g.
        // "../x" becomes "jsontag/module/gift/x".
        String filePath = FilenameUtils.normalize(basePath + resourcePath, true);
        if (filePath == null || !filePath.startsWith(basePath)) {
            throw new JsonTagException("resourcePath异常");
        }
        HttpServletResponse response = JsonTagContext.getResponse();
        response.setContentType(HttpHeaderUtil.getContentTypeByFileName(filePath));
        return JarResourceUtil.getResourceFile(filePath);
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

}
