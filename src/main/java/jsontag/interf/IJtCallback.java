/*
 * Interface for callbacks run with the servlet FilterConfig at filter init, and again at destroy.
 */
package jsontag.interf;

import javax.servlet.FilterConfig;

/**
 * <p>Title:IJtCallback </p>
 * <p>Description: </p>
 */
public interface IJtCallback {
	
	public abstract void doInitCallback(FilterConfig filterConfig);
	
	public abstract void doDestroyCallback();

}
