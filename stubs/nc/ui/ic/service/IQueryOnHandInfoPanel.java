/* Stand-in: SKELETON */
package nc.ui.ic.service;

public interface IQueryOnHandInfoPanel {
}
