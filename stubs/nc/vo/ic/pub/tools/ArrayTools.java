/* Stand-in for the inventory module's array helper: drops the value objects whose given fields are all empty. */
package nc.vo.ic.pub.tools;

import java.util.ArrayList;

import nc.vo.pub.CircularlyAccessibleValueObject;

public class ArrayTools {
	/** the objects having a non-blank value in at least one of keys, in order; null for a null array */
	public static <T extends CircularlyAccessibleValueObject> ArrayList<T> filtArray(T[] vos, String[] keys) {
		if (vos == null)
			return null;
		ArrayList<T> kept = new ArrayList<T>();
		for (T vo : vos) {
			for (String key : keys) {
				Object value = vo.getAttributeValue(key);
				if (value != null && value.toString().trim().length() > 0) {
					kept.add(vo);
					break;
				}
			}
		}
		return kept;
	}
}
