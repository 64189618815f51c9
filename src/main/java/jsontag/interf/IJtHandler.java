/*
 * A handler with a single excute call that can fail with I/O or servlet errors.
 */
package jsontag.interf;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * <p>Title: JtHandler</p>
 * <p>Description: </p>
 */
public interface IJtHandler {

	public abstract void excute() throws IOException, ServletException;
	
}
