package jsontag.handler.concrete;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.handler.JsonTagCoreHandlerTemplate;

/**
 * batch action handler
 * @see JsonTagDoActionHandler
 * */
@Deprecated
public class JsonTagDoActionArrayHandler extends JsonTagCoreHandlerTemplate {

	/**
	 * The action method stored in vtab when the array paths are registered.
	 */
	private Method method;

	public JsonTagDoActionArrayHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	private void createForJsonTagAnnotationArray() {
		method = vtab.getVosMethod();
	}

	@Override
	protected Object getResponseObj() throws Exception {
		createForJsonTagAnnotationArray();
		// Calls the stored method on vos with no arguments. Its return value becomes the response
		// object.
		return method.invoke(vos);
	}

}
