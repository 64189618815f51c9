/*
 * Serves a file download for a bound object whose class carries JsonTagDownloadAction.
 * getResponseObj turns the annotation's path into the inherited absolutePath. When the class is
 * also marked JsonTagNetTransport, it swaps in a file fetched over the network. It then writes the
 * file or a custom template to the response and hands the file to doDownload through
 * springProxyVos.
 */
package jsontag.handler.concrete;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.annotation.file.JsonTagDownloadAction;
import jsontag.annotation.file.JsonTagNetTransport;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.handler.JsonTagDealFileTemplateHandler;
import jsontag.interf.file.ICustomName;
import jsontag.interf.file.IDownload;
import jsontag.interf.file.INetTransport;
import jsontag.util.MyLogUtil;
import jsontag.util.UrlUtil;

import org.apache.commons.lang.StringUtils;

public class JsonTagDownloadHandler extends JsonTagDealFileTemplateHandler {

	public JsonTagDownloadHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	@Override
	protected Object getResponseObj() throws Exception {
		JsonTagDownloadAction jtda = vtab.getVosCl()
				.getAnnotation(JsonTagDownloadAction.class);
		// absolutePath is checked once createFilePath has run; a null or empty value stops the
		// download with NullPointerException.
		createFilePath(jtda.downloadPath());
		if (StringUtils.isEmpty(absolutePath)) {
			throw new NullPointerException("file path is null");
		}
		
		File file = new File(absolutePath);
		// Both the annotation and the INetTransport interface are required; the File returned by
		// netTransportDownloadFile then replaces the configured one.
		if (vtab.getVosCl().isAnnotationPresent(JsonTagNetTransport.class) 
				&& vos instanceof INetTransport) {
			JsonTagNetTransport jtnt = vtab.getVosCl().getAnnotation(JsonTagNetTransport.class);
			INetTransport nt = (INetTransport) vos;
			file = netTransportDownloadFile(jtnt, 
					nt.getLocalFilePath(), nt.getRemoteFilePath());
		}
		
		/*out put to web page step*/
		downloadFile(file, getDownloadName());
		
		// doDownload runs after the body is written, and its return value becomes the response
		// object.
		IDownload idl = (IDownload) springProxyVos;
		return idl.doDownload(file);
	}
	
	/**
	 * A name from ICustomName wins; otherwise UrlUtil derives it from absolutePath.
	 */
	private String getDownloadName() throws Exception {
		String fileName = null;
		if (vos instanceof ICustomName) {
			ICustomName customUploadFileName = (ICustomName) vos;
			fileName = customUploadFileName.getCustomName();
		} else {
			fileName = UrlUtil.getAfterLastSlashUrl(absolutePath);
		}
		return fileName;
	}
	
	/**
	 * download file
	 * 
	 * @param file
	 * @param fileName
	 * @throws Exception
	 */
	private void downloadFile(File file, String fileName) 
			throws Exception {
		if (vtab.getVosCl().isAnnotationPresent(JsonTagDownloadAction.class)) {
			JsonTagDownloadAction jtda = vtab.getVosCl().getAnnotation(
					JsonTagDownloadAction.class);
			// Once the response is committed, the whole write step is skipped.
			if (!response.isCommitted()) {
				InputStream inStream = null;
				setDownloadResponse(fileName);
				try {
					isDownload = true;
					if (jtda.isFileTemplate()) {
						responseByCustomTemplate(null);
					} else {
						if (file.exists() && file.isFile()) {
							long fileLength = file.length();
							// An unreadable or empty file is only logged, not raised, so the call
							// still reaches doDownload.
							if (file.canRead() && fileLength > 0) {
								inStream = new FileInputStream(file);
								// Buffer size comes from bufferNum; the length header is set
								// before the first write.
								byte[] buf = new byte[jtda.bufferNum()];
								int readLength;
								response.setContentLengthLong(fileLength);
								while ((readLength = inStream.read(buf)) != -1) {
									response.getOutputStream().write(buf, 0, readLength);
								}
							} else {
								jtLog.error("file can not read");
							}
						} else {
							jtLog.error(new StringBuilder("file name[")
									.append(fileName).append("] not found ")
									.toString());
						}
					}
				} catch (Exception e) {
					MyLogUtil.printlnException(jtLog, e, "export file error:\r\n");
					// The error is logged and rethrown so the request fails; finally still closes
					// the stream.
					throw e;
				} finally {
					if (inStream != null)
						inStream.close();
				}
			}
		}
	}

}
