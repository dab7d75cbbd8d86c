/* Stand-in: SKELETON */
package nc.vo.sp.service;

public class PriceAskResultVO {
}
