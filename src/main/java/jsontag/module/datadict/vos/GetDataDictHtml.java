/*
 * Serves the data dictionary HTML page: the /datadict/get action reads a bundled resource as text
 * and returns it as text/html rather than as JSON.
 */
package jsontag.module.datadict.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;
import jsontag.util.JarResourceUtil;

@JsonTagAnnotation(
		actionValue = "/get", 
		namespace = "/datadict", 
		isJsonReturn = false,
		responseContentType = "text/html"
)
public class GetDataDictHtml implements IDoAction<Object> {

	public Object doAction() throws Exception {
		return JarResourceUtil.readTextFromResource("jsontagsupport/http/html/datadict/data_dict.html");
	}

}
