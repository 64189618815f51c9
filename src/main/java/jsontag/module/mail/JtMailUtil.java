/*
 * Builds and sends one MIME mail from a JtMailBean, using the "mail" section of the configuration
 * map for host, port, optional SMTP login and sender. HTML content goes in as a single utf-8
 * text/html part of a multipart body; other content is set as plain text. When asyn-mode is
 * present and true, sending runs on the shared thread pool and failures are only logged. Otherwise
 * Transport.send runs on the caller's thread and its MessagingException reaches the caller. A
 * missing or empty mail section logs a message and returns without sending.
 */
package jsontag.module.mail;

import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jsontag.factory.JsonTagConfigFactory;
import jsontag.module.mail.bean.JtMailAuthenticatorBean;
import jsontag.module.mail.bean.JtMailBean;
import jsontag.module.threadpool.JtThreadPoolFactory;
import jsontag.util.MyLogUtil;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * java mail发送邮件操作类封装
 * 
 */
public class JtMailUtil
{
	/**
	 * 发送邮件，配置了asyn-mode时在线程池中异步发送。
	 * @throws MessagingException 
	 */
	public static void sendMail(final JtMailBean mailInfo) throws MessagingException
	{
		Map mailConfig = MapUtils.getMap(JsonTagConfigFactory.getConfigXmlMap(), "mail");

		if (mailConfig == null || "null".equals(mailConfig) || mailConfig.isEmpty())
		{
			MyLogUtil.printlnException("pls set mail config");
			return;
		}

		Properties pro = new Properties();
		pro.put("mail.smtp.host", mailConfig.get("host"));
		pro.put("mail.smtp.port", mailConfig.get("port"));

		Session sendMailSession = null;

		// SMTP authentication is switched on only when a non-empty password is configured, and the
		// configured username is passed with it.
		if (StringUtils.isNotEmpty(MapUtils.getString(mailConfig, "password")))
		{
			pro.put("mail.smtp.auth", "true");
			sendMailSession = Session.getDefaultInstance(pro, new JtMailAuthenticatorBean(MapUtils.getString(mailConfig, "username"), MapUtils.getString(mailConfig, "password")));
		}
		else
		{
			sendMailSession = Session.getDefaultInstance(pro);
		}

		final MimeMessage mailMessage = new MimeMessage(sendMailSession);

		String fromStr = MapUtils.getString(mailConfig, "from");

		// With no "from" entry, the login username serves as the sender address.
		if (StringUtils.isEmpty(fromStr))
		{
			fromStr = MapUtils.getString(mailConfig, "username");
		}

		Address from = new InternetAddress(fromStr);
		mailMessage.setFrom(from);

		// The mail has exactly one TO recipient; a malformed address makes InternetAddress throw a
		// MessagingException subtype before anything is sent.
		Address to = new InternetAddress(mailInfo.getRecipient());
		mailMessage.setRecipient(Message.RecipientType.TO, to);

		mailMessage.setSubject(mailInfo.getSubject());
		mailMessage.setSentDate(new Date());

		MyLogUtil.printlnDebug("subject:" + mailInfo.getSubject());
		MyLogUtil.printlnDebug("send from:" + fromStr);
		MyLogUtil.printlnDebug("send to:" + mailInfo.getRecipient());

		if (mailInfo.isHtmlBody())
		{

			Multipart mainPart = new MimeMultipart();

			BodyPart html = new MimeBodyPart();

			html.setContent(mailInfo.getContent(), "text/html;charset=utf-8");
			mainPart.addBodyPart(html);

			mailMessage.setContent(mainPart);
			// Updates the message headers to match the multipart content; the plain-text branch
			// relies on Transport.send, which saves changes itself.
			mailMessage.saveChanges();
		}
		else
		{
			mailMessage.setText(mailInfo.getContent());
		}

		// A missing key means synchronous sending, so getBooleanConfigByKey is consulted only when
		// the entry exists.
		if (mailConfig.get("asyn-mode") != null && JsonTagConfigFactory.getBooleanConfigByKey("asyn-mode", mailConfig))
		{
			// The caller returns before delivery, so the outcome is visible only in the debug or
			// exception log; the final message and bean are what the Runnable captures.
			JtThreadPoolFactory.getExecutor().execute(new Runnable()
			{
				public void run()
				{
					try
					{
						Transport.send(mailMessage);

						MyLogUtil.printlnDebug("send email to [" + mailInfo.getRecipient() + "] success");
					}
					catch (MessagingException e)
					{
						MyLogUtil.printlnException(e, "send email by asyn exception:");
					}
				}
			});
		}
		else
		{
			// Synchronous path: a send failure propagates to the caller and the success line is
			// not logged.
			Transport.send(mailMessage);
			
			MyLogUtil.printlnDebug("send email to [" + mailInfo.getRecipient() + "] success");
		}
	}
}
