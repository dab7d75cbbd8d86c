/*
 * 取消审批: after the lock and ts check, PreorderImpl.unAuditPreorder; returns
 * PreorderDMO.getPkAndTs1, the ts map with the stored "fstatus" that the window reads.
 */
package nc.bs.pub.action;

import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;

public class N_38_UNAPPROVE extends PreorderActionScript {
	public N_38_UNAPPROVE() {
		super(true);
	}

	protected Object runServer(PfParameterVO vo) throws BusinessException {
		call(nc.impl.scm.sp.sp015.PreorderImpl.class.getName(), "unAuditPreorder", vo);
		return call(nc.impl.scm.sp.sp015.PreorderDMO.class.getName(), "getPkAndTs1", vo);
	}
}
