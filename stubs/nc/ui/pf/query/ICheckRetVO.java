/* Stand-in: SKELETON */
package nc.ui.pf.query;

public interface ICheckRetVO {
}
