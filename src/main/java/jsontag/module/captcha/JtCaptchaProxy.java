/*
 * Fetches the "captchaService" bean from the Spring context held by JsonTagContext and checks the
 * current request's captcha answer against it, so a wrong or missing answer ends the request with
 * a CaptchaException.
 */
package jsontag.module.captcha;

import com.octo.captcha.service.CaptchaService;

import javax.servlet.http.HttpServletRequest;

import jsontag.JsonTagContext;
import jsontag.module.captcha.util.CaptchaUtil;

/**
 * @Description:验证码处理
 */
public class JtCaptchaProxy {

    public static void init(HttpServletRequest request) throws Exception {

        CaptchaService captchaService = (CaptchaService) JsonTagContext.getSpringContext().getBean("captchaService");

        CaptchaUtil.validateCaptcha(request, captchaService);

    }

}
