/*
 * 新增保存: PreorderImpl.insertPreorder; returns its list (key, bill code, ts map) for the window.
 */
package nc.bs.pub.action;

import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;

public class N_38_KEEP extends PreorderActionScript {
	public N_38_KEEP() {
		super(false);
	}

	protected Object runServer(PfParameterVO vo) throws BusinessException {
		return call(nc.impl.scm.sp.sp015.PreorderImpl.class.getName(), "insertPreorder", vo);
	}
}
