/*
 * Answers a single-action request by treating the bound object vos as an IDoAction and returning
 * its doAction result as the response object.
 */
package jsontag.handler.concrete;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.handler.JsonTagCoreHandlerTemplate;
import jsontag.interf.IDoAction;

/**
 * single action handler
 * @see JsonTagDoActionArrayHandler
 * */
public class JsonTagDoActionHandler extends JsonTagCoreHandlerTemplate {
	
	public JsonTagDoActionHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	@Override
	protected Object getResponseObj() throws Exception {
		// This uses vos, not springProxyVos; a vos that lacks IDoAction throws ClassCastException
		// here.
		IDoAction<?> ida = (IDoAction<?>) vos;
		return ida.doAction();
	}

}
