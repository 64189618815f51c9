/*
 * Reads a whole stream into one string using the platform default charset, closing the reader and
 * so the stream even when reading fails.
 */
package jsontag.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {

	/**
	 * 读取输入流中的信息 返回字符串
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String readFromInputStream(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer();
		String s;
		BufferedReader buf = null;
		try {
			buf = new BufferedReader(new InputStreamReader(is));
			while ((s = buf.readLine()) != null) {
				// readLine drops line terminators, so "a\nb" comes back as "ab".
				sb.append(s);
			}
		} finally {
			if (buf != null)
				buf.close();
		}
		return sb.toString();
	}
}
