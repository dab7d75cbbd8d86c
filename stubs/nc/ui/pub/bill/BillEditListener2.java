/* Stand-in for the platform's listener asked before a bill item is edited. */
package nc.ui.pub.bill;

public interface BillEditListener2 {
	boolean beforeEdit(BillEditEvent e);
}
