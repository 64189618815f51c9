/*
 * Stand-in for the JDK's old JPEG codec (removed from the JDK after Java 6), which jcaptcha 1.0's
 * ImageCaptcha uses to serialize its image: the members it calls, done with ImageIO.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
