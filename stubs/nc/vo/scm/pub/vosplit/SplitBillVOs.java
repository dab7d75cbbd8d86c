/* Stand-in: SKELETON */
package nc.vo.scm.pub.vosplit;

public class SplitBillVOs {
}
