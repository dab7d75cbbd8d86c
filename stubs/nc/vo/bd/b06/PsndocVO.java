/* Stand-in: SKELETON */
package nc.vo.bd.b06;

public class PsndocVO {
}
