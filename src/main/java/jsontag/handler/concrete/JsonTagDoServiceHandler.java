/*
 * Runs the service step by calling doService on springProxyVos, cast to IDoService, and returns
 * its result as the response object.
 */
package jsontag.handler.concrete;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.handler.JsonTagCoreHandlerTemplate;
import jsontag.interf.IDoService;

/**
 * @see JsonTagDoActionHandler
 * @see JsonTagDoNewServiceHandler
 * */
public class JsonTagDoServiceHandler extends JsonTagCoreHandlerTemplate {

	public JsonTagDoServiceHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	@Override
	protected Object getResponseObj() throws Exception {
		// A proxy that lacks IDoService throws ClassCastException here, before any service code
		// runs.
		IDoService<?> ids = (IDoService<?>) springProxyVos;
		return ids.doService();
	}

}
