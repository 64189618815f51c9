/*
 * Opens a password-authenticated SSH session through JSch, which subclasses then open their
 * channels on. sshSession stays null until connect succeeds. Subclasses call super.connect before
 * opening a channel and close that channel before calling super.disconnect.
 */
package jsontag.module.net.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.util.Properties;

import jsontag.module.net.JtNet;

public class JtJsch extends JtNet {
	protected JSch jsch;
	protected Session sshSession;
	protected Integer timeout;
	
	public JtJsch(String host, Integer port, String username, String password, Integer timeout) {
		super(host, port, username, password);
		this.timeout = timeout;
	}
	
	@Override
	public void connect() throws Exception {
		jsch = new JSch();
		sshSession = jsch.getSession(username, host, port);
		sshSession.setPassword(password);
		Properties sshConfig = new Properties();
		// Host keys are not checked, so connecting to a host with no known_hosts entry does not
		// fail.
		sshConfig.put("StrictHostKeyChecking", "no");
		sshSession.setConfig(sshConfig);
		// A null timeout falls back to 30000 ms.
		if (timeout == null) {
			sshSession.setTimeout(30000);
		} else {
			sshSession.setTimeout(timeout);
		}
		sshSession.connect();
	}
	
	@Override
	public void disconnect() throws Exception {
		if (sshSession != null) {
			sshSession.disconnect();
		}
	}
	
	@Override
	public boolean upload(String localFilePath, String remoteFileFolder, Integer bufSize) {
		return false;
	}

	@Override
	public boolean download(String localFileFolder, String remoteFilePath, Integer bufSize) {
		return false;
	}

	@Override
	public void remove(String remoteFilePath) throws Exception {
	}

	public Session getSshSession() {
		return sshSession;
	}
}
