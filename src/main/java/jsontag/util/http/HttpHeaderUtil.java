/*
 * Helpers for servlet responses: the client IP from proxy headers, a content type chosen by file
 * extension, no-cache and charset headers, and CORS headers taken from JsonTagConfigFactory
 * configuration. The methods keep no state and read the request, the response or the config at
 * call time. setResponseHeader must run before the body is written, because the servlet API
 * ignores setCharacterEncoding once the writer is obtained or the response is committed.
 */
package jsontag.util.http;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagConstant;
import jsontag.factory.JsonTagConfigFactory;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * http协议头信息处理
 *
 */
public class HttpHeaderUtil {

	/**
	 * 从request请求头中获取ip
	 * 
	 * @param request
	 * @return
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String unknownKey = "unknown";
		// Headers are tried in order x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP, then
		// the socket address; a missing, empty or "unknown" (any case) value falls through, and a
		// comma-separated forwarded list is returned whole.
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || unknownKey.equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || unknownKey.equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || unknownKey.equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		return ip;
	}

	/**
	 * 
	 * 功能描述： 判断 content type返回类型是否是显示图片类型格式
	 * 
	 * @param contentType
	 * @return
	 */
	public static boolean isContentTypeImage(String contentType) {

		// The match is exact and case-sensitive against the three image constants, so a value
		// carrying parameters after ";" returns false, and a null argument throws
		// NullPointerException.
		if (contentType.equals(JsonTagConstant.CONTENT_TYPE_GIF.getValue()) || contentType.equals(JsonTagConstant.CONTENT_TYPE_PNG.getValue()) || contentType.equals(JsonTagConstant.CONTENT_TYPE_JPG.getValue())) {return true;}
		return false;
	}

	/**
	 * 
	 * 功能描述：通过文件名称来获取 临时文件对应浏览器url请求头Content-Type
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getContentTypeByFileName(String fileName) {
		
		if(StringUtils.isEmpty(fileName)) {return null;}

		fileName = fileName.toLowerCase();
		// The name is lowercased and any query string is cut off before suffix matching, e.g.
		// "Logo.PNG?v=2" is matched as "logo.png"; the first suffix that matches wins, and an
		// unknown suffix or an empty name returns null.
		int index = fileName.indexOf("?");
		
		if(index>-1)
			fileName = fileName.substring(0,index);
		
		String contentType = null;
		if (fileName.endsWith(JsonTagConstant.XLS.getValue()) || fileName.endsWith(JsonTagConstant.XLSX.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_EXCEL.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.PDF.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_PDF.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.HTML.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_HTML.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.PNG.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_PNG.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.JPG.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_JPG.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.GIF.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_GIF.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.CSS.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_CSS.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.JS.getValue()) || fileName.endsWith(JsonTagConstant.MAP.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_JS.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.DOC.getValue()) || fileName.endsWith(JsonTagConstant.DOCX.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_DOC.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.WOFF.getValue()) || fileName.endsWith(JsonTagConstant.WOFF2.getValue())) {
			
			contentType = JsonTagConstant.CONTENT_TYPE_WOFF.getValue();
			
		} else if (fileName.endsWith(JsonTagConstant.SVG.getValue())) {

			contentType = JsonTagConstant.CONTENT_TYPE_SVG.getValue();

		} else if (fileName.endsWith(JsonTagConstant.TTF.getValue())) {

			contentType = JsonTagConstant.CONTENT_TYPE_TTF.getValue();

		}
		return contentType;
	}

	/**
	 * 
	 * 功能描述：设置response的相关http请求头信息
	 * 
	 * @param response
	 * @param responseContentType
	 *            response.setContentType(参数)
	 * @return
	 * response的内容类型
	 */
	public static String setResponseHeader(HttpServletResponse response,String responseContentType,String responseCharacterEncoding) {
		
		// The three headers turn off caching for HTTP/1.1 clients, for date-based expiry and for
		// HTTP/1.0 clients.
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Expires", "0");
		response.setHeader("Pragma", "no-cache");
		
		// A type already set on the response wins over the argument.
		if(StringUtils.isEmpty(response.getContentType()))
			response.setContentType(responseContentType);
		
		// The charset is chosen in rising precedence: the configured default, then the argument,
		// then a charset already written into the response content type.
		String charset = JsonTagConfigFactory.getRequestCharacterEncoding();
		if (StringUtils.isNotEmpty(responseCharacterEncoding)) {
			// 通过自己手动指定输出到浏览器字符编码
			charset = responseCharacterEncoding;
		}
		
		String contentType = response.getContentType();
		int semicolonIndex  = -1;
		if(contentType!=null)
			semicolonIndex = contentType.lastIndexOf(";");
		
		// With "text/html;charset=GBK" the ";" sits at 9, so the returned type is "text/html" and
		// the charset becomes "GBK"; an "=" before the ";" leaves the charset unchanged, and with
		// no type set at all the method returns null.
		if(semicolonIndex>-1){
			// 已经使用contentType指定字符编码了
			contentType = contentType.substring(0,semicolonIndex);
			int equalsIndex = response.getContentType().lastIndexOf("=");
			if(equalsIndex>semicolonIndex){
				charset = response.getContentType().substring(equalsIndex+1);
			}
		}
		response.setCharacterEncoding(charset);
		return contentType;
	}

	public static void setAccessControlAllowOrigin(HttpServletResponse response,HttpServletRequest request){

		// When the config has this section, only the origin and headers keys are copied and no
		// credentials header is sent; the debug-mode defaults below apply only when the section is
		// absent.
		Map<?,?> map = JsonTagConfigFactory.getMapConfigByKey("access-control-allow");

		if(map!= null){
			Object originObj = map.get("origin");
			if(originObj!=null){
				response.setHeader("Access-Control-Allow-Origin",originObj.toString());
			}

			Object headersObj = map.get("headers");
			if(headersObj!=null){
				response.setHeader("Access-Control-Allow-Headers", headersObj.toString());
			}
		}else if(JsonTagConfigFactory.isDebugMode()){
			// 开发模式宽松跨域
			if(request != null){
				// 解决 cookie 跨域问题
				response.setHeader("Access-Control-Allow-Origin",request.getHeader("Origin"));
			}else{
				// Without a request there is no Origin header to echo, so any origin is allowed.
				response.setHeader("Access-Control-Allow-Origin","*");	
			}
			response.setHeader("Access-Control-Allow-Headers","Origin, No-Cache, If-Modified-Since, Pragma,  X-Requested-With, Expires, Cache-Control,"
					+" Last-Modified, Content-Type, multipart/form-data,"
					+" X-E4M-With");
			// Added in both debug cases, whichever origin value was set.
			response.addHeader("Access-Control-Allow-Credentials", "true");
		}
		
	}
	/**
	 * 
	 * 
	 * 描述：处理跨域请求
	 * 
	 * @param response
	 */
	public static void setAccessControlAllowOrigin(HttpServletResponse response) {
		// Passing a null request means debug mode sends "*" as the allowed origin.
		setAccessControlAllowOrigin(response,null);
	}
}
