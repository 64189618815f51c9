package jsontag.database;

import java.util.logging.Logger;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 数据库连接切换类 DynamicDataSource.
 * 
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

	/**
	 * determineCurrentLookupKey.
	 * @return data source key
	 */
	protected Object determineCurrentLookupKey() {
		// The key is read on every connection request; when it is null, AbstractRoutingDataSource
		// uses its default target.
		return DatabaseContextHolder.getDataSourceKey();
	}

	/**
	 * getParentLogger.
	 * @return null
	 */
	public Logger getParentLogger() {
		return null;
	}
}
