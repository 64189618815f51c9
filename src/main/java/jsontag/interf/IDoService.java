package jsontag.interf;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title:IDoService </p>
 * <p>Description: </p>
 */
public interface IDoService<T> {
	
	/**
	 * 
	 * @desc:Service 接口,T为Service 返回的数据类型
	 * @return
	 * @throws Exception
	 * @return:T
	 */
	@Transactional(propagation=Propagation.REQUIRED,rollbackFor=Exception.class,timeout=200)
	public T doService() throws Exception;

}
