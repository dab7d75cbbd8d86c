/* Stand-in for the sale-invoice row (table so_saleinvoice_b). */
package nc.vo.so.so002;

import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class SaleinvoiceBVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta("so_saleinvoice_b", "cinvoice_bid") {
		{
			for (String name : new String[] { "cinvoice_bid", "csaleid", "ts" })
				addField(name, String.class, true);
			addField("dr", Integer.class, true);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}
}
