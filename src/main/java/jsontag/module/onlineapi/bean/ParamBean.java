/*
 * Describes one request parameter of an ApiBean, with a key, name, type, example value and
 * description.
 */
package jsontag.module.onlineapi.bean;

/**
 * 在线接口文档中的一个请求参数
 */
public class ParamBean {
	/**
	 * 参数名，javabean属性为"属性.子属性"
	 */
	private String key;
	private String name;
	private String type;
	private String example;
	private String describe;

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

	/**
	 * type has only a getter in this class.
	 */
	public String getType() {
		return type;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

}
