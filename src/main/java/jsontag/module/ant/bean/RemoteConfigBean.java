/*
 * Holds the connection and deployment settings for one remote server as a mutable bean with a
 * getter and a setter for each property.
 */
package jsontag.module.ant.bean;

/**
 * <p>Title:RemoteConfigBean </p>
 * <p>Description: one server of the "net" object in the ant tasks' remote config json</p>
 */
public class RemoteConfigBean {

	//示例:
	//{"net":{"SRV":{"host":"","port":22,"username":"","password":"","protocol":"sftp","timeout":30000,"serverHome":"/opt/tomcat","webapps":"webapps"}}}

	private String host;

	/**
	 * The port is an Integer rather than an int, so an unset port stays null instead of becoming
	 * 0.
	 */
	private Integer port;

	private String username;

	/**
	 * The password is kept and returned as plain text, exactly as it was set.
	 */
	private String password;

	/**
	 * ftp 或 sftp
	 */
	private String protocol;

	/**
	 * 超时(毫秒)
	 */
	private Integer timeout;

	/**
	 * tomcat目录
	 */
	private String serverHome;

	/**
	 * tomcat下的应用目录名
	 */
	private String webapps;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * The timeout is in milliseconds, so for example 30000 means 30 seconds; as an Integer it may
	 * be null when never set.
	 */
	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getServerHome() {
		return serverHome;
	}

	public void setServerHome(String serverHome) {
		this.serverHome = serverHome;
	}

	public String getWebapps() {
		return webapps;
	}

	public void setWebapps(String webapps) {
		this.webapps = webapps;
	}

}
