package app.vos;

/** The one method Measure serves. */
public interface IMeasure {
	long area(int width, long height);
}
