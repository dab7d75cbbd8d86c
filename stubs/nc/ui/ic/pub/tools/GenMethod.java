/* Stand-in: SKELETON */
package nc.ui.ic.pub.tools;

public class GenMethod {
}
