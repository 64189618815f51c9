package jsontag.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import jsontag.util.EncryptUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.ReversedLinesFileReader;

/**
 * 文件读写工具(utf-8)
 */
public class FileUtil {
	private static final String CHARSET = "utf-8";

	/**
	 * 读取文件内容(保留换行)，文件不存在返回null
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static String read(File file) throws IOException {
		if (!file.isFile()) {
			return null;
		}
		return FileUtils.readFileToString(file, CHARSET);
	}

	/**
	 * 读取文件内容(保留换行)，文件不存在返回null
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static String read(String filePath) throws IOException {
		return read(new File(filePath));
	}

	/**
	 * 按行读取文件，每行后加上换行标识，文件不存在返回null
	 * @param file
	 * @param lineSep 换行标识
	 * @return
	 * @throws IOException
	 */
	public static String read(File file, String lineSep) throws IOException {
		if (!file.isFile()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String line : FileUtils.readLines(file, CHARSET)) {
			sb.append(line).append(lineSep);
		}
		return sb.toString();
	}

	/**
	 * 按行读取文件，每行后加上换行标识，文件不存在返回null
	 * @param filePath
	 * @param lineSep 换行标识
	 * @return
	 * @throws IOException
	 */
	public static String read(String filePath, String lineSep) throws IOException {
		return read(new File(filePath), lineSep);
	}

	/**
	 * 写入文件(覆盖)，不存在的父目录会被创建
	 * @param file
	 * @param content
	 * @throws IOException
	 */
	public static void write(File file, String content) throws IOException {
		FileUtils.writeStringToFile(file, content, CHARSET);
	}

	/**
	 * 写入文件(覆盖)，不存在的父目录会被创建
	 * @param filePath
	 * @param content
	 * @throws IOException
	 */
	public static void write(String filePath, String content) throws IOException {
		write(new File(filePath), content);
	}

	/**
	 * 复制文件，不存在的父目录会被创建
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void copyFile(File src, File dest) throws IOException {
		FileUtils.copyFile(src, dest);
	}

	/**
	 * 删除文件或目录，删除失败抛出异常
	 * @param file
	 * @throws IOException
	 */
	public static void deleteFile(File file) throws IOException {
		FileUtils.forceDelete(file);
	}

	/**
	 * 得到文件行数
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static int getFileLineNum(File file) throws IOException {
		LineNumberReader reader = null;
		try {
			reader = new LineNumberReader(new InputStreamReader(new FileInputStream(file), CHARSET));
			while (reader.readLine() != null) {
			}
			return reader.getLineNumber();
		} finally {
			IOUtils.closeQuietly(reader);
		}
	}

	/**
	 * 从文件末尾倒序读取第beginLineNum(含)到第endLineNum(不含)行，最后一行为第0行，每行后加上换行标识
	 * @param file
	 * @param beginLineNum
	 * @param endLineNum
	 * @param lineSep 换行标识
	 * @return
	 * @throws IOException
	 */
	public static String readBeginToEndLineFromBack(File file, int beginLineNum, int endLineNum, String lineSep)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		ReversedLinesFileReader reader = null;
		try {
			reader = new ReversedLinesFileReader(file, Charset.forName(CHARSET));
			String line = null;
			for (int i = 0; i < endLineNum && (line = reader.readLine()) != null; i++) {
				if (i >= beginLineNum) {
					sb.append(line).append(lineSep);
				}
			}
		} finally {
			IOUtils.closeQuietly(reader);
		}
		return sb.toString();
	}

	/**
	 * 计算文件的MD5
	 * @param file
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
		return EncryptUtil.encryptByMD5(FileUtils.readFileToByteArray(file));
	}
}
