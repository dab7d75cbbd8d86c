/* Stand-in for the inventory module's batch reference: a reference field whose batches are limited to the row's inventory and, when given, its warehouse. */
package nc.ui.ic.pub.lot;

import nc.ui.pub.beans.UIRefPane;
import nc.vo.scm.ic.bill.InvVO;
import nc.vo.scm.ic.bill.WhVO;

@SuppressWarnings("serial")
public class LotNumbRefPane extends UIRefPane {
	public void setParameter(WhVO wh, InvVO inv) {
		StringBuilder where = new StringBuilder("cinventoryid = '").append(quote(inv == null ? null : inv.getCinventoryid())).append("'");
		Object warehouse = wh == null ? null : wh.getAttributeValue("cwarehouseid");
		if (warehouse != null && warehouse.toString().trim().length() > 0)
			where.append(" and cwarehouseid = '").append(quote(warehouse)).append("'");
		setWhereString(where.toString());
	}

	private static String quote(Object value) {
		return value == null ? "" : value.toString().replace("'", "''");
	}
}
