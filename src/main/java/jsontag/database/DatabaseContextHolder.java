package jsontag.database;

/**
 * 数据库连接切换类 DatabaseContextHolder.
 * 
 */
public class DatabaseContextHolder {

	/** dataSourceKeyHolder ThreadLocal. */
	private static final ThreadLocal<String> dataSourceKeyHolder = new ThreadLocal<String>();

	/**
	 * setDataSourceKey.
	 * @param dataSourceKey key
	 */
	public static void setDataSourceKey(String dataSourceKey) {
		// The key is held per thread, so each thread sees only the key it set itself.
		dataSourceKeyHolder.set(dataSourceKey);
	}

	/**
	 * getDataSourceKey.
	 * @return key
	 */
	public static String getDataSourceKey() {
		return dataSourceKeyHolder.get();
	}

	/**
	 * clearDataSourceKey.
	 */
	public static void clearDataSourceKey() {
		// Call this after each unit of work, or a pooled thread keeps the previous key.
		dataSourceKeyHolder.remove();
	}
}
