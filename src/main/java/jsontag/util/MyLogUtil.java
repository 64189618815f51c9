package jsontag.util;

import jsontag.module.log.JtLog;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志输出工具
 */
public class MyLogUtil {
	private static Log log = LogFactory.getLog(MyLogUtil.class);

	/**
	 * 输出info日志
	 * @param msg
	 */
	public static void printlnInfo(String msg) {
		log.info(msg);
	}

	/**
	 * 输出debug日志
	 * @param msg
	 */
	public static void printlnDebug(String msg) {
		log.debug(msg);
	}

	/**
	 * 输出error日志
	 * @param msg
	 */
	public static void printlnException(String msg) {
		log.error(msg);
	}

	/**
	 * 输出异常日志
	 * @param e
	 * @param msg
	 */
	public static void printlnException(Throwable e, String msg) {
		log.error(msg, e);
	}

	/**
	 * 通过指定的log输出异常日志
	 * @param log
	 * @param e
	 * @param msg
	 */
	public static void printlnException(Log log, Throwable e, String msg) {
		log.error(msg, e);
	}

	/**
	 * 通过JtLog输出异常日志(含堆栈)
	 * @param jtLog
	 * @param e
	 * @param msg
	 */
	public static void printlnException(JtLog jtLog, Throwable e, String msg) {
		jtLog.error(msg + "\r\n" + getExceptionStr(e));
	}

	/**
	 * 得到异常堆栈字符串
	 * @param e
	 * @return
	 */
	public static String getExceptionStr(Throwable e) {
		return ExceptionUtils.getFullStackTrace(e);
	}
}
