/* Stand-in for the sale module's SQL text helper: quoted value lists for IN conditions. */
package nc.vo.so.pub;

public class GeneralSqlString {
	/** "('a','b')" for use after "field in" */
	public static String formSubSql(String field, String[] values) {
		StringBuilder sql = new StringBuilder("(");
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sql.append(',');
			sql.append('\'').append(values[i] == null ? "" : values[i].replace("'", "''")).append('\'');
		}
		return sql.append(')').toString();
	}

	/** " and field in ('a','b')" */
	public static String formInSQL(String field, String[] values) {
		return " and " + field + " in " + formSubSql(field, values);
	}
}
