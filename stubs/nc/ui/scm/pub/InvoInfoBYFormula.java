/* Stand-in: SKELETON */
package nc.ui.scm.pub;

public class InvoInfoBYFormula {
}
