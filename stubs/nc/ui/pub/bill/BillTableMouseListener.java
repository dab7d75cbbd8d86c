/* Stand-in for the platform's double-click listener of a bill table. */
package nc.ui.pub.bill;

public interface BillTableMouseListener {
	void mouse_doubleclick(BillMouseEnent e);
}
