/* Stand-in: SKELETON */
package nc.vo.scm.ic.bill;

public class InvVO {
}
