/*
 * A servlet filter whose init, doFilter and destroy pass straight to JsonTagFilterTemplate. Its
 * own step is doJsonTag, which resolves the request to a vos annotation bean and returns false
 * when there is none; otherwise it returns whatever doJsonTagAction returns.
 */
package jsontag.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.bean.annotation.VosTypeAnnotationBean;

/**
 * jsontag的过滤器,在web.xml中配置.
 */
public class JsonTagFilter extends JsonTagFilterTemplate implements Filter {

	@Override
	public void init(FilterConfig config) throws ServletException {
		super.init(config);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		super.doFilter(request, response, chain);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	protected boolean doJsonTag(HttpServletRequest httpRequest, HttpServletResponse httpResponse, ServletContext sc) throws IOException, ServletException {
		// Without a bean there is no action to run, so doJsonTagAction is skipped and false is
		// returned.
		VosTypeAnnotationBean vtab = initVosTypeAnnotationBean(httpRequest, httpResponse);
		if (vtab == null) {
			return false;
		}
		return doJsonTagAction(httpRequest, httpResponse, vtab, sc);
	}
}
