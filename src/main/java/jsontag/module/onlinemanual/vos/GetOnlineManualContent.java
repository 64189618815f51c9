/*
 * Serves a text file from the online manual's resources as HTML-ready text. doAction trims one
 * trailing slash from the requested path and rejects the path if any segment is "..". It then
 * calls read, which loads the resource, escapes "<" on each line and joins the lines with a break
 * marker. Dashes in the path act as directory separators in both the check and the load.
 */
package jsontag.module.onlinemanual.vos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.IDoAction;
import jsontag.util.JarResourceUtil;

/**
 * @desc 在线手册内容
 */
@JsonTagAnnotation(actionValue = "/get_online_manual_content.action", namespace = "/onlinemanual", responseContentType = "text/html")
public class GetOnlineManualContent implements IDoAction<Object>{
	
	@MyValidation(required = true, exceptionDesc = "文件路径不能为空")
	private String filePath;

	public Object doAction() throws Exception {
		// Only one trailing slash is removed, so "-intro/" becomes "-intro".
		if(filePath.lastIndexOf("/") == filePath.length()-1){
			filePath = filePath.substring(0, filePath.length()-1);
		}
		if(!isInsideManual(filePath.replaceAll("-", "/"))){
			return null;
		}
		// The path is appended with no separator, so it must begin with "-" or "/": "-intro-start"
		// resolves to "jsontagsupport/http/html/onlinemanual/manual/intro/start".
		return read("jsontagsupport/http/html/onlinemanual/manual"+filePath, "</br>");
	}
	
	/**
	 * Backslashes count as separators and segments are trimmed, so "a\..\b" and " .. " are both
	 * rejected.
	 */
	private static boolean isInsideManual(String path){
		for(String segment : path.replace('\\', '/').split("/")){
			if("..".equals(segment.trim())){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 文件输出字符串
	 * @param filePath 
	 * @param wrapStr 换行标识
	 * @return
	 * @throws IOException
	 */
	public static String read(String filePath, String wrapStr) throws IOException{
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		InputStream in = null;
		try{
			in = JarResourceUtil.readInputStreamFromResource(filePath.replaceAll("-", "/")); 
			// A missing resource yields null, not an empty string.
			if(in == null){
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(in, JsonTagConfigFactory.getRequestCharacterEncoding()));
			String s = null;
			while ((s = reader.readLine()) != null) {
				// "<" is escaped so the file shows as text in the HTML response; "a<b" with
				// "</br>" becomes "a&lt;b </br>".
				sb.append(s.replaceAll("<", "&lt;") + " " + wrapStr);
			}
		}finally{
			if(in != null){
				in.close();
			}
			if(reader != null){
				reader.close();
			}
		}
		return sb.toString();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
