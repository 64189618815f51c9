/*
 * Holds a jsapi ticket, its lifetime and the local time it was obtained. SendGetTicket sets
 * createTime at the moment it parses the reply, and its test mode gives expires_in 7200, which is
 * two hours.
 */
package jsontag.module.weixin.publicplatform.bean;

import java.util.Date;

/**
 * 微信jsapi_ticket
 */
public class JsApiTicketBean {
	private String ticket;
	// 有效时间，单位秒
	private Integer expires_in;
	// 获取ticket的时间，由发送方设置
	private Date createTime;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public Integer getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(Integer expires_in) {
		this.expires_in = expires_in;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
