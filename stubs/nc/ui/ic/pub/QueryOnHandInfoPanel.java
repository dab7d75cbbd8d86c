/* Stand-in: SKELETON */
package nc.ui.ic.pub;

public class QueryOnHandInfoPanel {
}
