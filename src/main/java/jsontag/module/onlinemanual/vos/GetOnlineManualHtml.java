/*
 * Handles the online manual action: it returns the HTML text of a bundled classpath resource,
 * which the annotation marks to be sent as text/html rather than as JSON.
 */
package jsontag.module.onlinemanual.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoService;
import jsontag.util.JarResourceUtil;

/**
 * 获取在线手册html
 */
@JsonTagAnnotation(actionValue = "/online_manual.action", namespace = "/onlinemanual", isJsonReturn = false, responseContentType="text/html")
public class GetOnlineManualHtml implements IDoService {

	@Override
	public Object doService() throws Exception {
		return JarResourceUtil.readTextFromResource("jsontagsupport/http/html/onlinemanual/page/online_manual.html");
	}

}
