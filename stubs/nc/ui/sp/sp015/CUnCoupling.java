/* Stand-in for the price module's price lookup reached from the sale module: each request is priced from the price list prm_tariffcurlist by corporation, inventory, currency and, when given, price type. */
package nc.ui.sp.sp015;

import java.util.ArrayList;
import java.util.List;

import nc.ui.scm.pub.cache.ClientQuery;
import nc.vo.sp.service.PriceAskResultVO;
import nc.vo.sp.service.SalePriceVO;

public class CUnCoupling {
	/** one PriceAskResultVO per request, in request order; errflag 1 and errmsg NOPRICE when no price is listed */
	public static Object getISO2PRUIFindprice(SalePriceVO[] pricevos) throws Exception {
		PriceAskResultVO[] results = new PriceAskResultVO[pricevos.length];
		for (int i = 0; i < pricevos.length; i++) {
			SalePriceVO ask = pricevos[i];
			String sql = "select cpricetypeid, nprice, coalesce(ndiscountrate, 100), cast(nprice * coalesce(ndiscountrate, 100) / 100 as decimal(28, 8)) from prm_tariffcurlist where pk_corp = ? and cinventoryid = ? and ccurrencyid = ?";
			List<Object> params = new ArrayList<Object>();
			params.add(ask.getAttributeValue("cropid"));
			params.add(ask.getInventoryID());
			params.add(ask.getAttributeValue("currencyid"));
			if (ask.getPriceTypeid() != null) {
				sql += " and cpricetypeid = ?";
				params.add(ask.getPriceTypeid());
			}
			List<Object[]> rows = ClientQuery.rows(sql + " order by cpricetypeid", params.toArray());
			PriceAskResultVO result = new PriceAskResultVO();
			if (rows.isEmpty()) {
				result.setAttributeValue("errflag", 1);
				result.setAttributeValue("errmsg", "NOPRICE");
			} else {
				Object[] row = rows.get(0);
				result.setAttributeValue("errflag", 0);
				result.setAttributeValue("pricetypeid", row[0]);
				result.setAttributeValue("num", row[1]);
				result.setAttributeValue("discount", row[2]);
				result.setAttributeValue("netnum", row[3]);
				result.setAttributeValue("pricetariffid", ask.getPricetariffid());
				result.setAttributeValue("pricepolicyid", ask.getPricePolicyid());
				result.setAttributeValue("findprocess", "prm_tariffcurlist: " + row[1] + " x " + row[2] + "%");
			}
			results[i] = result;
		}
		return results;
	}
}
