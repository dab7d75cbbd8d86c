/* Stand-in: SKELETON */
package nc.ui.scm.pub.panel;

public class RelationsCal {
}
