package app.vos;

import java.util.List;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.bean.handler.file.upload.UploadFileBean;
import jsontag.interf.file.ICustomPath;
import jsontag.interf.file.jt.IJtUpload;

/** jtUpload (IJtUpload): keeps the file's own name. */
@JsonTagAnnotation(namespace = "/app", actionValue = "jt_upload_file")
@JsonTagUploadAction(isRename = false)
public class JtUploadFile implements IJtUpload, ICustomPath {

	public String getCustomPath() throws Exception {
		return UploadFile.FOLDER.getAbsolutePath();
	}

	public Object doUpload(List<UploadFileBean> uploadList) throws Exception {
		return uploadList.get(0).getInputName() + ":" + uploadList.get(0).getFileAttrBeanList().get(0).getNewName();
	}
}
