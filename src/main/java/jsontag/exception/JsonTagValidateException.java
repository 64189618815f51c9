/*
 * A validation failure that carries only a message, with the code and key left null.
 */
package jsontag.exception;

/**
 * 校验异常，按业务异常处理
 */
public class JsonTagValidateException extends JsonTagException {
	private static final long serialVersionUID = 1L;

	public JsonTagValidateException(String detail) {
		super(detail);
	}
}
