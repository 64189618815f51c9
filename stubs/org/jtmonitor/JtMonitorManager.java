// Stand-in for the maker's monitor module, which no registry serves: lets start and stop run.
package org.jtmonitor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JtMonitorManager {
	private static final Log log = LogFactory.getLog(JtMonitorManager.class);

	/**
	 * Stops nothing: the monitor module is not present.
	 */
	public static void shutdown() {
		log.info("monitor module stand-in: nothing to stop");
	}
}
