/* Stand-in: SKELETON */
package nc.vo.scm.print;

public class ScmPrintlogVO {
}
