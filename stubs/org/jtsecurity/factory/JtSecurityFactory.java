// Stand-in for the maker's security module, which no registry serves: lets start and stop run.
package org.jtsecurity.factory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JtSecurityFactory {
	private static final Log log = LogFactory.getLog(JtSecurityFactory.class);

	/**
	 * Starts nothing: the security module is not present.
	 */
	public static void init() {
		log.info("security module stand-in: nothing to start");
	}
}
