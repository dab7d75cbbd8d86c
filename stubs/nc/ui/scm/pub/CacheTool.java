/* Stand-in for the supply-chain client cache as reached from its older package: the same lookups as nc.ui.scm.pub.cache.CacheTool. */
package nc.ui.scm.pub;

public class CacheTool {
	public static Object[][] getMultiColValue(String table, String pkField, String[] fields, String[] pks) {
		return nc.ui.scm.pub.cache.CacheTool.getMultiColValue(table, pkField, fields, pks);
	}

	public static Object[][] getMultiColValue2(String table, String pk1, String pk2, String[] fields, String[] values1, String[] values2) {
		return nc.ui.scm.pub.cache.CacheTool.getMultiColValue2(table, pk1, pk2, fields, values1, values2);
	}
}
