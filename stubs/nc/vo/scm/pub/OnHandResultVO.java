/* Stand-in: SKELETON */
package nc.vo.scm.pub;

public class OnHandResultVO {
}
