/* Stand-in: SKELETON */
package nc.vo.pub.query;

public class QueryConditionVO {
}
