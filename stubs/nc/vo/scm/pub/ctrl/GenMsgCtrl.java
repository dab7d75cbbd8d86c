/* Stand-in: SKELETON */
package nc.vo.scm.pub.ctrl;

public class GenMsgCtrl {
}
