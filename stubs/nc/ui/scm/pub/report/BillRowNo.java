/* Stand-in: SKELETON */
package nc.ui.scm.pub.report;

public class BillRowNo {
}
