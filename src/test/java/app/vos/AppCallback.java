/*
 * Test hook that implements both the callback and the executer interface; each method only
 * increments a static counter, so tests can read how often filter init and destroy and the pre and
 * after execution steps ran.
 */
package app.vos;

import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.FilterConfig;

import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.interf.IJtCallback;
import jsontag.interf.IJtExcuter;

/** The jt-callback and jt-excuter hooks of the tests: they count their calls. */
public class AppCallback implements IJtCallback, IJtExcuter {
	/**
	 * Static and atomic so that every instance the framework creates and every request thread add
	 * to the same counts; nothing here resets them, so values build up for the life of the JVM.
	 */
	public static final AtomicInteger inits = new AtomicInteger();
	public static final AtomicInteger destroys = new AtomicInteger();
	public static final AtomicInteger pre = new AtomicInteger();
	public static final AtomicInteger after = new AtomicInteger();

	public void doInitCallback(FilterConfig filterConfig) {
		inits.incrementAndGet();
	}

	public void doDestroyCallback() {
		destroys.incrementAndGet();
	}

	public void preExcute(VosTypeAnnotationBean jsonTagAction) {
		pre.incrementAndGet();
	}

	public void afterExcute(VosTypeAnnotationBean jsonTagAction) {
		after.incrementAndGet();
	}
}
