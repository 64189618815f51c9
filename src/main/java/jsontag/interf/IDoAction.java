package jsontag.interf;

/**
 * <p>Title:IDoAction </p>
 * <p>Description: </p>
 */
public interface IDoAction<T> {

	/**
	 * 
	 * @desc:Action 接口,T为Action 返回的数据类型
	 * @return
	 * @throws Exception
	 * @return:T
	 */
	public abstract T doAction() throws Exception;

}
