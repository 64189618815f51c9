// Stand-in for the maker's workflow module, which no registry serves: lets start and stop run.
package org.jtworkflow.factory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JtWorkflowFactory {
	private static final Log log = LogFactory.getLog(JtWorkflowFactory.class);

	/**
	 * Starts nothing: the workflow module is not present.
	 */
	public static void init() {
		log.info("workflow module stand-in: nothing to start");
	}
}
