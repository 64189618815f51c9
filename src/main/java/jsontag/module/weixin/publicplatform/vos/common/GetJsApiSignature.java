/*
 * Builds the signature a web page needs for the JavaScript API of the platform named by
 * publicPlatformName. It makes a random nonce and a timestamp in seconds, joins them with that
 * platform's current jsapi ticket and the caller's url, and SHA-1 hashes the result. It returns
 * the nonce, the timestamp and the hash in a JsApiSignatureBean. The url and publicPlatformName
 * fields must be set before doService runs.
 */
package jsontag.module.weixin.publicplatform.vos.common;

import java.util.Date;
import java.util.UUID;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.interf.IDoService;
import jsontag.module.weixin.publicplatform.JtWeixinFactory;
import jsontag.module.weixin.publicplatform.bean.JsApiSignatureBean;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 获取JsApi的签名串
 *  返回类型：JsApiSignatureBean
 *
 */
@JsonTagAnnotation(actionValue = "/get_js_api_signature.action", namespace = "/weixin")
public class GetJsApiSignature implements IDoService {

	@MyValidation(exceptionDesc = "url异常", required = true, maxlength = 500)
	private String url;
	@MyValidation(exceptionDesc = "publicPlatformName不能为空", required = true)
	private String publicPlatformName;

	@Override
	public Object doService() throws Exception {
		Date now = new Date();
		// The nonce is a random UUID with its hyphens removed, so it is 32 hex characters.
		String noncestr = UUID.randomUUID().toString().replaceAll("-", "");
		// Dividing by 1000 turns milliseconds into whole seconds; for example, 123456789 ms
		// becomes 123456.
		Long timestamp = now.getTime() / 1000;
		// The keys are joined in alphabetical order: jsapi_ticket, noncestr, timestamp, url. The
		// exact nonce and timestamp used here are returned below, so the page can send back the
		// same values that were signed.
		StringBuilder sb = new StringBuilder("jsapi_ticket=")
				.append(JtWeixinFactory.getPublicPlatformBeanMap().get(publicPlatformName)
						.getJsApiTicket().getTicket())
				.append("&noncestr=").append(noncestr).append("&timestamp=")
				.append(timestamp).append("&url=").append(url);
		// 日志中不输出jsapi_ticket
		JtWeixinFactory.jtWeixinLog.debug(new StringBuilder("sign str:").append(
				sb.substring(sb.indexOf("&noncestr="))).toString());
		JsApiSignatureBean signatureBean = new JsApiSignatureBean();
		signatureBean.setNonceStr(noncestr);
		signatureBean.setTimestamp(timestamp);
		// The ticket appears only inside the hash; the bean never carries the ticket itself.
		signatureBean.setSignature(DigestUtils.sha1Hex(sb.toString()));
		return signatureBean;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublicPlatformName() {
		return publicPlatformName;
	}

	public void setPublicPlatformName(String publicPlatformName) {
		this.publicPlatformName = publicPlatformName;
	}



}
