/*
 * Carries the nonce string, timestamp and signature a page needs. The timestamp is a Long in
 * seconds, so a value from System.currentTimeMillis() must be divided by 1000 before it is stored.
 */
package jsontag.module.weixin.publicplatform.bean;

/**
 * JsApi签名，返回给页面调用wx.config
 */
public class JsApiSignatureBean {
	private String nonceStr;
	// 时间戳，单位秒
	private Long timestamp;
	private String signature;

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
