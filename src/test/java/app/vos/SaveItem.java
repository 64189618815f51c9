/*
 * Test service at /app/save_item that inserts name into app_item inside the request's transaction
 * and returns the new row count. fail=1 throws a JsonTagException after the insert, so that the
 * insert is rolled back.
 */
package app.vos;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;

/** doService: inserts a row in the request's transaction; fail=1 rolls it back. */
@JsonTagAnnotation(namespace = "/app", actionValue = "save_item")
public class SaveItem implements IDoService<Integer> {
	/**
	 * name must be present, at most 10 characters long and small letters only: "abc" passes, while
	 * "Abc" and an empty value fail.
	 */
	@MyValidation(required = true, maxlength = 10, regular = "[a-z]+", exceptionDesc = "name: 1 to 10 small letters")
	private String name;
	/**
	 * Only "0" or "1" are allowed; when fail is absent it stays null and nothing is thrown.
	 */
	@MyValidation(permitValues = { "0", "1" }, exceptionDesc = "fail: 0 or 1")
	private String fail;

	public Integer doService() throws Exception {
		JsonTagContext.getJdbcTemplate().update("insert into app_item(name) values(?)", name);
		// Thrown after the insert on purpose: the count below is skipped, and the row goes away
		// only through the rollback.
		if ("1".equals(fail)) {
			throw new JsonTagException("rolled back", 7);
		}
		return JsonTagContext.getJdbcTemplate().queryForInt("select count(*) from app_item");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFail() {
		return fail;
	}

	public void setFail(String fail) {
		this.fail = fail;
	}
}
