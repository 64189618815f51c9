/*
 * Upload action storing files in a temp folder the tests also read; the annotations set the
 * allowed extensions, the 3072 K size limit and the 20x10 scaled copy, and doUpload builds the
 * reply.
 */
package app.vos;

import java.io.File;
import java.util.List;
import java.util.Map;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagScaleImage;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.interf.file.ICustomPath;
import jsontag.interf.file.IUpload;

/** upload (IUpload): png or txt up to 3 MB, renamed, png scaled to 20x10. */
@JsonTagAnnotation(namespace = "/app", actionValue = "upload_file")
@JsonTagUploadAction(permitFileExtensionArray = { "png", "txt" }, permitFileSize = 3072)
@JsonTagScaleImage(scalingWidthsAndHeights = "20x10")
public class UploadFile implements IUpload, ICustomPath {
	// Tests clear this folder and look for stored files in it; getCustomPath sends uploads here.
	public static final File FOLDER = new File(System.getProperty("java.io.tmpdir"), "jt-app-upload");

	private String memo;

	public String getCustomPath() throws Exception {
		return FOLDER.getAbsolutePath();
	}

	public Object doUpload(Map<String, File> uploadList, List<Map<String, Object>> fields) throws Exception {
		// The reply is memo, a colon, then the fields list as text, e.g. m1:[...].
		return memo + ":" + fields;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
