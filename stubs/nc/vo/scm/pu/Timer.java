/* Stand-in: SKELETON */
package nc.vo.scm.pu;

public class Timer {
}
