/*
 * Exchanges an authorization code, together with the app ID and secret, for a web-page access
 * token using the authorization_code grant, and returns the parsed AccessTokenBean.
 */
package jsontag.module.weixin.publicplatform.sendmsg.usermanage;

import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;
import jsontag.module.weixin.publicplatform.bean.AccessTokenBean;
import jsontag.module.weixin.publicplatform.sendmsg.SendMsgTemplate;

/**
 *获取网页登录授权密钥
 */
public class SendGetWebPageAccessTokenByCode extends SendMsgTemplate {

	public SendGetWebPageAccessTokenByCode(String appId, Object secret, String code) {
		super("https://api.weixin.qq.com/sns/oauth2/access_token");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("appid", appId);
		param.put("secret", secret);
		param.put("code", code);
		param.put("grant_type", "authorization_code");

		this.param = param;
	}

	@Override
	protected <T> T getResultBean(String result) {
		if(isTestMode){
			result ="{\"access_token\":\"qweqwe\",\"expires_in\":7200,\"refresh_token\":\"qweqwe\",\"openid\":\"o6_bmjrPTlm6_2sgVt7hMZOPfL2M\",\"scope\":\"SCOPE\",\"unionid\": \"o6_bmasdasdsad6_2sgVt7hMZOPfL\"}";
		}
		// Unlike SendGetAccessToken, no creation time is set here, so createTime keeps whatever
		// parsing leaves; in test mode a fixed sample body is parsed.
		return (T) JtJSONObject.parseObject(result, AccessTokenBean.class);
	}
}
