/*
 * JPA entity tying one user to one public account, identified by originalId and appId, along with
 * that account's subscription fields. Annotations on the getters give property access. The link to
 * JtWeixinUserInfo is the plain Integer jtWeixinUserInfoId rather than a mapped relation. That row
 * must be saved first to get its generated id, and nothing cascades or joins automatically.
 */
package jsontag.po;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 公众号用户，关联JtWeixinUserInfo
 */
@Entity
public class JtWeixinPublicPlatformUser {

	private Integer id;
	private Integer jtWeixinUserInfoId;
	private String originalId;
	private String appId;
	private String unionid;
	private String openid;
	private String remark;
	private Integer subscribe;
	private Long subscribe_time;
	private Date createTime;

	/**
	 * With IDENTITY, the database assigns the id on insert, so the id is null on a new object
	 * until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column
	public Integer getJtWeixinUserInfoId() {
		return jtWeixinUserInfoId;
	}

	public void setJtWeixinUserInfoId(Integer jtWeixinUserInfoId) {
		this.jtWeixinUserInfoId = jtWeixinUserInfoId;
	}

	@Column
	public String getOriginalId() {
		return originalId;
	}

	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}

	@Column
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Column
	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	@Column
	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	@Column
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column
	public Integer getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(Integer subscribe) {
		this.subscribe = subscribe;
	}

	/**
	 * Has the same name and Long type as SendGetUserInfoBean's subscribe_time, a value in seconds.
	 */
	@Column
	public Long getSubscribe_time() {
		return subscribe_time;
	}

	public void setSubscribe_time(Long subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	@Column
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
