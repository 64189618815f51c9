/*
 * Describes one entry of the online API document: key, display name, description, request URL,
 * accepted content type and a list of ParamBean request parameters. The class has plain getters
 * and setters with no defaults, so every field, paramList included, is null until it is set.
 */
package jsontag.module.onlineapi.bean;

import java.util.List;

/**
 * 在线接口文档中的一个接口
 */
public class ApiBean {
	/**
	 * vos类全名
	 */
	private String key;
	private String name;
	private String describe;
	private String url;
	private String acceptContentType;
	/**
	 * 请求参数
	 */
	private List<ParamBean> paramList;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAcceptContentType() {
		return acceptContentType;
	}

	public void setAcceptContentType(String acceptContentType) {
		this.acceptContentType = acceptContentType;
	}

	public List<ParamBean> getParamList() {
		return paramList;
	}

	public void setParamList(List<ParamBean> paramList) {
		this.paramList = paramList;
	}

}
