/*
 * Holds one process-wide jodconverter OfficeManager. startService reloads the "open-office"
 * settings through initOpenOffice. It then builds and starts a manager on the configured home and
 * single port, but only if none exists yet. getOfficeManager hands that manager to converters and
 * throws until a start has succeeded. stopService stops the manager and clears it, so the cycle
 * can repeat.
 */
package jsontag.module.openoffice;

import java.util.Map;

import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.util.MyLogUtil;

import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeManager;

/** 
 * @desc OpenOffice工厂类
 */
public class JtOpenOfficeFactory {
	
	private JtOpenOfficeFactory(){}
	
	/**
	 * Set only after start() returns, so a failed start leaves it null.
	 */
	private static OfficeManager officeManager;
	/**
	 * These defaults are overwritten from configuration every time initOpenOffice runs.
	 */
	private static String openOfficeHome = null;
	private static int openOfficePort = 8100;
	private static int openOfficeTaskExecutionTimeout = 5;//单位：分钟
	private static int openOfficeTaskQueueTimeout = 24;//单位：小时
	
	public static OfficeManager getOfficeManager() {
		if(officeManager == null){
			throw new JsonTagException("pls set open-office");
		}
		return officeManager;
	}
	
	/**
	 * Copies home, port and both timeouts from the "open-office" map into the static fields; it
	 * always returns true.
	 */
	public static boolean initOpenOffice(){
		Map openOfficeConfigMap = JsonTagConfigFactory.getMapConfigByKey("open-office");
		openOfficeHome = JsonTagConfigFactory.getStringConfigByKey("home", openOfficeConfigMap);
		openOfficePort = JsonTagConfigFactory.getIntegerConfigByKey("port", openOfficeConfigMap);
		openOfficeTaskExecutionTimeout = JsonTagConfigFactory.getIntegerConfigByKey("task-execution-timeout", openOfficeConfigMap);
		openOfficeTaskQueueTimeout = JsonTagConfigFactory.getIntegerConfigByKey("task-queue-timeout", openOfficeConfigMap);
		return true;
	}

	/**
	 * 启动服务
	 */
	public static void startService() {
		try {
			initOpenOffice();
			if (officeManager == null) {
				MyLogUtil.printlnInfo("****************************begin init open office****************************");
				DefaultOfficeManagerConfiguration configuration = new DefaultOfficeManagerConfiguration();
				configuration.setOfficeHome(openOfficeHome);// 设置OpenOffice.org安装目录
				configuration.setPortNumbers(new int[] { openOfficePort });// 设置转换端口
				// Minutes become milliseconds: the default 5 gives 1000*60*5 = 300000 ms.
				configuration.setTaskExecutionTimeout(1000 * 60 * openOfficeTaskExecutionTimeout);// 设置任务执行超时（分钟）
				// Hours become milliseconds: the default 24 gives 1000*60*60*24 = 86400000 ms,
				// which still fits in an int.
				configuration.setTaskQueueTimeout(1000 * 60 * 60 * openOfficeTaskQueueTimeout);// 设置任务队列超时（小时）
				OfficeManager manager = configuration.buildOfficeManager();
				manager.start();// 启动服务
				officeManager = manager;
				MyLogUtil.printlnInfo("****************************init open office ok****************************");
			}
		} catch (Exception e) {
			// Errors are logged, not rethrown; if start() fails, officeManager stays unset, so a
			// later call builds it again.
			MyLogUtil.printlnException(e, "start open office error");
		}
	}
	
	/**
	 * 关闭服务
	 */
	public static void stopService() {
		if (officeManager != null) {
			// The reference is cleared after stopping, so a later startService builds a new manager.
			officeManager.stop();
			officeManager = null;
		}
	}
	
}
