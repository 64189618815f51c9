/*
 * A fastjson JSONArray subtype; other code calls its static serialize and parse helpers.
 */
package jsontag.json;

import com.alibaba.fastjson.JSONArray;

/**
 * <p>Title:JtJSONArray </p>
 * <p>Description: </p>
 */
public class JtJSONArray extends JSONArray {

	private static final long serialVersionUID = 1L;

}
