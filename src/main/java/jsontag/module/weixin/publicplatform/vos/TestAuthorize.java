/*
 * Test endpoint that mimics an authorize page. It decodes redirect_uri, rejects any target that
 * isOwnPage refuses, and redirects the browser there with code and state parameters appended.
 */
package jsontag.module.weixin.publicplatform.vos;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;
import jsontag.module.weixin.publicplatform.JtWeixinFactory;

@JsonTagAnnotation(actionValue = "/test_authorize.action", namespace = "/weixin")
public class TestAuthorize implements IDoService {

	@MyValidation(exceptionDesc = "redirect_uri不能为空", required = true)
	private String redirect_uri;

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

	@Override
	public Object doService() throws Exception {
		// The parameter arrives URL-encoded, and the check runs on the decoded form, so it sees
		// the address that is actually used.
		String url = URLDecoder.decode(redirect_uri, "utf-8");
		if (!isOwnPage(url)) {
			throw new JsonTagException("redirect_uri异常");
		}
		// Appends with & when the URL already has a query and with ? otherwise: /page becomes
		// /page?code=ttt&state=test.
		JsonTagContext.getResponse().sendRedirect(url + (url.indexOf('?') > -1 ? "&" : "?") + "code=ttt&state=test");
		return null;
	}

	/**
	 * Like the authorize page it stands in for, it sends the user back only to a page of this site or
	 * of the host of a configured web-entrance-url.
	 */
	private static boolean isOwnPage(String url) {
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			// A URI that cannot be parsed is refused.
			return false;
		}
		// No scheme and no authority means a relative path on this site, which is accepted.
		if (uri.getScheme() == null && uri.getRawAuthority() == null) {
			return true;
		}
		// Any other form needs a host and an http or https scheme, so other schemes and host-less
		// forms are refused.
		if (uri.getHost() == null || !"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		if (uri.getHost().equalsIgnoreCase(JsonTagContext.getRequest().getServerName())) {
			return true;
		}
		// Otherwise the host must match the host of some web-entrance-url value in a configured
		// public platform; these maps are checked only when isUseWeixin is true.
		if (JtWeixinFactory.isUseWeixin() && JtWeixinFactory.getAllPublicPlatformMap() != null) {
			for (Map<String, Object> platForm : JtWeixinFactory.getAllPublicPlatformMap().values()) {
				Object entrances = platForm.get("web-entrance-url");
				if (entrances instanceof Map) {
					for (Object entrance : ((Map<?, ?>) entrances).values()) {
						if (uri.getHost().equalsIgnoreCase(URI.create(String.valueOf(entrance)).getHost())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
