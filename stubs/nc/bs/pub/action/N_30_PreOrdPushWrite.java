/*
 * Stand-in for the sale-order module's action script that saves an order made from preorders: records on each
 * source preorder line the quantity ordered from it, then stores the order (so a refused write-back stores
 * nothing), and returns the order's key.
 */
package nc.bs.pub.action;

import nc.bs.framework.common.NCLocator;
import nc.bs.pub.compiler.AbstractCompiler2;
import nc.bs.scm.pub.smart.RichDMO;
import nc.itf.scm.sp.sp015.IPreorder;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.so.so001.SaleOrderVO;
import nc.vo.so.so001.SaleorderBVO;

public class N_30_PreOrdPushWrite extends AbstractCompiler2 {
	public Object runComClass(PfParameterVO vo) throws BusinessException {
		super.m_tmpVo = vo;
		SaleOrderVO order = (SaleOrderVO) getVo();
		SaleorderBVO[] rows = order.getBodyVOs();
		String[] rownos = new String[rows.length];
		String[] sourcerows = new String[rows.length];
		UFDouble[] numbers = new UFDouble[rows.length];
		for (int i = 0; i < rows.length; i++) {
			rownos[i] = (String) rows[i].getAttributeValue("crowno");
			sourcerows[i] = (String) rows[i].getAttributeValue("csourcebillbodyid");
			numbers[i] = (UFDouble) rows[i].getAttributeValue("nnumber");
		}
		((IPreorder) NCLocator.getInstance().lookup(IPreorder.class.getName())).rewritePreorderNarrnum(rownos, sourcerows, numbers,
				new UFBoolean[rows.length]);
		try {
			new RichDMO().model2_CreateBatch(null, new AggregatedValueObject[] { order }, "csaleid", null, null, true);
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
		return order.getParentVO().getPrimaryKey();
	}
}
