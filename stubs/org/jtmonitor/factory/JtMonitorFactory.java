// Stand-in for the maker's monitor module, which no registry serves: lets start and stop run.
package org.jtmonitor.factory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JtMonitorFactory {
	private static final Log log = LogFactory.getLog(JtMonitorFactory.class);

	/**
	 * Starts nothing: the monitor module is not present.
	 */
	public static void init() {
		log.info("monitor module stand-in: nothing to start");
	}
}
