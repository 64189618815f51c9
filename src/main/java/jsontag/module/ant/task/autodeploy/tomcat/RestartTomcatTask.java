/*
 * Ant task that reads a JSON file whose "net" object maps names to remote server settings. For
 * each entry it opens an SSH session, runs shell commands under the configured server home and
 * prints their output. Settings are printed with any "password" property filtered out. The file
 * path must be set through setRemoteConfigJson before execute runs, and any failure ends the
 * build.
 */
package jsontag.module.ant.task.autodeploy.tomcat;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Collections;

import jsontag.json.JtJSONObject;
import jsontag.json.fastjson.MySimplePropertyPreFilter;
import jsontag.module.ant.bean.RemoteConfigBean;
import jsontag.module.net.ssh.JtSshExec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class RestartTomcatTask extends Task {
	private String remoteConfigJson;
	
	public void execute() {
		System.out.println("remoteConfigJson:"+remoteConfigJson);
		
		try {
			JSONObject json = JtJSONObject.parseObject(FileUtils.readFileToString(new File(remoteConfigJson)));
			MySimplePropertyPreFilter hidePassword = new MySimplePropertyPreFilter();
			hidePassword.setExcludes(Collections.singleton("password"));
			System.out.println("remoteConfigJson:"+JtJSONObject.toJSONString(json, hidePassword));
			
			JSONObject netJson = json.getJSONObject("net");
			System.out.println("netJson:"+JtJSONObject.toJSONString(netJson, hidePassword));
			
			JtSshExec jt = null;
			// Entries are visited in the key order of the object. An exception from any entry
			// leaves the loop once the finally block has disconnected, so later entries are not
			// visited.
			for (String key:netJson.keySet()) {
				try {
					System.out.println("deploy "+key);
					
					RemoteConfigBean rcb = netJson.getObject(key, RemoteConfigBean.class);
					
					// Host, port, username, password and protocol must all be present; timeout and
					// server home are not checked here.
					if (StringUtils.isEmpty(rcb.getHost()) || rcb.getPort() == null || StringUtils.isEmpty(rcb.getUsername()) || StringUtils.isEmpty(rcb.getPassword())
							|| StringUtils.isEmpty(rcb.getProtocol())) {
						throw new RuntimeException("args error,pls check");
					}

					jt = new JtSshExec(rcb.getHost(), rcb.getPort(), rcb.getUsername(), rcb.getPassword(), rcb.getTimeout());
					jt.connect();
					
					System.out.println(jt.exec(". .bash_profile;cd "+rcb.getServerHome()+File.separator+"bin"));
					System.out.println(jt.exec(". .bash_profile;ls;"));

				} finally {
					if (jt != null) {
						jt.disconnect();
					}
				}
			}
			
		} catch(Exception e) {
			// Every failure, including the argument check above, is wrapped so Ant reports it as a
			// build failure.
			throw new BuildException(e);
		}
	}

	public String getRemoteConfigJson() {
		return remoteConfigJson;
	}

	public void setRemoteConfigJson(String remoteConfigJson) {
		this.remoteConfigJson = remoteConfigJson;
	}

}
