/* Stand-in: SKELETON */
package nc.vo.dm.pub;

public class DMDataVO {
}
