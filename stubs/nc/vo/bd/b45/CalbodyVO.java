/* Stand-in: SKELETON */
package nc.vo.bd.b45;

public class CalbodyVO {
}
