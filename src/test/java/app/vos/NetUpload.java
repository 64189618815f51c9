/*
 * Test upload at /app/net_upload that keeps the original file names, stores them in
 * NetDownload.FOLDER and passes them on to /up on test-ftp. NetPdfUpload inherits all of this and
 * adds a pdf conversion. doUpload returns "uploaded" for every upload.
 */
package app.vos;

import java.io.File;
import java.util.List;
import java.util.Map;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagNetTransport;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.interf.file.ICustomPath;
import jsontag.interf.file.INetTransport;
import jsontag.interf.file.IUpload;

/** upload passed on by net transport to the ftp server's /up. */
@JsonTagAnnotation(namespace = "/app", actionValue = "net_upload")
@JsonTagUploadAction(isRename = false)
@JsonTagNetTransport(netTransportServerName = "test-ftp")
public class NetUpload implements IUpload, INetTransport, ICustomPath {

	public String getCustomPath() throws Exception {
		// Shares NetDownload's temporary folder, so a file uploaded here sits in the same folder
		// net_download reads from.
		return NetDownload.FOLDER.getAbsolutePath();
	}

	public Object doUpload(Map<String, File> uploadList, List<Map<String, Object>> fields) throws Exception {
		return "uploaded";
	}

	public Object doNetTransport(File file) throws Exception {
		return null;
	}

	public String getLocalFilePath() throws Exception {
		return null;
	}

	public String getRemoteFilePath() throws Exception {
		// Remote folder on the ftp server that receives the uploaded files.
		return "/up";
	}
}
