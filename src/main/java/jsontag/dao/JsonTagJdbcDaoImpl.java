/*
 * Declares a JDBC DAO with only what Spring's JdbcDaoSupport provides.
 */
package jsontag.dao;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class JsonTagJdbcDaoImpl  extends JdbcDaoSupport{

}
