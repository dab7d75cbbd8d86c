/* Stand-in: SKELETON */
package nc.ui.scm.ic.freeitem;

public class FreeItemRefPane {
}
