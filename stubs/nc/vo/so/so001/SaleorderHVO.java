/* Stand-in for the sale-order head (table so_sale). */
package nc.vo.so.so001;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class SaleorderHVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta("so_sale", "csaleid") {
		{
			for (String name : new String[] { "csaleid", "pk_corp", "ccustomerid", "ccurrencytypeid", "ts" })
				addField(name, String.class, true);
			addField("nexchangeotobrate", UFDouble.class, true);
			addField("dbilldate", UFDate.class, true);
			addField("dr", Integer.class, true);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	public String getCcustomerid() {
		return (String) getAttributeValue("ccustomerid");
	}

	public String getCcurrencytypeid() {
		return (String) getAttributeValue("ccurrencytypeid");
	}

	public UFDate getDbilldate() {
		return (UFDate) getAttributeValue("dbilldate");
	}
}
