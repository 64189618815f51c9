package jsontag.interf;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>Title:IDoServiceNoTimeout </p>
 * <p>Description: </p>
 */
public interface IDoServiceNoTimeout<T> extends IDoService<T>{
	
	/**
	 * 
	 * @desc:Service 接口,T为Service 返回的数据类型
	 * @return
	 * @throws Exception
	 * @return:T
	 */
	@Override
	@Transactional(propagation=Propagation.REQUIRED,rollbackFor=Exception.class)
	public T doService() throws Exception ;

}
