/*
 * 毛利预估: opens the profit module's dialog on the assistant parameter the window hands along
 * (the profit lines) and returns what the dialog shows.
 */
package nc.bs.pub.action;

import nc.bs.pub.compiler.AbstractCompiler2;
import nc.ui.so.so006.ProfitDlg;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;
import nc.vo.so.so006.ProfitVO;

public class N_38_Prifit extends AbstractCompiler2 {
	public Object runComClass(PfParameterVO vo) throws BusinessException {
		super.m_tmpVo = vo;
		return ProfitDlg.show((ProfitVO) getUserObj());
	}
}
