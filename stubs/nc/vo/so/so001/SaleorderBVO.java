/* Stand-in for the sale-order row (table so_saleorder_b); csourcebillid and csourcebillbodyid name the preorder and its line it came from. */
package nc.vo.so.so001;

import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class SaleorderBVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta("so_saleorder_b", "corder_bid") {
		{
			for (String name : new String[] { "corder_bid", "csaleid", "crowno", "csourcebillid", "csourcebillbodyid", "ts" })
				addField(name, String.class, true);
			addField("nnumber", UFDouble.class, true);
			addField("dr", Integer.class, true);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}
}
