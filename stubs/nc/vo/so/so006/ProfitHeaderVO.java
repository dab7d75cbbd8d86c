/* Stand-in for the profit module's query head: corporation, bill type, currency. */
package nc.vo.so.so006;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProfitHeaderVO implements Serializable {
	private String pkcorp;

	private String billtype;

	private String currencyid;

	public void setPkcorp(String pkcorp) {
		this.pkcorp = pkcorp;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public String getCurrencyid() {
		return currencyid;
	}

	public void setCurrencyid(String currencyid) {
		this.currencyid = currencyid;
	}
}
