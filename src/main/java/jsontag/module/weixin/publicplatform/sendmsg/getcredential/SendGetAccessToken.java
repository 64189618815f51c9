/*
 * Builds the client_credential token request from the app ID and secret, and turns the reply into
 * an AccessTokenBean.
 */
package jsontag.module.weixin.publicplatform.sendmsg.getcredential;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;
import jsontag.module.weixin.publicplatform.bean.AccessTokenBean;
import jsontag.module.weixin.publicplatform.sendmsg.SendMsgTemplate;

public class SendGetAccessToken extends SendMsgTemplate {

	public SendGetAccessToken(String appid, String secret) {
		super("https://api.weixin.qq.com/cgi-bin/token");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("grant_type", "client_credential");
		param.put("appid", appid);
		param.put("secret", secret);
		this.param = param;
	}

	@Override
	protected <T> T getResultBean(String result) {
		if (isTestMode) {
			result = "{\"access_token\":\"123321\",\"expires_in\":7200}";
		}
		AccessTokenBean atb = JtJSONObject.parseObject(result, AccessTokenBean.class);
		// The creation time is stamped on arrival because PublicPlatformBean measures expiry from
		// it; in test mode a fixed body with expires_in 7200 is parsed instead.
		atb.setCreateTime(new Date());
		return (T) atb;
	}

}
