package jsontag.module.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import jsontag.JettyHarness;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.module.mail.bean.JtMailBean;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * JtMailUtil.sendMail through the started webapp's mail config (port ${port.smtp}) to an SMTP server on loopback. The config
 * sets no password: the code's JVM-wide default mail session would then carry an authenticator, which the in-JVM server's
 * own default session lookup is refused.
 */
public class JtMailUtilTest {
	private static JtMailBean mail(String subject, String content, boolean html) {
		JtMailBean bean = new JtMailBean();
		bean.setRecipient("user@localhost");
		bean.setSubject(subject);
		bean.setContent(content);
		bean.setHtmlBody(html);
		return bean;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void sendsSyncAndAsync() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(JettyHarness.port("smtp"), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		JettyHarness.baseUrl();
		Map<String, Object> config = (Map<String, Object>) JsonTagConfigFactory.getConfigXmlMap().get("mail");
		try {
			JtMailUtil.sendMail(mail("sync", "<b>hello</b>", true));
			MimeMessage[] got = smtp.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("sync", got[0].getSubject());
			assertTrue(GreenMailUtil.getBody(got[0]).contains("<b>hello</b>"));

			config.put("asyn-mode", "true");
			JtMailUtil.sendMail(mail("async", "plain", false));
			assertTrue(smtp.waitForIncomingEmail(10000, 2));
			assertEquals("async", smtp.getReceivedMessages()[1].getSubject());

			// with the server gone a sync send fails to the caller
			config.put("asyn-mode", "false");
			smtp.stop();
			try {
				JtMailUtil.sendMail(mail("down", "x", false));
				fail("no server");
			} catch (MessagingException e) {
				// refused connection
			}
		} finally {
			config.put("asyn-mode", "false");
			smtp.stop();
		}
	}
}
