/*
 * Checks that the webapp serves a page and reports the workflow, security and monitor modules as
 * in use.
 */
package jsontag.module.jt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jsontag.JettyHarness;
import jsontag.factory.JsonTagConfigFactory;

import org.junit.Test;

/** With jsontag_config_workflow/_security/_monitor.xml on the classpath the webapp starts those modules and serves. */
public class MakerModulesTest {
	@Test
	public void startsWithModuleFilesPresent() throws Exception {
		assertEquals(200, JettyHarness.get("/get_jt_config.action").status);
		assertTrue(JsonTagConfigFactory.isUseModule("workflow"));
		assertTrue(JsonTagConfigFactory.isUseModule("security"));
		assertTrue(JsonTagConfigFactory.isUseModule("monitor"));
	}
}
