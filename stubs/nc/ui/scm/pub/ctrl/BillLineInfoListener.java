/* Stand-in: SKELETON */
package nc.ui.scm.pub.ctrl;

public interface BillLineInfoListener {
}
