/* Stand-in for the platform's decimal value type: BigDecimal arithmetic; a power is the negative count of decimals. */
package nc.vo.pub.lang;

import java.math.BigDecimal;
import java.math.RoundingMode;

@SuppressWarnings("serial")
public class UFDouble extends Number implements Comparable<Object> {
	public static final int ROUND_HALF_UP = BigDecimal.ROUND_HALF_UP;

	public static final UFDouble ZERO_DBL = new UFDouble(0);

	private static final int DIV_SCALE = 8;

	private final BigDecimal value;

	public UFDouble(BigDecimal value) {
		this.value = value == null ? BigDecimal.ZERO : value;
	}

	public UFDouble(double d) {
		this(BigDecimal.valueOf(d));
	}

	public UFDouble(int i) {
		this(BigDecimal.valueOf(i));
	}

	public UFDouble(String s) {
		this(new BigDecimal(s.trim()));
	}

	public UFDouble add(UFDouble d) {
		return new UFDouble(value.add(d.value));
	}

	public UFDouble div(UFDouble d) {
		return new UFDouble(value.divide(d.value, Math.max(DIV_SCALE, value.scale()), RoundingMode.HALF_UP));
	}

	/** power -2 keeps two decimals */
	public UFDouble setScale(int power, int roundingMode) {
		return new UFDouble(value.setScale(-power, RoundingMode.valueOf(roundingMode)));
	}

	public int getPower() {
		return -Math.max(value.stripTrailingZeros().scale(), 0);
	}

	public double getDouble() {
		return value.doubleValue();
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public float floatValue() {
		return value.floatValue();
	}

	public int intValue() {
		return value.intValue();
	}

	public long longValue() {
		return value.longValue();
	}

	public int compareTo(Object o) {
		BigDecimal other = o instanceof UFDouble ? ((UFDouble) o).value : new BigDecimal(o.toString().trim());
		return value.compareTo(other);
	}

	public boolean equals(Object o) {
		return o instanceof UFDouble && value.compareTo(((UFDouble) o).value) == 0;
	}

	public int hashCode() {
		return value.stripTrailingZeros().hashCode();
	}

	public String toString() {
		return value.toPlainString();
	}
}
