/*
 * Test action at /app/db_version that runs select version() on the data source keyed postgresql
 * and returns the resulting string.
 */
package app.vos;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;

/** Runs on the second data source. */
@JsonTagAnnotation(namespace = "/app", actionValue = "db_version", dataSourceKey = "postgresql")
public class PgVersion implements IDoAction<String> {
	public String doAction() throws Exception {
		return JsonTagContext.getJdbcTemplate().queryForObject("select version()", String.class);
	}
}
