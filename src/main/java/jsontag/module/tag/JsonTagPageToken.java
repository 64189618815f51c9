/*
 * Creates a new random UUID each time the tag starts, stores it in the session under the
 * page-token key, replacing any earlier value, and prints it into the page. A write failure is
 * only logged, and the tag body is always skipped.
 */
package jsontag.module.tag;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import jsontag.JsonTagConstant;
import jsontag.util.MyLogUtil;

public class JsonTagPageToken extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	@Override
	public int doStartTag() throws JspException {
		pageContext.getSession().setAttribute(
				JsonTagConstant.JSON_TAG_PAGE_TOKEN.getValue(), UUID.randomUUID());

		try {
			pageContext.getOut().print(pageContext.getSession().getAttribute(
					JsonTagConstant.JSON_TAG_PAGE_TOKEN.getValue()));
		} catch (IOException e) {
			MyLogUtil.printlnException(e, "得到page_token出现异常");
		}

		return BodyTagSupport.SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		return BodyTagSupport.EVAL_PAGE;
	}

}
