/*
 * Sends a Xinge message to one device token, choosing the Android or iOS message from the
 * request's device type. The SDK's JSON response is returned, cast to the caller's type.
 */
package jsontag.module.push.xinge.api.simple;

import jsontag.module.push.JtPushFactory;
import jsontag.module.push.xinge.JtXingePushApiTemplate;
import jsontag.module.push.xinge.bean.request.JtXingePushRequestBean;

import org.json.JSONObject;

public class JtXingePushSingleDevice extends JtXingePushApiTemplate {

	public JtXingePushSingleDevice(String channel) {
		super(channel);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T push(Object request) throws Exception {
		final JtXingePushRequestBean jxp = (JtXingePushRequestBean) request;
		// Stays null for any device type other than the two handled, and that null is returned.
		JSONObject result = null;
		// 3: Android消息，4: iOS消息
		if (JtPushFactory.DEVICE_TYPE_ANDROID_3 == jxp.getDeviceType().intValue()) {
			result = xingePushClient.pushSingleDevice(jxp.getDeviceToken(), jxp.getMessage());
		} else if (JtPushFactory.DEVICE_TYPE_IOS_4 == jxp.getDeviceType().intValue()) {
			// iOS sends also pass the channel's deploy status, so the channel config must define
			// deploy-status. Otherwise deployStatus is null and intValue throws.
			result = xingePushClient.pushSingleDevice(jxp.getDeviceToken(), jxp.getMessageIOS(), deployStatus.intValue());
		}
		return (T) result;
	}

}
