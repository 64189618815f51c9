/*
 * Stand-in for the JDK's old JPEG codec (removed from the JDK after Java 6), which jcaptcha 1.0's
 * ImageCaptcha uses to serialize its image: the members it calls, done with ImageIO.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {
	BufferedImage decodeAsBufferedImage() throws IOException;
}
