/*
 * Caches data dictionaries in one static map built from the database, where each dictionary type
 * maps to its key-value pairs in id order. create has to run once before the update methods, which
 * would otherwise throw NullPointerException, and a second call to create throws. load builds a
 * fresh map and swaps it in with a single assignment, so refreshAll replaces the whole cache at
 * once.
 */
package jsontag.module.datadict;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jsontag.JsonTagContext;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.po.JtDataDictType;
import jsontag.po.JtDataDictTypeValue;
import jsontag.util.MyLogUtil;

/**
 * 数据字典工厂：每个数据字典类型在内存中保存为 dataDictKey到dataDictValue的有序map
 */
public class JtDataDictFactory {

	/**
	 * Null until create runs. The outer map is a ConcurrentHashMap, and the inner maps are
	 * LinkedHashMaps kept in id order.
	 */
	private static Map<String, Map<String, String>> dataDictMap;

	private JtDataDictFactory() {
	}

	/**
	 * 是否使用数据字典，根据配置文件是否有data-dict配置来判断
	 */
	public static boolean isUseDataDict() {
		// Only checks whether the key is present; the configured value itself is not read here.
		return JsonTagConfigFactory.getConfigXmlMap().get("data-dict") != null;
	}

	/**
	 * 从数据库加载全部数据字典
	 */
	public static void create() throws Exception {
		if (dataDictMap == null) {
			MyLogUtil.printlnInfo("****************************begin init data dict****************************");
			load();
			MyLogUtil.printlnInfo("****************************init data dict ok****************************");
		} else {
			throw new RuntimeException("pls not init data dict again");
		}
	}

	@SuppressWarnings("unchecked")
	private static void load() {
		// The map is filled completely before it is assigned, so during refreshAll readers keep
		// seeing the old map until the assignment.
		Map<String, Map<String, String>> map = new ConcurrentHashMap<String, Map<String, String>>();
		List<JtDataDictType> list = JsonTagContext.getJsonTagDao().find("from JtDataDictType");
		for (JtDataDictType jddt : list) {
			map.put(jddt.getDataDictType(), getValueMap(jddt.getDataDictType()));
		}
		dataDictMap = map;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> getValueMap(String dataDictType) {
		// Runs one query per dictionary type, and the order by id gives each inner map its row
		// order.
		List<JtDataDictTypeValue> list = JsonTagContext.getJsonTagDao().find(
				"from JtDataDictTypeValue where dataDictType=? order by id", dataDictType);
		Map<String, String> valueMap = new LinkedHashMap<String, String>();
		for (JtDataDictTypeValue jddtv : list) {
			// A duplicate key keeps its first position in the map but takes the later row's value.
			valueMap.put(jddtv.getDataDictKey(), jddtv.getDataDictValue());
		}
		return valueMap;
	}

	/**
	 * 根据持久化数据重新生成一个数据字典类型
	 */
	public static void createByJtDataDictType(JtDataDictType jddt) {
		// Adds or replaces one type; a type with no value rows gets an empty map.
		dataDictMap.put(jddt.getDataDictType(), getValueMap(jddt.getDataDictType()));
	}

	/**
	 * 数据字典类型对应的key-value，类型不存在时为null
	 */
	public static Map<String, String> getDataDictTypeValue(String dataDictType) {
		// Returns null before create has run and for a null type, since ConcurrentHashMap.get
		// throws on a null key.
		if (dataDictMap == null || dataDictType == null) {
			return null;
		}
		return dataDictMap.get(dataDictType);
	}

	public static void removeDataDictByType(String dataDictType) {
		// ConcurrentHashMap.remove throws NullPointerException for a null type.
		dataDictMap.remove(dataDictType);
	}

	/**
	 * 重新加载全部数据字典
	 */
	public static void refreshAll() {
		load();
	}
}
