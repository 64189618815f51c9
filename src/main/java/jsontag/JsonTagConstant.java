package jsontag;

/**
 * 框架常量：内容类型、文件后缀(不带点)及请求/会话属性名
 */
public enum JsonTagConstant {

	// content types; CONTENT_TYPE_JSON equals the default of JsonTagAnnotation.responseContentType
	CONTENT_TYPE_JSON("text/json"),
	CONTENT_TYPE_HTML("text/html"),
	CONTENT_TYPE_CSS("text/css"),
	CONTENT_TYPE_JS("text/javascript"),
	CONTENT_TYPE_PNG("image/png"),
	CONTENT_TYPE_JPG("image/jpeg"),
	CONTENT_TYPE_GIF("image/gif"),
	CONTENT_TYPE_SVG("image/svg+xml"),
	CONTENT_TYPE_PDF("application/pdf"),
	CONTENT_TYPE_EXCEL("application/vnd.ms-excel"),
	CONTENT_TYPE_DOC("application/msword"),
	CONTENT_TYPE_WOFF("application/font-woff"),
	CONTENT_TYPE_TTF("application/x-font-ttf"),

	// file suffixes, without the dot
	PDF("pdf"),
	TXT("txt"),
	XLS("xls"),
	XLSX("xlsx"),
	DOC("doc"),
	DOCX("docx"),
	HTML("html"),
	CSS("css"),
	JS("js"),
	MAP("map"),
	PNG("png"),
	JPG("jpg"),
	GIF("gif"),
	SVG("svg"),
	WOFF("woff"),
	WOFF2("woff2"),
	TTF("ttf"),

	/**
	 * responseType value of a result that redirects instead of forwarding
	 */
	RESPONSETYPE_REDIRECT("redirect"),
	/**
	 * request attribute holding the exception detail
	 */
	JSON_TAG_EXCEPTION("jsonTagException"),
	/**
	 * session attribute holding the page token
	 */
	JSON_TAG_PAGE_TOKEN("jsonTagPageToken");

	private final String value;

	private JsonTagConstant(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
