/*
 * Returns the online manual's navigation tree as the raw text of the bundled tree.json resource;
 * the action takes no input.
 */
package jsontag.module.onlinemanual.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;
import jsontag.util.JarResourceUtil;

/**
 * @desc 查询在线手册树
 */
@JsonTagAnnotation(actionValue = "/search_online_manual_tree.action", namespace = "/onlinemanual", isJsonReturn = false)
public class SearchOnlineManualTree implements IDoAction<Object>{

	public Object doAction() throws Exception {
		return JarResourceUtil.readTextFromResource("jsontagsupport/http/html/onlinemanual/json/tree.json");
	}

}
