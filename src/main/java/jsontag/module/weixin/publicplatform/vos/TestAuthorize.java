package jsontag.module.weixin.publicplatform.vos;

import java.net.URLDecoder;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.interf.IDoService;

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
		String url = URLDecoder.decode(redirect_uri, "utf-8");
		JsonTagContext.getResponse().sendRedirect(url + (url.indexOf('?') > -1 ? "&" : "?") + "code=ttt&state=test");
		return null;
	}
}
