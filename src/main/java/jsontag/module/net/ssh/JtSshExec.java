/*
 * Runs shell commands over the inherited SSH session, opening a fresh exec channel per command,
 * and returns their standard output decoded as UTF-8. connect must have been called first.
 */
package jsontag.module.net.ssh;

import com.jcraft.jsch.ChannelExec;

import java.io.InputStream;

import jsontag.util.JarResourceUtil;

public class JtSshExec extends JtJsch {
	public static final String NET_SSH_KEY = "ssh";
	public static final String JAVA_PROFILE = "source /etc/profile;source ~/.bash_profile;source ~/.bashrc;";
	
	private ChannelExec exec;
	
	public JtSshExec(String host, Integer port, String username, String password, Integer timeout) {
		super(host, port, username, password, timeout);
	}
	
	@Override
	public void disconnect() throws Exception {
		if (exec != null) {
			exec.disconnect();
		}
		super.disconnect();
	}

	public String exec(String command) throws Exception {
		// 每条命令一个exec通道，先设置命令再连接
		if (exec != null) {
			exec.disconnect();
		}
		exec = (ChannelExec) sshSession.openChannel("exec");
		// 先加载环境配置再执行命令
		exec.setCommand(JAVA_PROFILE + command);
		// The stream is obtained before connect so that output is captured from the start of the
		// command.
		InputStream in = exec.getInputStream();
		exec.connect();
		return JarResourceUtil.read(in, "utf-8");
	}

	public ChannelExec getExec() {
		return exec;
	}
}
