/* Stand-in: SKELETON */
package nc.ui.scm.print;

public interface IFreshTsListener {
}
