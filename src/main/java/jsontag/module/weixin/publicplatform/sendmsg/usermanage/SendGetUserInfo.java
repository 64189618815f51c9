/*
 * Requests one user's basic profile by openid, with access_token and lang=zh_CN parameters, and
 * parses the reply into SendGetUserInfoBean.
 */
package jsontag.module.weixin.publicplatform.sendmsg.usermanage;

import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;
import jsontag.module.weixin.publicplatform.sendmsg.SendMsgTemplate;
import jsontag.module.weixin.publicplatform.sendmsg.usermanage.bean.SendGetUserInfoBean;

/**
 * 获取用户基本信息
 */
public class SendGetUserInfo extends SendMsgTemplate {

	/**
	 * Kept only so that test mode can echo the requested openid in its fixed reply.
	 */
	private String openid;

	public SendGetUserInfo(String openid, String accessToken) {
		super("https://api.weixin.qq.com/cgi-bin/user/info");
		this.openid = openid;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("access_token", accessToken);
		param.put("openid", openid);
		param.put("lang", "zh_CN");
		this.param = param;
	}

	@Override
	protected <T> T getResultBean(String result) {
		if (isTestMode) {
			// The fixed reply reports the user as subscribed (subscribe 1) and sets subscribe_time
			// to the current time in whole seconds.
			result = "{\"subscribe\":1,\"openid\":\"" + openid + "\",\"nickname\":\"test\",\"sex\":1,\"language\":\"zh_CN\",\"city\":\"\",\"province\":\"\",\"country\":\"\",\"headimgurl\":\"\",\"subscribe_time\":"
					+ System.currentTimeMillis() / 1000 + ",\"unionid\":\"o6_bmasdasdsad6_2sgVt7hMZOPfL\",\"remark\":\"\",\"groupid\":0}";
		}
		return (T) JtJSONObject.parseObject(result, SendGetUserInfoBean.class);
	}

}
