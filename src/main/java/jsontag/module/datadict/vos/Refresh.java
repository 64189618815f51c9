/*
 * Handles /datadict/refresh by calling JtDataDictFactory.refreshAll; it takes no input fields and
 * returns null as the action result.
 */
package jsontag.module.datadict.vos;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.interf.IDoAction;
import jsontag.module.datadict.JtDataDictFactory;

// 刷新缓存
@JsonTagAnnotation(namespace = "/datadict", actionValue = "/refresh")
public class Refresh implements IDoAction<Object> {

	public Object doAction() throws Exception {

		JtDataDictFactory.refreshAll();

		return null;
	}

}
