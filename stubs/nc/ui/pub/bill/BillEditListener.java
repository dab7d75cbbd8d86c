/* Stand-in for the platform's listener told after a bill item is edited and when the body row changes. */
package nc.ui.pub.bill;

public interface BillEditListener {
	void afterEdit(BillEditEvent e);

	void bodyRowChange(BillEditEvent e);
}
