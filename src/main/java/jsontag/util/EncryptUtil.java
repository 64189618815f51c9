/*
 * Gives MD5 digests as lowercase hex for raw bytes, text in a named charset, or a file through
 * FileUtil. The text overload encodes then reuses the byte overload, which formats via
 * bytes2HexForMD5.
 */
package jsontag.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jsontag.util.file.FileUtil;

public class EncryptUtil {


	/**
	 * 二进制转字符串 
	 * @param bytes
	 * @return
	 */
	private static String bytes2HexForMD5(byte[] bytes) {
		String hex = "";
		String byteHex = null;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a signed byte to 0–255, so -1 gives "ff" not "ffffffff"; a
			// lone digit is padded, 10 giving "0a", so a 16-byte digest yields 32 characters.
			byteHex = Integer.toHexString(bytes[i] & 0xFF);
			if (byteHex.length() == 1) {
				hex += "0";
			}
			hex += byteHex;
		}
		return hex;
	}

	/**
	 * 将字节数组转换为 MD5
	 * 
	 * @param data
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public static String encryptByMD5(byte[] data) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		//确定计算方法
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(data);
		// 摘要结果
		byte[] digest = md.digest();
		return bytes2HexForMD5(digest);
	}
	
	/**
	 * 计算文件的 MD5
	 * 
	 * @param file
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static String encryptByMD5(File file)
			throws NoSuchAlgorithmException,IOException {
		return FileUtil.getFileMD5(file);
	}

	public static String encryptByMD5(String text,String charset)throws UnsupportedEncodingException,NoSuchAlgorithmException{
		// The charset fixes the bytes hashed, so the same text can hash differently under UTF-8
		// and GBK; an unknown charset throws UnsupportedEncodingException.
		return encryptByMD5(text.getBytes(charset));
	}
}
