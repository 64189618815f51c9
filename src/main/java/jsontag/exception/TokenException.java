/*
 * An unchecked exception for page token failures that keeps its message both as the exception
 * message and in detail.
 */
package jsontag.exception;

/**
 * 页面token异常；不是JsonTagException，由excute单独处理
 */
public class TokenException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * 异常信息
	 */
	private String detail;

	public TokenException(String detail) {
		super(detail);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
