/*
 * Passes startup to JtWorkflowFactory.init; any exception it throws reaches the caller.
 */
package jsontag.module.workflow;

import org.jtworkflow.factory.JtWorkflowFactory;

public class JtWorkflowProxy {

	public static void init() throws Exception{
		JtWorkflowFactory.init();
	}
}
