/*
 * Holds a fastjson JSONObject, either supplied directly or parsed from JSON text by the second
 * constructor.
 */
package jsontag.json;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>Title:JtJSONObjectAdapter </p>
 * <p>Description: </p>
 */
public class JtJSONObjectAdapter {

	/**
	 * A supplied object is stored as given, not copied, and setJsonObject can replace it.
	 */
	private JSONObject jsonObject;

	public JtJSONObjectAdapter(JSONObject jsonObject) {
		super();
		this.jsonObject = jsonObject;
	}

	public JtJSONObjectAdapter(String jsonString) {
		super();
		jsonObject = JSONObject.parseObject(jsonString);
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
