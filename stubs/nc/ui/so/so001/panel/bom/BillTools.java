/* Stand-in: SKELETON */
package nc.ui.so.so001.panel.bom;

public class BillTools {
}
