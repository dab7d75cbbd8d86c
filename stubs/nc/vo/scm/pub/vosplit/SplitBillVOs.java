/* Stand-in for the supply-chain bill splitter: regroups the rows of bills into new bills by head and body key values. */
package nc.vo.scm.pub.vosplit;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class SplitBillVOs {
	/**
	 * One new bill (of billClass) per distinct set of values of headKeys (on the head) and bodyKeys
	 * (on the row), in order of first appearance. Each gets a copy of the head of the first bill
	 * in its group and the rows, in an array of bodyClass; a bill without rows keeps its head.
	 */
	public static AggregatedValueObject[] getSplitVOs(String billClass, String headClass, String bodyClass,
			AggregatedValueObject[] vos, String[] headKeys, String[] bodyKeys) throws BusinessException {
		LinkedHashMap<String, CircularlyAccessibleValueObject> heads = new LinkedHashMap<String, CircularlyAccessibleValueObject>();
		LinkedHashMap<String, List<CircularlyAccessibleValueObject>> rows = new LinkedHashMap<String, List<CircularlyAccessibleValueObject>>();
		for (AggregatedValueObject vo : vos) {
			String headKey = key(vo.getParentVO(), headKeys);
			CircularlyAccessibleValueObject[] children = vo.getChildrenVO();
			if (children == null || children.length == 0)
				group(heads, rows, headKey, vo.getParentVO());
			else
				for (CircularlyAccessibleValueObject row : children)
					group(heads, rows, headKey + key(row, bodyKeys), vo.getParentVO()).add(row);
		}
		try {
			Class<?> bill = Class.forName(billClass);
			AggregatedValueObject[] result = (AggregatedValueObject[]) Array.newInstance(bill, heads.size());
			int i = 0;
			for (String key : heads.keySet()) {
				result[i] = (AggregatedValueObject) bill.getDeclaredConstructor().newInstance();
				result[i].setParentVO((CircularlyAccessibleValueObject) heads.get(key).clone());
				List<CircularlyAccessibleValueObject> list = rows.get(key);
				result[i++].setChildrenVO(list.toArray((CircularlyAccessibleValueObject[]) Array.newInstance(
						Class.forName(bodyClass), list.size())));
			}
			return result;
		} catch (ReflectiveOperationException e) {
			throw new BusinessException(e.toString(), e);
		}
	}

	private static String key(CircularlyAccessibleValueObject vo, String[] keys) {
		StringBuilder key = new StringBuilder();
		for (String name : keys)
			key.append(vo.getAttributeValue(name)).append('\u0001');
		return key.toString();
	}

	private static List<CircularlyAccessibleValueObject> group(LinkedHashMap<String, CircularlyAccessibleValueObject> heads,
			LinkedHashMap<String, List<CircularlyAccessibleValueObject>> rows, String key, CircularlyAccessibleValueObject head) {
		if (!heads.containsKey(key)) {
			heads.put(key, head);
			rows.put(key, new ArrayList<CircularlyAccessibleValueObject>());
		}
		return rows.get(key);
	}
}
