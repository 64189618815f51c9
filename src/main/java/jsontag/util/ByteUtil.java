package jsontag.util;

import org.apache.commons.codec.binary.Hex;

/**
 * 字节工具
 */
public class ByteUtil {

	/**
	 * 字节数组转十六进制字符串(小写)
	 * @param bytes
	 * @return
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		return Hex.encodeHexString(bytes);
	}
}
