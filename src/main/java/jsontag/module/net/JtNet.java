/*
 * Base for file-transfer clients that hold a host, port, username and password. Subclasses supply
 * connect, disconnect, upload and download, and the two transfers return a boolean. remove is
 * optional and throws UnsupportedOperationException unless a subclass overrides it. The static
 * factory reads a net-transport config map and picks the FTP or SFTP subclass by its protocol
 * value.
 */
package jsontag.module.net;

import java.util.Map;

import jsontag.factory.JsonTagConfigFactory;
import jsontag.module.net.ssh.JtSftp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 网络传输(ftp、sftp)的基类
 */
public abstract class JtNet {
	/**
	 * Uses getClass(), so log output is named after the concrete subclass.
	 */
	protected Log log = LogFactory.getLog(getClass());

	protected String host;

	protected Integer port;

	protected String username;

	protected String password;

	public JtNet(String host, Integer port, String username, String password) {
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	public abstract void connect() throws Exception;

	public abstract void disconnect() throws Exception;

	/**
	 * @param localFilePath 本地文件或文件夹
	 * @param remoteFileFolder 远程文件夹
	 */
	public abstract boolean upload(String localFilePath, String remoteFileFolder, Integer bufSize);

	/**
	 * @param localFileFolder 本地存放文件夹
	 * @param remoteFilePath 远程文件或文件夹
	 */
	public abstract boolean download(String localFileFolder, String remoteFilePath, Integer bufSize);

	/**
	 * 删除远程文件或文件夹
	 */
	public void remove(String remoteFilePath) throws Exception {
		throw new UnsupportedOperationException(getClass().getName() + " can not remove " + remoteFilePath);
	}

	/**
	 * 根据net-transport配置(protocol、host、port、user-name、password)创建ftp或sftp客户端
	 */
	@SuppressWarnings("rawtypes")
	public static JtNet getJtNetByJsonTagNetTransportConfig(Map netTransportConfigMap) {
		// The keys read are protocol, host, port, user-name (with a hyphen) and password. Port
		// goes through the integer lookup.
		String protocol = JsonTagConfigFactory.getStringConfigByKey("protocol", netTransportConfigMap);
		String host = JsonTagConfigFactory.getStringConfigByKey("host", netTransportConfigMap);
		Integer port = JsonTagConfigFactory.getIntegerConfigByKey("port", netTransportConfigMap);
		String username = JsonTagConfigFactory.getStringConfigByKey("user-name", netTransportConfigMap);
		String password = JsonTagConfigFactory.getStringConfigByKey("password", netTransportConfigMap);
		// The protocol is compared with each subclass's key constant, and a null or unmatched
		// value falls through to IllegalArgumentException. The constructors' extra arguments are
		// passed as null.
		if (JtFtp.NET_FTP_KEY.equals(protocol)) {
			return new JtFtp(host, port, username, password, null, null);
		} else if (JtSftp.NET_SFTP_KEY.equals(protocol)) {
			return new JtSftp(host, port, username, password, null);
		}
		throw new IllegalArgumentException("net-transport protocol [" + protocol + "] is not supported");
	}
}
