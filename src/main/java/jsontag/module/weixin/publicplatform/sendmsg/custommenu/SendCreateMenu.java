/*
 * Posts a custom menu definition, with the access token carried in the URL query, and parses the
 * reply into CommonResponseBean.
 */
package jsontag.module.weixin.publicplatform.sendmsg.custommenu;

import jsontag.json.JtJSONObject;
import jsontag.module.weixin.publicplatform.bean.CommonResponseBean;
import jsontag.module.weixin.publicplatform.sendmsg.SendMsgTemplate;

/**
 * 创建自定义菜单，菜单json作为请求体
 */
public class SendCreateMenu extends SendMsgTemplate {

	public SendCreateMenu(String accessToken, Object menuJson) {
		super("https://api.weixin.qq.com/cgi-bin/menu/create?access_token=" + accessToken);
		this.param = menuJson;
	}

	@Override
	protected <T> T getResultBean(String result) {
		// Test mode discards the real reply and parses a fixed success response instead.
		if (isTestMode) {
			result = "{\"errcode\":0,\"errmsg\":\"ok\"}";
		}
		return (T) JtJSONObject.parseObject(result, CommonResponseBean.class);
	}

}
