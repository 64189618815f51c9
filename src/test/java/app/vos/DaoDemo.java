/*
 * Test service at /app/dao_demo that runs the DAO methods inherited from JsonTagTemplateDaoImpl in
 * one pass. It saves a JtDataDictType row under the request's type, reads it back by HQL, counts
 * it through JDBC, bulk-deletes it and queries again. The map it returns holds the name it found,
 * the row count, the rows left after the delete and whether the database clock gave a value.
 */
package app.vos;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.interf.IDoService;
import jsontag.po.JtDataDictType;

/** The DAO facade a vos inherits: save, query, bulk update and the database clock. */
@JsonTagAnnotation(namespace = "/app", actionValue = "dao_demo")
public class DaoDemo extends JsonTagTemplateDaoImpl implements IDoService<Map<String, Object>> {
	private String type;

	public Map<String, Object> doService() throws Exception {
		JtDataDictType t = new JtDataDictType();
		t.setDataDictType(type);
		t.setDataDictName("name of " + type);
		t.setCreateTime(new Date());
		save(t);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("found", findObjectFromListByHql(JtDataDictType.class, "from JtDataDictType where dataDictType=?", type).getDataDictName());
		map.put("rows", jsonTagJdbcDao.getJdbcTemplate().queryForInt("select count(*) from JtDataDictType where dataDictType=?", type));
		// Deletes every row with this type, including rows from earlier calls, before "left" is
		// counted.
		bulkUpdate("delete from JtDataDictType where dataDictType=?", type);
		// "left" counts the rows that still match after the bulk delete.
		map.put("left", find("from JtDataDictType where dataDictType=?", type).size());
		// Stores only whether getDbTime returned non-null, not the time itself, so the value stays
		// stable for assertions.
		map.put("dbTime", getDbTime() != null);
		return map;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
