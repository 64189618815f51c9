package jsontag.interf.file;

/**
 * <p>Title:ICustomConvertPath </p>
 * <p>Description: </p>
 */
public interface ICustomConvertPath {

	/**
	 * Supplies a custom conversion path. Any exception propagates to the caller unchanged.
	 */
	String getCustomConvertPath() throws Exception;

}
