/*
 * Stand-in for the supply-chain client lookup helper: fills attributes of value objects from
 * columns of a base-document table, each object's row found by the object's own key attributes.
 */
package nc.ui.scm.pub.billutil;

import nc.ui.scm.pub.cache.CacheTool;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class ClientCacheHelper {
	/** targets[m] of each object gets fields[m] of the table row whose pkField is the object's sourceKey (null when none) */
	public static void getColValue(CircularlyAccessibleValueObject[] vos, String[] targets, String table, String pkField, String[] fields, String sourceKey) {
		if (vos != null && vos.length > 0)
			fill(vos, targets, CacheTool.getMultiColValue(table, pkField, fields, keys(vos, sourceKey)));
	}

	/** as getColValue, the row found by two columns: pk1 = the object's source1 and pk2 = its source2 */
	public static void getColValue2(CircularlyAccessibleValueObject[] vos, String[] targets, String table, String pk1, String pk2, String[] fields, String source1, String source2) {
		if (vos != null && vos.length > 0)
			fill(vos, targets, CacheTool.getMultiColValue2(table, pk1, pk2, fields, keys(vos, source1), keys(vos, source2)));
	}

	private static String[] keys(CircularlyAccessibleValueObject[] vos, String key) {
		String[] keys = new String[vos.length];
		for (int i = 0; i < vos.length; i++) {
			Object value = vos[i].getAttributeValue(key);
			keys[i] = value == null ? null : value.toString();
		}
		return keys;
	}

	private static void fill(CircularlyAccessibleValueObject[] vos, String[] targets, Object[][] rows) {
		for (int i = 0; i < vos.length; i++)
			for (int m = 0; m < targets.length; m++)
				vos[i].setAttributeValue(targets[m], rows == null ? null : rows[i][m]);
	}
}
