/*
 * Holds the fields read from an incoming message: the sender and recipient user names, the message
 * type, the event and the creation time. createTime is kept as a String, unlike the Date fields
 * elsewhere, so any numeric or date use must parse it first.
 */
package jsontag.module.weixin.publicplatform.vos.receivemsg;

/**
 * 接收到的微信消息，交给IReceiveMsg的实现类处理
 */
public class ReceiveMsgBean {
	private String fromUserName;
	private String toUserName;
	private String msgType;
	private String event;
	private String createTime;

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
