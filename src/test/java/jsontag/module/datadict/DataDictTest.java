/*
 * Drives the /datadict actions over HTTP and checks the results through the reply text and direct
 * JdbcTemplate queries. call adds the /datadict namespace and the .action suffix to each action
 * name. newType gives each test a fresh type named from System.nanoTime, so tests do not see each
 * other's data. Rows inserted straight into the database stay out of replies until the refresh
 * action reloads them. The validation test uses a fixed type and removes it first, so a rerun
 * starts from an empty type.
 */
package jsontag.module.datadict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import jsontag.JettyHarness;
import jsontag.JsonTagContext;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.springframework.jdbc.core.JdbcTemplate;

/** B1: the /datadict actions, and A11: the dataDictType and getFrom checks. */
public class DataDictTest {

	/**
	 * Pairs nameValues as name then value; an odd count throws.
	 */
	private static String call(String action, String... nameValues) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			form.put(nameValues[i], nameValues[i + 1]);
		}
		return JettyHarness.post("/datadict/" + action + ".action", form).body;
	}

	private static String newType(String name) throws Exception {
		String type = "t" + System.nanoTime();
		// Fails the calling test at once if the type is not added.
		assertTrue(call("save_data_dict_type", "dataDictType", type, "dataDictName", name).contains("数据字典类型添加成功"));
		return type;
	}

	private static JdbcTemplate jdbc() {
		return JsonTagContext.getJdbcTemplate();
	}

	/**
	 * Gives the database id of one value row; a missing row makes queryForInt throw instead of
	 * returning zero.
	 */
	private static int valueId(String type, String key) {
		return jdbc().queryForInt("select id from JtDataDictTypeValue where dataDictType=? and dataDictKey=?", type, key);
	}

	@Test
	public void page() throws Exception {
		JettyHarness.Res r = JettyHarness.get("/datadict/get.action");
		assertEquals(200, r.status);
		assertTrue(r.body.toLowerCase().contains("<html"));
	}

	@Test
	public void types() throws Exception {
		String type = newType("sex");
		assertTrue(call("save_data_dict_type", "dataDictType", type, "dataDictName", "x").contains("类型已经存在"));
		assertTrue(call("update_data_dict_type", "dataDictType", type, "dataDictName", "gender").contains("修改成功"));
		String found = call("search_data_dict_type", "dataDictType", type);
		// The search reply carries the renamed value and leaves out createTime.
		assertTrue(found, found.contains("gender") && !found.contains("createTime"));
		assertTrue(call("remove_data_dict_type", "dataDictType", type).contains("删除成功"));
		// A removed type's values come back as {"root":"null"}.
		assertEquals("{\"root\":\"null\"}", call("get_data_dict_type_value", "dataDictType", type));
		assertFalse(call("search_data_dict_type", "dataDictType", type).contains(type));
	}

	@Test
	public void values() throws Exception {
		String type = newType("sex");
		assertTrue(call("save_data_dict_type_value", "dataDictType", type, "dataDictKey", "m", "dataDictValue", "male").contains("添加成功"));
		call("save_data_dict_type_value", "dataDictType", type, "dataDictKey", "f", "dataDictValue", "female");
		assertTrue(call("save_data_dict_type_value", "dataDictType", type, "dataDictKey", "m", "dataDictValue", "x").contains("已经存在,无法添加"));
		String m = String.valueOf(valueId(type, "m"));
		String f = String.valueOf(valueId(type, "f"));
		// Saving with the id of value m adds a child under m, so m ends up with the two children
		// boy and man.
		call("save_data_dict_type_value", "dataDictType", type, "dataDictKey", "boy", "dataDictValue", "little boy", "id", m);
		call("save_data_dict_type_value", "dataDictType", type, "dataDictKey", "man", "dataDictValue", "grown man", "id", m);
		// get_data_dict_type_value returns all four keys in one flat map, whatever their nesting.
		assertEquals(JSON.parseObject("{m:'male',f:'female',boy:'little boy',man:'grown man'}"),
				JSON.parseObject(call("get_data_dict_type_value", "dataDictType", type)));
		JSONObject root = null;
		// The tree lists one node per type, whose id is the type name; the loop picks the node for
		// this test's type.
		for (Object o : JSON.parseArray(call("search_data_dict_tree"))) {
			if (type.equals(((JSONObject) o).getString("id"))) {
				root = (JSONObject) o;
			}
		}
		JSONObject male = root.getJSONArray("children").getJSONObject(0);
		assertEquals("male", male.getString("label"));
		assertEquals(2, male.getJSONArray("children").size());

		// Renaming f to the key m is refused because m already exists in the type.
		assertTrue(call("update_data_dict_type_value", "id", f, "dataDictKey", "m", "dataDictValue", "x").contains("已经存在,无法修改"));
		assertTrue(call("update_data_dict_type_value", "id", f, "dataDictKey", "w", "dataDictValue", "woman").contains("修改成功"));
		assertTrue(call("remove_data_dict", "id", String.valueOf(valueId(type, "boy")), "dataDictType", type).contains("删除成功"));
		assertTrue(call("remove_data_dict_type_value", "id", m).contains("删除成功"));
		// Only w is left: f was renamed to w, boy was removed by id, and removing m also took its
		// child man.
		assertEquals(JSON.parseObject("{w:'woman'}"), JSON.parseObject(call("get_data_dict_type_value", "dataDictType", type)));

		// Called with only the type, remove_data_dict deletes the type and every one of its
		// values.
		assertTrue(call("remove_data_dict", "dataDictType", type).contains("删除成功"));
		assertFalse(call("get_data_dict_type_value", "dataDictType", type).contains("woman"));
		assertEquals(0, jdbc().queryForInt("select count(*) from JtDataDictTypeValue where dataDictType=?", type));
	}

	@Test
	public void refresh() throws Exception {
		String type = newType("size");
		// The next id is max(id) + 1, with coalesce giving 1 on an empty table; the insert goes
		// around the service.
		jdbc().update("insert into JtDataDictTypeValue(id,dataDictType,dataDictKey,dataDictValue) select coalesce(max(id),0)+1,?,'s','small' from JtDataDictTypeValue", type);
		assertFalse(call("get_data_dict_type_value", "dataDictType", type).contains("small"));
		call("refresh");
		assertTrue(call("get_data_dict_type_value", "dataDictType", type).contains("small"));
		call("remove_data_dict", "dataDictType", type);
	}

	@Test
	public void validation() throws Exception {
		call("remove_data_dict", "dataDictType", "jtTestSex");
		call("save_data_dict_type", "dataDictType", "jtTestSex", "dataDictName", "sex");
		call("save_data_dict_type_value", "dataDictType", "jtTestSex", "dataDictKey", "m", "dataDictValue", "male");
		// The app action checks the sex parameter against the values of the type given in the type
		// parameter.
		assertTrue(JettyHarness.get("/app/check_dict.action?sex=m&type=jtTestSex").body.contains("checked"));
		assertTrue(JettyHarness.get("/app/check_dict.action?sex=x&type=jtTestSex").body.contains("sex: not in dictionary"));
		assertTrue(JettyHarness.get("/app/check_dict.action?sex=m&type=nothing").body.contains("type: unknown"));
	}
}
