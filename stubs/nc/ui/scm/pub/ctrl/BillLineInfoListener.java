/* Stand-in for the supply-chain listener of a bill's line information (the window an on-hand panel belongs to); nothing here calls it back. */
package nc.ui.scm.pub.ctrl;

public interface BillLineInfoListener {
}
