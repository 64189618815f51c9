/*
 * Action that returns the text of one log file, named relative to the configured log folder, as
 * text/html through JtOnlineLogFactory.readLogFile.
 */
package jsontag.module.onlinelog.vos;

import java.io.File;
import java.io.IOException;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.interf.IDoAction;
import jsontag.module.onlinelog.factory.JtOnlineLogFactory;
import jsontag.util.UrlUtil;

/**
 * 获取文件内容
 *
 */
@JsonTagAnnotation(actionValue="/get_file_content.action",namespace="/onlinelog",responseContentType="text/html")
public class GetFileContent implements IDoAction<Object> {
	
	/**
	 * 相对路径
	 */
	@MyValidation(required=true,exceptionDesc="日志文件路径不能为空")
	private String filePath;

	@Override
	public Object doAction() throws Exception {
		String path = UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath())+filePath;
		// Outside the folder the action returns null, the same result readLogFile gives for a
		// missing or empty file.
		if(!isInsideLogFolder(path)) {
			return null;
		}
		return JtOnlineLogFactory.readLogFile(path);
	}
	
	private static boolean isInsideLogFolder(String path) throws IOException {
		String base = new File(UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath())).getCanonicalPath();
		// Canonical paths resolve .. segments and links first, so with base /data/logs the path
		// /data/logs/../secret becomes /data/secret and fails the prefix test.
		String target = new File(path).getCanonicalPath();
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
