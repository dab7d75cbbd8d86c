/* Stand-in for the platform's listener asked how a body column sorts before the rows are sorted. */
package nc.ui.pub.bill;

public interface IBillModelSortPrepareListener {
	int getSortTypeByBillItemKey(String key);
}
