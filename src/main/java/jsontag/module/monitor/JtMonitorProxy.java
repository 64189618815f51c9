/*
 * Forwards start-up and shutdown of monitoring to the org.jtmonitor factory and manager.
 */
package jsontag.module.monitor;

import org.jtmonitor.JtMonitorManager;
import org.jtmonitor.factory.JtMonitorFactory;

public class JtMonitorProxy
{
	public static void init() throws Exception
	{
		JtMonitorFactory.init();
	}

	public static void shutdown()
	{
		JtMonitorManager.shutdown();
	}
}
