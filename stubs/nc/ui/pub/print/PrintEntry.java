/* Stand-in: SKELETON */
package nc.ui.pub.print;

public class PrintEntry {
}
