/*
 * Runs a query taken from tag attributes and prints the result rows into the page as a JSON array.
 * Null attributes become empty strings. The sqlType picks Hibernate (empty or "hql") or JDBC
 * ("sql"), and any other value prints an error text instead. Parameters and hidden fields are
 * semicolon-separated lists. Hidden fields are removed by parsing the JSON back and serializing it
 * again with an exclude filter. Any exception is logged, and the body is always skipped.
 */
package jsontag.module.tag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import jsontag.JsonTagContext;
import jsontag.json.JtJSONArray;
import jsontag.json.fastjson.MySimplePropertyPreFilter;
import jsontag.util.MyLogUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class JsonTagSelectSqlTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory
			.getLog(JsonTagSelectSqlTag.class);

	public static final String SQL_TYPE_HQL = "hql";
	public static final String SQL_TYPE_SQL = "sql";

	private String sqlContent;
	private String sqlType;
	private String parameters;
	private String hideFields;

	public String getSqlContent() {
		return sqlContent;
	}

	public void setSqlContent(String sqlContent) {
		this.sqlContent = sqlContent;
	}

	public String getSqlType() {
		return sqlType;
	}

	public void setSqlType(String sqlType) {
		this.sqlType = sqlType;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getHideFields() {
		return hideFields;
	}

	public void setHideFields(String hideFields) {
		this.hideFields = hideFields;
	}

	@Override
	public int doStartTag() throws JspException {
		JspWriter out = null;
		// Defaulting to "" lets the later isNotEmpty and equals checks run without null tests. The
		// defaults are written back into the fields.
		sqlContent = sqlContent == null ? "" : sqlContent;
		sqlType = sqlType == null ? "" : sqlType;
		parameters = parameters == null ? "" : parameters;
		hideFields = hideFields == null ? "" : hideFields;

		try {

			out = pageContext.getOut();
			Object[] parametersArrays = null;
			if (StringUtils.isNotEmpty(parameters)) {
				// For example, "5;abc" gives ["5", "abc"], bound in order to the query
				// placeholders as strings. An empty attribute leaves the array null, so the
				// no-argument query form is used.
				parametersArrays = parameters.split(";");
			}
			List subList = new ArrayList();
			// The comparison is case-sensitive, so only exactly "sql" reaches JDBC. An empty value
			// and "hql" both fall to the Hibernate branch.
			if (sqlType.length() != 0 && !sqlType.equals(SQL_TYPE_HQL)) {
				if (sqlType.equals(SQL_TYPE_SQL)) {
					JdbcTemplate jt = JsonTagContext.getJsonTagJdbcDao()
							.getJdbcTemplate();
					if (parametersArrays != null && parametersArrays.length > 0) {
						subList = jt.queryForList(sqlContent, parametersArrays);
					} else {
						subList = jt.queryForList(sqlContent);
					}
				} else {
					// Returns before any JSON is written, so the page shows only this message.
					out.print("未知sqlType");
					return BodyTagSupport.SKIP_BODY;
				}
			} else {
				HibernateTemplate ht = JsonTagContext.getJsonTagDao()
						.getHibernateTemplate();
				if (parametersArrays != null && parametersArrays.length > 0) {
					subList = ht.find(sqlContent, parametersArrays);
				} else {
					subList = ht.find(sqlContent);
				}
			}
			String str = JtJSONArray.toJSONString(subList);

			String[] hideFieldsArrays = null;
			if (StringUtils.isNotEmpty(hideFields)) {
				hideFieldsArrays = hideFields.split(";");
			}

			if (hideFieldsArrays != null && hideFieldsArrays.length > 0) {
				MySimplePropertyPreFilter filter = new MySimplePropertyPreFilter();
				Set<String> excludes = new HashSet<String>();
				for (String hideFieldName : hideFieldsArrays) {
					excludes.add(hideFieldName);
				}
				filter.setExcludes(excludes);
				// With hideFields "pwd;salt", the set {pwd, salt} goes to the filter, and the
				// parsed array is serialized again so that those property names are dropped.
				str = JtJSONArray.toJSONString(JtJSONArray.parseArray(str),
						filter);
			}

			out.print(str);
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "得到json出现异常");
		}
		return BodyTagSupport.SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		return BodyTagSupport.EVAL_PAGE;
	}
}
