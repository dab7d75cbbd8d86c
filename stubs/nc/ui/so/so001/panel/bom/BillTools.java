/* Stand-in for the sale module's bill tools: one column of a base-document table found by two key columns. */
package nc.ui.so.so001.panel.bom;

import nc.ui.scm.pub.cache.CacheTool;

public class BillTools {
	/** the bill type's item keys: the lookups here need none */
	public static void initItemKeys(String billType) {
	}

	/** the field of the row with pk1 = value1 and pk2 = value2, or null */
	public static String getColValue2(String table, String field, String pk1, String value1, String pk2, String value2) {
		String[] values = getColValues2(table, field, pk1, new String[] { value1 }, pk2, new String[] { value2 });
		return values == null ? null : values[0];
	}

	/** the field for each pair of values, in order; null when no pair has a row */
	public static String[] getColValues2(String table, String field, String pk1, String[] values1, String pk2, String[] values2) {
		Object[][] rows = CacheTool.getMultiColValue2(table, pk1, pk2, new String[] { field }, values1, values2);
		if (rows == null)
			return null;
		String[] values = new String[rows.length];
		for (int i = 0; i < rows.length; i++)
			values[i] = rows[i][0] == null ? null : rows[i][0].toString();
		return values;
	}
}
