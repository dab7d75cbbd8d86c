/*
 * Stand-in for the sale module's currency tools: the latest rate of table bd_currrate on or before
 * the date, the rate digits of table bd_currtype, and the company's local currency (parameter BD301,
 * read through the parameter service).
 * A database failure is thrown unchecked.
 */
package nc.vo.so.pub;

import java.util.List;

import nc.ui.scm.pub.cache.ClientQuery;
import nc.vo.pub.lang.UFDouble;

public class SOCurrencyRateUtil {
	private final String pk_corp;

	public SOCurrencyRateUtil(String pk_corp) {
		this.pk_corp = pk_corp;
	}

	public UFDouble getExchangeRate(String currency, String date) {
		return getExchangeRate(pk_corp, currency, date);
	}

	public UFDouble getExchangeRate(String corp, String currency, String date) {
		List<Object[]> rows = ClientQuery.rows("select nrate from bd_currrate where pk_corp = ? and pk_currtype = ? and ddate <= ? order by ddate desc", corp, currency, date);
		return rows.isEmpty() ? null : new UFDouble((java.math.BigDecimal) rows.get(0)[0]);
	}

	public int getExchangeRateDigits(String currency) {
		List<Object[]> rows = ClientQuery.rows("select ratedigit from bd_currtype where pk_currtype = ?", currency);
		return rows.isEmpty() || rows.get(0)[0] == null ? 5 : ((Number) rows.get(0)[0]).intValue();
	}

	public String getLocalCurrPK() {
		try {
			String pk = ((nc.itf.uap.busibean.ISysInitQry) nc.bs.framework.common.NCLocator.getInstance()
					.lookup(nc.itf.uap.busibean.ISysInitQry.class.getName())).getParaString(pk_corp, "BD301");
			return pk == null ? null : pk.trim();
		} catch (nc.vo.pub.BusinessException e) {
			throw new nc.vo.pub.BusinessRuntimeException(e.getMessage());
		}
	}

	public boolean isLocalCurrType(String currency) {
		return currency != null && currency.equals(getLocalCurrPK());
	}
}
