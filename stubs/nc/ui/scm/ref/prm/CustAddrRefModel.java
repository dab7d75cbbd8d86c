/* Stand-in: SKELETON */
package nc.ui.scm.ref.prm;

public class CustAddrRefModel {
}
