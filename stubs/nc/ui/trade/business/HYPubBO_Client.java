/* Stand-in: SKELETON */
package nc.ui.trade.business;

public class HYPubBO_Client {
}
