/* Stand-in: SKELETON */
package nc.ui.ic.pub.lot;

public class LotNumbRefPane {
}
