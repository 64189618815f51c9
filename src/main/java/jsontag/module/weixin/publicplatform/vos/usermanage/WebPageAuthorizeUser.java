/*
 * Completes WeChat web authorization on the callback request. It trades the one-time code for a
 * token that carries the openid, looks up the stored public-platform user for that openid and app,
 * puts the result in the session, then redirects to the page configured under entranceName.
 * doService visits every configured platform through JtWeixinFactory.dealAllPublicPlatForm, but
 * only the platform whose key equals publicPlatformName reaches the token exchange.
 * WebPageEntrance sends the browser here when the platform is in associate-user mode.
 */
package jsontag.module.weixin.publicplatform.vos.usermanage;

import java.util.Map;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.interf.IDoService;
import jsontag.module.weixin.publicplatform.JtWeixinConstant;
import jsontag.module.weixin.publicplatform.JtWeixinFactory;
import jsontag.module.weixin.publicplatform.bean.AccessTokenBean;
import jsontag.module.weixin.publicplatform.bean.PublicPlatformBean;
import jsontag.module.weixin.publicplatform.interf.IDealAllPublicPlatForm;
import jsontag.module.weixin.publicplatform.sendmsg.usermanage.SendGetWebPageAccessTokenByCode;
import jsontag.po.JtWeixinPublicPlatformUser;

/**
* 描述：微信网页授权后获取用户信息
* WebPageEntrance.java跳转到微信授权页面，授权后回调到本action，根据code获取openid，
* 查出对应的公众平台用户放入session，再跳转到entranceName对应的页面
*/
@JsonTagAnnotation(actionValue = "/web_page_authorize_user.action", namespace = "/weixin")
public class WebPageAuthorizeUser extends JsonTagTemplateDaoImpl implements IDoService
{
	/**
	 * 获取用户信息时的随机码
	 */
	@MyValidation(required = true, exceptionDesc = "code异常")
	private String code;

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

				// 公众号的app-id
				String appId = (platForm.get("app-id")).toString();
				// The JS-API ticket is created for every platform visited, because the name check
				// comes after this step.
				PublicPlatformBean ppfb = JtWeixinFactory.getPublicPlatformBeanMap().get(key);
				ppfb.createJsApiTicket();
				if (!key.equals(publicPlatformName))
				{
					return null;
				}
				// The code can be exchanged only together with this platform's app-id and
				// app-secret, so the request must use the matched platform's configuration.
				SendGetWebPageAccessTokenByCode tokenRequest = new SendGetWebPageAccessTokenByCode(appId, platForm.get("app-secret"), code);
				AccessTokenBean atb = tokenRequest.send();
				// A WeChat openid is scoped to one public account, so the lookup pairs it with
				// appId to keep users of different platforms apart.
				JtWeixinPublicPlatformUser user = findObjectFromListByHql(JtWeixinPublicPlatformUser.class, "from JtWeixinPublicPlatformUser where openid=? and appId=? ", atb.getOpenid(), appId);
				// Whatever the lookup returned is stored under the shared session key, replacing
				// any user from an earlier authorization in the same session.
				JsonTagContext.getSession().setAttribute(JtWeixinConstant.JTWEIXIN_PUBLICPLATFORM_USER_KEY, user);
				@SuppressWarnings("unchecked")
				Map<String, Object> webEntranceUrl = (Map<String, Object>) platForm.get("web-entrance-url");
				// entranceName selects the final target from the same web-entrance-url map that
				// WebPageEntrance uses in non-associate mode.
				String responseUrl = (String) webEntranceUrl.get(entranceName);
				JtWeixinFactory.jtWeixinLog.debug("response url:" + responseUrl);
				JsonTagContext.getResponse().sendRedirect(responseUrl);
				return null;
			}
		});

		// The redirect has already been written to the response, so there is no result to return.
		return null;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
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
