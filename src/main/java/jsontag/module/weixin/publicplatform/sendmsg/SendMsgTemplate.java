/*
 * Base for request classes: a subclass sets param, and charset if needed, in its constructor. send
 * then posts them to the fixed URL and hands the reply body to getResultBean.
 */
package jsontag.module.weixin.publicplatform.sendmsg;

import java.io.UnsupportedEncodingException;

import jsontag.exception.JsonTagException;
import jsontag.json.JtJSONArray;
import jsontag.module.net.JtHttp;
import jsontag.module.weixin.publicplatform.JtWeixinFactory;
import jsontag.module.weixin.publicplatform.bean.CommonResponseBean;

import org.apache.commons.lang.StringUtils;

public abstract class SendMsgTemplate {

	private JtHttp http;
	private String url;
	protected String charset;
	protected Object param;
	protected boolean isTestMode;

	public SendMsgTemplate(String url) {
		this.url = url;
		http = new JtHttp();
		// Test mode is read once here, so a later change of the mode does not affect this
		// instance.
		isTestMode = JtWeixinFactory.isTestMode();
	}

	@SuppressWarnings("unchecked")
	public <T> T send() throws UnsupportedEncodingException {
		String result = null;
		if (!isTestMode) { // 非测试模式
			// An unset or empty charset falls back to utf-8.
			if (StringUtils.isEmpty(charset)) {
				charset = "utf-8";
			}
			result = http.sendPost(url, param, charset);
		}
		// In test mode no request is sent and result stays null; the subclasses shown build a
		// fixed body in getResultBean instead.
		if (!isTestMode && (StringUtils.isEmpty(result))) {
			throw new JsonTagException("调用微信接口[" + url + "]出现异常,返回为空");
		}
		try {
			// A non-zero errcode becomes a JsonTagException carrying the message and the code; a
			// body that does not parse into CommonResponseBean is passed on unchecked.
			CommonResponseBean eb = JtJSONArray.parseObject(result, CommonResponseBean.class);
			if (eb.getErrcode() != 0) { // 微信接口请求错误
				throw new JsonTagException(eb.getErrmsg(), eb.getErrcode());
			}
		} catch (JsonTagException e) {
			throw e;
		} catch (Exception e) {
			// 如果没有errmsg或errcode这2个属性则不做处理
		}

		return (T) getResultBean(result);
	}

	protected abstract <T> T getResultBean(String result);

}
