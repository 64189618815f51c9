/*
 * Holds a credential returned by the access_token endpoints. The field names copy the JSON keys,
 * underscores included, so renaming a field breaks by-name mapping. The expiry follows from
 * createTime plus expires_in seconds: a token fetched at 10:00:00 with 7200 lapses at 12:00:00.
 */
package jsontag.module.weixin.publicplatform.bean;

import java.util.Date;

/**
 * 微信access_token接口（含网页授权）返回的凭证
 */
public class AccessTokenBean {
	private String access_token;
	// 有效时间，单位秒
	private Integer expires_in;
	private String refresh_token;
	private String openid;
	private String scope;
	private String unionid;
	// 获取凭证的时间，由发送方设置
	private Date createTime;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public Integer getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(Integer expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
