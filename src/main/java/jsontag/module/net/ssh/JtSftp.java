/*
 * Copies files and folder trees to and from a remote host over an SFTP channel on the inherited
 * SSH session, and deletes remote paths. upload and download walk trees recursively through
 * uploadFile and downloadFile. They log any exception and return false instead of throwing. mkdir
 * creates missing remote folders, parents first, before anything is put into them.
 */
package jsontag.module.net.ssh;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.util.Vector;

import jsontag.util.MyLogUtil;
import jsontag.util.UrlUtil;

import org.apache.commons.lang.StringUtils;

public class JtSftp extends JtJsch {
	public static final String NET_SFTP_KEY = "sftp";
	private ChannelSftp sftp;
	
	public JtSftp(String host, Integer port, String username, String password, Integer timeout) {
		super(host, port, username, password, timeout);
	}
	
	@Override
	public void connect() throws Exception {
		super.connect();
		// The channel is opened on the session, so super.connect must have succeeded first.
		sftp = (ChannelSftp) sshSession.openChannel(NET_SFTP_KEY);
		sftp.connect();
	}
	
	@Override
	public void disconnect() throws Exception {
		if (sftp != null) {
			sftp.disconnect();
		}
		super.disconnect();
	}
	
	private void mkdir(String dir) throws SftpException {
		try {
			// stat, not cd: the working directory stays where relative paths start
			sftp.stat(dir);
		} catch (SftpException e) {
			// 目录不存在
			if (ChannelSftp.SSH_FX_NO_SUCH_FILE == e.id) {
				// the parent may be missing too, so it is made first, level by level
				String folder = StringUtils.removeEnd(dir, "/");
				// For "/a/b/" the folder is "/a/b" and parentEnd is 2, so "/a" is checked first.
				// For "/a" parentEnd is 0, and for a name with no slash it is -1, so recursion
				// stops there. Errors other than no-such-file are swallowed.
				int parentEnd = folder.lastIndexOf('/');
				if (parentEnd > 0) {
					mkdir(folder.substring(0, parentEnd));
				}
				sftp.mkdir(folder);
			}
		}
	}
	

	@Override
	public boolean upload(String localFilePath, String remoteFileFolder, Integer bufSize) {
		boolean flag = false;
		try {
			// 检测远程文件夹不存在就创建文件夹
			mkdir(remoteFileFolder);
			File localFile = new File(localFilePath);
			File[] fileList = null;
			// A single file becomes a one-element array so both cases share the loop. For a
			// directory, its own name is not recreated remotely: its contents go straight into
			// remoteFileFolder.
			if (localFile.isDirectory()) {
				fileList = localFile.listFiles();
			} else {
				fileList = new File[]{localFile};
			}
			for (final File file : fileList) {
				uploadFile(file, remoteFileFolder);
			}
			flag = true;
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "sftp上传文件[" + localFilePath + "]时出现未知异常:");
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	private void uploadFile(File file, String remoteFileFolder) throws Exception {
		if (file.isDirectory()) {
			String subRemoteFileFolder = UrlUtil.addLastSlash(remoteFileFolder) + file.getName();
			// 子远程文件夹不存在创建子远程文件夹
			mkdir(subRemoteFileFolder);
			for (File subFile : file.listFiles()) {
				uploadFile(subFile, subRemoteFileFolder);
			}
		} else {
			sftp.put(file.getAbsolutePath(), UrlUtil.addLastSlash(remoteFileFolder) + file.getName());
		}
	}
	
	@Override
	public boolean download(String localFileFolder, String remoteFilePath, Integer bufSize) {
		boolean flag = false;
		try {
			File localFile = new File(localFileFolder);
			if (!localFile.exists()) {
				localFile.mkdirs();
			}
			// 文件夹补上末尾的/，其下的文件和子文件夹才能拼出路径
			if (sftp.stat(remoteFilePath).isDir()) {
				remoteFilePath = UrlUtil.addLastSlash(remoteFilePath);
			}
			Vector vt = sftp.ls(remoteFilePath);
			for (int i = 0; i < vt.size(); i++) {
				ChannelSftp.LsEntry le = (ChannelSftp.LsEntry) vt.get(i);
				downloadFile(le, localFileFolder, remoteFilePath);
			}
			flag = true;
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "sftp下载文件[" + remoteFilePath + "]时出现未知异常");
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	private void downloadFile(ChannelSftp.LsEntry le, String localFileFolder, String remoteFilePath) throws Exception {
		localFileFolder = UrlUtil.addLastSlash(localFileFolder);
		String fileName = le.getFilename();
		// Names starting with a dot are skipped. This includes the "." and ".." entries of a
		// listing, so the recursion never re-enters them.
		if(fileName.indexOf(".") == 0){
			return;
		}
		if (le.getAttrs().isDir()) {
			Vector vtSub = sftp.ls(remoteFilePath + fileName);
			for(int i = 0; i < vtSub.size(); i++){
				ChannelSftp.LsEntry subLe = (ChannelSftp.LsEntry) vtSub.get(i);
				// Both folder paths are extended by the directory name and a slash. For example,
				// local "out/" and remote "/r/" become "out/sub/" and "/r/sub/" for its children.
				String subFolder = UrlUtil.addLastSlash(fileName);
				String subLocalFileFolderPath = localFileFolder + subFolder;
				String subRemoteFileFolderPath = remoteFilePath + subFolder;
				downloadFile(subLe, subLocalFileFolderPath, subRemoteFileFolderPath);
			}
		} else {
			File lf = new File(localFileFolder);
			if(!lf.exists()){
				lf.mkdirs();
			}
			String remoteFileFolder = UrlUtil.getBeforeLastSlashUrl(remoteFilePath);
			String path = UrlUtil.addLastSlash(remoteFileFolder) + fileName;
			sftp.get(path, localFileFolder + fileName);
		}
	}

	@Override
	public void remove(String remoteFilePath) throws Exception {
		try {
			// stat throws if the path is missing; otherwise rmdir is tried. Any SftpException from
			// either call falls back to rm, which is how a regular file gets removed.
			sftp.stat(remoteFilePath);
			sftp.rmdir(remoteFilePath);
		} catch (SftpException e) {
			sftp.rm(remoteFilePath);
		}
	}

	public ChannelSftp getSftp() {
		return sftp;
	}
}
