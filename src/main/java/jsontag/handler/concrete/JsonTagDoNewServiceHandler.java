/*
 * Runs the service step by calling doNewService on springProxyVos, cast to IDoNewService, and
 * returns its result as the response object.
 */
package jsontag.handler.concrete;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.handler.JsonTagCoreHandlerTemplate;
import jsontag.interf.IDoNewService;

/**
 * @see JsonTagDoActionHandler
 * @see JsonTagDoServiceHandler
 * */
public class JsonTagDoNewServiceHandler extends JsonTagCoreHandlerTemplate {

	public JsonTagDoNewServiceHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	@Override
	protected Object getResponseObj() throws Exception {
		// A proxy that lacks IDoNewService throws ClassCastException here, before any service code
		// runs.
		IDoNewService<?> ids = (IDoNewService<?>) springProxyVos;
		return ids.doNewService();
	}

}
