/*
 * Backs up a local project directory, then deploys it to every remote target listed in a JSON
 * config file. For each target it connects over sftp or ftp, downloads the currently deployed
 * project into a timestamped backup folder, and uploads the local upload directory into the
 * server's webapps directory. Ant fills the fields through the setters before it calls execute.
 * The connection variable jt is shared across loop iterations and closed in a finally block after
 * each target.
 */
package jsontag.module.ant.task.autodeploy;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Date;

import jsontag.json.JtJSONObject;
import jsontag.module.ant.bean.RemoteConfigBean;
import jsontag.module.net.JtFtp;
import jsontag.module.net.JtNet;
import jsontag.module.net.ssh.JtSftp;
import jsontag.util.DateUtil;
import jsontag.util.UrlUtil;
import jsontag.util.file.FileUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * 项目动态部署任务
 */
public class DeployTask extends Task {
	
	/**
	 * Local directory that must contain a subdirectory named projectName; the whole directory is
	 * what gets uploaded.
	 */
	private String uploadPath;
	/**
	 * Path of the JSON config file, not the JSON text itself.
	 */
	private String remoteConfigJson;
	private String projectName;
	/**
	 * Root under which each run creates its own timestamped backup folder.
	 */
	private String backupPath;
	/**
	 * Buffer size passed to every download and upload call.
	 */
	private static final int BUFFER_SIZE = 4096;
	public void execute() {
		try {
			System.out.println("uploadPath:"+uploadPath);
			System.out.println("remoteConfigJson:"+remoteConfigJson);
			// The config must hold a "net" object whose keys name the targets; each key also names
			// that target's remote backup folder.
			JSONObject json=JtJSONObject.parseObject(FileUtil.read(new File(remoteConfigJson)));
			System.out.println("remoteConfigJson:"+json.keySet());
			JSONObject netJson=json.getJSONObject("net");
			System.out.println("netJson:"+netJson.keySet());
			JtNet jt=null;
			
			/**
			 * 设置相关路径
			 */
			
			String datePath=DateUtil.dateToStringByDateFormat(new Date(), "yyyyMMddHHmmss");
			// Absolute, forward-slash form of backupPath plus a 14-digit yyyyMMddHHmmss stamp,
			// e.g. "/work/bak/" followed by the stamp, so separate runs back up into separate
			// folders.
			String backupDir=UrlUtil.addLastSlash(UrlUtil.unifyToForwardSlash(new File(backupPath).getAbsolutePath()))+datePath;
			// The local copy of the project goes to <backupDir>/local/<projectName>.
			String backupLocalDir=UrlUtil.unifyToForwardSlash(backupDir+"/local/"+projectName);
			// File.separator is turned into a forward slash here, giving <backupDir>/remote.
			String backupRemoteDir=UrlUtil.unifyToForwardSlash(backupDir+File.separator+"remote");
			
			File backupLocalFile=new File(backupLocalDir);
			if(!backupLocalFile.exists()){
				backupLocalFile.mkdirs();
			}
			
			File backupRemoteFile=new File(backupRemoteDir);
			if(!backupRemoteFile.exists()){
				backupRemoteFile.mkdirs();
			}
			
			System.out.println("backupDir:"+backupDir);
			System.out.println("backupLocalDir:"+backupLocalDir);
			System.out.println("backupRemoteDir:"+backupRemoteDir);
			
			File uploadPathFile=new File(uploadPath);
			
			File backupLocalDirFile=new File(backupLocalDir);
			if(!backupLocalDirFile.exists()){
				backupLocalDirFile.mkdirs();
			}
			
			// Copies uploadPath/projectName into the local backup, so uploadPath must contain that
			// subdirectory or the copy throws before anything is deployed.
			FileUtils.copyDirectory(new File(UrlUtil.addLastSlash(uploadPathFile.getAbsolutePath())+projectName), backupLocalDirFile);
			
			for(String key:netJson.keySet()){
				try{
					System.out.println("deploy "+key);
					RemoteConfigBean rcb=netJson.getObject(key, RemoteConfigBean.class);
					
					// Host, port, username, password and protocol are required; timeout is passed
					// on unchecked.
					if(StringUtils.isEmpty(rcb.getHost())||rcb.getPort()==null||StringUtils.isEmpty(rcb.getUsername())||StringUtils.isEmpty(rcb.getPassword())||StringUtils.isEmpty(rcb.getProtocol())){
						throw new RuntimeException("args error,pls check");
					}
					
					// The protocol match is exact and case-sensitive: "SFTP" is rejected.
					if("sftp".equals(rcb.getProtocol())){
						jt=new JtSftp(rcb.getHost(),rcb.getPort(),rcb.getUsername(),rcb.getPassword(),rcb.getTimeout());
					}
					else if("ftp".equals(rcb.getProtocol())){
						jt=new JtFtp(rcb.getHost(),rcb.getPort(),rcb.getUsername(),rcb.getPassword(),rcb.getTimeout(),null);
					}
					else{
						throw new RuntimeException("only support sftp & ftp");
					}
					
					jt.connect();
					
					// Each target gets its own backup folder,
					// <backupRemoteDir>/<projectName>/<key>.
					File backupRemoteDirFile=new File(backupRemoteDir+File.separator+projectName+File.separator+key);
					if(!backupRemoteDirFile.exists()){
						backupRemoteDirFile.mkdirs();
					}
					
					// Both parts get a trailing slash, e.g. serverHome "/opt/server" and webapps
					// "webapps" give "/opt/server/webapps/".
					String remoteDir=UrlUtil.addLastSlash(rcb.getServerHome())+UrlUtil.addLastSlash(rcb.getWebapps());
					System.out.println("remoteDir:"+remoteDir);
					
					String remoteProjectDir=remoteDir+projectName;
					System.out.println("remoteDir to download:"+remoteProjectDir);
					// The deployed copy is downloaded before the upload, so the version about to
					// be overwritten is kept.
					jt.download(UrlUtil.addLastSlash(backupRemoteDirFile.getAbsolutePath()),UrlUtil.addLastSlash(remoteProjectDir),BUFFER_SIZE);//下载
					System.out.println("download suc");
					//上传
					System.out.println("start upload "+uploadPathFile.getAbsolutePath());
					// Uploads the whole uploadPath into remoteDir, the parent of remoteProjectDir;
					// a false return becomes an exception that fails the build.
					if(!jt.upload(UrlUtil.addLastSlash(uploadPathFile.getAbsolutePath()), remoteDir, BUFFER_SIZE)) throw new RuntimeException("upload fail");
					System.out.println("upload suc");
				}
				finally{
					// The connection is closed even when a transfer fails, but the exception still
					// leaves the loop, so the remaining targets are skipped and the build fails.
					if(jt!=null) jt.disconnect();
				}
			}
			
		} catch (Exception e) {
			// Any failure fails the Ant build.
			throw new BuildException(e);
		}
		
	}
	
	
	public String getUploadPath() {
		return uploadPath;
	}


	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}


	public String getRemoteConfigJson() {
		return remoteConfigJson;
	}


	public void setRemoteConfigJson(String remoteConfigJson) {
		this.remoteConfigJson = remoteConfigJson;
	}


	public String getProjectName() {
		return projectName;
	}


	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}


	public String getBackupPath() {
		return backupPath;
	}


	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}


	public static void main(String[] args) {
		
	}
	
	
	
}
