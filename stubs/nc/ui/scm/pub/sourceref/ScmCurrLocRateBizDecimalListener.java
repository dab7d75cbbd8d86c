/* Stand-in: SKELETON */
package nc.ui.scm.pub.sourceref;

public class ScmCurrLocRateBizDecimalListener {
}
