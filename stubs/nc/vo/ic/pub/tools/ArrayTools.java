/* Stand-in: SKELETON */
package nc.vo.ic.pub.tools;

public class ArrayTools {
}
