/* Stand-in: SKELETON */
package nc.ui.scm.sourcebill;

public class SourceBillFlowDlg {
}
