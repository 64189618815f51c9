/*
 * Prepares the per-request state that JSON tag handlers share before a subclass runs excute. The
 * constructor publishes the request and response to JsonTagContext, selects or clears the data
 * source key, builds the logger, optionally records tracking parameters, fetches the vos bean from
 * Spring, creates the vos instance, fills it from request parameters or the body, and then sets
 * the cross-origin header. Failures while getting or filling the vos are logged and stored in
 * initException rather than thrown, so a subclass sees a fully constructed object.
 */
package jsontag.handler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagInjectVos;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.bean.annotation.field.VosFieldAnnotationBean;
import jsontag.bean.core.JsonTagExcuteCoreParameters;
import jsontag.converter.RequestParamsToVoParamsUtil;
import jsontag.database.DatabaseContextHolder;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.factory.JsonTagFactory;
import jsontag.factory.VosAnnotationFactory;
import jsontag.json.JtJSONObject;
import jsontag.module.log.JtLog;
import jsontag.module.log.JtLogFactory;
import jsontag.util.JarResourceUtil;
import jsontag.util.MyLogUtil;
import jsontag.util.http.HttpHeaderUtil;
import jsontag.util.reflect.AopTargetUtil;
import jsontag.util.reflect.ReflectUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;

/**
 * 采用模板,这个是基类
 * 
 * 
 */
public abstract class JsonTagCoreTemplate {
    /**
	 * log工具
	 */
    protected JtLog jtLog = null;

    /**
     * 程序异常
     */
    protected final static String EXCEPTION = "java.lang.Exception";

    /**
     * http请求
     */
    protected HttpServletRequest request;
    /**
     * http返回
     */
    protected HttpServletResponse response;
    /**
     * 总入口vo信息
     */
    protected VosTypeAnnotationBean vtab;
    /**
     * session
     */
    protected HttpSession session;
    /**
     * 执行核心参数
     */
    protected JsonTagExcuteCoreParameters jsonTagExcuteCoreParameters;

    /**
     * vos 实例
     */
    protected Object vos;

    /**
     * vos 来自spring的代理
     */
    protected Object springProxyVos;
    /**
     * 初始化阶段的异常
     */
    protected Exception initException;

    /**
     * 构造函数
     * 
     * @param request
     * @param response
     * @param vtab
     */
    public JsonTagCoreTemplate(HttpServletRequest request, HttpServletResponse response, VosTypeAnnotationBean vtab) {
	// Publishing request and response first lets the later steps look them up through
	// JsonTagContext.
	JsonTagContext.setCurrentRequest(request);
	JsonTagContext.setCurrentResponse(response);
	this.request = request;
	this.response = response;
	this.vtab = vtab;
	session = request.getSession();

	// 设置dataSourceKey
	String dataSourceKey = this.vtab.getJta().dataSourceKey();
	// An empty key clears the holder, so a key set earlier is not carried into this request.
	if (StringUtils.isNotEmpty(dataSourceKey)) {
	    DatabaseContextHolder.setDataSourceKey(dataSourceKey);
	} else {
	    DatabaseContextHolder.clearDataSourceKey();
	}

	// 创建log
	createJtLog();

	// 记录request
	logRequest();

	// 添加核心参数, before createVos reads the request body into them
	addCoreParameters();

	// 从spring中获得vos
	getVosFromSpring();

	// 创建vos
	createVos();

	// 设置ACCESS-CONTROL-ALLOW-ORIGIN
	HttpHeaderUtil.setAccessControlAllowOrigin(this.response, this.request);
    }

    private void createJtLog() {
	// 准备log
	Log log = null;

	// A blank log4jLoggerName falls back to the JsonTagCoreHandlerTemplate logger; otherwise the
	// named logger is used, and either is wrapped by JtLogFactory.
	if (StringUtils.isEmpty(vtab.getJta().log4jLoggerName())) {
	    log = LogFactory.getLog(JsonTagCoreHandlerTemplate.class);
	} else {
	    log = LogFactory.getLog(vtab.getJta().log4jLoggerName());
	}

	jtLog = JtLogFactory.getJtLog(log);
    }

    private void logRequest() {

	// Only in debug mode, each header name is logged on its own line with the first value
	// getHeader returns.
	if (JsonTagConfigFactory.isDebugMode()) {
	    jtLog.debug("======http headers begin======");
	    @SuppressWarnings("unchecked")
	    Enumeration<String> e = request.getHeaderNames();
	    while (e.hasMoreElements()) {
		String nextKey = e.nextElement();
		jtLog.debug(nextKey + ":" + request.getHeader(nextKey));
	    }
	    jtLog.debug("======http headers end======");
	}

    }

    /**
     * In debug mode this reloads the annotation factory; a failure is logged and kept in
     * initException instead of being thrown.
     */
    @Deprecated
    private void refreshVosAnnotationFactory() {
	// debug模式下 重新加载JsonTagFactory
	if (JsonTagConfigFactory.isDebugMode()) {
	    try {
		JsonTagFactory.refreshVosAnnotationFactory();
	    } catch (Exception e) {
		MyLogUtil.printlnException(jtLog, e, "debug mode create voAnnotationFactory error:");
		initException = e;
	    }
	}
    }

    private void addCoreParameters() {
	// 定义EXCUTE_SQL_LIST_THREAD,用于追踪执行的sql
	if (JsonTagConfigFactory.isTrackeCoreParameters()) {
	    jsonTagExcuteCoreParameters = new JsonTagExcuteCoreParameters();
	    jsonTagExcuteCoreParameters.setServletPath(request.getServletPath());
	    jsonTagExcuteCoreParameters.setVisitorIp(HttpHeaderUtil.getIpAddr(request)); // 设置客户端ip
	    jsonTagExcuteCoreParameters.setRequestCompleteUrl(request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getRequestURI());
	    jsonTagExcuteCoreParameters.setRequestParameters(JtJSONObject.toJSONString(request.getParameterMap()));
	    jsonTagExcuteCoreParameters.setClassName(vtab.getVosCl().getName());
	    // A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
	    jsonTagExcuteCoreParameters.setBeginOperateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	    jsonTagExcuteCoreParameters.setServiceCode(vtab.getJta().serviceCode());

	    // 如果session中有用户信息了 ,也记录下来 追踪
	    String jtSecurityUserSessionKey = "jtSecurityUser";
	    // A user object stored under jtSecurityUser is serialized to JSON for the trace; without
	    // one, userInfo stays unset.
	    if (request.getSession().getAttribute(jtSecurityUserSessionKey) != null) {
		jsonTagExcuteCoreParameters.setUserInfo(JtJSONObject.toJSONString(request.getSession().getAttribute(jtSecurityUserSessionKey)));
	    }
	    JsonTagContext.setExcuteSqlListThread(jsonTagExcuteCoreParameters.getExcuteSqlList());

	    jtLog.debug("visitor ip:[" + jsonTagExcuteCoreParameters.getVisitorIp() + "]");
	    jtLog.debug("request complete url:[" + jsonTagExcuteCoreParameters.getRequestCompleteUrl() + "]");
	    jtLog.debug("request parameters:[" + jsonTagExcuteCoreParameters.getRequestParameters() + "]");

	}
    }

    /**
     * Fetches the bean named by injectVosClass, sets it through the field's setter, reads it back
     * through the getter, unwraps any AOP proxy and fills the unwrapped object from the request
     * before returning it.
     */
    @Deprecated
    private Object injectObject(Object obj, VosFieldAnnotationBean vfab) throws Exception {
	JsonTagInjectVos jti = vfab.getJsonTagInjectVos();
	Object injectObj = JsonTagContext.getSpringContext().getBean(jti.injectVosClass().getName());
	obj.getClass().getDeclaredMethod(ReflectUtil.getSetMethodString(vfab.getName()), vfab.getType())
		.invoke(obj, injectObj);
	Object containedObj = AopTargetUtil.getTarget(obj.getClass().getDeclaredMethod(
		ReflectUtil.getGetMethodString(vfab.getName())).invoke(obj));
	setVosField(jti.injectVosClass(), containedObj);
	return containedObj;
    }

    @Deprecated
    private void injectObjects(Object obj) {
	try {
	    // Only classes mapped to a servlet path are filled; each JsonTagInjectVos field's object
	    // is processed recursively, depth first, and any failure stops the walk and is kept in
	    // initException.
	    String servletPath = (String) VosAnnotationFactory.getVosPathToServletPathMap().get(obj.getClass().getName());
	    if (StringUtils.isNotEmpty(servletPath)) {
		for (VosFieldAnnotationBean vfab : vtab.getVosFieldAnnotationBeanList()) {
		    if (vfab.getJsonTagInjectVos() == null) {
			continue;
		    }
		    Object containedObj = injectObject(obj, vfab);
		    injectObjects(containedObj);

		}
	    }
	} catch (Exception e) {
	    MyLogUtil.printlnException(jtLog, e, "get vo in vo error:");
	    initException = e;
	}
    }

    private void getVosFromSpring() {
	try {
	    // The bean is looked up by the vos class name; a BeansException is stored and
	    // springProxyVos stays null.
	    springProxyVos = JsonTagContext.getSpringContext().getBean(
		    vtab.getVosCl().getName());
	} catch (BeansException e) {
	    MyLogUtil.printlnException(jtLog, e, "get bean error:");
	    initException = e;
	}
    }

    private void createVos() {
	try {
	    // With prototype scope the Spring proxy is unwrapped so fields are set on this request's
	    // own target; any other scope gets a reflective instance created outside Spring, which the
	    // warning flags.
	    if (vtab.getJta().vosScope().equals("prototype")) {
		vos = AopTargetUtil.getTarget(springProxyVos);
	    } else {
		jtLog.warn("vos is not SCOPE_PROTOTYPE,it will happen error in concurrent");
		vos = vtab.getVosCl().newInstance();
	    }
	    setVosField(vtab.getVosCl(), vos);
	} catch (Exception e) {
	    MyLogUtil.printlnException(jtLog, e, "get vos error:");
	    initException = e;
	}
    }

    @SuppressWarnings("unchecked")
    private void setVosField(Class<?> voClass, Object voObject) throws Exception {
	// With no parameters and no JsonTagUploadAction on the vos class, the body is read once as a
	// string and offered as the value of every declared vos field: fields id and name with body
	// {"id":1} both map to that same string.
	Map<String, String[]> pm = request.getParameterMap();
	if ((request.getParameterMap() == null || request.getParameterMap()
		.size() == 0) && !vos.getClass().isAnnotationPresent(JsonTagUploadAction.class)) {
	    pm = new HashMap<String, String[]>();
	    ServletInputStream stream = request.getInputStream();
	    String content = JarResourceUtil.read(stream);
	    // The body is saved only when tracking created the parameters object.
	    if (this.jsonTagExcuteCoreParameters != null) {
		this.jsonTagExcuteCoreParameters.setRequestBodyContent(content);
	    }
	    jtLog.debug("request body content:[" + content + "]");

	    // An empty body leaves pm empty, so the converter receives no values.
	    if (StringUtils.isNotEmpty(content)) {
		for (Field field : vos.getClass().getDeclaredFields()) {
		    pm.put(field.getName(), new String[] { content });
		}
	    }
	}
	RequestParamsToVoParamsUtil.convert(vtab, pm, voObject);
    }

    /**
     * Each concrete handler writes its response here once construction has finished.
     */
    protected abstract void excute() throws IOException, ServletException;
}
