/*
 * Test action at /app/guarded with isUseCaptcha set; it returns "passed" whenever it runs.
 */
package app.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;

/** An action behind the captcha. */
@JsonTagAnnotation(namespace = "/app", actionValue = "guarded", isUseCaptcha = true)
public class Guarded implements IDoAction<String> {
	public String doAction() throws Exception {
		return "passed";
	}
}
