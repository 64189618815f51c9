package jsontag.interf.file;

/**
 * <p>Title:ICustomName </p>
 * <p>Description: </p>
 */
public interface ICustomName {
	
	/**
	 * Supplies a custom name. Any exception propagates to the caller unchanged.
	 */
	String getCustomName() throws Exception;

}
