/* Stand-in for the platform's boolean type, written Y or N. */
package nc.vo.pub.lang;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UFBoolean implements Serializable {
	public static final UFBoolean TRUE = new UFBoolean(true);

	public static final UFBoolean FALSE = new UFBoolean(false);

	private final boolean value;

	public UFBoolean(boolean value) {
		this.value = value;
	}

	/** Y, y, true or 1 is true */
	public UFBoolean(String s) {
		String t = s == null ? "" : s.trim();
		this.value = t.equalsIgnoreCase("Y") || t.equalsIgnoreCase("true") || t.equals("1");
	}

	public static UFBoolean valueOf(boolean b) {
		return b ? TRUE : FALSE;
	}

	public boolean booleanValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof UFBoolean && value == ((UFBoolean) o).value;
	}

	public int hashCode() {
		return value ? 1 : 0;
	}

	public String toString() {
		return value ? "Y" : "N";
	}
}
