/*
 * Gives the framework save, update, delete, evict, get and query methods on top of Spring's
 * HibernateTemplate. Every query-running method routes its text through addExcuteSql before
 * running it, while the entity methods and the get methods record nothing. Locking queries, raw
 * SQL and single-value SQL go through executeWithNativeSession callbacks that build the Query
 * themselves and bind positional parameters by index.
 */
package jsontag.dao;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import jsontag.JsonTagContext;
import jsontag.exception.JsonTagException;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate DAO registered by JsonTagDaoFactory with the session factory named by
 * session-factory-spring-bean-name. Each query is also added to the SQL list of the current request.
 */
public class JsonTagDaoImpl extends HibernateDaoSupport {

	public void save(Object obj) {
		getHibernateTemplate().save(obj);
	}

	public void update(Object obj) {
		getHibernateTemplate().update(obj);
	}

	public void update(Object obj, LockMode lockMode) {
		getHibernateTemplate().update(obj, lockMode);
	}

	public void saveOrUpdate(Object obj) {
		getHibernateTemplate().saveOrUpdate(obj);
	}

	public void remove(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	public void remove(Object entity, LockMode lockMode) {
		getHibernateTemplate().delete(entity, lockMode);
	}

	public void evict(Object entity) {
		getHibernateTemplate().evict(entity);
	}

	/**
	 * Evicts each entity one at a time. An empty list does nothing, and a null list throws
	 * NullPointerException from the for-each loop.
	 */
	public void evict(List entityList) {
		for (Object entity : entityList) {
			getHibernateTemplate().evict(entity);
		}
	}

	public List find(String queryString) {
		addExcuteSql(queryString);
		return getHibernateTemplate().find(queryString);
	}

	public List find(String queryString, Object value) {
		addExcuteSql(queryString);
		return getHibernateTemplate().find(queryString, value);
	}

	/**
	 * This is the varargs overload. A call with exactly one non-array argument picks the (String,
	 * Object) overload instead, because Java prefers a non-varargs match.
	 */
	public List find(String queryString, Object... values) {
		addExcuteSql(queryString);
		return getHibernateTemplate().find(queryString, values);
	}

	/**
	 * Delegates to the locking variant with an empty parameter array, so the bind loop runs zero
	 * times.
	 */
	public List find(String queryString, LockMode lockMode) {
		return find(queryString, lockMode, new Object[0]);
	}

	public List find(String queryString, Object value, LockMode lockMode) {
		return find(queryString, lockMode, new Object[] { value });
	}

	/**
	 * Builds the Query by hand because the lock mode has to be set on it. Values bind to
	 * positional parameters 0, 1 and so on in order; for example, find(q, LockMode.UPGRADE, 5,
	 * "a") binds 5 at index 0 and "a" at index 1.
	 */
	public List find(final String queryString, final LockMode lockMode, final Object... values) {
		addExcuteSql(queryString);
		return getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(queryString);
				query.setLockOptions(new LockOptions(lockMode));
				// The null check covers an explicitly passed null array, which then binds nothing.
				for (int i = 0; values != null && i < values.length; i++) {
					query.setParameter(i, values[i]);
				}
				return query.list();
			}
		});
	}

	/**
	 * The session bound to the current transaction, or a new one outside of it.
	 */
	public Session getCurrentSession() {
		return getSession();
	}

	@SuppressWarnings("deprecation")
	public Connection getSessionConnection() {
		// Returns the JDBC connection of the current session. The annotation only silences the
		// deprecation warning of Session.connection().
		return getCurrentSession().connection();
	}

	/**
	 * Behaves the same as find(String): the HQL is recorded and then run with no parameters.
	 */
	public List findByHql(String hql) throws Exception {
		return find(hql);
	}

	/**
	 * Runs native SQL in the template's session. Hibernate returns each row as an Object[] when
	 * there are several columns, or as a single value when there is one.
	 */
	public List findBySql(final String sql) throws Exception {
		addExcuteSql(sql);
		return getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				return session.createSQLQuery(sql).list();
			}
		});
	}

	public void bulkUpdate(String queryString) {
		addExcuteSql(queryString);
		getHibernateTemplate().bulkUpdate(queryString);
	}

	public void bulkUpdate(String queryString, Object value) {
		addExcuteSql(queryString);
		getHibernateTemplate().bulkUpdate(queryString, value);
	}

	public void bulkUpdate(String queryString, Object... values) {
		addExcuteSql(queryString);
		getHibernateTemplate().bulkUpdate(queryString, values);
	}

	/**
	 * The first row of the query, or null when it finds nothing.
	 */
	public <T> T findObjectFromListByHql(Class<T> newT, String queryString, Object... values) {
		// When the query matches several rows, only the first is returned. The cast throws
		// ClassCastException when that row is not a T.
		List list = find(queryString, values);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return newT.cast(list.get(0));
	}

	public <T> T get(Class<T> entityClass, Serializable id) {
		return getHibernateTemplate().get(entityClass, id);
	}

	public Object get(String entityName, Serializable id) {
		return getHibernateTemplate().get(entityName, id);
	}

	public <T> T get(Class<T> entityClass, Serializable id, LockMode mode) {
		return getHibernateTemplate().get(entityClass, id, mode);
	}

	/**
	 * Next value of the database sequence (MariaDB 10.3+). The name is put into the SQL text, so it
	 * must be a plain identifier, optionally qualified by a schema.
	 */
	public String getSequenceValue(String sequenceName) {
		// The name is spliced into SQL text, so only letters, digits and underscores are accepted,
		// not starting with a digit, with at most one dot for a schema. For example,
		// "app.seq_order" passes, while "seq;x" throws JsonTagException.
		if (sequenceName == null || !sequenceName.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?")) {
			throw new JsonTagException("sequence名称[" + sequenceName + "]不合法");
		}
		// String.valueOf turns the numeric result into text; a null result becomes the text
		// "null".
		return String.valueOf(uniqueSqlResult("select nextval(" + sequenceName + ")"));
	}

	/**
	 * The database server's current time.
	 */
	public Date getDbTime() {
		// java.sql.Timestamp extends java.util.Date, so the cast holds when the driver returns a
		// timestamp.
		return (Date) uniqueSqlResult("select current_timestamp");
	}

	/**
	 * Shared by the sequence and time queries: it records the SQL and expects at most one row, and
	 * Hibernate's uniqueResult throws when more than one row comes back.
	 */
	private Object uniqueSqlResult(final String sql) {
		addExcuteSql(sql);
		return getHibernateTemplate().executeWithNativeSession(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				return session.createSQLQuery(sql).uniqueResult();
			}
		});
	}

	/**
	 * When no list is set for the current thread, the SQL is not recorded and the query still
	 * runs.
	 */
	private void addExcuteSql(String sql) {
		List<String> excuteSqlList = JsonTagContext.getExcuteSqlListThread();
		if (excuteSqlList != null) {
			excuteSqlList.add(sql);
		}
	}
}
