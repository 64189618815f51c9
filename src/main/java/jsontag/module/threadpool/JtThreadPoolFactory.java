/*
 * Holds one process-wide ThreadPoolExecutor built from the "thread-pool" section of the config.
 * isUseThreadPool reads that section and copies any sizes it gives into static fields. It must
 * therefore run before createThreadPool for those settings to take effect. createThreadPool builds
 * the executor once, and shutdown needs it to have run first.
 */
package jsontag.module.threadpool;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jsontag.factory.JsonTagConfigFactory;
import jsontag.util.MyLogUtil;

public class JtThreadPoolFactory {
	private JtThreadPoolFactory() {
	}

	private static ThreadPoolExecutor executor;
	/**
	 * These are the defaults used when the config omits a key: 10 core threads, 50 maximum
	 * threads, and a keep-alive of 10000 milliseconds.
	 */
	private static Integer corePoolSize = 10;
	private static Integer maximumPoolSize = 50;
	private static Long keepAliveTime = Long.valueOf(10000);
	/**
	 * Null or non-positive means the work queue is unbounded.
	 */
	private static Integer workQueueSize;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static boolean isUseThreadPool() {
		Object configObj = JsonTagConfigFactory.getConfigXmlMap().get("thread-pool");
		if (configObj == null) {
			// A missing or empty section returns false and leaves every default untouched.
			return false;
		}
		Map configObjMap = (Map) configObj;
		if (configObjMap.size() == 0) {
			return false;
		}
		Integer cps = JsonTagConfigFactory.getIntegerConfigByKey(
				"core-pool-size", configObjMap);
		if (cps != null) {
			corePoolSize = cps;
		}

		Integer mps = JsonTagConfigFactory.getIntegerConfigByKey(
				"maximum-pool-size", configObjMap);
		if (mps != null) {
			maximumPoolSize = mps;
		}

		Long kat = JsonTagConfigFactory.getLongConfigByKey("keep-alive-time",
				configObjMap);
		if (kat != null) {
			keepAliveTime = kat;
		}

		Integer wqs = JsonTagConfigFactory.getIntegerConfigByKey(
				"work-queue-size", configObjMap);
		if (wqs != null) {
			workQueueSize = wqs;
		}
		return true;
	}

	public static void createThreadPool() throws Exception {
		if (executor == null) {
			MyLogUtil
					.printlnInfo("****************************begin init thread pool****************************");
			BlockingQueue<Runnable> bq = new LinkedBlockingQueue<Runnable>();
			// For example, work-queue-size 200 gives an ArrayBlockingQueue of capacity 200. With
			// the unbounded queue, ThreadPoolExecutor never starts threads beyond the core size,
			// because extra threads are only created when the queue refuses a task.
			if (workQueueSize != null && workQueueSize > 0) {
				bq = new ArrayBlockingQueue<Runnable>(workQueueSize);
			}
			executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
					keepAliveTime, TimeUnit.MILLISECONDS, bq);
			MyLogUtil
					.printlnInfo("****************************init thread pool ok****************************");
		} else {
			// A second call throws, so the executor is built at most once.
			throw new RuntimeException("pls not init thread pool again");
		}
	}

	public static ThreadPoolExecutor getExecutor() {
		return executor;
	}

	public static void shutdown() {

		MyLogUtil
				.printlnInfo("****************************begin shutdown thread pool****************************");
		// Tasks already submitted still run, but new submissions are rejected.
		executor.shutdown();
		MyLogUtil
				.printlnInfo("****************************shutdown thread pool ok****************************");
	}
}
