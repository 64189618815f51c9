/*
 * Upload contract that receives the uploaded files as a list of UploadFileBean.
 */
package jsontag.interf.file.jt;

import java.util.List;

import jsontag.bean.handler.file.upload.UploadFileBean;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title:Upload </p>
 * <p>Description: </p>
 */
public interface IJtUpload {

	/**
	 * Joins or starts a transaction, rolls back on any exception and times out after 600 seconds.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, timeout = 600)
	public abstract Object doUpload(List<UploadFileBean> uploadList)
			throws Exception;

}
