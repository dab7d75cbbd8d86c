/*
 * 作废: after the lock and ts check, PreorderImpl.blankOutPreorder; returns nothing.
 */
package nc.bs.pub.action;

import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;

public class N_38_BLANKOUT extends PreorderActionScript {
	public N_38_BLANKOUT() {
		super(true);
	}

	protected Object runServer(PfParameterVO vo) throws BusinessException {
		call(nc.impl.scm.sp.sp015.PreorderImpl.class.getName(), "blankOutPreorder", vo);
		return null;
	}
}
