/*
 * Describes one uploaded file: its original and saved names, where it was saved, its size, and any
 * pdf and images converted from it. It is a mutable holder filled through setters, and the pdf
 * file and the image list stay null until something sets them.
 */
package jsontag.bean.handler.file.upload;

import java.io.File;
import java.util.List;

/**
 * 上传文件的属性
 */
public class FileAttrBean {
	/**
	 * 文件后缀(不带点)
	 */
	private String suffix;
	/**
	 * 上传时的文件名
	 */
	private String sourceName;
	/**
	 * 保存后的文件名
	 */
	private String newName;
	/**
	 * 保存后的文件
	 */
	private File newFile;
	/**
	 * 保存后的绝对路径
	 */
	private String absolutePath;
	/**
	 * 保存后的相对路径
	 */
	private String relativePath;
	/**
	 * 文件大小(字节)
	 */
	private long size;
	/**
	 * 转换出的pdf文件
	 */
	private File pdfFile;
	/**
	 * pdf转换出的图片
	 */
	private List<ConvertImageBean> convertImageNameList;

	public String getSuffix() {
		return suffix;
	}

	/**
	 * The suffix is kept without the dot, as "pdf" rather than ".pdf", the same form as the suffix
	 * values of JsonTagConstant.
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public File getNewFile() {
		return newFile;
	}

	public void setNewFile(File newFile) {
		this.newFile = newFile;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public long getSize() {
		return size;
	}

	/**
	 * The size is a long in bytes, so files larger than 2 GB do not overflow it.
	 */
	public void setSize(long size) {
		this.size = size;
	}

	public File getPdfFile() {
		return pdfFile;
	}

	public void setPdfFile(File pdfFile) {
		this.pdfFile = pdfFile;
	}

	public List<ConvertImageBean> getConvertImageNameList() {
		return convertImageNameList;
	}

	/**
	 * Stores the given list reference as it is, so later changes made through the caller's list
	 * show through the getter.
	 */
	public void setConvertImageNameList(List<ConvertImageBean> convertImageNameList) {
		this.convertImageNameList = convertImageNameList;
	}

}
