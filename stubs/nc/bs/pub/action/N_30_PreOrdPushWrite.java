/* Stand-in for the sale-order module's action script that saves an order made from preorders: stores the order and returns its key. */
package nc.bs.pub.action;

import nc.bs.pub.compiler.AbstractCompiler2;
import nc.bs.scm.pub.smart.RichDMO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;

public class N_30_PreOrdPushWrite extends AbstractCompiler2 {
	public Object runComClass(PfParameterVO vo) throws BusinessException {
		super.m_tmpVo = vo;
		AggregatedValueObject order = (AggregatedValueObject) getVo();
		try {
			new RichDMO().model2_CreateBatch(null, new AggregatedValueObject[] { order }, "csaleid", null, null, true);
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
		return order.getParentVO().getPrimaryKey();
	}
}
