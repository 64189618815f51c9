/*
 * Action that deletes one log file named relative to the configured log folder and returns a
 * success message.
 */
package jsontag.module.onlinelog.vos;

import java.io.File;
import java.io.IOException;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoAction;
import jsontag.module.onlinelog.factory.JtOnlineLogFactory;
import jsontag.util.UrlUtil;
import jsontag.util.file.FileUtil;

/**
 * 删除执行日志
 *
 */
@JsonTagAnnotation(actionValue="/remove_file.action",namespace="/onlinelog")
public class RemoveFile implements IDoAction<Object> {

	/**
	 * 相对路径
	 */
	@MyValidation(required=true,exceptionDesc="日志文件路径不能为空")
	private String filePath;
	
	@Override
	public Object doAction() throws Exception {
		String path = UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath())+filePath;
		File file = new File(path);
		// A path outside the folder and a path that does not exist raise the same file-not-found
		// error, and nothing is deleted in either case.
		if(!isInsideLogFolder(path) || !file.exists()) {
			throw new JsonTagException("文件不存在");
		}
		FileUtil.deleteFile(file);
		return "文件删除成功";
	}
	
	private static boolean isInsideLogFolder(String path) throws IOException {
		String base = new File(UrlUtil.addLastSlash(JtOnlineLogFactory.getLogFolderPath())).getCanonicalPath();
		// getCanonicalPath also works on paths that do not exist, so the containment test can run
		// before the existence check.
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
