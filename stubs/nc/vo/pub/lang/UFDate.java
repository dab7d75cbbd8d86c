/* Stand-in for the platform's date type: a day written yyyy-MM-dd, parsed and compared for real. */
package nc.vo.pub.lang;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

@SuppressWarnings("serial")
public class UFDate implements Serializable, Comparable<UFDate> {
	private final LocalDate date;

	public UFDate(String s) {
		String t = s.trim();
		this.date = LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t);
	}

	private UFDate(LocalDate date) {
		this.date = date;
	}

	public UFDate getDateAfter(int days) {
		return new UFDate(date.plusDays(days));
	}

	/** days from when to this date */
	public int getDaysAfter(UFDate when) {
		return (int) ChronoUnit.DAYS.between(when.date, date);
	}

	public boolean after(UFDate d) {
		return date.isAfter(d.date);
	}

	public boolean before(UFDate d) {
		return date.isBefore(d.date);
	}

	public int compareTo(UFDate d) {
		return date.compareTo(d.date);
	}

	public boolean equals(Object o) {
		return o instanceof UFDate && date.equals(((UFDate) o).date);
	}

	public int hashCode() {
		return date.hashCode();
	}

	public String toString() {
		return date.toString();
	}
}
