package jsontag.interf;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title:IDoNewService </p>
 * <p>Description: </p>
 */
public interface IDoNewService<T> {
	
	/**
	 * 
	 * @desc:使用新事务的服务,T为服务返回的数据类型
	 * @return
	 * @throws Exception
	 * @return:T
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW,rollbackFor=Exception.class,timeout=200)
	public T doNewService() throws Exception;

}
