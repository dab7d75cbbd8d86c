/*
 * 修订后保存: after the lock and ts check, PreorderImpl.revisePreOrder; returns its ts map.
 */
package nc.bs.pub.action;

import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;

public class N_38_REVISE extends PreorderActionScript {
	public N_38_REVISE() {
		super(true);
	}

	protected Object runServer(PfParameterVO vo) throws BusinessException {
		return call(nc.impl.scm.sp.sp015.PreorderImpl.class.getName(), "revisePreOrder", vo);
	}
}
