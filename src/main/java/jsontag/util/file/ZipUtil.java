/*
 * Writes zip archives from files on disk: each public method opens one ZipOutputStream on the
 * target path and passes files one at a time to zipFile, which copies their bytes into a new
 * entry. The stream is finished and closed in finally, so an archive is completed even when
 * copying a file fails.
 */
package jsontag.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 
 * Zip压缩文件工具类
 *
 */
public class ZipUtil {
	
	private static void zipFile(File srcFile, ZipOutputStream outZip) throws IOException {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(srcFile);

			// The entry takes only the simple file name, so two sources with the same name in
			// different folders collide and ZipOutputStream rejects the second as a duplicate
			// entry.
			ZipEntry zipEntry = new ZipEntry(srcFile.getName());
			outZip.putNextEntry(zipEntry);

			byte[] buffer = new byte[1024];
			int len;

			// read returns -1 at end of file; a 2500-byte file is copied as 1024, 1024 and 452
			// bytes.
			while ((len = inputStream.read(buffer)) != -1) {
				outZip.write(buffer, 0, len);
			}

			outZip.closeEntry();

		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public static void zipFileList(List<String> fileList, String zipFilePath) throws IOException {
		ZipOutputStream outZip = null;
		try {
			outZip = new ZipOutputStream(new FileOutputStream(zipFilePath));

			for (String filePath : fileList) {
				zipFile(new File(filePath), outZip);
			}

		} finally {

			if (outZip != null) {
				// finish writes the zip's central directory before the underlying file stream is
				// closed.
				outZip.finish();
				outZip.close();
			}
		}
	}

	// 压缩一个文件目录或者一个文件
	public static void zipFileOrDir(File dir, String zipFilePath) throws IOException {
		ZipOutputStream outZip = null;
		try {
			outZip = new ZipOutputStream(new FileOutputStream(zipFilePath));

			if (dir.isDirectory()) {
				// Only direct children are added, flat at the archive root; subdirectories are
				// skipped.
				File[] files = dir.listFiles();
				for (File file : files) {
					if (file.isFile()) {
						zipFile(file, outZip);
					}
				}
			} else {
				zipFile(dir, outZip);
			}

		} finally {

			if (outZip != null) {
				outZip.finish();
				outZip.close();
			}
		}
	}
	public static void main(String[] args) throws IOException {
		List<File> files = new ArrayList<File>();
		files.add(new File("D://test/"));
		zipFileOrDir(new File("D://test"), "D:\\tt.zip");
		System.out.println("end");
	}

}
