/*
 * Loads resources from the classpath, including resources inside jar files, through the context
 * class loader. readInputStreamFromResource normalizes the path by dropping an optional classpath:
 * prefix, matched case-insensitively, and any leading slashes. readTextFromResource and
 * getResourceFile build on it and return null when nothing matches. getResourceFile chooses
 * between text and bytes from the content type mapped from the file name, and the read methods
 * close the stream they were given.
 */
package jsontag.util;

import java.io.IOException;
import java.io.InputStream;

import jsontag.JsonTagConstant;
import jsontag.util.http.HttpHeaderUtil;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;

/**
 * classpath(含jar包内)资源读取工具
 */
public class JarResourceUtil {
	/**
	 * Searched for in the lower-cased path and compared by length, so any letter case of the
	 * prefix is accepted.
	 */
	private static final String CLASSPATH = "classpath:";
	private static final String[] IMAGE_SUFFIXES = { "jpg", "jpeg", "png", "gif", "bmp" };

	/**
	 * 读取输入流为字符串(utf-8，保留换行)，读完关闭流
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String read(InputStream in) throws IOException {
		// UTF-8 is used whenever the caller gives no charset.
		return read(in, "utf-8");
	}

	/**
	 * 按指定编码读取输入流为字符串(保留换行)，读完关闭流
	 * @param in
	 * @param charset
	 * @return
	 * @throws IOException
	 */
	public static String read(InputStream in, String charset) throws IOException {
		try {
			return IOUtils.toString(in, charset);
		} finally {
			// Closes the stream even when decoding throws, so callers of read never close it
			// themselves.
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 读取classpath下的文本资源，不存在返回null
	 * @param cpPath
	 * @return
	 * @throws IOException
	 */
	public static String readTextFromResource(String cpPath) throws IOException {
		InputStream in = readInputStreamFromResource(cpPath);
		return in == null ? null : read(in);
	}

	/**
	 * 得到classpath下资源的输入流(可带classpath:前缀)，不存在返回null
	 * @param path
	 * @return
	 */
	public static InputStream readInputStreamFromResource(String path) {
		// The prefix may sit anywhere in the path, and everything up to and including it is
		// dropped: "/static/Classpath:a.js" is lower-cased, the prefix is found at index 8, and
		// the substring from 18 gives "a.js".
		int index = path.toLowerCase().indexOf(CLASSPATH);
		if (index > -1) {
			path = path.substring(index + CLASSPATH.length());
		}
		// ClassLoader resource names must not start with a slash, so every leading slash is
		// stripped: "//css/a.css" becomes "css/a.css".
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		// Returns null when no resource matches; the caller owns the returned stream and must
		// close it.
		return Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
	}

	/**
	 * 读取classpath下的资源文件：html/css/js等文本返回字符串，其他(图片、字体等)返回byte[]，不存在返回null
	 * @param cpPath
	 * @return
	 * @throws IOException
	 */
	public static Object getResourceFile(String cpPath) throws IOException {
		InputStream in = readInputStreamFromResource(cpPath);
		if (in == null) {
			return null;
		}
		// 与输出时的判断一致：只有html/css/js(及未知类型)按文本输出
		String contentType = HttpHeaderUtil.getContentTypeByFileName(cpPath);
		// A null content type, from an extension the mapper does not know, is read as UTF-8 text
		// like html, css and js; any other mapped type, such as an image, goes to the byte branch.
		if (contentType == null || JsonTagConstant.CONTENT_TYPE_HTML.getValue().equals(contentType)
				|| JsonTagConstant.CONTENT_TYPE_CSS.getValue().equals(contentType)
				|| JsonTagConstant.CONTENT_TYPE_JS.getValue().equals(contentType)) {
			return read(in);
		}
		try {
			return IOUtils.toByteArray(in);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 后缀(不带点)是否是图片
	 * @param suffix
	 * @return
	 */
	public static boolean isImage(String suffix) {
		// Compares case-insensitively, so "PNG" counts as an image; null, or a suffix that still
		// has its dot such as ".png", does not.
		return suffix != null && ArrayUtils.contains(IMAGE_SUFFIXES, suffix.toLowerCase());
	}
}
