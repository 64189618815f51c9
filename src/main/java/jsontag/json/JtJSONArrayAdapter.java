/*
 * Holds a fastjson JSONArray, either given directly or parsed from JSON text.
 */
package jsontag.json;

import com.alibaba.fastjson.JSONArray;

/**
 * <p>Title:JtJSONArrayAdapter </p>
 * <p>Description: </p>
 */
public class JtJSONArrayAdapter {

	/**
	 * The held array is stored as given, not copied, and the setter can replace it.
	 */
	private JSONArray jsonArray;

	public JtJSONArrayAdapter(JSONArray jsonArray) {
		super();
		this.jsonArray = jsonArray;
	}

	public JtJSONArrayAdapter(String jsonString) {
		super();
		this.jsonArray = JSONArray.parseArray(jsonString);
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}
}
