/*
 * Serves static web assets bundled on the classpath under jsontagsupport/http/resource through
 * three non-JSON actions in one namespace. Two actions concatenate fixed script and stylesheet
 * bundles; the third returns a single file named by resourcePath, with its content type set on the
 * current response.
 */
package jsontag.vos;

import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.JsonTagAnnotationArray;
import jsontag.util.JarResourceUtil;
import jsontag.util.http.HttpHeaderUtil;

import org.apache.commons.lang.StringUtils;

@JsonTagAnnotationArray(namespace = "/jsontag/http/resource")
public class GetHttpResource{
	private String resourcePath;
	@JsonTagAnnotation(isJsonReturn=false,actionValue="/get_common_js.action",responseContentType="text/javascript")
	public Object getCommonJs() throws Exception{
		StringBuffer stb=new StringBuffer();
		// jQuery comes first because Bootstrap and the form plugin expect it to be loaded already;
		// files are joined with CRLF.
		stb.append(JarResourceUtil.readTextFromResource("jsontagsupport/http/resource/js/jquery-2.0.0.min.js"));
		stb.append("\r\n");
		stb.append(JarResourceUtil.readTextFromResource("jsontagsupport/http/resource/js/bootstrap.min.js"));
		stb.append("\r\n");
		stb.append(JarResourceUtil.readTextFromResource("jsontagsupport/http/resource/js/ie10-viewport-bug-workaround.js"));
		stb.append("\r\n");
		stb.append(JarResourceUtil.readTextFromResource("jsontagsupport/http/resource/js/jquery.form.min.js"));
		stb.append("\r\n");
		stb.append(JarResourceUtil.readTextFromResource("jsontagsupport/http/resource/js/mustache.min.js"));
		stb.append("\r\n");
		stb.append(JarResourceUtil.readTextFromResource("jsontagsupport/http/resource/js/respond.min.js"));
		return stb;
	}
	@JsonTagAnnotation(isJsonReturn=false,actionValue="/get_common_css.action",responseContentType="text/css")
	public Object getCommonCss() throws Exception{
		StringBuffer stb=new StringBuffer();
		stb.append(JarResourceUtil.readTextFromResource("jsontagsupport/http/resource/css/bootstrap.min.css"));
		stb.append("\r\n");
		stb.append(JarResourceUtil.readTextFromResource("jsontagsupport/http/resource/css/font-awesome.min.css"));
		return stb;
	}
	@JsonTagAnnotation(isJsonReturn=false,actionValue="/get_http_resource.action")
	public Object getHttpResource() throws Exception{
		// An empty path or one with a .. segment yields null instead of a file, keeping lookups
		// inside the resource folder.
		if(StringUtils.isNotEmpty(resourcePath)&&!hasParentSegment(resourcePath)){
			String filePath="jsontagsupport/http/resource/"+resourcePath;
			HttpServletResponse response= JsonTagContext.getResponse();
			// Set here because this action declares no responseContentType, unlike the two bundle
			// actions; HttpHeaderUtil chooses it from the name in filePath.
			response.setContentType(HttpHeaderUtil.getContentTypeByFileName(filePath));
			return JarResourceUtil.getResourceFile(filePath);
		}else{
			return null;
		}
	}
	private static boolean hasParentSegment(String path){
		// Splits on slash or backslash and trims each part, so css/../x and css\ .. \x are both
		// rejected while a..b/c is allowed.
		for(String segment:path.split("[/\\\\]")){
			if("..".equals(segment.trim())){
				return true;
			}
		}
		return false;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
}
