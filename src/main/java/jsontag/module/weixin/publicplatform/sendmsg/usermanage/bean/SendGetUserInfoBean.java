/*
 * Mirrors the JSON of the user-info reply field for field, underscores included. All 13 of its
 * properties reappear with the same names and types in JtWeixinUserInfo, which adds only id and
 * createTime. A rename or type change here must therefore be made there too, or by-name copying
 * drops the value. Every field is a boxed type or a String, so keys missing from the reply stay
 * null instead of becoming 0.
 */
package jsontag.module.weixin.publicplatform.sendmsg.usermanage.bean;

/**
 * 微信用户基本信息接口的返回，属性按名称复制到JtWeixinUserInfo
 */
public class SendGetUserInfoBean {
	private Integer subscribe;
	private String openid;
	private String nickname;
	private Integer sex;
	private String language;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	/**
	 * Holds seconds, as SendGetUserInfo's test reply computes them from currentTimeMillis()/1000.
	 * Multiply by 1000 before building a Date.
	 */
	private Long subscribe_time;
	private String unionid;
	private String remark;
	private Integer groupid;

	public Integer getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(Integer subscribe) {
		this.subscribe = subscribe;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public Long getSubscribe_time() {
		return subscribe_time;
	}

	public void setSubscribe_time(Long subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getGroupid() {
		return groupid;
	}

	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}
}
