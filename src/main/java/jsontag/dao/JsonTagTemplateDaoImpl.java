/*
 * Wraps a JsonTagDaoImpl and forwards each persistence call to it unchanged, covering saves,
 * updates, deletes, eviction, HQL and SQL queries, bulk updates, lookups by id, sequence values
 * and database time. Both DAOs are injected through setters. The JsonTagDaoImpl must be set before
 * any forwarding method is called, since none of them checks for null.
 */
package jsontag.dao;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.Session;

public class JsonTagTemplateDaoImpl {
	/**
	 * Target of every forwarding method below; null until setJsonTagDao is called.
	 */
	protected JsonTagDaoImpl jsonTagDao;
	
	/**
	 * JDBC DAO held alongside jsonTagDao and exposed through its getter and setter.
	 */
	protected JsonTagJdbcDaoImpl jsonTagJdbcDao;

	public JsonTagDaoImpl getJsonTagDao() {
		return jsonTagDao;
	}

	public void setJsonTagDao(JsonTagDaoImpl jsonTagDao) {
		this.jsonTagDao = jsonTagDao;
	}

	public JsonTagJdbcDaoImpl getJsonTagJdbcDao() {
		return jsonTagJdbcDao;
	}

	public void setJsonTagJdbcDao(JsonTagJdbcDaoImpl jsonTagJdbcDao) {
		this.jsonTagJdbcDao = jsonTagJdbcDao;
	}
	
	public void save(Object obj){
		jsonTagDao.save(obj);
	}
	
	public void update(Object obj){
		jsonTagDao.update(obj);
	}
	
	public void update(Object obj,LockMode lockMode){
		jsonTagDao.update(obj, lockMode);
	}
	
	public void saveOrUpdate(Object obj){
		jsonTagDao.saveOrUpdate(obj);
	}
	
	public void remove(Object entity){
		jsonTagDao.remove(entity);
	}
	
	public void remove(Object entity,LockMode lockMode){
		jsonTagDao.remove(entity, lockMode);
	}
	
	public void evict(Object entity){
		jsonTagDao.evict(entity);
	}
	
	public void evict(List entityList){
		jsonTagDao.evict(entityList);
	}
	
	public List find(String queryString){
		return jsonTagDao.find(queryString);
	}
	
	public List find(String queryString, Object value){
		return jsonTagDao.find(queryString, value);
	}
	
	/**
	 * Java picks the single-Object overload for one argument and find(String) for none, so this
	 * form serves two or more values or an explicit array.
	 */
	public List find(String queryString, Object... values){
		return jsonTagDao.find(queryString, values);
	}
	
	public List find(String queryString, LockMode lockMode){
		return jsonTagDao.find(queryString, lockMode);
	}
	
	public List find(String queryString, Object value,LockMode lockMode){
		return jsonTagDao.find(queryString, value, lockMode);
	}
	
	/**
	 * The lock mode comes before the values because a varargs parameter must be last.
	 */
	public List find(String queryString,LockMode lockMode, Object... values){
		return jsonTagDao.find(queryString, lockMode, values);
	}
	
	public Session getCurrentSession(){
		return jsonTagDao.getCurrentSession();
	}
	
	public Connection getSessionConnection(){
		return jsonTagDao.getSessionConnection();
	}
	
	/**
	 * Declared to throw Exception so the delegate's checked exceptions pass straight through to
	 * the caller.
	 */
	public List findByHql(String hql) throws Exception{
		return jsonTagDao.findByHql(hql);
	}
	
	public List findBySql(String sql) throws Exception{
		return jsonTagDao.findBySql(sql);
	}
	
	public void bulkUpdate(String queryString){
		jsonTagDao.bulkUpdate(queryString);
	}
	
	public void bulkUpdate(String queryString, Object value){
		jsonTagDao.bulkUpdate(queryString, value);
	}
	
	public void bulkUpdate(String queryString, Object... values){
		jsonTagDao.bulkUpdate(queryString, values);
	}
	
	/**
	 * The result is typed by newT; what comes back when the query yields several rows or none
	 * depends on the delegate.
	 */
	public <T> T findObjectFromListByHql(Class<T> newT,String queryString, Object... values){
		return jsonTagDao.findObjectFromListByHql(newT, queryString, values);
	}
	
	public <T> T get(Class<T> entityClass,Serializable id){
		return jsonTagDao.get(entityClass, id);
	}
	
	public Object get(String entityName,Serializable id){
		return jsonTagDao.get(entityName, id);
	}
	
	public <T> T get(Class<T> entityClass,Serializable id,LockMode mode){
		return jsonTagDao.get(entityClass, id, mode);
	}
	
	
	public String getSequenceValue(String sequenceName){
		return jsonTagDao.getSequenceValue(sequenceName);
	}
	
	public Date getDbTime() {
		return jsonTagDao.getDbTime();
	}
}
