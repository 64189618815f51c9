/*
 * Holds the errcode and errmsg pair. SendCreateMenu parses its reply into this class, and its test
 * mode fills errcode 0 and errmsg ok.
 */
package jsontag.module.weixin.publicplatform.bean;

/**
 * 微信接口的通用返回，errcode为0表示成功
 */
public class CommonResponseBean {
	private Integer errcode;
	private String errmsg;

	public Integer getErrcode() {
		return errcode;
	}

	public void setErrcode(Integer errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
