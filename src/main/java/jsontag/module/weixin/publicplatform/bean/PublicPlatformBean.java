/*
 * Keeps one public platform's access token and JS API ticket current by fetching them with the
 * app-id and app-secret from its config map and scheduling refreshes on timers. createAccessToken
 * and createJsApiTicket are synchronized and are re-entered from their own timer threads, so
 * outside callers and timers share the credential fields under the instance lock. The ticket fetch
 * calls createAccessToken first, and createMenu reads the stored token, so a token must be created
 * before a menu is sent.
 */
package jsontag.module.weixin.publicplatform.bean;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jsontag.factory.JsonTagConfigFactory;
import jsontag.module.weixin.publicplatform.JtWeixinFactory;
import jsontag.module.weixin.publicplatform.sendmsg.custommenu.SendCreateMenu;
import jsontag.module.weixin.publicplatform.sendmsg.getcredential.SendGetAccessToken;
import jsontag.module.weixin.publicplatform.sendmsg.jsapi.SendGetTicket;
import jsontag.util.DateUtil;
import jsontag.util.MyLogUtil;

import org.apache.commons.logging.Log;

public class PublicPlatformBean {
	private Log log = JtWeixinFactory.jtWeixinLog;

	// 默认的accesstoken 服务号、订阅号用他
	private AccessTokenBean accessToken;
	/**
	 * Ticket requested with the current access token; it is replaced only after a successful
	 * fetch.
	 */
	private JsApiTicketBean jsApiTicket;

	private AccessTokenBean webPageAccessToken;

	/**
	 * One timer per credential: each refresh cancels the previous timer before creating a new one,
	 * so only one schedule per credential runs for this instance.
	 */
	private Timer accessTokenTimer;
	private Timer jsApiTicketTimer;

	private Map<String, Object> publicPlatformConfigMap;

	public PublicPlatformBean(Map<String, Object> publicPlatformConfigMap) {
		super();
		this.publicPlatformConfigMap = publicPlatformConfigMap;
	}

	/**
	 * 获取AccessToken
	 */
	public synchronized void createAccessToken() {
		// A null token always triggers a fetch; otherwise the token's creation time and expires_in
		// minus 500 seconds go to DateUtil.compareDateForSecond to decide whether to fetch again.
		try {
			// 1.判断是否有AccessToken存在否
			//		1.1没有则获取AccessToken
			//      1.2有则判断是否过期
			//		1.2.1过期则获取新AccessToken并更新。
			//		1.2.1未过期则跳过本步骤

			if ((accessToken == null)
					|| (DateUtil.compareDateForSecond(new Date(), accessToken.getCreateTime(), accessToken
							.getExpires_in() - 500))) {
				log.info("===========begin create access token");
				// Both keys must be in the config map; if one is missing, toString throws, and the
				// catch below logs it while the old token is kept.
				String appId = publicPlatformConfigMap.get("app-id").toString();
				String appSecret = publicPlatformConfigMap.get("app-secret").toString();
				SendGetAccessToken gat = new SendGetAccessToken(appId, appSecret);
				AccessTokenBean accessTokenLocal = gat.send();
				// A failed fetch leaves the previous token and its timer untouched.
				if (accessTokenLocal == null) {
					log.error("===============get access token error==============");
					// 得不到accesstoken直接返回
					return;
				}
				accessToken = accessTokenLocal;

				if (accessTokenTimer != null) {
					accessTokenTimer.cancel();
					accessTokenTimer = null;
				}
				accessTokenTimer = new Timer();
				// The period is expires_in minus 300 seconds, in milliseconds: 7200 gives 6900 s,
				// or 6,900,000 ms. The task calls createAccessToken again, and that call's own
				// expiry check decides whether to fetch.
				long time = (accessToken.getExpires_in() - 300) * 1000;
				accessTokenTimer.schedule(new GetAccessTokenTask(), time, time);
				log.info("===========create access token success");
			} else {
				log.info("===========access token is not expire");
			}
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "得到accessToken时出现未知异常");
		}
	}

	/**
	 * Timer callback bound to the enclosing instance; it runs on the timer's thread and waits for
	 * the instance lock.
	 */
	class GetAccessTokenTask extends TimerTask {
		@Override
		public void run() {
			createAccessToken();
		}
	}

	/**
	 * 得到jsApiTicket
	 */
	public synchronized void createJsApiTicket() {
		try {
			// 1.判断是否有jsApiTicket存在否
			//		1.1没有则获取accessToken和jsApiTicket
			//      1.2有则判断是否过期
			//		1.2.1过期则获取新accessToken和jsApiTicket并更新。
			//		1.2.1未过期则跳过本步骤

			if ((jsApiTicket == null)
					|| DateUtil.compareDateForSecond(new Date(), jsApiTicket.getCreateTime(), jsApiTicket
							.getExpires_in() - 200)) {
				// Refreshes the access token first when needed, because the ticket request is made
				// with it; the lock is re-entrant, so this nested synchronized call does not
				// block.
				createAccessToken();
				log.info("===========begin create js api ticket ");

				SendGetTicket sgt = new SendGetTicket(accessToken.getAccess_token());
				log.debug("==============get js api ticket=========");
				JsApiTicketBean jsApiTicketLocal = sgt.send();
				if (jsApiTicketLocal == null) {
					log.error("===============create js api ticket error==============");
					// 得不到jsApiTicket直接返回
					return;
				}
				jsApiTicket = jsApiTicketLocal;

				if (jsApiTicketTimer != null) {
					jsApiTicketTimer.cancel();
					jsApiTicketTimer = null;
				}
				jsApiTicketTimer = new Timer();
				// The period is expires_in minus 200 seconds: 7200 gives 7,000,000 ms.
				long time = (jsApiTicket.getExpires_in() - 200) * 1000;
				jsApiTicketTimer.schedule(new createJsApiTicketTask(), time, time);
				log.info("===========create js api ticket success");
			} else {
				log.info("===========js api ticket is not expire");
			}
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "得到jsApiTicket时出现未知异常");
		}

	}

	class createJsApiTicketTask extends TimerTask {
		@Override
		public void run() {
			createJsApiTicket();
		}
	}

	// 创建菜单
	public void createMenu() {
		try {
			log.info("===========begin create menu");
			Object menuJson = publicPlatformConfigMap.get("menu-json");
			// No request is made when the config has no menu-json entry.
			if (menuJson != null) {
				SendCreateMenu scm = new SendCreateMenu(accessToken.getAccess_token(), menuJson);
				scm.send();
			}
			log.info("===========create menu success");
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "创建菜单时出现未知异常");
		}
	}

	//判断是否是关联用户模式
	public boolean isAssociateUserMode() {
		return JsonTagConfigFactory.getBooleanConfigByKey("associate-user-mode", publicPlatformConfigMap);
	}

	public void clearAccessToken() {
		// The next createAccessToken call then fetches a new token; the running timer is not
		// cancelled.
		accessToken = null;
	}

	// get set  -----------------------------------------------
	public AccessTokenBean getAccessToken() {
		return accessToken;
	}

	public JsApiTicketBean getJsApiTicket() {
		return jsApiTicket;
	}

	public AccessTokenBean getWebPageAccessToken() {
		return webPageAccessToken;
	}

	public Map<String, Object> getPublicPlatformConfigMap() {
		return publicPlatformConfigMap;
	}

}
