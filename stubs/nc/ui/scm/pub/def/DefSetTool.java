/* Stand-in: SKELETON */
package nc.ui.scm.pub.def;

public class DefSetTool {
}
