/*
 * Builds and runs the query of a vos class that carries JsonTagPaginationAction, then shapes the
 * result. getResponseObj appends the fragments of fields that have values, binds those values by
 * field name and adds sqlTail. Within one Hibernate session it can count the rows and limit the
 * query to the requested page. It then returns a single object, an array, a pagination bean or the
 * plain list, in that order of precedence.
 */
package jsontag.handler.concrete;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.JsonTagContext;
import jsontag.annotation.pagination.JsonTagPaginationAction;
import jsontag.annotation.pagination.PaginationField;
import jsontag.bean.annotation.VosTypeAnnotationBean;
import jsontag.bean.annotation.field.VosFieldAnnotationBean;
import jsontag.handler.JsonTagCoreHandlerTemplate;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 分页查询处理器
 * sql + 有值字段的@PaginationField片段(命名参数) + sqlTail,按currentPage/pageSize分页
 */
public class JsonTagPaginationActionHandler extends JsonTagCoreHandlerTemplate {

	public JsonTagPaginationActionHandler(HttpServletRequest request,
			HttpServletResponse response, VosTypeAnnotationBean vtab) {
		super(request, response, vtab);
	}

	@Override
	protected Object getResponseObj() throws Exception {
		final JsonTagPaginationAction jtpa = vtab.getVosCl().getAnnotation(JsonTagPaginationAction.class);
		StringBuilder sql = new StringBuilder(jtpa.sql());
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		// 拼装有值字段的sql片段
		for (VosFieldAnnotationBean vfab : vtab.getVosFieldAnnotationBeanList()) {
			PaginationField pf = vfab.getPaginationField();
			// A field adds nothing to the query when it has no PaginationField, has
			// isFieldPagination set to false, or has an empty sql fragment.
			if (pf == null || !pf.isFieldPagination() || StringUtils.isEmpty(pf.sql())) {
				continue;
			}
			// getDeclaredField finds only fields declared on the vos class itself, not inherited
			// ones; a missing name throws NoSuchFieldException out of this method.
			Field field = vtab.getVosCl().getDeclaredField(vfab.getName());
			field.setAccessible(true);
			Object value = field.get(vos);
			// Arrays become lists so that bindParameters binds them with setParameterList.
			if (value instanceof Object[]) {
				value = Arrays.asList((Object[]) value);
			} else if (value instanceof String && StringUtils.isNotEmpty((String) value)
					&& Pattern.compile("(?i)\\bin\\s*\\(\\s*:" + vfab.getName() + "\\s*\\)").matcher(pf.sql()).find()) {
				// in (:field) 时按逗号拆分并转换成dataTypeWhenWithIn
				List<Object> inList = new ArrayList<Object>();
				// For example, the value "1, 2,3" with the fragment " and id in (:ids)" and
				// dataTypeWhenWithIn Integer gives [1, 2, 3]. The pattern above finds "in ( :ids
				// )" regardless of case and spacing.
				for (String s : ((String) value).split(",")) {
					inList.add(ConvertUtils.convert(s.trim(), pf.dataTypeWhenWithIn()));
				}
				value = inList;
			}
			// Null values, empty text and empty collections skip the field, so its fragment and
			// its parameter are left out together.
			if (value == null || value.toString().length() == 0
					|| (value instanceof Collection && ((Collection<?>) value).isEmpty())) {
				continue;
			}
			// Fragments are appended in field order with no separator, so each fragment has to
			// bring its own leading space and keyword, such as " and ".
			sql.append(pf.sql());
			params.put(vfab.getName(), value);
		}
		// A space is placed before sqlTail; for example, "from User u where 1=1" plus " and
		// u.name=:name" plus "order by u.id" gives one statement.
		final String ql = sql.append(" ").append(jtpa.sqlTail()).toString();
		jtLog.debug("pagination sql:[" + ql + "] parameters:" + params);

		// The page size defaults to the annotation's pageSize and the page defaults to 1. A
		// non-numeric parameter makes Integer.parseInt throw NumberFormatException.
		final int pageSize = toInt(getPageParameter(jtpa, "pageSize"), jtpa.pageSize());
		final int currentPage = toInt(getPageParameter(jtpa, "currentPage"), 1);
		// A one-element array lets the callback hand the count back out, because an anonymous
		// class can only read effectively final locals.
		final Object[] totalHolder = new Object[1];
		List<?> list = JsonTagContext.getHibernateTemplate().execute(new HibernateCallback<List<?>>() {
			@Override
			public List<?> doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = createQuery(session, jtpa, ql, params);
				if (jtpa.isPagination()) {
					// Native SQL counts the whole query as a subquery. HQL replaces everything up
					// to the first "from" with "select count(*) from" and drops a trailing order
					// by; for example, "select u from User u where u.age>:age order by u.id"
					// becomes "select count(*) from User u where u.age>:age ".
					String countQl = jtpa.isNativeSql() ? "select count(*) from (" + ql + ") jt_count"
							: "select count(*) " + ql.replaceFirst("(?is)^.*?\\bfrom\\b", "from")
									.replaceAll("(?is)\\border\\s+by\\s+[^)]*$", "");
					Query countQuery = jtpa.isNativeSql() ? session.createSQLQuery(countQl) : session.createQuery(countQl);
					// The count query is bound with the same parameters as the main query.
					totalHolder[0] = bindParameters(countQuery, params).uniqueResult();
					// The first row is (currentPage - 1) * pageSize; for example, page 3 with size
					// 10 starts at row 20 and reads at most 10 rows.
					query.setFirstResult((currentPage - 1) * pageSize).setMaxResults(pageSize);
				}
				return query.list();
			}
		});

		// The precedence is single object, then array, then pagination bean, then the list. An
		// empty list gives null for a single object.
		if (jtpa.isReturnSingleObject()) {
			return list.isEmpty() ? null : list.get(0);
		}
		if (jtpa.isReturnArray()) {
			return list.toArray();
		}
		if (jtpa.isPagination()) {
			// The bean class needs a public (List, int, Integer, int) constructor, as Pagination
			// has. The count goes through Number because count queries return a Number subtype
			// such as Long.
			return jtpa.paginationBeanClass().getConstructor(List.class, int.class, Integer.class, int.class)
					.newInstance(list, ((Number) totalHolder[0]).intValue(), currentPage, pageSize);
		}
		return list;
	}

	/**
	 * 分页参数默认取request参数,isPaginationByRequestFlag时取request的attribute
	 */
	private Object getPageParameter(JsonTagPaginationAction jtpa, String name) {
		return jtpa.isPaginationByRequestFlag() ? request.getAttribute(name) : request.getParameter(name);
	}

	private static int toInt(Object value, int defaultValue) {
		// Null or blank input gives the default, and surrounding spaces are trimmed before
		// parsing; for example, " 2 " gives 2.
		return value == null || StringUtils.isBlank(value.toString()) ? defaultValue : Integer.parseInt(value.toString().trim());
	}

	/**
	 * listBeanClass不为Object时,原生sql或带select的hql按别名转换成listBeanClass
	 */
	private static Query createQuery(Session session, JsonTagPaginationAction jtpa, String ql, Map<String, Object> params) {
		// For example, the HQL "select u.name as name from User u" with listBeanClass set to a
		// bean that has a name property fills that property from the alias name.
		Query query = jtpa.isNativeSql() ? session.createSQLQuery(ql) : session.createQuery(ql);
		if (jtpa.listBeanClass() != Object.class
				&& (jtpa.isNativeSql() || !ql.trim().toLowerCase().startsWith("from"))) {
			query.setResultTransformer(Transformers.aliasToBean(jtpa.listBeanClass()));
		}
		return bindParameters(query, params);
	}

	private static Query bindParameters(Query query, Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// A collection binds with setParameterList, so a name inside in (...) expands to one
			// placeholder per element.
			if (entry.getValue() instanceof Collection) {
				query.setParameterList(entry.getKey(), (Collection<?>) entry.getValue());
			} else {
				query.setParameter(entry.getKey(), entry.getValue());
			}
		}
		return query;
	}
}
