/*
 * Holds the online log settings and reads log files for the onlinelog actions. isUseOnlineLog
 * copies the folder path and line limit from the online-log config section into static fields. The
 * other methods read those fields, so they see null until isUseOnlineLog has run and returned
 * true. readJsonLogFile returns a line range of one file. readLogFile returns a whole file with
 * each line ended by a carriage return, or only a range when the file exceeds the limit.
 */
package jsontag.module.onlinelog.factory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import jsontag.bean.tree.ElementTreeBean;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.module.netdisc.util.JtNetDiscUtil;
import jsontag.util.file.FileUtil;

/**
 * 在线查看请求执行日志工厂类
 *
 */
public class JtOnlineLogFactory {
	
	/**
	 * 所有请求执行日志存放路径
	 */
	private static String logFolderPath;
	
	/**
	 * 日志内容最多显示的行数
	 */
	private static Integer logMaxLine;
	
	/**
	 * Returns false when the online-log section is missing or empty, leaving both fields
	 * unchanged; otherwise it overwrites both fields on every call.
	 */
	public static boolean isUseOnlineLog() {
		Object onlineLogConfigObj = JsonTagConfigFactory.getObjectFromConfigXmlMap("online-log");
		if(onlineLogConfigObj==null) {
			return false;
		}
		Map onlineLogConfigMap = (Map) onlineLogConfigObj;
		if(onlineLogConfigMap.size()==0) {
			return false;
		}
		
		logFolderPath = JsonTagConfigFactory.getStringConfigByKey("log-folder-path",onlineLogConfigMap);
		logMaxLine = JsonTagConfigFactory.getIntegerConfigByKey("log-max-line",onlineLogConfigMap);
		return true;
	}

	public static String getLogFolderPath() {
		return logFolderPath;
	}

	/**
	 * 获取请求执行日志容器
	 * @return
	 */
	public static List<ElementTreeBean> getFileTree() {
		return JtNetDiscUtil.getFileTree(logFolderPath, null);
	}
	
	/**
	 * 读取指定路径的执行日志内容
	 * @param filePath 执行日志文件所在具体路径
	 * @param beginLineNum 开始行
	 * @param endLineNum 结束行
	 * @return
	 * @throws Exception 
	 */
	public static String readJsonLogFile(String filePath,Integer beginLineNum,Integer endLineNum) throws Exception {
		File file = new File(filePath);
		if(!file.exists() || !file.isFile() || !file.canRead()) {
			return null;
		}
		return FileUtil.readBeginToEndLineFromBack(file, beginLineNum, endLineNum, "");
	}
	
	/**
	 * 读取指定路径的执行日志内容
	 * @param filePath 执行日志文件所在具体路径
	 * @return
	 * @throws Exception 
	 */
	public static String readLogFile(String filePath) throws Exception {
		StringBuffer sb = new StringBuffer("");
		String s;
		BufferedReader in = null;
		try {
			File file = new File(filePath);
			if(!file.exists() || !file.isFile() || !file.canRead()) {
				return null;
			}
			// An empty file gives null rather than an empty string.
			int fileLineNum = FileUtil.getFileLineNum(file);
			if(fileLineNum==0) {
				return null;
			}
			// Above the limit, the line range 0 to logMaxLine is handed to FileUtil with a
			// carriage return separator, the same separator the loop below appends.
			if(fileLineNum>logMaxLine) {
				return FileUtil.readBeginToEndLineFromBack(file, 0, logMaxLine, "\r");
			}
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file),JsonTagConfigFactory.getRequestCharacterEncoding()));
			while ((s = in.readLine()) != null) {
				sb.append(s + "\r");
			}
		} finally {
			if(in!=null) {
				in.close();
			}
		}
		return sb.toString();
	}
}
