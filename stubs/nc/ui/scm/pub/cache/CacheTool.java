/* Stand-in: SKELETON */
package nc.ui.scm.pub.cache;

public class CacheTool {
}
