/*
 * Test download at /app/net_download that first fetches /out/NAME from the test-ftp server into a
 * temporary folder and then streams it as NAME. FOLDER is both the local target of the transfer
 * and the download path, which links the two steps. The doDownload and doNetTransport hooks return
 * null.
 */
package app.vos;

import java.io.File;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagDownloadAction;
import jsontag.annotation.file.JsonTagNetTransport;
import jsontag.interf.file.ICustomName;
import jsontag.interf.file.ICustomPath;
import jsontag.interf.file.IDownload;
import jsontag.interf.file.INetTransport;

/** download through net transport: fetches /out/NAME from the ftp server and streams it. */
@JsonTagAnnotation(namespace = "/app", actionValue = "net_download")
@JsonTagDownloadAction
@JsonTagNetTransport(netTransportServerName = "test-ftp", isDownload = true)
public class NetDownload implements IDownload, INetTransport, ICustomPath, ICustomName {
	/**
	 * java.io.tmpdir/jt-app-net; NetUpload stores its uploads in this folder too.
	 */
	public static final File FOLDER = new File(System.getProperty("java.io.tmpdir"), "jt-app-net");

	private String name;

	public Object doDownload(File file) throws Exception {
		return null;
	}

	public Object doNetTransport(File file) throws Exception {
		return null;
	}

	public String getCustomPath() throws Exception {
		return FOLDER.getAbsolutePath();
	}

	/**
	 * The file is sent under the requested name as it stands.
	 */
	public String getCustomName() throws Exception {
		return name;
	}

	/**
	 * The same folder as getCustomPath, so the file fetched from the server lands where the
	 * download looks for it.
	 */
	public String getLocalFilePath() throws Exception {
		return FOLDER.getAbsolutePath();
	}

	public String getRemoteFilePath() throws Exception {
		// name is appended as given: "a.txt" gives "/out/a.txt".
		return "/out/" + name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
