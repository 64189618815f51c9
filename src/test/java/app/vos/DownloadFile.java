/*
 * Test download at /app/download_file: getCustomPath resolves the requested name inside
 * UploadFile.FOLDER, and doDownload returns null.
 */
package app.vos;

import java.io.File;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagDownloadAction;
import jsontag.interf.file.ICustomPath;
import jsontag.interf.file.IDownload;

/** download (IDownload): streams the file named by "name" from the upload folder. */
@JsonTagAnnotation(namespace = "/app", actionValue = "download_file")
@JsonTagDownloadAction
public class DownloadFile implements IDownload, ICustomPath {
	private String name;

	public String getCustomPath() throws Exception {
		// With name "a.txt" the path is FOLDER/a.txt; a null name makes new File(File, String)
		// throw NullPointerException.
		return new File(UploadFile.FOLDER, name).getAbsolutePath();
	}

	public Object doDownload(File file) throws Exception {
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
