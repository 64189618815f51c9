/*
 * Resizes an image file. It reads the file with ImageIO, computes the target dimensions, and
 * redraws the image scaled with bilinear interpolation. The result is written in the format named
 * by the destination file's extension.
 */
package jsontag.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 改变图片尺寸，宽或高为0时按原图比例计算，都为0时保持原尺寸
	 * @param src 原图
	 * @param dest 目标图片(格式取其后缀)
	 * @param width
	 * @param height
	 * @throws Exception
	 */
	public static void changeImgSize(File src, File dest, int width, int height) throws Exception {
		BufferedImage srcImg = ImageIO.read(src);
		int srcWidth = srcImg.getWidth();
		int srcHeight = srcImg.getHeight();
		if (width <= 0 && height <= 0) {
			width = srcWidth;
			height = srcHeight;
		} else if (width <= 0) {
			// A non-positive side follows the source ratio: an 800x600 source with height 300
			// gives width round(800*300/600) = 400. Math.max keeps at least 1 pixel, so a 1x1000
			// source scaled to height 10 gets width 1 instead of 0.
			width = Math.max(1, (int) Math.round((double) srcWidth * height / srcHeight));
		} else if (height <= 0) {
			height = Math.max(1, (int) Math.round((double) srcHeight * width / srcWidth));
		}
		// The extension is lowercased, so photo.JPG yields jpg and still counts as JPEG in the
		// alpha test below.
		String format = FilenameUtils.getExtension(dest.getName()).toLowerCase();
		// jpg不支持透明通道
		boolean alpha = srcImg.getColorModel().hasAlpha() && !"jpg".equals(format) && !"jpeg".equals(format);
		BufferedImage destImg = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB
				: BufferedImage.TYPE_INT_RGB);
		Graphics2D g = destImg.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(srcImg, 0, 0, width, height, null);
		g.dispose();
		ImageIO.write(destImg, format, dest);
	}
}
