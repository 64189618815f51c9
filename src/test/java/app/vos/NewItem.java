/*
 * Test action at /app/count_items that returns the number of app_item rows through doNewService,
 * which runs in a new transaction.
 */
package app.vos;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoNewService;

/** doNewService: counts the rows in a new transaction. */
@JsonTagAnnotation(namespace = "/app", actionValue = "count_items")
public class NewItem implements IDoNewService<Integer> {
	public Integer doNewService() throws Exception {
		return JsonTagContext.getJdbcTemplate().queryForInt("select count(*) from app_item");
	}
}
