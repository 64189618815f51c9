/*
 * Serves the online API page: the action answers with the HTML text read from a packaged resource,
 * sent as text/html rather than as JSON.
 */
package jsontag.module.onlineapi.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;
import jsontag.util.JarResourceUtil;

@JsonTagAnnotation(
		actionValue="/get.action",
		namespace="/onlineapi",
		isJsonReturn=false,
		responseContentType="text/html")
public class GetOnlineApiHtml implements IDoAction<String>{

	@Override
	public String doAction() throws Exception {
		return JarResourceUtil.readTextFromResource("jsontagsupport/http/html/onlineapi/online_api.html");
	}

}
