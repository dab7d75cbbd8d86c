/* Stand-in: SKELETON */
package nc.vo.scm.pub.smart;

public class SCMRuntimeDebug {
}
