/*
 * Loads initialization SQL from a resource file and runs it through the Spring-managed JDBC DAO.
 * isUseInitSql looks first for jt_init.sql and then for the init-sql file-path config, and stores
 * what it finds in sqlList. initSql runs that list, so isUseInitSql must be called first.
 */
package jsontag.module.init;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jsontag.JsonTagContext;
import jsontag.dao.JsonTagJdbcDaoImpl;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.util.JarResourceUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JtInitSqlFactory {

	private static final Log log = LogFactory.getLog(JtInitSqlFactory.class);

	private List<String> sqlList;

	
	

	/**
	 * jt_init.sql wins whenever it has at least one statement; the configured file is tried only
	 * otherwise. A non-empty init-sql value is cast to a Map.
	 */
	public boolean isUseInitSql() throws IOException {
		sqlList = getSqlListFromSqlFile("jt_init.sql");
		if (sqlList != null && sqlList.size() != 0) {
			return true;
		}
		Object initSql = JsonTagConfigFactory.getConfigXmlMap().get(
                "init-sql");
		if (initSql == null) {
			return false;
		}
		if (initSql.toString().length() == 0) {
			return false;
		}
		Map map = (Map) initSql;
		Object filePathObj = map
                .get("file-path");
		if (filePathObj == null) {
			return false;
		}
		String filePath = filePathObj.toString();
		sqlList = getSqlListFromSqlFile(filePath);
		if (sqlList != null && sqlList.size() != 0) {
			return true;
		}
		return false;
	}
	
	public void initSql(){
		excuteSql(this.sqlList);
	}
	
	/**
	 * Runs the statements in order. A statement that starts with SELECT serves as a guard: if its
	 * first column is a count above zero, the whole run stops. For example, "select count(*) from
	 * t_user" returning 3 means the data is already there. A failing guard, or a count of 0, lets
	 * the same statement pass on to execute. Failures are only logged, and later statements still
	 * run.
	 */
	public static void excuteSql(List<String> sqlList){
		//执行初始化sql语句
		if (sqlList == null || sqlList.size() == 0) {
			return;
		}
		log.info("****************************begin init sql****************************");
		JsonTagJdbcDaoImpl jtjd = (JsonTagJdbcDaoImpl) JsonTagContext.getSpringContext().getBean(
				JsonTagJdbcDaoImpl.class.getName());
		for (String sql : sqlList) {
			log.debug("init sql:" + sql);
			try {
				if (sql.trim().toLowerCase().indexOf("select") == 0) {
					Number count = jtjd.getJdbcTemplate().queryForObject(sql,
							Number.class);
					if (count.intValue() > 0) {
						log.debug("sqls inited");
						return;
					}
				}
			} catch (Exception e) {
				log.warn("if init first sql[" + sql + "] error");
			}
			try {
				jtjd.getJdbcTemplate().execute(sql);
			} catch (Exception e) {
				log.warn("[" + e + "],if init sql[" + sql
						+ "] has been excuted,pls note it!");
			}

		}
		log.info("****************************init sql ok****************************");
	}
	/**
	 * Gives one statement per non-blank line after trimming and skips lines starting with "#",
	 * "////" or "--". Multi-line statements are not joined. An empty path or missing resource
	 * gives null, and a file with only comments gives an empty list.
	 */
	public static List<String> getSqlListFromSqlFile(String filePath)
			throws IOException {
		if (StringUtils.isEmpty(filePath)) {
			return null;
		}
		InputStream in = null;
		BufferedReader buf = null;
		List<String> sqlList = null;
		try {
			in = JarResourceUtil.readInputStreamFromResource(filePath);
			if (in == null) {
				return null;
			}
			buf = new BufferedReader(new InputStreamReader(in,
					JsonTagConfigFactory.getRequestCharacterEncoding()));
			String s = null;
			sqlList = new ArrayList<String>();
			while ((s = buf.readLine()) != null) {
				s = s.trim();
				if (s.length() == 0) {
					continue;
				}
				if (s.indexOf("#") == 0 || s.indexOf("////") == 0
						|| s.indexOf("--") == 0) {
					continue;
				}
				sqlList.add(s.trim());

			}
			return sqlList;
		} finally {
			if (in != null) {
				in.close();
			}
			if (buf != null) {
				buf.close();
			}
		}
	}
}
