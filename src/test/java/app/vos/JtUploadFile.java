/*
 * Test upload at /app/jt_upload_file that stores files in UploadFile.FOLDER under their own names;
 * docx files are also turned into a pdf and png page images. doUpload reports only on the first
 * file of the first input.
 */
package app.vos;

import java.util.List;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagConvertFile;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.bean.handler.file.upload.FileAttrBean;
import jsontag.bean.handler.file.upload.UploadFileBean;
import jsontag.interf.file.ICustomPath;
import jsontag.interf.file.jt.IJtUpload;

/** jtUpload (IJtUpload): keeps the file's own name; a docx is turned into a pdf and its page images. */
@JsonTagAnnotation(namespace = "/app", actionValue = "jt_upload_file")
@JsonTagUploadAction(isRename = false)
@JsonTagConvertFile(permitConvertFileExtensionArray = { "docx" }, convertFileExtension = "png")
public class JtUploadFile implements IJtUpload, ICustomPath {

	public String getCustomPath() throws Exception {
		return UploadFile.FOLDER.getAbsolutePath();
	}

	public Object doUpload(List<UploadFileBean> uploadList) throws Exception {
		// Needs at least one input holding at least one file; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		FileAttrBean fab = uploadList.get(0).getFileAttrBeanList().get(0);
		// Only a converted upload has a pdf file; the result then joins the pdf name and the name
		// of the first page image.
		if (fab.getPdfFile() != null) {
			return fab.getPdfFile().getName() + ":" + fab.getConvertImageNameList().get(0).getImageName();
		}
		// A file that was not converted gives input name and stored name, for example
		// "file:a.txt".
		return uploadList.get(0).getInputName() + ":" + fab.getNewName();
	}
}
