/* Stand-in for the sale-order module's data access: no order revision history is kept here, so there is none to clear. */
package nc.impl.scm.so.so001;

import javax.naming.NamingException;

public class SaleOrderDMO {
	public SaleOrderDMO() throws NamingException {
	}

	public void deleteHistory(String csaleid) {
	}
}
