/*
 * Checks that the five tables made by the init script exist once the webapp has started, then runs
 * the script again on a new JtInitSqlFactory. The list of table names and create times must come
 * out the same, so a second run neither drops nor recreates any of them.
 */
package jsontag.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import jsontag.JettyHarness;
import jsontag.JsonTagContext;

import org.junit.Test;

/** B10: jt_init.sql ran at start, and running it again changes nothing. */
public class InitSqlTest {
	/**
	 * create_time is selected so that a table dropped and made again would show as a changed row;
	 * database() limits the query to the current schema.
	 */
	private static final String TABLES = "select table_name, create_time from information_schema.tables where table_schema=database()"
			+ " and table_name in ('JtDataDictType','JtDataDictTypeValue','JtSequence','JtWeixinUserInfo','JtWeixinPublicPlatformUser')"
			+ " order by table_name";

	@Test
	public void initSql() throws Exception {
		// Called before the JdbcTemplate is used so that the webapp is up.
		JettyHarness.baseUrl();
		List<Map<String, Object>> before = JsonTagContext.getJdbcTemplate().queryForList(TABLES);
		assertEquals(5, before.size());
		JtInitSqlFactory again = new JtInitSqlFactory();
		assertTrue(again.isUseInitSql());
		again.initSql();
		assertEquals(before, JsonTagContext.getJdbcTemplate().queryForList(TABLES));
	}
}
