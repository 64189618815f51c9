/*
 * Registers "text" as the Hibernate type name for JDBC LONGVARCHAR values up to 65535 long on top
 * of MySQL5Dialect.
 */
package jsontag.module.hibernate.dialect;

import java.sql.Types;

import org.hibernate.dialect.MySQL5Dialect;

public class JtMySQL5Dialect extends MySQL5Dialect {

    public JtMySQL5Dialect() {
        super();
        registerHibernateType(Types.LONGVARCHAR, 65535, "text");
    }
}
