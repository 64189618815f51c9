/*
 * Creates a new JtLog around the given Log on every call.
 */
package jsontag.module.log;

import org.apache.commons.logging.Log;

public class JtLogFactory
{
	@SuppressWarnings("unchecked")
	public static JtLog getJtLog(Log log)
	{
		return new JtLog(log);
	}
}
