/*
 * Action that passes the current request, the response and the Spring bean named captchaService to
 * CaptchaUtil.createCaptchaImage, then returns null, so any output comes from that call.
 */
package jsontag.vos;

import com.octo.captcha.service.CaptchaService;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;
import jsontag.module.captcha.util.CaptchaUtil;

@JsonTagAnnotation(actionValue="/refresh_captcha.action",namespace="")
public class RefreshCaptcha  implements IDoAction<Object>{

	@Override
	public Object doAction() throws Exception {
		CaptchaUtil.createCaptchaImage(JsonTagContext.getRequest(), JsonTagContext.getResponse(), (CaptchaService)JsonTagContext.getSpringContext().getBean("captchaService"));
		return null;
	}

}
