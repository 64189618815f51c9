package app.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.JtAny;

/** JtAny: the request's parameters are bound to greet's parameters by name. */
@JtAny
@JsonTagAnnotation(namespace = "/app", actionValue = "greet")
public class Greet implements IGreet {
	public String greet(String name, Integer times) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < times; i++) {
			sb.append("hello ").append(name).append(';');
		}
		return sb.toString();
	}
}
