package app.vos;

/** The one method a JtAny vos serves. */
public interface IGreet {
	String greet(String name, Integer times);
}
