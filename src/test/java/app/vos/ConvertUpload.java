package app.vos;

import java.io.File;
import java.util.List;
import java.util.Map;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagConvertFile;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.interf.file.ICustomPath;
import jsontag.interf.file.IUpload;

/** upload (IUpload) of a text file, turned into a pdf and its page images by the office module. */
@JsonTagAnnotation(namespace = "/app", actionValue = "convert_upload")
@JsonTagUploadAction(permitFileExtensionArray = { "txt" })
@JsonTagConvertFile(permitConvertFileExtensionArray = { "txt" }, convertFileExtension = "png")
public class ConvertUpload implements IUpload, ICustomPath {
	public String getCustomPath() throws Exception {
		return UploadFile.FOLDER.getAbsolutePath();
	}

	public Object doUpload(Map<String, File> uploadList, List<Map<String, Object>> fields) throws Exception {
		return fields;
	}
}
