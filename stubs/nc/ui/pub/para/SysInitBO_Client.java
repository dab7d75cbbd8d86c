/* Stand-in: SKELETON */
package nc.ui.pub.para;

public class SysInitBO_Client {
}
