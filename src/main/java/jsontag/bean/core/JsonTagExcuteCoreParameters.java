/*
 * Records one request run as a mutable bean: request data such as path, visitor IP, URL,
 * parameters and body, along with timing, executed SQL text, result, exception details, user info
 * and response JSON. Values are set and read through plain accessors with no validation. The class
 * also acts as a raw Comparator over its own instances, ordering them by finishBusinessConsumeTime
 * from longest to shortest, so a list of records sorts slowest first.
 */
package jsontag.bean.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * JSONTAG程序执行过程中核心参数
 */

public class JsonTagExcuteCoreParameters implements Comparator {

	/** 请求执行结果：成功 / 失败 */
	public static final String EXCUTERESULT_SUCCESS = "success";
	/**
	 * excuteResult is a plain String; these two constants are the values meant for it, but the
	 * setter accepts any text.
	 */
	public static final String EXCUTERESULT_FAILURE = "failure";

	/** servletPath */
	private String servletPath;
	/** 访问者ip */
	private String visitorIp;
	/** 请求的完整URL */
	private String requestCompleteUrl;
	/** 请求的参数 */
	private String requestParameters;
	/** 存在requestBody内容 */
	private String requestBodyContent;
	/** 请求完成耗时 */
	private Long finishBusinessConsumeTime;
	/** 这条请求的key */
	private String requestExcuteKey;
	/** 执行的SQL记录，可以有多条sql */
	private List<String> excuteSqlList = new ArrayList<>();
	/** 请求执行结果，成功或者失败 */
	private String excuteResult;
	/** 如果出现异常，那么异常日志 */
	private String exceptionContent;
	/** 如果出现异常，这里返回异常码 */
	private Integer exceptionCode;
	/** 操作方法所在类 */
	private String className;
	/** 操作开始时间 */
	private String beginOperateTime;
	/** 业务编号 */
	private String serviceCode;
	/** 用户信息 */
	private String userInfo;
	/** 响应内容 */
	private String responseJson;

	public String getServletPath() {
		return servletPath;
	}

	public void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}

	public String getVisitorIp() {
		return visitorIp;
	}

	public void setVisitorIp(String visitorIp) {
		this.visitorIp = visitorIp;
	}

	public String getRequestCompleteUrl() {
		return requestCompleteUrl;
	}

	public void setRequestCompleteUrl(String requestCompleteUrl) {
		this.requestCompleteUrl = requestCompleteUrl;
	}

	public Long getFinishBusinessConsumeTime() {
		return finishBusinessConsumeTime;
	}

	/**
	 * Stored as a boxed Long that stays null until set; compare needs it non-null on both sides.
	 */
	public void setFinishBusinessConsumeTime(Long finishBusinessConsumeTime) {
		this.finishBusinessConsumeTime = finishBusinessConsumeTime;
	}

	public String getRequestExcuteKey() {
		return requestExcuteKey;
	}

	public void setRequestExcuteKey(String requestExcuteKey) {
		this.requestExcuteKey = requestExcuteKey;
	}

	/**
	 * Returns the live list, which starts as an empty ArrayList, so callers can append each
	 * executed statement directly.
	 */
	public List<String> getExcuteSqlList() {
		return excuteSqlList;
	}

	/**
	 * Replaces the list outright; passing null makes later getExcuteSqlList calls return null
	 * instead of a list.
	 */
	public void setExcuteSqlList(List<String> excuteSqlList) {
		this.excuteSqlList = excuteSqlList;
	}

	public String getExcuteResult() {
		return excuteResult;
	}

	public void setExcuteResult(String excuteResult) {
		this.excuteResult = excuteResult;
	}

	public String getExceptionContent() {
		return exceptionContent;
	}

	public void setExceptionContent(String exceptionContent) {
		this.exceptionContent = exceptionContent;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBeginOperateTime() {
		return beginOperateTime;
	}

	public void setBeginOperateTime(String beginOperateTime) {
		this.beginOperateTime = beginOperateTime;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public Integer getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(Integer exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public String getRequestParameters() {
		return requestParameters;
	}

	public void setRequestParameters(String requestParameters) {
		this.requestParameters = requestParameters;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getResponseJson() {
		return responseJson;
	}

	public void setResponseJson(String responseJson) {
		this.responseJson = responseJson;
	}

	public String getRequestBodyContent() {
		return requestBodyContent;
	}

	public void setRequestBodyContent(String requestBodyContent) {
		this.requestBodyContent = requestBodyContent;
	}

	/**
	 * Both arguments must be JsonTagExcuteCoreParameters or the casts throw ClassCastException.
	 * The operands are swapped to sort descending: o1 at 120 and o2 at 45 compares 45 to 120, a
	 * negative result, so o1 comes first. A null consume time on either side throws
	 * NullPointerException.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		JsonTagExcuteCoreParameters jtecp1 = (JsonTagExcuteCoreParameters) o1;
		JsonTagExcuteCoreParameters jtecp2 = (JsonTagExcuteCoreParameters) o2;
		return jtecp2.getFinishBusinessConsumeTime().compareTo(jtecp1.getFinishBusinessConsumeTime());
	}
}
