/*
 * Writes one data dictionary type's values into a JSP page as JSON. The page sets dataDictType
 * through the setter. doStartTag then asks JtDataDictFactory for that type's values, prints them
 * with fastjson and skips the tag body, and doEndTag lets the rest of the page render.
 */
package jsontag.module.datadict.tag;

import com.alibaba.fastjson.JSONArray;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import jsontag.module.datadict.JtDataDictFactory;
import jsontag.util.MyLogUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// 系统用--字典型

public class JsonTagDataDictTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(JsonTagDataDictTag.class);

	// 字典型类别
	private String dataDictType;

	@Override
	public int doStartTag() throws JspException {

		JspWriter out = null;
		try {

			out = this.pageContext.getOut();
			// 复制json字符串出来

			if (StringUtils.isNotEmpty(dataDictType)) {
				out.print(JSONArray.toJSONString(JtDataDictFactory
						.getDataDictTypeValue(dataDictType)));
			}

		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "得到缓存时出现未知异常");
		}

		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {

		return EVAL_PAGE;
	}

	/**
	 * @return the dataDictType
	 */
	public String getDataDictType() {
		return dataDictType;
	}

	/**
	 * @param dataDictType
	 *            the dataDictType to set
	 */
	public void setDataDictType(String dataDictType) {
		this.dataDictType = dataDictType;
	}

}
