/*
 * Adds file-path and remote-transfer helpers on top of the core handler setup for handlers that
 * deal with files. createFilePath resolves the target directory, lets a vos implementing
 * ICustomPath override the given path, turns relative paths into real paths and creates missing
 * folders. The two transfer methods build a JtNet client from the named transport configuration,
 * connect, move one file with the configured buffer size and disconnect in finally.
 */
package jsontag.handler;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagContext;
import jsontag.annotation.file.JsonTagNetTransport;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.file.ICustomPath;
import jsontag.module.net.JtNet;

import org.apache.commons.io.FilenameUtils;

/**
 * 与文件处理相关的模板
 * 
 * 
 */
public abstract class JsonTagDealFileTemplateHandler extends JsonTagCoreHandlerTemplate {

    /**
     * 文件路径绝对路径
     */
    protected String absolutePath;
    /**
     * 文件路径相对路径
     */
    protected String relativePath;

    /**
     * 构造函数
     * 
     * @param request
     * @param response
     * @param vtab
     */
    public JsonTagDealFileTemplateHandler(HttpServletRequest request,
	    HttpServletResponse response, VosTypeAnnotationBean vtab) {
	super(request, response, vtab);
    }

    /**
     * 创建文件路径
     * 
     * @throws Exception
     */
    protected void createFilePath(String path) throws Exception {
	String filePath = null;

	// A vos implementing ICustomPath takes precedence over the path argument.
	if (vos instanceof ICustomPath) {
	    ICustomPath customUploadFile = (ICustomPath) vos;
	    filePath = customUploadFile.getCustomPath();
	} else {
	    filePath = path;
	}

	File file = new File(filePath);
	// A relative path such as upload/img is kept in relativePath and resolved through
	// JsonTagContext.getRealPath; an absolute path leaves relativePath untouched.
	if (!file.isAbsolute()) {
	    relativePath = filePath;
	    absolutePath =JsonTagContext.getRealPath(relativePath);
	} else {
	    absolutePath = filePath;
	}

	File absFile = new File(absolutePath);
	if (!absFile.exists()) {
	    jtLog.error("assign dir:[" + absolutePath
		    + "] not exist!create fileFolder now");
	    absFile.mkdirs();
	}
    }

    protected File netTransportDownloadFile(JsonTagNetTransport jtnt,
	    String localFileFolder, String remoteFilePath) throws Exception {
	// Connection settings and buffer-size both come from the map named by netTransportServerName.
	Map netTransportConfigMap = JsonTagConfigFactory
		.getNetTransportConfigMap(jtnt.netTransportServerName());
	JtNet jtNet = JtNet
		.getJtNetByJsonTagNetTransportConfig(
			netTransportConfigMap);
	try {
	    jtNet.connect();
	    Integer bufferSize = JsonTagConfigFactory.getIntegerConfigByKey(
		    "buffer-size", netTransportConfigMap);
	    jtNet.download(localFileFolder, remoteFilePath, bufferSize);
	    // The downloaded file keeps the remote name inside the local folder.
	    return new File(localFileFolder, FilenameUtils.getName(remoteFilePath));
	} finally {
	    // Disconnect runs even when connect or the transfer throws.
	    if (jtNet != null) {
		jtNet.disconnect();
	    }
	}

    }

    /**
     * 网络传输 upload
     * 
     * @param jtnt
     * @param localFilePath
     * @param remoteFileFolder
     * @return
     * @throws Exception
     */
    protected File netTransportUploadFile(JsonTagNetTransport jtnt,
	    String localFilePath, String remoteFileFolder) throws Exception {
	Map netTransportConfigMap = JsonTagConfigFactory
		.getNetTransportConfigMap(jtnt.netTransportServerName());
	JtNet jtNet = JtNet
		.getJtNetByJsonTagNetTransportConfig(netTransportConfigMap);
	try {
	    jtNet.connect();
	    jtNet.upload(localFilePath, remoteFileFolder,
		    JsonTagConfigFactory.getIntegerConfigByKey("buffer-size",
			    netTransportConfigMap));
	    // The result is the local source file, not the remote copy.
	    return new File(localFilePath);
	} finally {
	    if (jtNet != null) {
		jtNet.disconnect();
	    }
	}
    }

}
