/*
 * Wraps an Apache Commons Net FTPClient to upload, download and remove files or whole folder
 * trees. connect must run first: it creates the client, applies the timeouts (30 s connect and 10
 * min data by default), logs in and records the login folder. toAbsolutePath turns relative remote
 * paths into absolute ones against that folder, because the cwd calls keep moving the working
 * directory. upload and download walk folders recursively through uploadFile and the FTPFile
 * overload of downloadFile, and they log any exception and return false; remove and the FTPFile
 * overload throw instead. Local download targets go through resolveLocalFile, which rejects names
 * that resolve outside the chosen local folder.
 */
package jsontag.module.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jsontag.util.MyLogUtil;
import jsontag.util.UrlUtil;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ftp类描述，封装原始数据类型的基本的ftp操作
 *
 */
public class JtFtp extends JtNet
{
	public static final String NET_FTP_KEY = "ftp";

	/** FTPClient对象 */
	private FTPClient ftpClient;

	/* 连接超时时间 */
	private Integer connectTimeout;

	/* 数据超时时间 */
	private Integer dataTimeout;

	/* 登录后的工作目录，相对路径都按它解析 */
	private String homeDirectory;

	/**
	 * A null timeout selects the default that connect applies; host, port and credentials are kept
	 * by JtNet.
	 */
	public JtFtp(String host, Integer port, String username, String password, Integer connectTimeout, Integer dataTimeout)
	{
		super(host, port, username, password);

		this.connectTimeout = connectTimeout;
		this.dataTimeout = dataTimeout;
	}

	public void connect() throws Exception
	{
		ftpClient = new FTPClient();

		if (connectTimeout == null)
		{
			// 默认连接超时30s
			ftpClient.setConnectTimeout(30 * 1000);
		}
		else
		{
			ftpClient.setConnectTimeout(connectTimeout);
		}

		if (dataTimeout == null)
		{
			// 默认数据超时10分钟
			ftpClient.setDataTimeout(1000 * 60 * 10);
		}
		else
		{
			ftpClient.setDataTimeout(dataTimeout);
		}

		ftpClient.connect(host, port);

		// A refused login fails connect, as a refused SFTP login does.
		if (!ftpClient.login(username, password))
		{
			// A refused login raises an IOException carrying the server's reply, instead of
			// leaving a session that cannot transfer.
			throw new IOException("ftp login failed: " + ftpClient.getReplyString());
		}

		// Read right after login and before any cwd, so it is the login folder that relative paths
		// resolve against.
		homeDirectory = ftpClient.printWorkingDirectory();
	}

	public void disconnect() throws Exception
	{
		// Does nothing if connect never ran.
		if (ftpClient != null)
		{
			ftpClient.logout();
			ftpClient.disconnect();
		}
	}

	/**
	 * 上传文件
	 * @param localFilePath 文件夹或者文件按 2中情况处理
	 * @param remoteFileFolder
	 */
	public boolean upload(String localFilePath, String remoteFileFolder, Integer bufSize)
	{
		boolean flag = false;

		try
		{
			if (bufSize == null)
			{
				// 5 MB default, the same in download and downloadFile.
				bufSize = 5 * 1024 * 1024;
			}

			ftpClient.setBufferSize(bufSize);

			// Binary type stores bytes unchanged, with no line-ending conversion.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			remoteFileFolder = toAbsolutePath(remoteFileFolder);

			// 检查ftp上目标文件夹是否存在 如果存在就上传，如果不存在就创建以上传
			if (!FTPReply.isPositiveCompletion(ftpClient.cwd(remoteFileFolder)))
			{
				// Each level is made in turn, parents first; one that exists is refused harmlessly.
				for (int slash = remoteFileFolder.indexOf('/', 1); slash > 0; slash = remoteFileFolder.indexOf('/', slash + 1))
				{
					// For "/a/b/c" the slashes at index 2 and 4 give "/a" and "/a/b", and the next
					// line makes "/a/b/c"; the search starts at index 1 to skip the leading slash.
					ftpClient.makeDirectory(remoteFileFolder.substring(0, slash));
				}
				ftpClient.makeDirectory(remoteFileFolder);
			}

			// 进入到存储文件的路径
			ftpClient.changeWorkingDirectory(remoteFileFolder);

			File localFile = new File(localFilePath);

			File[] fileList = null;

			if (localFile.isDirectory())
			{
				// 如果是文件夹就上传文件夹下的所有内容
				fileList = localFile.listFiles();
			}
			else
			{
				fileList = new File[] { localFile };
			}

			for (File file : fileList)
			{
				// 上传文件
				uploadFile(file, remoteFileFolder);
			}

			// Reached only if every file was stored, because a refused store is raised as an
			// exception.
			flag = true;
		}
		catch (Exception e)
		{
			MyLogUtil.printlnException(log, e, "ftp上传文件[" + localFilePath + "]时出现未知异常:");

			e.printStackTrace();

			flag = false;
		}

		return flag;
	}

	private void uploadFile(File file, String remoteFileFolder) throws Exception
	{
		if (file.isDirectory())
		{
			// For example, remote "/up" and local folder "img" give "/up/img".
			String subRemoteFileFolder = UrlUtil.addLastSlash(remoteFileFolder) + file.getName();

			// 检查ftp上目标文件夹是否存在 如果存在就上传，如果不存在就创建以上传
			if (!FTPReply.isPositiveCompletion(ftpClient.cwd(subRemoteFileFolder)))
			{
				// Only this one level is made, since the caller has already made or entered the
				// parent.
				ftpClient.makeDirectory(subRemoteFileFolder);
			}

			// 进入到存储文件的路径
			ftpClient.changeWorkingDirectory(subRemoteFileFolder);

			for (File subFile : file.listFiles())
			{
				uploadFile(subFile, subRemoteFileFolder);
			}
		}
		else
		{
			InputStream in = null;

			try
			{
				in = new FileInputStream(file);

				// 准备上传
				if (!ftpClient.storeFile(UrlUtil.addLastSlash(remoteFileFolder) + file.getName(), in))
				{
					throw new IOException("ftp store [" + file.getName() + "] failed: " + ftpClient.getReplyString());
				}
			}
			finally
			{
				IOUtils.closeQuietly(in);
			}
		}
	}

	/**
	 * 下载文件 下载指定文件夹或指定文件 远程路径二选一处理
	 * @param localFileFolder 本地存放路径
	 * @param remoteFilePath 远程文件路径
	 */
	public boolean download(String localFileFolder, String remoteFilePath, Integer bufSize)
	{
		boolean flag = false;

		try
		{
			if (bufSize == null)
			{
				bufSize = 5 * 1024 * 1024;
			}

			ftpClient.setBufferSize(bufSize);

			// 设置二进制流文件传送
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			remoteFilePath = toAbsolutePath(remoteFilePath);

			// 检查ftp上目标文件夹是否存在 如果不存在就返回
			String remoteFileFolder = UrlUtil.getBeforeLastSlashUrl(remoteFilePath);

			// A missing parent folder ends the download with a logged error and false.
			if (!FTPReply.isPositiveCompletion(ftpClient.cwd(remoteFileFolder)))
			{
				log.error(remoteFileFolder + " not found");

				return false;
			}

			// 进入到存储文件的路径
			FTPFile[] ftpFiles = null;

			// An empty folder part is the root folder, so the path itself is listed.
			if (StringUtils.isNotEmpty(remoteFileFolder))
			{
				ftpClient.changeWorkingDirectory(remoteFileFolder);
				// Listing a file path yields that single entry; listing a folder path yields its
				// entries.
				ftpFiles = ftpClient.listFiles(remoteFilePath);
			}
			else
			{
				ftpFiles = ftpClient.listFiles(remoteFilePath);
			}

			// A folder given without a trailing slash gets one, so its entries are found inside it.
			if (ftpClient.changeWorkingDirectory(remoteFilePath))
			{
				remoteFilePath = UrlUtil.addLastSlash(remoteFilePath);
			}

			for (FTPFile ftpFile : ftpFiles)
			{
				downloadFile(ftpFile, localFileFolder, remoteFilePath);
			}

			flag = true;
		}
		catch (Exception e)
		{
			MyLogUtil.printlnException(log, e, "ftp下载文件[" + remoteFilePath + "]时出现未知异常:");
			e.printStackTrace();

			flag = false;
		}

		return flag;
	}

	/**
	 * 下载具体某一个文件
	 * @param remoteFilePath 具体远程文件路径
	 */
	public boolean downloadFile(String localFileFolder, String remoteFilePath, Integer bufSize)
	{
		FileOutputStream fos = null;
		boolean flag = false;

		try
		{
			if (bufSize == null)
			{
				bufSize = 5 * 1024 * 1024;
			}

			ftpClient.setBufferSize(bufSize);

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			// The name is appended directly, so localFileFolder must end with a separator: "/tmp"
			// plus "a.txt" gives "/tmpa.txt".
			String path = localFileFolder + FilenameUtils.getName(remoteFilePath);

			fos = new FileOutputStream(path);

			// The result is retrieveFile's own success flag; an exception gives false.
			flag = ftpClient.retrieveFile(toAbsolutePath(remoteFilePath), fos);
		}
		catch (Exception e)
		{
			MyLogUtil.printlnException(log, e, "ftp下载文件[" + remoteFilePath + "]时出现未知异常:");
			e.printStackTrace();

			flag = false;
		}
		finally
		{
			IOUtils.closeQuietly(fos);
		}

		return flag;
	}

	/**
	 * @param remoteFilePath ftp远程相对路径
	 * @param localFileFolderPath 本地存放的绝对路径
	 * @throws Exception 
	 */
	public void downloadFile(FTPFile ftpFile, String localFileFolderPath, String remoteFilePath) throws Exception
	{
		// Ends with a slash so that child names can be appended.
		localFileFolderPath = UrlUtil.addLastSlash(localFileFolderPath);

		FileOutputStream fos = null;

		try
		{
			if (ftpFile.isDirectory())
			{
				String subFileFolder = UrlUtil.addLastSlash(ftpFile.getName());

				for (FTPFile subFtpFile : ftpClient.listFiles(UrlUtil.addLastSlash(remoteFilePath) + subFileFolder))
				{
					// Called only to check the entry name; a name that escapes the local folder
					// throws and stops the download.
					resolveLocalFile(localFileFolderPath, subFtpFile.getName());

					String subLocalFileFolderPath = localFileFolderPath + subFileFolder;
					String subRemoteFileFolderPath = UrlUtil.addLastSlash(remoteFilePath) + subFileFolder;

					// Both paths gain the sub-folder name: local "/tmp/" and remote "/data/" with
					// folder "x" give "/tmp/x/" and "/data/x/".
					downloadFile(subFtpFile, subLocalFileFolderPath, subRemoteFileFolderPath);
				}
			}
			else
			{
				File lf = new File(localFileFolderPath);

				if (!lf.exists())
				{
					// Creates the missing local folder together with any missing parents.
					lf.mkdirs();
				}

				// The server-supplied name is checked, so a name like "../x" cannot write outside
				// the folder.
				fos = new FileOutputStream(resolveLocalFile(localFileFolderPath, ftpFile.getName()));

				String remoteFileFolder = UrlUtil.getBeforeLastSlashUrl(remoteFilePath);

				String path = UrlUtil.addLastSlash(remoteFileFolder) + ftpFile.getName();

				// The file is fetched by a full remote path, not relative to the working
				// directory.
				ftpClient.retrieveFile(path, fos);
			}
		}
		finally
		{
			IOUtils.closeQuietly(fos);
		}
	}

	public void remove(String remoteFilePath) throws Exception
	{
		remoteFilePath = toAbsolutePath(remoteFilePath);

		// 无法进入该路径说明不是文件夹，按文件删除，否则删除文件夹
		if (!FTPReply.isPositiveCompletion(ftpClient.cwd(remoteFilePath)))
		{
			ftpClient.deleteFile(remoteFilePath);
		}
		else
		{
			ftpClient.removeDirectory(remoteFilePath);
		}
	}

	public FTPClient getFtpClient()
	{
		// Null before connect; exposes the client for operations not wrapped here.
		return ftpClient;
	}

	/**
	 * Resolves a relative remote path against the login folder, since the cwd calls here move the
	 * working directory.
	 */
	private String toAbsolutePath(String remotePath)
	{
		// With login folder "/home/u", "in/a.txt" becomes "/home/u/in/a.txt"; "/x" is kept as it
		// is.
		return remotePath.startsWith("/") ? remotePath : UrlUtil.addLastSlash(homeDirectory) + remotePath;
	}

	private static File resolveLocalFile(String folderPath, String name) throws IOException
	{
		// Canonical forms resolve ".." and links, so the prefix test compares real locations.
		File folder = new File(folderPath).getCanonicalFile();
		File target = new File(folder, name).getCanonicalFile();

		String base = folder.getPath();
		if (!base.endsWith(File.separator))
		{
			// The trailing separator stops "/tmp/ab" from passing as inside "/tmp/a"; a root path
			// already ends with one.
			base = base + File.separator;
		}

		if (!target.getPath().startsWith(base))
		{
			throw new IOException("invalid remote file name: " + name);
		}

		return target;
	}
}
