/* Stand-in for the platform's time stamp type: yyyy-MM-dd HH:mm:ss, parsed and compared for real. */
package nc.vo.pub.lang;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

@SuppressWarnings("serial")
public class UFDateTime implements Serializable, Comparable<UFDateTime> {
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final LocalDateTime time;

	public UFDateTime(long millis) {
		this.time = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).withNano(0);
	}

	public UFDateTime(String s) {
		String t = s.trim();
		this.time = t.length() <= 10 ? LocalDateTime.parse(t + " 00:00:00", FORMAT)
				: LocalDateTime.parse(t.length() > 19 ? t.substring(0, 19) : t, FORMAT);
	}

	public UFDate getDate() {
		return new UFDate(time.toLocalDate().toString());
	}

	public boolean after(UFDateTime t) {
		return time.isAfter(t.time);
	}

	public boolean before(UFDateTime t) {
		return time.isBefore(t.time);
	}

	public int compareTo(UFDateTime t) {
		return time.compareTo(t.time);
	}

	public boolean equals(Object o) {
		return o instanceof UFDateTime && time.equals(((UFDateTime) o).time);
	}

	public int hashCode() {
		return time.hashCode();
	}

	public String toString() {
		return time.format(FORMAT);
	}
}
