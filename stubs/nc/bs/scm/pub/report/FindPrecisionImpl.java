/*
 * Stand-in for the supply-chain precision service: whether the base price includes tax is the
 * parameter SA02, or the group's SA09 where SA13 sets group pricing, as the preorder window reads them.
 */
package nc.bs.scm.pub.report;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.busibean.ISysInitQry;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class FindPrecisionImpl {
	public UFBoolean isBasepriceHastax(String pk_corp) throws BusinessException {
		ISysInitQry para = (ISysInitQry) NCLocator.getInstance().lookup(ISysInitQry.class.getName());
		String value = "集团定价".equals(para.getParaString(pk_corp, "SA13")) ? para.getParaString("0001", "SA09") : para.getParaString(pk_corp, "SA02");
		return value == null ? UFBoolean.FALSE : new UFBoolean(value);
	}
}
