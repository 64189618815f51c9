/*
 * JSP tag that writes the JSON form of the cache entry named by its cacheKey attribute,
 * upper-cased to match how the cache stores keys. An empty key writes nothing. Errors are logged
 * instead of failing the page, and the tag body is always skipped.
 */
package jsontag.module.cache.tag;

import com.alibaba.fastjson.JSONArray;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import jsontag.module.cache.JtCacheFactory;
import jsontag.util.MyLogUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JsonTagCacheTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(JsonTagCacheTag.class);

	private String cacheKey;

	@Override
	public int doStartTag() throws JspException {
		JspWriter out = null;
		try {
			out = pageContext.getOut();
			
			if (StringUtils.isNotEmpty(cacheKey)) {
				// Reads through getCacheMap(), so the tag sees the last completed load.
				out.print(JSONArray.toJSONString(JtCacheFactory.getCacheMap().get(cacheKey.toUpperCase())));
			}
			
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e,"得到缓存时出现未知异常");
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

}
