/*
 * Older upload contract that receives files keyed by name plus a list of form field maps; its
 * description points to IJtUpload instead.
 */
package jsontag.interf.file;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title:IUpload </p>
 * <p>Description: 该接口不再使用，请使用IJtUpload</p>
 */
@Deprecated
public interface IUpload {

	/**
	 * Runs in a required transaction that rolls back on any exception and times out after 600
	 * seconds.
	 */
	@Transactional(propagation=Propagation.REQUIRED,rollbackFor=Exception.class,timeout=600)
	public abstract Object doUpload(Map<String, File> uploadList,
			List<Map<String, Object>> fields) throws Exception;

}
