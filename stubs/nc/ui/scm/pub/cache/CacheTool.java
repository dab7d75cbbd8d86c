/*
 * Stand-in for the supply-chain client cache of base-document columns: the values of named columns
 * of a table for a list of keys, read from the embedded database (nothing is kept between calls).
 */
package nc.ui.scm.pub.cache;

import java.util.List;

public class CacheTool {
	/** the column's value for each key, in key order (null where no row has the key) */
	public static Object getColumnValue(String table, String pkField, String field, String[] pks) {
		Object[][] rows = getMultiColValue(table, pkField, new String[] { field }, pks);
		Object[] values = new Object[pks.length];
		for (int i = 0; rows != null && i < pks.length; i++)
			values[i] = rows[i][0];
		return values;
	}

	/** one row of the fields' values per key, in key order (all null where no row has the key); null when no key has a row */
	public static Object[][] getMultiColValue(String table, String pkField, String[] fields, String[] pks) {
		return values(table, fields, pkField + " = ?", pks);
	}

	/** as getMultiColValue, each row found by two key columns: pk1 = values1[i] and pk2 = values2[i] */
	public static Object[][] getMultiColValue2(String table, String pk1, String pk2, String[] fields, String[] values1, String[] values2) {
		return values(table, fields, pk1 + " = ? and " + pk2 + " = ?", values1, values2);
	}

	private static Object[][] values(String table, String[] fields, String where, String[]... keys) {
		String sql = "select " + String.join(", ", fields) + " from " + table + " where " + where;
		Object[][] result = new Object[keys[0].length][];
		boolean found = false;
		for (int i = 0; i < result.length; i++) {
			Object[] params = new Object[keys.length];
			for (int k = 0; k < keys.length; k++)
				params[k] = keys[k][i];
			List<Object[]> rows = ClientQuery.rows(sql, params);
			found |= !rows.isEmpty();
			result[i] = rows.isEmpty() ? new Object[fields.length] : rows.get(0);
		}
		return found ? result : null;
	}
}
