/* Stand-in: SKELETON */
package nc.ui.scm.pub.template1;

public class SCMBillUI {
}
