package jsontag.interf.file;

/**
 * <p>Title:ICustomPath </p>
 * <p>Description: </p>
 */
public interface ICustomPath {
	
	/**
	 * Supplies a custom path. Any exception propagates to the caller unchanged.
	 */
	String getCustomPath() throws Exception;

}
