/*
 * Stand-in for the JDK's old JPEG codec (removed from the JDK after Java 6), which jcaptcha 1.0's
 * ImageCaptcha uses to serialize its image: the members it calls, done with ImageIO.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {
	public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage image) throws IOException {
				ImageIO.write(image, "jpg", out);
			}
		};
	}

	public static JPEGImageDecoder createJPEGDecoder(final InputStream in) {
		return new JPEGImageDecoder() {
			public BufferedImage decodeAsBufferedImage() throws IOException {
				BufferedImage image = ImageIO.read(in);
				if (image == null) {
					throw new ImageFormatException();
				}
				return image;
			}
		};
	}
}
