/* Stand-in: SKELETON */
package nc.ui.scm.pub.bill;

public interface IBillExtendFun {
}
