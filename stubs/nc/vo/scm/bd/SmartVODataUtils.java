/* Stand-in for the supply-chain helper that turns a cell or column value into the platform's value types. */
package nc.vo.scm.bd;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;

public class SmartVODataUtils {
	private static String text(Object o) {
		if (o == null)
			return null;
		String s = o.toString().trim();
		return s.length() == 0 ? null : s;
	}

	public static UFDouble getUFDouble(Object o) {
		if (o instanceof UFDouble)
			return (UFDouble) o;
		if (o instanceof java.math.BigDecimal)
			return new UFDouble((java.math.BigDecimal) o);
		String s = text(o);
		return s == null ? null : new UFDouble(s);
	}

	public static UFBoolean getUFBoolean(Object o) {
		if (o instanceof UFBoolean)
			return (UFBoolean) o;
		if (o instanceof Boolean)
			return UFBoolean.valueOf(((Boolean) o).booleanValue());
		String s = text(o);
		return s == null ? null : new UFBoolean(s);
	}

	public static Integer getInteger(Object o) {
		if (o instanceof Integer)
			return (Integer) o;
		if (o instanceof Number)
			return Integer.valueOf(((Number) o).intValue());
		String s = text(o);
		return s == null ? null : Integer.valueOf(new java.math.BigDecimal(s).intValue());
	}

	public static UFDate getUFDate(Object o) {
		if (o instanceof UFDate)
			return (UFDate) o;
		if (o instanceof UFDateTime)
			return ((UFDateTime) o).getDate();
		String s = text(o);
		return s == null ? null : new UFDate(s);
	}

	public static UFDateTime getUFDateTime(Object o) {
		if (o instanceof UFDateTime)
			return (UFDateTime) o;
		String s = text(o);
		return s == null ? null : new UFDateTime(s);
	}

	public static String getString(Object o) {
		return text(o);
	}
}
