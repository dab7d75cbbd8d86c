/* Stand-in for the customer address reference model: the addresses (bd_custaddr) of one customer. */
package nc.ui.scm.ref.prm;

import nc.ui.bd.ref.AbstractRefModel;

public class CustAddrRefModel extends AbstractRefModel {
	/** the customer's management key: only the addresses of its base document are offered (all for null) */
	public void setCustId(String custId) {
		setWherePart(custId == null ? null : "pk_cubasdoc = (select pk_cubasdoc from bd_cumandoc where pk_cumandoc = '" + custId.replace("'", "''") + "')");
	}
}
