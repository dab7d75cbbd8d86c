/*
 * 修改后保存: after the lock and ts check, PreorderImpl.updatePreorder; returns its list (bill code,
 * ts map) for the window.
 */
package nc.bs.pub.action;

import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;

public class N_38_MODIFY extends PreorderActionScript {
	public N_38_MODIFY() {
		super(true);
	}

	protected Object runServer(PfParameterVO vo) throws BusinessException {
		return call(nc.impl.scm.sp.sp015.PreorderImpl.class.getName(), "updatePreorder", vo);
	}
}
