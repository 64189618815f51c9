/*
 * Sends an HTTP POST with HttpURLConnection and returns the response text. A Map argument becomes
 * URL-encoded query parameters with an empty form-urlencoded body, and any other non-null object
 * is sent as a text/plain body. One charset encodes the parameters, the body and the response, and
 * transport errors are logged and turned into null.
 */
package jsontag.module.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import jsontag.util.MyLogUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * http请求，基于HttpURLConnection
 */
public class JtHttp {

	private static Log log = LogFactory.getLog(JtHttp.class);

	/**
	 * 发送POST请求
	 * @param url 地址
	 * @param param Map时作为请求参数拼在url后，其他对象的字符串作为请求体
	 * @param charset 参数、请求体和返回内容的编码
	 * @return 返回内容，请求失败时为null
	 * @throws UnsupportedEncodingException
	 */
	@SuppressWarnings("rawtypes")
	public String sendPost(String url, Object param, String charset) throws UnsupportedEncodingException {
		String body = null;
		// 参数中可能有密钥，日志只输出问号前的地址
		String address = url;
		if (param instanceof Map) {
			StringBuilder sb = new StringBuilder(url);
			// Uses & when the URL already has a query, so a/b?x=1 plus {y: 2} gives a/b?x=1&y=2.
			// Entries follow the map's iteration order, and a null value is sent as an empty
			// string.
			String sep = url.indexOf('?') > -1 ? "&" : "?";
			for (Object o : ((Map) param).entrySet()) {
				Map.Entry e = (Map.Entry) o;
				sb.append(sep).append(URLEncoder.encode(String.valueOf(e.getKey()), charset)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), charset));
				sep = "&";
			}
			address = sb.toString();
		} else if (param != null) {
			body = param.toString();
		}
		HttpURLConnection con = null;
		// An unsupported charset in getBytes or toString inside this block is an IOException and
		// yields null. The encoding loop above runs outside the block, so the same failure there
		// throws instead.
		try {
			con = (HttpURLConnection) new URL(address).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", (body == null ? "application/x-www-form-urlencoded" : "text/plain") + ";charset=" + charset);
			OutputStream os = con.getOutputStream();
			if (body != null) {
				os.write(body.getBytes(charset));
			}
			os.close();
			// Any status of 400 or above reads the error stream, so an error page body is returned
			// rather than null. If that stream is null, the result is an empty string.
			InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > -1) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			return out.toString(charset);
		} catch (IOException e) {
			MyLogUtil.printlnException(log, e, "http post [" + url.split("\\?")[0] + "] error");
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
