/*
 * Moves a file between a local and a remote path given by the bound object, in the direction
 * JsonTagNetTransport sets. It logs the time taken and passes the File from the inherited transfer
 * helper to doNetTransport on springProxyVos.
 */
package jsontag.handler.concrete;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.annotation.file.JsonTagNetTransport;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.handler.JsonTagDealFileTemplateHandler;
import jsontag.interf.file.INetTransport;
import jsontag.util.UrlUtil;

public class JsonTagNetTransportHandler extends JsonTagDealFileTemplateHandler {

	public JsonTagNetTransportHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	@Override
	protected Object getResponseObj() throws Exception {
		INetTransport netTransport = (INetTransport) springProxyVos;
		JsonTagNetTransport jtnt = vtab.getVosCl().getAnnotation(JsonTagNetTransport.class);
		File localFile = null;
		long beginTime = System.currentTimeMillis();
		jtLog.debug(new StringBuilder("net transport begin time:").append(beginTime).toString());
		// isDownload means remote to local; otherwise the transfer runs local to remote.
		if (jtnt.isDownload()) {
			String filePath = netTransport.getRemoteFilePath();
			// For folder transfers a trailing slash goes on the source path only: the remote one
			// on download, the local one on upload.
			if (jtnt.isUploadOrDownloadFolder()) {
				filePath = UrlUtil.addLastSlash(filePath);
			}
			localFile = netTransportDownloadFile(jtnt, 
					netTransport.getLocalFilePath(), filePath);
		} else {
			String filePath = netTransport.getLocalFilePath();
			if (jtnt.isUploadOrDownloadFolder()) {
				filePath = UrlUtil.addLastSlash(filePath);
			}
			localFile = netTransportUploadFile(jtnt, 
					filePath, netTransport.getRemoteFilePath());
		}
		jtLog.debug(new StringBuilder("net transport consume time:")
				.append(System.currentTimeMillis() - beginTime).append("ms").toString());
		return netTransport.doNetTransport(localFile);
	}

}
