/*
 * Runs a single request through a fixed pipeline: an optional executor hook, captcha setup, data
 * validation, the subclass's getResponseObj, result mapping and then response output. The
 * exception handlers fill the same per-instance fields (result, message, code, key, target URL and
 * type) that the success path uses. outResponse reads those fields in the finally block, so a
 * response is always written whichever path was taken. outExcuteCoreParameters runs after it,
 * because it uses the request key that outResponse builds. The filter builds a new instance for
 * each request, so these fields hold that one request's state.
 */
package jsontag.handler;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.github.mustachejava.MustacheFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import javassist.Modifier;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagConstant;
import jsontag.annotation.action.JsonTagExceptionResult;
import jsontag.annotation.action.JsonTagResult;
import jsontag.annotation.file.JsonTagUploadAction;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.bean.core.JsonTagExcuteCoreParameters;
import jsontag.exception.JsonTagException;
import jsontag.exception.TokenException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.interf.ICaptcha;
import jsontag.interf.IJtExcuter;
import jsontag.interf.file.ICustomTemplate;
import jsontag.json.JtJSONObject;
import jsontag.json.util.JsonUtil;
import jsontag.module.captcha.JtCaptchaProxy;
import jsontag.module.captcha.exception.CaptchaException;
import jsontag.module.excel.JtExcelExportFactory;
import jsontag.module.validation.ValidateUtil;
import jsontag.util.DateUtil;
import jsontag.util.MyLogUtil;
import jsontag.util.http.HttpHeaderUtil;
import jsontag.util.reflect.ReflectUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 核心控制类
 */
public abstract class JsonTagCoreHandlerTemplate extends JsonTagCoreTemplate {
	public JsonTagCoreHandlerTemplate(HttpServletRequest request,HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response,vtab);
	}
	
	private Object responseObj;
	private String responseUrl;
	private String responseType;
	
	/**
	 * Starts as failure, so any run that does not reach the end of createResponse reports failure.
	 */
	private String excuteResult = JsonTagExcuteCoreParameters.EXCUTERESULT_FAILURE;
	
	/**
	 * 异常信息
	 */
	private String exceptionContent = null;
	/**
	 * 业务异常编码
	 */
	private Integer exceptionCode = null;
	
	/**
	 * 业务异常code key
	 */
	private String exceptionKey;
	
	/**
	 * request excute key
	 */
	private String requestExcuteKey;
	
	/**
	 * 为未知异常
	 */
	private boolean isUnknownException = false;
	
	/**
	 * 文件下载,用户可以在程序中设置改变量,以免response被关闭
	 */
	protected boolean isDownload = false;
	
	/**
	 * Optional hook taken from the "jt-excuter" config; it stays null when none is configured.
	 */
	private IJtExcuter excuter;
	
	/***
	 * 创建excuter
	 */
	public  void createExcuter(){
		// A new instance is built on each call. A bad class name or cast becomes a
		// RuntimeException, which excute's generic catch sends to dealException.
		try {
			String className = JsonTagConfigFactory.getStringConfigByKey("jt-excuter");
			if(StringUtils.isNotEmpty(className)){
				Object obj = Class.forName(className).newInstance();
				if(obj != null){
					this.excuter = (IJtExcuter)obj;
				}
			}
		} catch (Exception e) {
			MyLogUtil.printlnException(jtLog, e, "get jt-excuter error");
			throw new RuntimeException("pls check jt-excuter");
		}
	}

	@Override
	public void excute() throws IOException, ServletException {
		// afterExcute runs only when every earlier step succeeds. The specific catch clauses come
		// before the generic one, so captcha, business and token errors each get their own message
		// and target URL.
		try {
			//创建excuter
			createExcuter();
			if(excuter!=null){
				excuter.preExcute(vtab);
			}
			
			preValidate();
			validateVosData();
			jtLog.debug("===begin business===");
			// Only getResponseObj is timed; validation and response building are not included.
			Long beginTime = System.currentTimeMillis();
			responseObj = getResponseObj();

			Long consumeTime = System.currentTimeMillis() - beginTime;
			if (jsonTagExcuteCoreParameters != null) {
				jsonTagExcuteCoreParameters.setFinishBusinessConsumeTime(consumeTime);
			}
			jtLog.debug("===finish business,consume time:[" + consumeTime + "ms]===");
			createResponse();
			if(excuter!=null){
				excuter.afterExcute(vtab);
			}
		} catch (CaptchaException e) {
			dealCaptchaException(e);
		} catch (JsonTagException e) {
			dealJsonTagException(e);
		} catch (TokenException e) {
			dealTokenException(e);
		} catch (Exception e) {
			dealException(e);
		} finally {
			// outResponse must run before outExcuteCoreParameters, because it sets
			// requestExcuteKey.
			outResponse();

			outExcuteCoreParameters();
		}
	}

	/**
	 * 初始化基本信息以及所有预校验
	 * 
	 * @throws Exception
	 */
	private void preValidate() throws Exception {
		// An error kept from construction is rethrown here, so it goes through the same catch
		// handlers as errors in the business logic.
		if (initException != null) {
			throw initException;
		}

		boolean isUseCaptcha = vtab.getJta().isUseCaptcha();// 是否验证验证码
		// When the value object implements ICaptcha, its own setting replaces the annotation's
		// captcha flag.
		if (vos instanceof ICaptcha) {
			ICaptcha cap = (ICaptcha) vos;
			isUseCaptcha = cap.isUseCaptcha();
		}
		if (isUseCaptcha) {
			JtCaptchaProxy.init(request);
		}
	}

	/**
	 * validate vo data
	 * 
	 * @throws Exception
	 */
	private void validateVosData() throws Exception {
		// Value objects annotated as upload actions skip validation.
		if(!vos.getClass().isAnnotationPresent(JsonTagUploadAction.class)){
			ValidateUtil.validate(vos, vtab);
			jtLog.debug("validate success");
		}
	}

	/**
	 * 构造返回处理
	 */
	private void createResponse() throws Exception {
		// 根据配置的结果集设置response
		if (vtab.getJta().result().length > 0) {
			// For example, if getResponseObj returns "success" and a result has resultKey
			// "success" and location "/ok.jsp", responseUrl becomes "/ok.jsp". If no key matches,
			// responseUrl stays null, and outResponse then forwards to an empty path.
			if (responseObj == null) {
				throw new JsonTagException("result is null");
			}

			String result = responseObj.toString();
			JsonTagResult[] jtr = vtab.getJta().result();
			if (jtr != null) {
				for (int i = 0; i < jtr.length; i++) {
					if (StringUtils.isEmpty(jtr[i].resultKey())) {
						throw new JsonTagException("resultKey is null");
					}
					if (result.equals(jtr[i].resultKey())) {
						responseUrl = jtr[i].location();
						responseType = jtr[i].responseType();
						break;
					}
				}
			}

			// Every non-static field declared directly on the value object is put into the request
			// through its getter. A field without a getter declared in that class throws
			// NoSuchMethodException, which ends in dealException.
			Field[] fields = vos.getClass().getDeclaredFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				if (!Modifier.isStatic(field.getModifiers())) {
					request.setAttribute(fieldName, vos.getClass().getDeclaredMethod(ReflectUtil.getGetMethodString(fieldName)).invoke(vos));
				}
			}
		}
		
		// Success is recorded only after result mapping and attribute copying have finished.
		excuteResult = JsonTagExcuteCoreParameters.EXCUTERESULT_SUCCESS;
	}

	/**
	 * 处理验证码异常
	 * 
	 * @param e
	 */
	private void dealCaptchaException(CaptchaException e) {
		exceptionContent = e.getDetail();
		// Code 98 marks a captcha failure; the request then goes to the annotation's captcha
		// failure URL.
		exceptionCode = 98;
		excuteResult = JsonTagExcuteCoreParameters.EXCUTERESULT_FAILURE;
		jtLog.error("captcha exception:" + e.getDetail());
		request.setAttribute(JsonTagConstant.JSON_TAG_EXCEPTION.getValue(), e.getDetail());
		responseUrl = vtab.getJta().validateCaptchaFailureUrl();
	}

	/**
	 * 处理业务异常
	 * 
	 * @param e
	 */
	private void dealJsonTagException(JsonTagException e) {
		exceptionContent = e.getDetail();
		exceptionCode = e.getExceptionCode();
		exceptionKey = e.getExceptionKey();
		excuteResult = JsonTagExcuteCoreParameters.EXCUTERESULT_FAILURE;
		MyLogUtil.printlnException(jtLog, e, "business exception:" + e.getDetail());
		request.setAttribute(JsonTagConstant.JSON_TAG_EXCEPTION.getValue(), e.getDetail());
		JsonTagExceptionResult[] jter = vtab.getJta().exceptionResult();
		// When exception results are configured, the exception must carry a key that is matched
		// against them in order. The JsonTagExceptions thrown here leave excute after its finally
		// block has written the response.
		if (jter.length > 0) {

			if (StringUtils.isEmpty(e.getExceptionKey())) {
				throw new JsonTagException("JsonTagException exceptionKey is null");
			}

			for (int i = 0; i < jter.length; i++) {
				if (StringUtils.isEmpty(jter[i].exceptionResultKey())) {
					throw new JsonTagException("exceptionResultKey is null");
				}
				if (e.getExceptionKey().equals(jter[i].exceptionResultKey())) {
					responseUrl = jter[i].location();
					responseType = jter[i].responseType();
					break;
				}
			}
		}
	}

	/**
	 * exceptionCode is not set here, so it keeps its earlier value, which is null unless something
	 * else set it.
	 */
	private void dealTokenException(TokenException e) {
		exceptionContent = e.getDetail();

		excuteResult = JsonTagExcuteCoreParameters.EXCUTERESULT_FAILURE;
		MyLogUtil.printlnException(jtLog, e, "token error:");
	}

	/**
	 * Defaults to code 99 and an unknown exception. A NumberFormatException outside array mode is
	 * treated as known and gets a fixed message. Any other exception outside array mode that is
	 * not an InvocationTargetException stores the stack trace and goes to the global exception
	 * URL. An InvocationTargetException is unwrapped: a JsonTagException supplies its own detail
	 * and code, while any other cause supplies its text and, if it has a public getExceptionCode,
	 * that code. In array mode with any other exception type, only the defaults apply.
	 */
	private void dealException(Exception e) {
		String otherErrorInfo = MyLogUtil.getExceptionStr(e);
		jtLog.error("system error:\r\n" + otherErrorInfo);
		isUnknownException = true;
		excuteResult = JsonTagExcuteCoreParameters.EXCUTERESULT_FAILURE;
		exceptionContent = e.toString();
		exceptionCode = 99;
		try {
			if (!vtab.isUseJsonTagAnnotationArrayPresent() && !(e instanceof InvocationTargetException)) {
				if(e instanceof NumberFormatException) {
					exceptionContent = "数据类型异常";
					isUnknownException = false;
				}else{
					request.setAttribute(EXCEPTION, otherErrorInfo);
					responseUrl = JsonTagConfigFactory.getGlobalResultUrlByKey(EXCEPTION);
				}
			} else if (e instanceof InvocationTargetException) {
				Object targetObj = ((InvocationTargetException) e).getTargetException();
				if (targetObj != null) {
					if (targetObj instanceof JsonTagException) {
						JsonTagException jte = (JsonTagException) targetObj;
						
						exceptionContent = jte.getDetail();
						exceptionCode = jte.getExceptionCode();
						isUnknownException = false;
						
						MyLogUtil.printlnException(jtLog, jte, "business exception");
					} else {
						exceptionContent = targetObj.toString();
					
						Method codeMethod = MethodUtils.getAccessibleMethod(targetObj.getClass(), "getExceptionCode", new Class[0]);
						if (codeMethod != null) {
							exceptionCode = (Integer) codeMethod.invoke(targetObj);
						}
					}
				}
			}
		} catch (Exception e1) {
			MyLogUtil.printlnException(jtLog, e1, "解决InvocationTargetException包裹情况时出现未知异常");
			isUnknownException = true;
			exceptionCode = 99;
			request.setAttribute(EXCEPTION, 
					MyLogUtil.getExceptionStr(e1));
			responseUrl = JsonTagConfigFactory.getGlobalResultUrlByKey(EXCEPTION);
		}
	}

	/**
	 * 输出core request 参数
	 */
	private void outExcuteCoreParameters() {
		// Runs only when core parameter tracking is on.
		if (JsonTagConfigFactory.isTrackeCoreParameters()) {
			jsonTagExcuteCoreParameters.setRequestExcuteKey(requestExcuteKey);
			jtLog.debug("request excute key:" + requestExcuteKey);

			if (exceptionContent != null && !vtab.getJta().isJsonIncludeHtml()) {
				// Tags are stripped unless the annotation allows HTML in JSON; for example
				// "<b>bad</b> input" becomes "bad input".
				exceptionContent = exceptionContent.replaceAll("<[^>]*>", "");
			}

			jsonTagExcuteCoreParameters.setExceptionContent(exceptionContent);
			jsonTagExcuteCoreParameters.setExceptionCode(exceptionCode);
			jsonTagExcuteCoreParameters.setExcuteResult(excuteResult);
			String jsonString = JtJSONObject.toJSONString(jsonTagExcuteCoreParameters);
						
			if (JsonTagConfigFactory.getTrackeCoreParameters()) {
				Log jsontagLog = LogFactory.getLog("jsontagLog");
				if (jsontagLog != null) {
					jsontagLog.info(jsonString + ",");
				}
			} else {
				jtLog.info("excute core parameters:" + jsonString);
			}
			
			if(jtLog!=null){
				jtLog.print();
			}
		}
	}

	/**
	 * 输出reponse
	 * @throws ServletException 
	 * @throws IOException 
	 */
	private void outResponse() throws IOException, ServletException {
		PrintWriter out = null;
		ServletOutputStream sos = null;

		try {
			// ====================request excute key
			requestExcuteKey = "[" + DateUtil.dateToStringByDateFormat(new Date(), "HHmmss") + "(" + (vtab.getJta().serviceCode().length() == 0 ? vtab.getServletPath() : vtab.getJta().serviceCode()) + ")]";
			// ====================end request excute key====================
			if(!response.isCommitted() && !isDownload){
				String contentType = HttpHeaderUtil.setResponseHeader(response,vtab.getJta().responseContentType(),vtab.getJta().responseCharacterEncoding());
				boolean isSync = false;
				// Any target URL or declared result switches to forward or redirect. Clearing
				// contentType makes the next check always true in that case.
				if(StringUtils.isNotEmpty(responseUrl) || vtab.getJta().result().length>0){
					isSync = true;
					contentType = "";
				}
				
				//结果集跳转
				if (isSync && StringUtils.isEmpty(contentType)) {
					jtLog.debug("response url:" + responseUrl);
					responseUrl = responseUrl == null ? "" : responseUrl;
					if (responseType != null && JsonTagConstant.RESPONSETYPE_REDIRECT.getValue().equals(responseType)) {
						// A redirect adds the context path in front of the URL; a forward uses the
						// URL as it stands.
						response.sendRedirect(request.getContextPath() + responseUrl);
					} else {
						request.getRequestDispatcher(responseUrl).forward(request,response);
					}
				} else {
					if (JsonTagExcuteCoreParameters.EXCUTERESULT_FAILURE.equals(excuteResult)) {
						out = response.getWriter();
						Object exceptionPromptObj = JsonTagConfigFactory.getConfigXmlMap().get("exception-prompt");
						// The configured "exception-prompt" replaces the message only for unknown
						// exceptions; in debug mode the request key is added to the end of the
						// message.
						if (exceptionPromptObj != null && isUnknownException) {
							String exceptionPrompt = exceptionPromptObj.toString();
							if (exceptionPrompt.length() > 0)
								exceptionContent = exceptionPrompt;
						}
						
						if(JsonTagConfigFactory.getBooleanConfigByKey("debug-mode")){
							exceptionContent += requestExcuteKey;
						}
						
						out.print(JsonUtil.getExceptionJsonString(exceptionContent, exceptionCode, exceptionKey));
					} else {
						String jsonStr = "";
						// On success, the content type picks the output form: filtered JSON for
						// JSON, the object's text for HTML, CSS or JS, and otherwise responseObj
						// must be a byte array written raw.
						if(JsonTagConstant.CONTENT_TYPE_JSON.getValue().equals(contentType)){
							out = response.getWriter();
							jsonStr = JsonUtil.getJsonByObjectAndHideFields(responseObj, vtab.getJta(), vos.getClass());
							jtLog.debug("success response:" + jsonStr);

							out.print(jsonStr);

						}else if(JsonTagConstant.CONTENT_TYPE_HTML.getValue().equals(contentType) || JsonTagConstant.CONTENT_TYPE_CSS.getValue().equals(contentType)
								|| JsonTagConstant.CONTENT_TYPE_JS.getValue().equals(contentType)){
							out = response.getWriter();
							if(responseObj!=null){
								jsonStr = JtJSONObject.toJSONString(responseObj);
							}
							out.print(responseObj);
						}
						else{//链接(文件方式输出)
							sos = response.getOutputStream();
							byte[] bytes = (byte[]) responseObj;
							sos.write(bytes);
						}
						if (JsonTagConfigFactory.isTrackeCoreParameters() && jsonTagExcuteCoreParameters != null) {
							jsonTagExcuteCoreParameters.setResponseJson(jsonStr);
						}
					}
				}
			}else{
				jtLog.debug("response has committed");
			}
		} finally {
			// Writers and streams are flushed and closed even when writing throws.
			if (out != null) {
				out.flush();
				out.close();
			}

			if (sos != null) {
				sos.flush();
				sos.close();
			}
		}
	}
	
	/**
	 * 用自定义模板渲染数据并写入response
	 * 
	 * @param data
	 * @throws Exception
	 */
	@SuppressWarnings("all")
	protected void responseByCustomTemplate(Object data) throws Exception{
		// The value object must implement ICustomTemplate. It supplies the template path and, when
		// the data argument is null, the data too. The rendered text goes through
		// JtExcelExportFactory.process and is written with its exact length.
		if(vos instanceof ICustomTemplate){
			ICustomTemplate ict = (ICustomTemplate)vos;
			MustacheFactory mf = new DefaultMustacheFactory();
			Mustache mustache = mf.compile(ict.getCustomTemplatePath());
			StringWriter sw = new StringWriter();
			
			//如果参数没有提供数据，则取自定义模板数据
			if(data==null){
				data = ict.getCustomTemplateData();
			}
			mustache.execute(sw, data);
			byte[] byteArr = JtExcelExportFactory.process(sw.getBuffer());
			response.setContentLength(byteArr.length);
			ServletOutputStream sos = response.getOutputStream();
			sos.write(byteArr);
		}else{
			throw new IllegalArgumentException("pls implements ICustomTemplate ");
		}
	}
	
	/**
	 * 设置文件下载的响应头
	 * 
	 * @param fileName
	 * @throws UnsupportedEncodingException
	 */
	protected void setDownloadResponse(String fileName) throws UnsupportedEncodingException{
		// A content type is set only when one can be found from the file name.
		String contentType = HttpHeaderUtil.getContentTypeByFileName(fileName);
		if(StringUtils.isNotEmpty(contentType)){
			response.setContentType(contentType);
		}
		
		response.setCharacterEncoding(JsonTagConfigFactory.getRequestCharacterEncoding());
		// The file name is encoded as GBK bytes and read back as ISO-8859-1, so the header carries
		// those GBK bytes unchanged.
		response.setHeader("Content-disposition", "attachment;filename=\""+ new String(fileName.getBytes("GBK"),"ISO-8859-1")+"\"");
	}

	/**
	 * Returns the business result. Its toString is the result key when results are declared;
	 * otherwise it is serialized, printed, or written as bytes according to the content type.
	 */
	protected abstract Object getResponseObj() throws Exception;
}
