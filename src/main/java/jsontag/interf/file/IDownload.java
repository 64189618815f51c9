package jsontag.interf.file;

import java.io.File;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title:Download </p>
 * <p>Description: </p>
 */
public interface IDownload {

	/**
	 * 
	 * @desc:下载,请注意每次只能下载一个文件
	 * @param file
	 * @return
	 * @throws Exception
	 * @return:Object
	 */
	@Transactional(propagation=Propagation.REQUIRED,rollbackFor=Exception.class,timeout=600)
	public Object doDownload(File file) throws Exception ;

}
