/* Stand-in: SKELETON */
package nc.uif.pub.exception;

public class UifException {
}
