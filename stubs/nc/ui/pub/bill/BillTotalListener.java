/* Stand-in for the platform's listener that works out a body column's total. */
package nc.ui.pub.bill;

import nc.vo.pub.lang.UFDouble;

public interface BillTotalListener {
	UFDouble calcurateTotal(String key);
}
