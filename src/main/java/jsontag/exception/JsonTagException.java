/*
 * An unchecked business exception that carries a message, an optional numeric code and an optional
 * key. The shorter constructors fill the missing values with null.
 */
package jsontag.exception;

/**
 * 业务异常：异常信息、异常编码及用于@JsonTagExceptionResult映射的异常key
 */
public class JsonTagException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * 异常信息
	 */
	private String detail;
	/**
	 * 异常编码
	 */
	private Integer exceptionCode;
	/**
	 * 异常key，与JsonTagExceptionResult.exceptionResultKey对应
	 */
	private String exceptionKey;

	public JsonTagException(String detail) {
		this(detail, null, null);
	}

	public JsonTagException(String detail, Integer exceptionCode) {
		this(detail, exceptionCode, null);
	}

	/**
	 * The detail is passed both to RuntimeException and into its own field, so getMessage and
	 * getDetail return the same text.
	 */
	public JsonTagException(String detail, Integer exceptionCode, String exceptionKey) {
		super(detail);
		this.detail = detail;
		this.exceptionCode = exceptionCode;
		this.exceptionKey = exceptionKey;
	}

	public String getDetail() {
		return detail;
	}

	public Integer getExceptionCode() {
		return exceptionCode;
	}

	public String getExceptionKey() {
		return exceptionKey;
	}
}
