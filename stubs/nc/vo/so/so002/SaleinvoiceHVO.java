/* Stand-in for the sale-invoice head (table so_saleinvoice). */
package nc.vo.so.so002;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class SaleinvoiceHVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta("so_saleinvoice", "csaleid") {
		{
			for (String name : new String[] { "csaleid", "pk_corp", "creceiptcorpid", "ccurrencyid", "ts" })
				addField(name, String.class, true);
			addField("nexchangeotobrate", UFDouble.class, true);
			addField("dbilldate", UFDate.class, true);
			addField("dr", Integer.class, true);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	public String getCreceiptcorpid() {
		return (String) getAttributeValue("creceiptcorpid");
	}

	public String getCcurrencyid() {
		return (String) getAttributeValue("ccurrencyid");
	}

	public UFDate getDbilldate() {
		return (UFDate) getAttributeValue("dbilldate");
	}
}
