/*
 * Stand-in for the platform's server data-access base. getConnection() gives a JDBC connection to
 * the one embedded H2 database of this process; its schema (db/schema.sql) runs when it first starts.
 */
package nc.bs.pub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;

public class DataManageObject {
	private static final String URL = "jdbc:h2:mem:preorder;DB_CLOSE_DELAY=-1";
	private static boolean started;

	public DataManageObject() throws NamingException {
	}

	/** one database here: the name is not used */
	public DataManageObject(String dbName) throws NamingException {
	}

	protected Connection getConnection() throws SQLException {
		synchronized (DataManageObject.class) {
			if (!started) {
				try (Connection con = DriverManager.getConnection(URL); Statement stmt = con.createStatement()) {
					stmt.execute("RUNSCRIPT FROM 'classpath:/db/schema.sql' CHARSET 'UTF-8'");
				}
				started = true;
			}
		}
		return DriverManager.getConnection(URL);
	}

	/** the platform's call tracing: nothing to trace here */
	protected void beforeCallMethod(String className, String methodName, Object[] params) {
	}

	protected void afterCallMethod(String className, String methodName, Object[] params) {
	}
}
