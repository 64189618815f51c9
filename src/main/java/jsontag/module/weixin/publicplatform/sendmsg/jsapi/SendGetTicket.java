/*
 * Requests a jsapi ticket with access_token and type=jsapi parameters, then parses the reply into
 * JsApiTicketBean.
 */
package jsontag.module.weixin.publicplatform.sendmsg.jsapi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;
import jsontag.module.weixin.publicplatform.bean.JsApiTicketBean;
import jsontag.module.weixin.publicplatform.sendmsg.SendMsgTemplate;

/**
 * 获取jsapi_ticket
 */
public class SendGetTicket extends SendMsgTemplate {

	public SendGetTicket(String accessToken) {
		super("https://api.weixin.qq.com/cgi-bin/ticket/getticket");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("access_token", accessToken);
		param.put("type", "jsapi");
		this.param = param;
	}

	@Override
	protected <T> T getResultBean(String result) {
		if (isTestMode) {
			result = "{\"errcode\":0,\"errmsg\":\"ok\",\"ticket\":\"test_jsapi_ticket\",\"expires_in\":7200}";
		}
		// createTime is stamped with the local time right after parsing, not with a server time,
		// so expiry is measured from when the reply was handled. Test mode yields expires_in 7200.
		JsApiTicketBean jatb = JtJSONObject.parseObject(result, JsApiTicketBean.class);
		jatb.setCreateTime(new Date());
		return (T) jatb;
	}

}
