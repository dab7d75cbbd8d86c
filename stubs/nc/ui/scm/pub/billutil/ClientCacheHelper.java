/* Stand-in: SKELETON */
package nc.ui.scm.pub.billutil;

public class ClientCacheHelper {
}
