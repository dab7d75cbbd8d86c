/* Stand-in for the sale module's server session helper: the user is the setting nc.bs.user, the date today. */
package nc.vo.so.pub;

import nc.vo.pub.lang.UFDate;

public class SOGenMethod {
	public static String getBSUser() {
		return System.getProperty("nc.bs.user");
	}

	public static UFDate getBSDate() {
		return new UFDate(java.time.LocalDate.now().toString());
	}
}
