/* Stand-in: SKELETON */
package nc.ui.so.so001.panel.card;

public class SOBillCardTools {
}
