/*
 * Carries one single-device push: the target device token, a device type, and both an Android
 * Message and an iOS MessageIOS from the Xinge SDK. The device type decides which of the two
 * messages applies.
 */
package jsontag.module.push.xinge.bean.request;

import com.tencent.xinge.Message;
import com.tencent.xinge.MessageIOS;

/**
 * 信鸽单设备推送请求
 */
public class JtXingePushRequestBean {
	/**
	 * 3: Android消息，4: iOS消息
	 */
	private Integer deviceType;
	/**
	 * The token that identifies the one target device.
	 */
	private String deviceToken;
	/**
	 * Android消息
	 */
	private Message message;
	/**
	 * iOS消息
	 */
	private MessageIOS messageIOS;

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public MessageIOS getMessageIOS() {
		return messageIOS;
	}

	public void setMessageIOS(MessageIOS messageIOS) {
		this.messageIOS = messageIOS;
	}

}
