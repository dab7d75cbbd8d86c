/* Stand-in for the sale module's exchange rates: the latest rate of table bd_currrate on or before the date. */
package nc.vo.so.pub;

import java.util.Arrays;
import java.util.List;

import nc.bs.scm.pub.smart.SmartDMO;
import nc.vo.pub.lang.UFDouble;

public class SOCurrencyRateUtil extends SmartDMO {
	private final String pk_corp;

	public SOCurrencyRateUtil(String pk_corp) throws Exception {
		this.pk_corp = pk_corp;
	}

	public UFDouble getExchangeRate(String currency, String date) throws java.sql.SQLException {
		List<Object[]> rows = query("select nrate from bd_currrate where pk_corp = ? and pk_currtype = ? and ddate <= ? order by ddate desc", Arrays.asList(pk_corp, currency, date));
		return rows.isEmpty() ? null : new UFDouble((java.math.BigDecimal) rows.get(0)[0]);
	}
}
