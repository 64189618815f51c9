/*
 * Describes one outgoing mail: a single recipient address, a subject, the content, and a flag
 * telling whether the content is HTML. The flag is false until setHtmlBody(true) is called.
 */
package jsontag.module.mail.bean;

/**
 * 待发送的邮件
 */
public class JtMailBean
{
	/**
	 * 收件人地址
	 */
	private String recipient;
	/**
	 * 主题
	 */
	private String subject;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 内容是否为html
	 */
	private boolean htmlBody;

	public String getRecipient()
	{
		return recipient;
	}

	public void setRecipient(String recipient)
	{
		this.recipient = recipient;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public boolean isHtmlBody()
	{
		return htmlBody;
	}

	public void setHtmlBody(boolean htmlBody)
	{
		this.htmlBody = htmlBody;
	}
}
