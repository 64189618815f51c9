/*
 * Serves the platform's message callback URL. A request carrying echostr is a server check: each
 * configured platform tests the signature against its own token, and the first match has echostr
 * echoed back. Any other request has its XML body parsed and is matched to the platform whose
 * original-id equals ToUserName, and its signature is verified. In associate-user mode the
 * subscriber rows are then kept current through the inherited jsonTagDao, and the message goes to
 * the IReceiveMsg class named by after-receive-msg. All platform settings, beans and access tokens
 * come from the static maps in JtWeixinFactory.
 */
package jsontag.module.weixin.publicplatform.vos.receivemsg;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;
import jsontag.json.JtJSONObject;
import jsontag.module.weixin.publicplatform.JtWeixinConstant;
import jsontag.module.weixin.publicplatform.JtWeixinFactory;
import jsontag.module.weixin.publicplatform.bean.PublicPlatformBean;
import jsontag.module.weixin.publicplatform.interf.IDealAllPublicPlatForm;
import jsontag.module.weixin.publicplatform.interf.IReceiveMsg;
import jsontag.module.weixin.publicplatform.sendmsg.usermanage.SendGetUserInfo;
import jsontag.module.weixin.publicplatform.sendmsg.usermanage.bean.SendGetUserInfoBean;
import jsontag.po.JtWeixinPublicPlatformUser;
import jsontag.po.JtWeixinUserInfo;
import jsontag.util.ByteUtil;
import jsontag.util.JarResourceUtil;
import jsontag.util.XmlUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 微信接收用户消息的服务类
 * 当处理完消息之后，会把接收到的ReceiveMsgBean通过
 * <code>IReceiveMsg</code>的实现类，交给业务代码开发人员，处理自己后续的逻辑
 *  接收的URL：/weixin/receive_msg_server.action 
 *  
 */
@JsonTagAnnotation(actionValue = "/receive_msg_server.action", namespace = "/weixin", responseContentType = "text/html")
public class ReceiveMsgServer extends JsonTagTemplateDaoImpl implements
		IDoService {

	/**
	 * The timestamp, nonce and signature values are only read by isValidSignature; if any one of
	 * them is missing, verification fails.
	 */
	@MyValidation(exceptionDesc = "timestamp异常", maxlength = 100)
	private String timestamp;

	@MyValidation(exceptionDesc = "nonce异常", maxlength = 100)
	private String nonce;

	@MyValidation(exceptionDesc = "signature异常", maxlength = 100)
	private String signature;

	/**
	 * A non-empty echostr is what marks a request as the server check rather than a message.
	 */
	@MyValidation(exceptionDesc = "echostr异常", maxlength = 100)
	private String echostr;

	@Override
	public Object doService() throws Exception {
		if (StringUtils.isNotEmpty(echostr)) {
			// The callback returns echostr when the signature matches that platform's token, and
			// null otherwise. The loop returns the first non-null result.
			List<Object> objList = JtWeixinFactory
					.dealAllPublicPlatForm(new IDealAllPublicPlatForm() {

						@Override
						public String dealPlatForm(String key,
								Map<String, Object> platForm) throws Exception {
							return validateSignature(platForm);
						}
					});
			for (Object ec : objList) {
				if (ec != null) {
					return ec;
				}
			}
			// Reached when no configured platform's token produces the received signature.
			throw new JsonTagException("not weixin request");
		}

		// With no platform beans loaded, no message can be matched to a platform, so an empty
		// response is returned.
		if (JtWeixinFactory.getPublicPlatformBeanMap() == null
				|| JtWeixinFactory.getPublicPlatformBeanMap().size() == 0) {
			JtWeixinFactory.jtWeixinLog.error("accessToken为空");
			return "";
		}
		ServletInputStream stream = JsonTagContext.getRequest().getInputStream();
		// The request body is the message XML; it can be read from the stream only once.
		String xml = JarResourceUtil.read(stream);
		JtWeixinFactory.jtWeixinLog.debug(new StringBuilder("xml:")
				.append(xml).toString());
		if (StringUtils.isEmpty(xml)) {
			throw new JsonTagException("传入xml为空");
		}

		if (StringUtils.isNotEmpty(xml)) {
			// Only these five tags are copied into ReceiveMsgBean; all other tags in the XML are
			// dropped.
			Map<String, String> map = XmlUtil.fromXml(xml);
			ReceiveMsgBean rmb = new ReceiveMsgBean();
			rmb.setFromUserName(map.get("FromUserName"));
			rmb.setToUserName(map.get("ToUserName"));
			rmb.setMsgType(map.get("MsgType"));
			rmb.setEvent(map.get("Event"));
			rmb.setCreateTime(map.get("CreateTime"));
			JtWeixinFactory.jtWeixinLog.debug(new StringBuilder("rmb:")
					.append(JtJSONObject.toJSONString(rmb)).toString());
			Map<String, Map<String, Object>> allPublicPlatformMap = JtWeixinFactory
					.getAllPublicPlatformMap();
			for (String key : allPublicPlatformMap.keySet()) {
				Map<String, Object> platForm = allPublicPlatformMap.get(key);
				// Platforms configured without an original-id can never match a message and are
				// skipped.
				Object orgId = platForm.get("original-id");
				if (orgId == null) {
					continue;
				}
				String originalId = orgId.toString();
				String appId = platForm.get("app-id").toString();
				PublicPlatformBean ppfb = JtWeixinFactory
						.getPublicPlatformBeanMap().get(key);
				// createAccessToken runs for every platform that has an original-id, including
				// those visited before the matching one.
				ppfb.createAccessToken();

				JtWeixinFactory.jtWeixinLog.debug(new StringBuilder(
						"originalId:").append(originalId).toString());
				JtWeixinFactory.jtWeixinLog.debug(new StringBuilder(
						"ToUserName:").append(rmb.getToUserName()).toString());
				// The message belongs to the platform whose original-id equals the ToUserName it
				// was sent to.
				if (originalId.equals(rmb.getToUserName())) {
					// 当且仅当为关联用户模式
					if (!ppfb.isAssociateUserMode()) {
						// Outside associate-user mode, the method returns null at once: no user
						// rows are written and no after-receive-msg handler is called.
						return null;
					}
					// The signature is checked only after the platform matches. A bad signature
					// therefore throws instead of moving on to the next platform.
					if (!isValidSignature(platForm)) {
						JtWeixinFactory.jtWeixinLog.error(new StringBuilder(
								"[").append(rmb.getToUserName()).append(
								"]signature校验失败").toString());
						throw new JsonTagException("not weixin request");
					}
					JtWeixinPublicPlatformUser ppUser = null;
					List<JtWeixinPublicPlatformUser> ppUserList = jsonTagDao
							.find("from JtWeixinPublicPlatformUser where openid=? and appId=? and originalId=? ",
									rmb.getFromUserName(),appId,originalId);
					// Only exactly one row counts as an existing user; zero rows or duplicate rows
					// both leave ppUser null.
					if (ppUserList != null && ppUserList.size() == 1) {
						ppUser = ppUserList.get(0);
					}

					// An unsubscribe only sets subscribe to 0 and keeps the user's rows. An
					// unknown user logs an error and returns an empty reply.
					if ("unsubscribe".equals(rmb.getEvent())) {
						if (ppUser == null) {
							JtWeixinFactory.jtWeixinLog.error(new StringBuilder(
									"[").append(rmb.getFromUserName()).append(
									"]对应的微信用户不存在").toString());
							return "";
						}

						ppUser.setSubscribe(0);
						jsonTagDao.update(ppUser);
					} else {
						if (ppUser == null) {
							// On first contact, the user's profile is fetched and saved as
							// JtWeixinUserInfo first. This gives it the id that the new
							// platform-user row points to.
							SendGetUserInfoBean suib = getSguib(rmb, key);
							JtWeixinUserInfo jwu = new JtWeixinUserInfo();
							Date now = new Date();
							BeanUtils.copyProperties(jwu, suib);
							jwu.setCreateTime(now);
							jsonTagDao.save(jwu);

							ppUser = new JtWeixinPublicPlatformUser();
							ppUser.setJtWeixinUserInfoId(jwu.getId());
							ppUser.setOriginalId(originalId);
							ppUser.setAppId(appId);
							ppUser.setUnionid(jwu.getUnionid());
							ppUser.setOpenid(suib.getOpenid());
							ppUser.setRemark(suib.getRemark());
							ppUser.setSubscribe(suib.getSubscribe());
							ppUser.setSubscribe_time(suib.getSubscribe_time());
							ppUser.setCreateTime(now);
							jsonTagDao.save(ppUser);
						} else {
							// An existing row is refreshed only when its subscribe is 0, that is,
							// on a resubscribe. Users who are still subscribed are not fetched
							// again.
							if (ppUser.getSubscribe() == 0) {
								JtWeixinUserInfo jwu = jsonTagDao.get(
										JtWeixinUserInfo.class,
										ppUser.getJtWeixinUserInfoId());
								// A platform-user row whose linked info row is gone logs an error
								// and returns an empty reply, without calling any handler.
								if (jwu == null) {
									JtWeixinFactory
											.jtWeixinLog
											.error(new StringBuilder("[").append(
													rmb.getFromUserName())
													.append("]对应的微信信息不存在")
													.toString());
									return "";
								}
								SendGetUserInfoBean suib = getSguib(rmb, key);
								BeanUtils.copyProperties(jwu, suib);
								jsonTagDao.update(jwu);

								ppUser.setSubscribe_time(suib
										.getSubscribe_time());
								ppUser.setSubscribe(suib.getSubscribe());
								jsonTagDao.update(ppUser);
							}
						}

					}

					// After the user rows are handled, the after-receive-msg setting is optional.
					// If it is absent or empty, the reply is an empty string.
					Object classPathObj = platForm.get("after-receive-msg");
					if (classPathObj == null) {
						return "";
					}
					String classPath = (String) classPathObj;
					if (StringUtils.isEmpty(classPath)) {
						JtWeixinFactory.jtWeixinLog
								.info("微信对应的接口实现类路径为空");
						return "";
					}
					// The class is loaded by name and built with its no-argument constructor. It
					// must implement IReceiveMsg, or the cast below throws ClassCastException.
					Object rmObj = Class.forName(classPath).newInstance();
					if (rmObj == null) {
						JtWeixinFactory.jtWeixinLog
								.info(new StringBuilder("[")
										.append(classPath)
										.append("]对应的微信接口实现类路径异常")
										.toString());
						return "";
					}
					IReceiveMsg irm = (IReceiveMsg) rmObj;
					// The handler's return value becomes the response body, and this server
					// instance is passed along with the message.
					return irm.receiveMsg(rmb, this);
				}
			}

		}

		// Reached when no platform's original-id matches ToUserName.
		return null;
	}

	/**
	 * Used only in the echostr branch. It returns echostr on a match and null otherwise, so the
	 * caller can pick the platform that matched.
	 */
	private String validateSignature(Map<String, Object> platForm) {
		if (isValidSignature(platForm)) {
			return echostr;
		}
		return null;
	}

	/**
	 * Sorts token, timestamp and nonce as strings, joins them and compares the SHA-1 hex with the
	 * received signature. For example, token "b", timestamp "c" and nonce "a" sort to "a", "b",
	 * "c", which gives "abc" to hash.
	 */
	private boolean isValidSignature(Map<String, Object> platForm) {
		if (signature == null || timestamp == null || nonce == null) {
			return false;
		}
		String token = platForm.get("token").toString();
		String[] arr = new String[] { token, timestamp, nonce };
		Arrays.sort(arr);
		String sig = "";
		for (String s : arr) {
			sig = sig + s;
		}

		String sigLocal = DigestUtils.sha1Hex(sig);
		JtWeixinFactory.jtWeixinLog.debug(new StringBuilder(
				"local signature:").append(sigLocal).toString());
		JtWeixinFactory.jtWeixinLog.debug(new StringBuilder(
				"weixin signature:").append(signature).toString());
		return signature.equals(sigLocal);
	}

	/**
	 * Fetches the sender's profile with the platform's current access token. On the invalid-token
	 * code it clears the token, creates a new one and retries once. Any other error is rethrown,
	 * and a second failure also propagates.
	 */
	private SendGetUserInfoBean getSguib(ReceiveMsgBean rmb, String key)
			throws UnsupportedEncodingException {
		SendGetUserInfo sui = new SendGetUserInfo(rmb.getFromUserName(),
				JtWeixinFactory
				.getPublicPlatformBeanMap().get(key).getAccessToken()
						.getAccess_token());
		SendGetUserInfoBean suib = null;
		try {
			suib = sui.send();
		} catch (JsonTagException e) {
			// 40001: access_token失效，重新获取后再请求一次
			if (Integer.valueOf(JtWeixinConstant.ERRCODE_ACCESS_TOKEN_INVALID).equals(e.getExceptionCode())) {
				PublicPlatformBean ppfb = JtWeixinFactory.getPublicPlatformBeanMap()
						.get(key);
				ppfb.clearAccessToken();
				ppfb.createAccessToken();
				sui = new SendGetUserInfo(rmb.getFromUserName(), ppfb.getAccessToken().getAccess_token());
				suib = sui.send();
			} else {
				throw e;
			}
		}
		JtWeixinFactory.jtWeixinLog.debug(new StringBuilder("suib:").append(JtJSONObject.toJSONString(suib)).toString());
		JtWeixinFactory.jtWeixinLog.debug(new StringBuilder("nickname:").append(suib.getNickname()).toString());
		// A non-empty nickname is replaced by the hex string of its bytes from ByteUtil before the
		// caller stores it.
		if(StringUtils.isNotEmpty(suib.getNickname())){
			suib.setNickname(ByteUtil.byteArrayToHexString(suib.getNickname().getBytes()));
		}
		return suib;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getEchostr() {
		return echostr;
	}

	public void setEchostr(String echostr) {
		this.echostr = echostr;
	}



}
