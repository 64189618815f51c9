/*
 * Test transport at /app/net_push that sends UploadFile.FOLDER/NAME to /in on the test-sftp
 * server.
 */
package app.vos;

import java.io.File;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagNetTransport;
import jsontag.interf.file.INetTransport;

/** net transport: sends a file of the upload folder to the sftp server's /in. */
@JsonTagAnnotation(namespace = "/app", actionValue = "net_push")
@JsonTagNetTransport(netTransportServerName = "test-sftp")
public class NetPush implements INetTransport {
	private String name;

	public Object doNetTransport(File file) throws Exception {
		// Reports the name of the file it receives, for example "sent a.txt".
		return "sent " + file.getName();
	}

	public String getLocalFilePath() throws Exception {
		// With name "a.txt" the local file is UploadFile.FOLDER/a.txt.
		return new File(UploadFile.FOLDER, name).getAbsolutePath();
	}

	public String getRemoteFilePath() throws Exception {
		return "/in";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
