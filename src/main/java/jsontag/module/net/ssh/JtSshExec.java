package jsontag.module.net.ssh;

import com.jcraft.jsch.ChannelExec;

import jsontag.util.JarResourceUtil;

public class JtSshExec extends JtJsch {
	public static final String NET_SSH_KEY = "ssh";
	public static final String JAVA_PROFILE = "source /etc/profile;source ~/.bash_profile;source ~/.bashrc;";
	
	private ChannelExec exec;
	
	public JtSshExec(String host, Integer port, String username, String password, Integer timeout) {
		super(host, port, username, password, timeout);
		this.timeout = timeout;
	}
	
	@Override
	public void connect() throws Exception {
		super.connect();
		exec = (ChannelExec) sshSession.openChannel("exec");
		exec.connect();
	}
	
	@Override
	public void disconnect() throws Exception {
		if (exec != null) {
			exec.disconnect();
		}
		super.disconnect();
	}

	public String exec(String command) throws Exception {
		// 先加载环境配置再执行命令
		exec.setCommand(JAVA_PROFILE + command);
		return JarResourceUtil.read(exec.getExtInputStream(), "utf-8");
	}

	public ChannelExec getExec() {
		return exec;
	}
}
