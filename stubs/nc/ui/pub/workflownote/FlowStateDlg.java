/* Stand-in: SKELETON */
package nc.ui.pub.workflownote;

public class FlowStateDlg {
}
