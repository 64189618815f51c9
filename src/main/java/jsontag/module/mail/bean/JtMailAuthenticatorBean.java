/*
 * Supplies a fixed SMTP username and password to JavaMail. A Session created with this
 * authenticator calls getPasswordAuthentication when the server requires a login, and each call
 * builds a new PasswordAuthentication.
 */
package jsontag.module.mail.bean;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * smtp身份验证
 */
public class JtMailAuthenticatorBean extends Authenticator
{
	private String username;
	private String password;

	public JtMailAuthenticatorBean(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(username, password);
	}
}
