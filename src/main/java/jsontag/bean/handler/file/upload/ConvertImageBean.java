/*
 * Pairs one image file produced from a pdf with its file name, as a plain holder that is filled
 * and read through accessors.
 */
package jsontag.bean.handler.file.upload;

import java.io.File;

/**
 * pdf转换出的图片
 */
public class ConvertImageBean {
	/**
	 * 图片文件
	 */
	private File imageFile;
	/**
	 * 图片文件名
	 */
	private String imageName;

	public File getImageFile() {
		return imageFile;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

}
