/*
 * Moves files and folders between the local disk and a remote host over SFTP, using JSch and the
 * host, port and credentials held by JtNet. connect opens the session and an sftp channel into
 * instance fields, and upload and download use that channel, so connect must be called first and
 * disconnect last. upload and download walk folders recursively through private helpers, log any
 * exception and report success as a boolean rather than throwing.
 */
package jsontag.module.net;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import jsontag.util.MyLogUtil;
import jsontag.util.UrlUtil;

/**
 * 说明：sftp 时的工具类
 */
public class JtSftp extends JtNet {
	public static final String NET_SFTP_KEY = "sftp";

	private JSch jsch;

	private Session sshSession;

	private Channel channel;

	private ChannelSftp sftp;

	private Integer timeout;

	public JtSftp(String host, Integer port, String username, String password,
			Integer timeout) {
		super(host, port, username, password);

		this.timeout = timeout;
	}

	@Override
	public void connect() throws Exception {
		jsch = new JSch();
		// The user's known_hosts file is loaded only when it exists as a regular file.
		File knownHosts = new File(System.getProperty("user.home"),
				".ssh/known_hosts");
		if (knownHosts.isFile()) {
			jsch.setKnownHosts(knownHosts.getAbsolutePath());
		}

		// 采用指定的端口连接服务器
		sshSession = jsch.getSession(username, host, port);

		// 设置登陆主机的密码
		sshSession.setPassword(password);// 设置密码

		// 设置第一次登陆的时候提示，可选值：(ask | yes | no)
		Properties sshConfig = new Properties();
		// With "yes", JSch rejects any host whose key is not among the loaded known hosts, so
		// connect throws for such hosts instead of prompting or accepting.
		sshConfig.put("StrictHostKeyChecking", "yes");

		sshSession.setConfig(sshConfig);
		// 设置登陆超时时间
		if (timeout == null) {
			// With no timeout given, 30000 milliseconds is used.
			sshSession.setTimeout(30000);
		} else {
			sshSession.setTimeout(timeout);
		}

		// 创建sftp通信通道
		sshSession.connect();
		// The channel can only be opened once the session is connected.
		channel = sshSession.openChannel("sftp");
		channel.connect();
		sftp = (ChannelSftp) channel;
	}

	@Override
	public void disconnect() throws Exception {
		// Each handle is null-checked, so disconnect can be called after a failed or partial
		// connect; the channels close before the session that carries them.
		if (sftp != null) {
			sftp.disconnect();
		}

		if (channel != null) {
			channel.disconnect();
		}

		if (sshSession != null) {
			sshSession.disconnect();
		}
	}

	@Override
	public boolean upload(String localFilePath, String remoteFileFolder,
			Integer bufSize) {
		// A local folder is not recreated remotely itself: its direct children go into
		// remoteFileFolder. For example, a folder holding b.txt and a subfolder c puts b.txt in
		// remoteFileFolder and c as a subfolder of it.
		boolean flag = false;

		try {
			File localFile = new File(localFilePath);

			File[] fileList = null;
			if (localFile.isDirectory()) {
				fileList = localFile.listFiles();
			} else {
				fileList = new File[] { localFile };
			}

			for (File file : fileList) {
				uploadFile(file, remoteFileFolder);
			}

			// Reached only when every file was sent; files sent before a failure stay on the
			// remote side.
			flag = true;
		} catch (Exception e) {
			MyLogUtil
					.printlnException(
							log,
							e,
							new StringBuilder("sftp上传文件[")
									.append(localFilePath)
									.append("]时出现未知异常:").toString());
			flag = false;
		}

		return flag;
	}

	private void uploadFile(File file, String remoteFileFolder)
			throws Exception {
		if (file.isDirectory()) {
			// The remote subfolder is the parent folder, with a slash, followed by the local
			// folder's name.
			String subRemoteFileFolder = new StringBuilder().append(
					UrlUtil.addLastSlash(remoteFileFolder)).append(
					file.getName()).toString();

			// 创建远程目录，不切换：相对路径始终从同一个工作目录解析
			try {
				// stat serves as an existence check; any other SftpException is swallowed here,
				// and the later put into that folder then fails.
				sftp.stat(subRemoteFileFolder);
			} catch (SftpException e) {
				// Only a missing directory ("no such file") is created.
				if (ChannelSftp.SSH_FX_NO_SUCH_FILE == e.id) {
					sftp.mkdir(subRemoteFileFolder);
				}
			}

			// Recursion descends into each child, using the new remote folder as the parent.
			for (File subFile : file.listFiles()) {
				uploadFile(subFile, subRemoteFileFolder);
			}
		} else {
			sftp.put(file.getAbsolutePath(), new StringBuilder().append(
					UrlUtil.addLastSlash(remoteFileFolder)).append(
					file.getName()).toString());
		}

	}

	@Override
	public boolean download(String localFileFolder, String remoteFilePath,
			Integer bufSize) {
		boolean flag = false;

		try {
			File localFile = new File(localFileFolder);
			// The local target folder is created, including missing parents, before anything is
			// fetched.
			if (!localFile.exists()) {
				localFile.mkdirs();
			}

			// A folder given without a trailing slash gets one, so its entries are found inside it.
			if (sftp.stat(remoteFilePath).isDir()) {
				remoteFilePath = UrlUtil.addLastSlash(remoteFilePath);
			}

			// For a file path, ls yields that one entry; for a folder, it yields its entries,
			// including "." and "..".
			Vector vt = sftp.ls(remoteFilePath);

			for (int i = 0; i < vt.size(); i++) {
				LsEntry le = (LsEntry) vt.get(i);
				downloadFile(le, localFileFolder, remoteFilePath);

			}

			flag = true;
		} catch (Exception e) {
			MyLogUtil
					.printlnException(
							log,
							e,
							new StringBuilder("sftp下载文件[")
									.append(remoteFilePath)
									.append("]时出现未知异常").toString());
			flag = false;
		}

		return flag;
	}

	private void downloadFile(LsEntry le, String localFileFolder,
			String remoteFilePath) throws Exception {
		// The trailing slash lets file and folder names be appended directly below.
		localFileFolder = UrlUtil.addLastSlash(localFileFolder);

		String fileName = le.getFilename();
		// Besides hidden files, this drops the "." and ".." entries from ls, which would otherwise
		// make the folder branch recurse without end.
		if (fileName.indexOf(".") == 0) {// 忽略隐藏文件
			return;
		}
		// For a folder entry, its remote contents are listed, and each child is handled with a
		// local and remote folder path extended by the folder's name and a slash.
		if (le.getAttrs().isDir()) {

			// The name is appended directly; download gives a folder path its trailing slash.
			Vector vtSub = sftp.ls(new StringBuilder().append(remoteFilePath)
					.append(fileName).toString());
			for (int i = 0; i < vtSub.size(); i++) {
				LsEntry subLe = (LsEntry) vtSub.get(i);

				String subFolder = UrlUtil.addLastSlash(fileName);
				String subLocalFileFolderPath = new StringBuilder()
						.append(localFileFolder).append(subFolder).toString();

				String subRemoteFileFolderPath = new StringBuilder()
						.append(remoteFilePath).append(subFolder).toString();
				downloadFile(subLe, subLocalFileFolderPath,
						subRemoteFileFolderPath);
			}

			return;
		} else {
			File lf = new File(localFileFolder);
			if (!lf.exists()) {
				lf.mkdirs();
			}

			// remoteFilePath is either the file itself (a top-level call on a file) or its folder
			// with a trailing slash; the text before the last slash is used as the folder in both
			// cases before the file name is appended.
			String remoteFileFolder = UrlUtil
					.getBeforeLastSlashUrl(remoteFilePath);
			String path = new StringBuilder().append(
					UrlUtil.addLastSlash(remoteFileFolder)).append(fileName)
					.toString();
			// The local copy keeps the remote file name inside localFileFolder.
			sftp.get(path, new StringBuilder().append(localFileFolder).append(
					fileName).toString());
		}

	}

	/**
	 * @return the channel
	 */
	public Channel getChannel() {
		// Null until connect has opened the channel.
		return channel;
	}

	/**
	 * @return the sftp
	 */
	public ChannelSftp getSftp() {
		return sftp;
	}

}
