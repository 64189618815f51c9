/*
 * Test action at /app/route whose "to" parameter picks the outcome. Any other value is returned as
 * the result key, "denied" throws a JsonTagException that carries the key denied, and "boom"
 * throws an IllegalStateException with no key.
 */
package app.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.action.JsonTagExceptionResult;
import jsontag.annotation.action.JsonTagResult;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoAction;

/** Results: "page" forwards, "away" redirects, a keyed exception forwards to its page, "boom" is unknown. */
@JsonTagAnnotation(namespace = "/app", actionValue = "route", result = {
		@JsonTagResult(resultKey = "page", location = "/route_page.jsp"),
		@JsonTagResult(resultKey = "away", location = "/route_page.jsp", responseType = "redirect") }, exceptionResult = {
		@JsonTagExceptionResult(exceptionResultKey = "denied", location = "/route_page.jsp") })
public class Route implements IDoAction<String> {
	private String to;

	public String doAction() throws Exception {
		if ("denied".equals(to)) {
			// The third argument is the key that matches the declared exceptionResult, which
			// forwards to /route_page.jsp.
			throw new JsonTagException("no entry", 3, "denied");
		}
		if ("boom".equals(to)) {
			throw new IllegalStateException("boom");
		}
		// Any other value, null included, is returned as it stands; only "page" and "away" match a
		// declared result.
		return to;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
