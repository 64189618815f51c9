/*
 * Transfers a file over the network and reports the local and remote file paths to use.
 */
package jsontag.interf.file;

import java.io.File;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title:INetTransport </p>
 * <p>Description: </p>
 */
public interface INetTransport {
	
	/**
	 * Joins or starts a transaction, rolls back on any exception and times out after 600 seconds.
	 */
	@Transactional(propagation=Propagation.REQUIRED,rollbackFor=Exception.class,timeout=600)
	public abstract Object doNetTransport(File downfile) throws Exception;

	public abstract String getLocalFilePath() throws Exception;

	public abstract String getRemoteFilePath() throws Exception;

}
