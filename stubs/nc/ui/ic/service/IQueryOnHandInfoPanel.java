/* Stand-in for the inventory module's on-hand panel interface: shows the on-hand quantities of a query (none for null). */
package nc.ui.ic.service;

import nc.vo.scm.pub.OnHandRefreshVO;

public interface IQueryOnHandInfoPanel {
	void showData(OnHandRefreshVO query);
}
