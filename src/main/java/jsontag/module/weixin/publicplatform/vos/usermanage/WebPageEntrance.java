/*
 * Starts WeChat web authorization for the platform named by publicPlatformName. It builds the
 * OAuth authorize link from the platform's app-id, a URL-encoded redirect_uri, response_type=code
 * and scope snsapi_base, then redirects the browser to it. The callback target depends on the
 * platform mode. Otherwise WeChat returns straight to the configured entrance page. In
 * associate-user mode, WeChat returns first to WebPageAuthorizeUser, which resolves the user and
 * then forwards to that page. Test mode replaces the WeChat endpoint with this server's own
 * test_authorize.action.
 */
package jsontag.module.weixin.publicplatform.vos.usermanage;

import java.net.URLEncoder;
import java.util.Map;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.interf.IDoService;
import jsontag.module.weixin.publicplatform.JtWeixinFactory;
import jsontag.module.weixin.publicplatform.bean.PublicPlatformBean;
import jsontag.module.weixin.publicplatform.interf.IDealAllPublicPlatForm;

/**
* 描述：微信网页授权跳转入口
* 根据publicPlatformName找到对应的公众平台配置，拼接微信网页授权链接后跳转。
* 非关联用户模式下，授权回调地址取web-entrance-url中entranceName对应的地址；
* 关联用户模式下，授权回调到WebPageAuthorizeUser.java，由其获取用户后再跳转到entranceName对应的地址。
* 测试模式下授权地址改为本服务的test_authorize.action
*/
@JsonTagAnnotation(actionValue = "/web_page_entrance.action", namespace = "/weixin")
public class WebPageEntrance extends JsonTagTemplateDaoImpl implements IDoService
{
	/**
	 * 网页跳转入口的名称
	 */
	@MyValidation(required = true, exceptionDesc = "entranceName异常", maxlength = 50)
	private String entranceName;

	/**
	 * 微信公众平台配置名称
	 */
	@MyValidation(required = true, exceptionDesc = "publicPlatformName异常", maxlength = 50)
	private String publicPlatformName;

	@Override
	public Object doService() throws Exception
	{

		// 处理所有的公众平台
		JtWeixinFactory.dealAllPublicPlatForm(new IDealAllPublicPlatForm()
		{
			@Override
			public Object dealPlatForm(String key, Map<String, Object> platForm) throws Exception
			{

				// 只处理指定名称的公众平台
				if (!key.equals(publicPlatformName))
				{
					return null;
				}

				// The platform bean is looked up only after the name check, so the ticket is
				// refreshed only for the requested platform.
				PublicPlatformBean ppfb = JtWeixinFactory.getPublicPlatformBeanMap().get(key);
				ppfb.createJsApiTicket();
				// 处理网页授权回调连接
				String redirectUri = null;
				if (!ppfb.isAssociateUserMode())
				{
					// 直接回调到配置的入口地址
					@SuppressWarnings("unchecked")
					Map<String, Object> webEntranceUrl = (Map<String, Object>) platForm.get("web-entrance-url");
					// If entranceName has no entry in web-entrance-url, redirectUri stays null,
					// and URLEncoder.encode then fails with an exception.
					redirectUri = (String) webEntranceUrl.get(entranceName);
				}
				// 关联用户模式先回调到获取用户信息的action
				else
				{
					redirectUri = JsonTagContext.getHttpBeginUrlNoPort() + "/weixin/web_page_authorize_user.action?entranceName=" + entranceName + "&publicPlatformName=" + publicPlatformName;
				}

				JtWeixinFactory.jtWeixinLog.debug("redirectUri:" + redirectUri);
				String authorizeUrl = null;
				if (JtWeixinFactory.isTestMode())
				{
					// Test mode uses the base URL that includes the port, because the request goes
					// to this server rather than to WeChat.
					authorizeUrl = JsonTagContext.getHttpBeginUrl() + "/weixin/test_authorize.action?";
				}
				else
				{
					authorizeUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?";
				}
				JtWeixinFactory.jtWeixinLog.debug("authorizeUrl:" + authorizeUrl);
				String url = authorizeUrl + "appid=" + platForm.get("app-id") + "&redirect_uri=" + URLEncoder.encode(redirectUri, "utf-8") + "&response_type=code" + "&scope=snsapi_base#wechat_redirect";
				JtWeixinFactory.jtWeixinLog.debug("url:" + url);
				JsonTagContext.getResponse().sendRedirect(url);
				return null;
			}
		});
		return null;
	}

	public String getEntranceName()
	{
		return entranceName;
	}

	public void setEntranceName(String entranceName)
	{
		this.entranceName = entranceName;
	}

	public String getPublicPlatformName()
	{
		return publicPlatformName;
	}

	public void setPublicPlatformName(String publicPlatformName)
	{
		this.publicPlatformName = publicPlatformName;
	}
}
