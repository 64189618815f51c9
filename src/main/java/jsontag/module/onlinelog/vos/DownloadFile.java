/*
 * Download action for one log file. It first checks that the requested path resolves inside the
 * configured log folder, then gives the framework the folder that holds the file.
 */
package jsontag.module.onlinelog.vos;

import java.io.File;
import java.io.IOException;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.file.JsonTagDownloadAction;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.interf.file.ICustomPath;
import jsontag.interf.file.IDownload;
import jsontag.module.onlinelog.factory.JtOnlineLogFactory;
import jsontag.util.UrlUtil;

/**
 * 下载指定的执行日志
 *
 */
@JsonTagAnnotation(actionValue="/download_file.action",namespace="/onlinelog")
@JsonTagDownloadAction
public class DownloadFile implements IDownload,ICustomPath {
	
	/**
	 * 相对路径
	 */
	@MyValidation(required=true,exceptionDesc="日志文件路径不能为空")
	private String filePath;

	@Override
	public Object doDownload(File file) throws Exception {
		return null;
	}

	@Override
	public String getCustomPath() throws Exception {
		// A path that escapes the log folder is reported as a missing file rather than as a
		// refusal.
		if(!isInsideLogFolder(UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath()) + this.filePath)) {
			throw new JsonTagException("文件不存在");
		}
		// Returns the file's parent folder: the log folder plus everything in filePath before its
		// last slash.
		return UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath()) + UrlUtil.getBeforeLastSlashUrl(this.filePath);
	}
	
	private static boolean isInsideLogFolder(String path) throws IOException {
		String base = new File(UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath())).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The appended separator keeps a sibling such as /data/logs2 from matching the base
		// /data/logs by a plain prefix test.
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(basePrefix);
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
