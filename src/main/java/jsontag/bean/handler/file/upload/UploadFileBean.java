/*
 * Groups the files uploaded through one form input under that input's name, with one FileAttrBean
 * in the list for each uploaded file.
 */
package jsontag.bean.handler.file.upload;

import java.util.List;

/**
 * 一个上传表单项及其上传的文件
 */
public class UploadFileBean {
	/**
	 * 表单项名称
	 */
	private String inputName;
	/**
	 * 该表单项上传的文件
	 */
	private List<FileAttrBean> fileAttrBeanList;

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	public List<FileAttrBean> getFileAttrBeanList() {
		return fileAttrBeanList;
	}

	public void setFileAttrBeanList(List<FileAttrBean> fileAttrBeanList) {
		this.fileAttrBeanList = fileAttrBeanList;
	}

}
