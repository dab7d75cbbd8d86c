/* Stand-in: SKELETON */
package nc.ui.scm.print;

public class BillPrintTool {
}
