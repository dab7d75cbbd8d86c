/* Stand-in: SKELETON */
package nc.ui.pub.query;

public class QueryConditionClient {
}
