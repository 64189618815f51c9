/*
 * Serves and checks captcha challenges keyed by the HTTP session ID. createCaptchaImage asks the
 * CaptchaService for the challenge image for that ID and streams it as JPEG, and validateCaptcha
 * later checks the "j_captcha" parameter against the same ID. Both calls must therefore happen in
 * the same session, with the image fetched first, so the service holds a challenge for that ID.
 */
package jsontag.module.captcha.util;

import com.octo.captcha.service.CaptchaService;
import com.octo.captcha.service.CaptchaServiceException;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.module.captcha.exception.CaptchaException;

/**
 * @Description:验证码汇总
 */
public class CaptchaUtil {

    public static void createCaptchaImage(HttpServletRequest request, HttpServletResponse response, CaptchaService captchaService) throws IOException {

        String captchaId = request.getSession().getId();

        ServletOutputStream responseOutputStream = response.getOutputStream();

        try {
            // The cast assumes the configured service produces image challenges, such as the
            // engine above.
            BufferedImage challenge = (BufferedImage) captchaService.getChallengeForID(captchaId);

            response.setContentType("image/jpg");

            ImageIO.write(challenge, "JPG", responseOutputStream);

            responseOutputStream.flush();
        } finally {
            if (responseOutputStream != null) {
                responseOutputStream.close();
            }
        }
    }

    public static void validateCaptcha(HttpServletRequest request, CaptchaService captchaService) {

        String captchaId = request.getSession().getId();

        String response = request.getParameter("j_captcha");

        // A missing parameter and a wrong answer give different messages, so the client can tell
        // them apart.
        if (response == null) {
            throw new CaptchaException("请输入验证码");
        }

        boolean isHumanResponse = false;
        try {
            // Lowercasing matches the lowercase-only generated words, so an answer of "AB12" is
            // checked as "ab12".
            isHumanResponse = captchaService.validateResponseForID(captchaId, response.toLowerCase());
        } catch (CaptchaServiceException e) {
            throw new CaptchaException("验证码异常");
        }

        if (!isHumanResponse) {

            throw new CaptchaException("验证码错误");

        }

    }
}
