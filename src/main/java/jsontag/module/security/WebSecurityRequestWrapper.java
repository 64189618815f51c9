/*
 * Has only a constructor, so every HttpServletRequest method delegates unchanged to the wrapped
 * request.
 */
package jsontag.module.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 请求包装类，请求原样交给被包装的request
 */
public class WebSecurityRequestWrapper extends HttpServletRequestWrapper {

	public WebSecurityRequestWrapper(HttpServletRequest request) {
		super(request);
	}

}
