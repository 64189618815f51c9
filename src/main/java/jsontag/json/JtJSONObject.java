/*
 * A fastjson JSONObject subtype; other code calls its static JSON serialization helpers.
 */
package jsontag.json;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>Title:JtJSONObject </p>
 * <p>Description: </p>
 */
public class JtJSONObject extends JSONObject {

	private static final long serialVersionUID = 1L;

}
