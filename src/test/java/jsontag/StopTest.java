package jsontag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.vos.AppCallback;

/** Stopping the webapp runs the filter's destroy, which calls the jt-callback. */
public class StopTest {
	@Test
	public void stopRunsDestroyCallback() throws Exception {
		assertEquals(200, JettyHarness.get("/get_jt_config.action").status);
		assertEquals(0, AppCallback.destroys.get());
		JettyHarness.stop();
		assertEquals(1, AppCallback.destroys.get());
	}
}
