/* Stand-in: SKELETON */
package nc.ui.so.pub;

public class SOComboxItem {
}
