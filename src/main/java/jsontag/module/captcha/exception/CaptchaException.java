/*
 * Unchecked exception carrying a detail text, passed to RuntimeException as its message and also
 * kept for getDetail.
 */
package jsontag.module.captcha.exception;

/**
 * 验证码异常；不是JsonTagException，由excute单独处理
 */
public class CaptchaException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * 异常信息
	 */
	private String detail;

	public CaptchaException(String detail) {
		super(detail);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
