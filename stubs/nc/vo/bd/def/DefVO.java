/* Stand-in: SKELETON */
package nc.vo.bd.def;

public class DefVO {
}
