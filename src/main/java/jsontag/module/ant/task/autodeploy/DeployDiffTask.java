/*
 * Ant task that deploys a list of changed files to every server in a remote config file. It reads
 * the config's net object, with one server entry per key, and a diff list of DiffBean entries. For
 * each server it connects over sftp or ftp and creates a timestamped backup folder with local and
 * remote subfolders. For each entry it then backs up the local copy and, when the entry modifies
 * or deletes, the remote file, before uploading or removing. Any failure fails the build, and the
 * finally block disconnects each connection.
 */
package jsontag.module.ant.task.autodeploy;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.List;

import jsontag.json.JtJSONArray;
import jsontag.json.JtJSONObject;
import jsontag.module.ant.bean.DiffBean;
import jsontag.module.ant.bean.RemoteConfigBean;
import jsontag.module.net.JtFtp;
import jsontag.module.net.JtNet;
import jsontag.module.net.ssh.JtSftp;
import jsontag.util.DateUtil;
import jsontag.util.UrlUtil;
import jsontag.util.file.FileUtil;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * <p>Title:DeployDiffTask </p>
 * <p>Description: </p>
 */
public class DeployDiffTask extends Task {
	
	/**
	 * Base directory; files to deploy are read from uploadPath/projectName.
	 */
	private String uploadPath;
	/**
	 * Path of the diff JSON file that lists the changed files.
	 */
	private String projectDiffJson;
	/**
	 * Path of the remote config JSON file; its net object maps each key to one server's settings.
	 */
	private String remoteConfigJson;
	
	private String projectName;
	
	/**
	 * Root directory under which each run creates a folder named after the run time.
	 */
	private String backupPath;

	/*
	 * @see org.apache.tools.ant.Task#execute()
	 */
	@Override
	public void execute() {
		
		// Every exception fails the task, and with it the Ant build.
		try {
			System.out.println("uploadPath:"+uploadPath);
			System.out.println("projectDiffJson:"+projectDiffJson);
			System.out.println("remoteConfigJson:"+remoteConfigJson);
			
			
			//读取remote配置
			JSONObject remoteConfigJsonObject = JtJSONObject.parseObject(FileUtil.read(new File(remoteConfigJson)));
			System.out.println("remoteConfigJson:"+remoteConfigJsonObject.keySet());
			
			JSONObject netJson = remoteConfigJsonObject.getJSONObject("net");
			System.out.println("netJson:"+netJson.keySet());
			
			//读取json diff
			
			String diffJson = FileUtil.read(new File(projectDiffJson));
			System.out.println("diffJson:"+diffJson);
			
			List<DiffBean> dibList = JtJSONArray.parseArray(diffJson, DiffBean.class);
			// A missing or empty diff list ends the task without connecting to any server.
			if(dibList == null || dibList.size() == 0)
			{
				System.out.println("no file to deploy");
			}else {
				//上传文件存放目录
				File uploadPathFile = new File(new File(uploadPath)+File.separator+projectName);
				
				JtNet jt = null ;
				
				//备份全文件目录
				String datePath = DateUtil.dateToStringByDateFormat(new Date(), "yyyyMMddHHmmss");
				// Each run's backup folder is the absolute backupPath plus a 14-digit stamp in
				// yyyyMMddHHmmss form.
				String backupDir = UrlUtil.unifyToForwardSlash(UrlUtil.addLastSlash(new File(backupPath).getAbsolutePath())+datePath);
				System.out.println("backupDir:"+backupDir);
				
				// Servers are deployed one after another; an error on any server stops the rest.
				for(String key : netJson.keySet()){
					
					try {
						System.out.println("deploy "+key);
						
						// fastjson binds each net entry to a RemoteConfigBean.
						RemoteConfigBean remoteConfigBean = netJson.getObject(key, RemoteConfigBean.class);
						
						// All five connection fields must be present; timeout, serverHome and
						// webapps are not checked here.
						if(StringUtils.isEmpty(remoteConfigBean.getHost())
								||remoteConfigBean.getPort() == null
								||StringUtils.isEmpty(remoteConfigBean.getUsername())
								||StringUtils.isEmpty(remoteConfigBean.getPassword()) 
								||StringUtils.isEmpty(remoteConfigBean.getProtocol()))
						{
							throw new RuntimeException("args error,pls check");
						}
						
						//使用sftp 还是 ftp
						if("sftp".equals(remoteConfigBean.getProtocol()))
						{
							jt = new JtSftp(remoteConfigBean.getHost(), remoteConfigBean.getPort(), remoteConfigBean.getUsername(),
									remoteConfigBean.getPassword(), remoteConfigBean.getTimeout());
						}else if("ftp".equals(remoteConfigBean.getProtocol())){
							jt = new JtFtp(remoteConfigBean.getHost(), remoteConfigBean.getPort(), remoteConfigBean.getUsername(),
									remoteConfigBean.getPassword(), remoteConfigBean.getTimeout(),null);
						}else{
							// Protocol names are matched exactly and with case, so any other
							// spelling ends up here.
							throw new RuntimeException("only support sftp & ftp");
						}
						
						// Connects before any file work; the finally block below disconnects.
						jt.connect();
						
						//获取本地文件路径
						String  uploadPath = UrlUtil.unifyToForwardSlash(FilenameUtils.getFullPathNoEndSeparator(uploadPathFile.getAbsolutePath()));
						
						//备份本地文件
						String backupKeyDir = UrlUtil.unifyToForwardSlash(UrlUtil.addLastSlash(new File(backupDir).getAbsolutePath())+UrlUtil.addLastSlash(key));
						// Per-server backup layout: key/local holds copies of the local files
						// being deployed, and key/remote holds remote files fetched before they
						// are overwritten or deleted.
						String backupLocalDir = UrlUtil.unifyToForwardSlash(backupKeyDir+"local");
						String backupRemoteDir = UrlUtil.unifyToForwardSlash(backupKeyDir+"remote");
						File backupLocalFile = new File(backupLocalDir);
						if(!backupLocalFile.exists())
						{
							backupLocalFile.mkdirs();
						}
						File backupRemoteFile = new File(backupRemoteDir);
						if(!backupRemoteFile.exists())
						{
							backupRemoteFile.mkdirs();
						}
						
						System.out.println("backupKeyDir:"+backupKeyDir);
						System.out.println("backupLocalDir:"+backupLocalDir);
						System.out.println("backupRemoteDir:"+backupRemoteDir);
						
						//备份本次差异表
						FileUtil.copyFile(new File(projectDiffJson), new File(backupKeyDir+projectDiffJson));
						
						
						// Entries are handled in list order, so a failure partway through leaves
						// the earlier entries already applied on that server.
						for (DiffBean diffBean : dibList) {
							
							System.out.println("file:"+diffBean.getName());
							
							//拼接路径
							String localFile = UrlUtil.unifyToForwardSlash(UrlUtil.addLastSlash(uploadPath)+projectName+UrlUtil.addLastSlash(diffBean.getRelativeDir())+diffBean.getName());
							// The remote directory joins serverHome, webapps, projectName and the
							// entry's relativeDir, passing the parts through addLastSlash.
							String remoteDir = UrlUtil.unifyToForwardSlash(UrlUtil.addLastSlash(remoteConfigBean.getServerHome())+UrlUtil.addLastSlash(remoteConfigBean.getWebapps())+projectName+UrlUtil.addLastSlash(diffBean.getRelativeDir()));	
							
							System.out.println("localFile:"+localFile);
							System.out.println("remoteDir:"+remoteDir);
							
							//本地文件备份,删除的文件不备份
							if(!DiffBean.OP_DELETE.equals(diffBean.getOp()))
							{
								// Deleted entries have no local file, so only adds and modifies
								// are copied into the local backup, under the same relativeDir.
								File dir = new File(backupLocalDir+diffBean.getRelativeDir());
								if(!dir.exists())
								{
									dir.mkdirs();
								}
								FileUtil.copyFile(new File(localFile), new File(dir.getAbsolutePath()+File.separator+diffBean.getName()));
							}
							
							String remoteFile = remoteDir+diffBean.getName();
							System.out.println("remoteFile:"+remoteFile);
							
							// Add only uploads; modify first downloads the current remote file
							// into the remote backup, then uploads; delete backs up, then removes;
							// any other op aborts.
							if(DiffBean.OP_ADD.equals(diffBean.getOp()))
							{
								//上传
								if(!jt.upload(localFile, remoteDir,BUFFER_SIZE)) throw new RuntimeException("upload fail:"+localFile);
							}else if(DiffBean.OP_MODIFY.equals(diffBean.getOp()))
							{
								//备份
								jt.download(backupRemoteDir+diffBean.getRelativeDir(),remoteFile,BUFFER_SIZE);
								//上传
								if(!jt.upload(localFile, remoteDir,BUFFER_SIZE)) throw new RuntimeException("upload fail:"+localFile);
							}else if(DiffBean.OP_DELETE.equals(diffBean.getOp()))
							{
								//备份
								jt.download(backupRemoteDir+diffBean.getRelativeDir(),remoteFile,BUFFER_SIZE);
								//删除
								try {
									// A failed remove is only logged, so a file that is already
									// gone does not fail the deploy.
									jt.remove(remoteFile);
									System.out.println("delete:"+remoteFile+" ");
								} catch (Exception e) {
									System.out.println("file has gone");
									e.printStackTrace();
								}
							}else {
								throw new RuntimeException("pls check op");
							}
						}
					} finally {
						// Runs even after a failure; jt is declared outside the loop and holds the
						// last connection created.
						if(jt != null)
						{
							jt.disconnect();
						}
					}
				}
			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * @return the uploadPath
	 */
	public String getUploadPath() {
		return uploadPath;
	}

	/**
	 * @param uploadPath the uploadPath to set
	 */
	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}

	/**
	 * @return the projectDiffJson
	 */
	public String getProjectDiffJson() {
		return projectDiffJson;
	}

	/**
	 * @param projectDiffJson the projectDiffJson to set
	 */
	public void setProjectDiffJson(String projectDiffJson) {
		this.projectDiffJson = projectDiffJson;
	}

	/**
	 * @return the remoteConfigJson
	 */
	public String getRemoteConfigJson() {
		return remoteConfigJson;
	}

	/**
	 * @param remoteConfigJson the remoteConfigJson to set
	 */
	public void setRemoteConfigJson(String remoteConfigJson) {
		this.remoteConfigJson = remoteConfigJson;
	}

	/**
	 * @return the backupPath
	 */
	public String getBackupPath() {
		return backupPath;
	}

	/**
	 * @param backupPath the backupPath to set
	 */
	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @param projectName the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	/**
	 * Buffer size passed to every upload and download call.
	 */
	private static final int BUFFER_SIZE = 4096;
	
	public static void main(String[] args)
	{

	}

}
