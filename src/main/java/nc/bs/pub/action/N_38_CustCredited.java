/*
 * 客户信用: opens the credit module's dialog on the assistant parameter the window hands along
 * (customer and product line) and returns what the dialog shows.
 */
package nc.bs.pub.action;

import nc.bs.pub.compiler.AbstractCompiler2;
import nc.ui.so.credit.CustCreditDlg;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;
import nc.vo.so.pub.CustCreditVO;

public class N_38_CustCredited extends AbstractCompiler2 {
	public Object runComClass(PfParameterVO vo) throws BusinessException {
		super.m_tmpVo = vo;
		return CustCreditDlg.show((CustCreditVO) getUserObj());
	}
}
