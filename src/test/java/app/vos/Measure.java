package app.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.JtAny;

/** JtAny with primitive parameters; the primitive field scale is bound from the request too. */
@JtAny
@JsonTagAnnotation(namespace = "/app", actionValue = "measure")
public class Measure implements IMeasure {
	private int scale;

	public long area(int width, long height) {
		return scale * width * height;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
