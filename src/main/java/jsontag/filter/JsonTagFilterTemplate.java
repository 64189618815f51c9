/*
 * Serves as the base of a servlet filter that maps a request's servlet path to annotation
 * metadata, runs a matching handler and passes unhandled requests down the filter chain. init must
 * run first: it sets up the factories and the optional callback object, and destroy later shuts
 * them down. doFilter fixes the request encoding, wraps the request and calls the subclass's
 * doJsonTag; a false result sends the original request on to the chain. initVosTypeAnnotationBean
 * and doJsonTagAction are helpers a subclass can use: the first finds the metadata, the second
 * picks and runs a handler.
 */
package jsontag.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagContext;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.factory.JsonTagFactory;
import jsontag.factory.VosAnnotationFactory;
import jsontag.handler.JsonTagCoreHandlerTemplate;
import jsontag.handler.concrete.JsonTagDoActionArrayHandler;
import jsontag.handler.concrete.JsonTagDoActionHandler;
import jsontag.handler.concrete.JsonTagDoAnyHandler;
import jsontag.handler.concrete.JsonTagDoNewServiceHandler;
import jsontag.handler.concrete.JsonTagDoServiceHandler;
import jsontag.handler.concrete.JsonTagDownloadHandler;
import jsontag.handler.concrete.JsonTagNetTransportHandler;
import jsontag.handler.concrete.JsonTagPaginationActionHandler;
import jsontag.handler.concrete.JsonTagUploadHandler;
import jsontag.handler.concrete.jt.JtUploadHandler;
import jsontag.interf.IJtCallback;
import jsontag.module.monitor.JtMonitorProxy;
import jsontag.module.openoffice.JtOpenOfficeFactory;
import jsontag.module.openoffice.JtOpenOfficeProxy;
import jsontag.module.security.WebSecurityRequestWrapper;
import jsontag.module.threadpool.JtThreadPoolFactory;
import jsontag.util.MyLogUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class JsonTagFilterTemplate {
	protected static final Log log = LogFactory.getLog(JsonTagFilterTemplate.class);
	protected IJtCallback jtCallback;

	/**
	 * Strips the extension, then looks the path up in the annotation map, first as a full action
	 * path and then as its namespace; for example "/user/save.do" stores ".do", searches
	 * "/user/save", then "/user". Returns null if the map is missing or neither key matches.
	 */
	protected VosTypeAnnotationBean initVosTypeAnnotationBean(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
		log.debug("========jsontag begin========");
		
		String requestActionPath = httpRequest.getServletPath();
		
		int suffixIndex = requestActionPath.lastIndexOf(".");
		// The suffix is written to static config on every request that has one, so the last
		// request's suffix is the one stored.
		if (StringUtils.isNotEmpty(requestActionPath) && suffixIndex > -1) {
			JsonTagConfigFactory.setFilterSuffix(requestActionPath.substring(suffixIndex));
			requestActionPath = requestActionPath.substring(0,suffixIndex);
		}
		
		String namespace = requestActionPath.substring(0, requestActionPath.lastIndexOf("/"));
		
		log.debug("namespace:[" + namespace + "]");
		log.debug("servletPath:[" + requestActionPath + "]");
		
		if (VosAnnotationFactory.getVosTypeAnnotationBeanMap() == null) {
			log.error("init VoTypeAnnotationBeanMap error");
			return null;
		}

		VosTypeAnnotationBean vtab = VosAnnotationFactory.getVosTypeAnnotationBeanMap().get(requestActionPath);
		if (vtab == null) {
			vtab = VosAnnotationFactory.getVosTypeAnnotationBeanMap().get(namespace);
			if (vtab == null) {
				log.error("can not find [" + requestActionPath + "] in VoAnnotationFactory, pls check ");
			}
		}

		return vtab;
	}

	/**
	 * The first matching flag wins, so the order of the branches decides the handler. For example,
	 * a bean marked for both net transport and upload goes to the upload handler, because the net
	 * transport branch excludes upload and download.
	 */
	protected boolean doJsonTagAction(HttpServletRequest httpRequest, HttpServletResponse httpResponse, VosTypeAnnotationBean vtab, ServletContext sc)
			throws IOException, ServletException {
			try {
				JsonTagCoreHandlerTemplate jsonTagActionHandler = null;
				//匹配任意
				if(vtab.isUseJtAnyPresent()){
					jsonTagActionHandler = new JsonTagDoAnyHandler(httpRequest, httpResponse, vtab);
				}else if(vtab.isUseJsonTagPaginationActionPresent()){
					jsonTagActionHandler = new JsonTagPaginationActionHandler(httpRequest, httpResponse, vtab);
				}else if(vtab.isUseNetTransport() && !vtab.isUseUpload() && !vtab.isUseDownload()) {
					jsonTagActionHandler = new JsonTagNetTransportHandler(httpRequest,httpResponse,vtab);
				}else if(vtab.isUseUpload()){
					jsonTagActionHandler = new JsonTagUploadHandler(httpRequest,httpResponse,vtab);
				}else if(vtab.isUseDownload()){
					jsonTagActionHandler = new JsonTagDownloadHandler(httpRequest,httpResponse,vtab);
				}else if(vtab.isUseDoNewService()){
					jsonTagActionHandler = new JsonTagDoNewServiceHandler(httpRequest, httpResponse, vtab);
				}else if(vtab.isUseDoService()){
					jsonTagActionHandler = new JsonTagDoServiceHandler(httpRequest, httpResponse, vtab);
				}else if(vtab.isUseDoAction()){
					jsonTagActionHandler = new JsonTagDoActionHandler(httpRequest,httpResponse,vtab);
				}else if(vtab.isUseJtUpload()){
					jsonTagActionHandler = new JtUploadHandler(httpRequest, httpResponse, vtab);
				}else if(vtab.isUseJsonTagAnnotationArrayPresent()){
					jsonTagActionHandler = new JsonTagDoActionArrayHandler(httpRequest, httpResponse, vtab);
				}else{
					log.error("unknown json tag annotation");
					// Returns false only when no flag matches; the finally block still runs on
					// this path.
					return false;
				}
				jsonTagActionHandler.excute();
				log.debug("========jsontag end========");
			} finally {
				// Clears the per-thread context whether the handler succeeds, throws or is never
				// built, so pooled threads do not carry request state into the next request.
				JsonTagContext.removeAllThreadLocal();
			}
		return true;
	}

	/**
	 * 执行json tag
	 * 
	 * @throws IOException
	 * @throws ServletException
	 */
	protected void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The encoding is set only when the client sent none, and it must be set before any
		// parameter is read to take effect.
		if (StringUtils.isEmpty(request.getCharacterEncoding())) {
			request.setCharacterEncoding(JsonTagConfigFactory.getRequestCharacterEncoding());
		}
		
		//请求包装后的request, 交给handler
		HttpServletRequest httpRequest = new WebSecurityRequestWrapper((HttpServletRequest) request);
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		// getSession() with no arguments creates a session when none exists.
		boolean isHandled = doJsonTag(httpRequest, httpResponse,httpRequest.getSession().getServletContext());
		if (!isHandled) {
			chain.doFilter(request, response);
		}
	}

	protected void init(FilterConfig config) throws ServletException {
		// 初始化jsontag factory
		try {
			log.info("****************************begin init jsontag*************************");
			// The factory must be ready before the callback runs, because the callback class name
			// is read from its config.
			JsonTagFactory.initJsonTagFactory(config.getServletContext());
			log.info("****************************init jsontag ok****************************");

			log.info("****************************begin do init callback****************************");
			// The class named by "jt-callback" is built through its no-argument constructor; any
			// failure here, including a bad class name or cast, turns into a ServletException and
			// stops the filter from starting.
			String className = JsonTagConfigFactory.getStringConfigByKey("jt-callback");
			if(StringUtils.isNotEmpty(className)){
				Object cbObj = Class.forName(className).newInstance();
				if(cbObj != null){
					jtCallback = (IJtCallback)cbObj;
					jtCallback.doInitCallback(config);
				}
			}
			log.info("****************************do init callback ok****************************");
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "init jsontag error");
			throw new ServletException("************************init jsontag error************************");
		}
	}

	/**
	 * destroy
	 */
	protected void destroy() {
		// All steps share one catch, so an exception in an earlier step skips the shutdown steps
		// after it.
		try {
			if (JtOpenOfficeProxy.isUseOpenOffice())
				JtOpenOfficeFactory.stopService();
			if(jtCallback != null){
				log.info("****************************begin do destroy callback****************************");
				jtCallback.doDestroyCallback();
				log.info("****************************do destroy callback ok****************************");
			}
			//关闭JtMonitor
			if(StringUtils.isNotEmpty(JsonTagConfigFactory.getModuleConfigXmlFromSeparate("monitor"))){
				JtMonitorProxy.shutdown();
			}
			//关闭threadPool
			if(JtThreadPoolFactory.getExecutor()!=null){
				JtThreadPoolFactory.shutdown();
			}
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "close jsontag error");
		}
	}
	
	/**
	 * Return true once the request has been answered, or false to let the filter chain handle it.
	 */
	protected abstract boolean doJsonTag(HttpServletRequest httpRequest, HttpServletResponse httpResponse,ServletContext sc) throws IOException, ServletException;
}
