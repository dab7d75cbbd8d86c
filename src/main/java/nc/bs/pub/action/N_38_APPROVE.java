/*
 * 审批: checks that the platform-supplied bill is a PreorderVO, stores it under INVO and runs, by
 * class and method name through runClass, checkWorkflowState, lockPkForVo, checkVoNoChanged and
 * PreorderImpl.auditPreorder, then returns PreorderDMO.getPkAndTs1: the ts map with the stored
 * "fstatus" that the window reads.
 */
package nc.bs.pub.action;

import java.util.Hashtable;

import nc.bs.ml.NCLangResOnserver;
import nc.bs.pub.compiler.AbstractCompiler2;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;
import nc.vo.sp.sp015.PreorderVO;
import nc.vo.uap.pf.PFBusinessException;

public class N_38_APPROVE extends AbstractCompiler2 {
	private Hashtable m_methodReturnHas = new Hashtable();

	private Hashtable m_keyHas = null;

	/**
	 * 脚本动作执行入口
	 */
	public Object runComClass(PfParameterVO vo) throws BusinessException {
		try {
			super.m_tmpVo = vo;
			Object inObject = getVo();
			if (!(inObject instanceof PreorderVO))
				throw new BusinessException(NCLangResOnserver.getInstance().getStrByID(
						"sopub", "UPPsopub-000258")
				/* @res "错误：您希望保存的销售订单类型不匹配" */);
			setParameter("INVO", inObject);
			runClass(nc.impl.scm.so.pub.DataControlDMO.class.getName(), "checkWorkflowState",
					"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
					m_methodReturnHas);
			runClass(nc.impl.scm.so.pub.DataControlDMO.class.getName(), "lockPkForVo",
					"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
					m_methodReturnHas);
			runClass(nc.impl.scm.so.pub.ParallelCheckDMO.class.getName(), "checkVoNoChanged",
					"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
					m_methodReturnHas);
			runClass(nc.impl.scm.sp.sp015.PreorderImpl.class.getName(), "auditPreorder",
					"&INVO:nc.vo.sp.sp015.PreorderVO", vo, m_keyHas,
					m_methodReturnHas);
			return runClass(nc.impl.scm.sp.sp015.PreorderDMO.class.getName(), "getPkAndTs1",
					"&INVO:nc.vo.sp.sp015.PreorderVO", vo, m_keyHas,
					m_methodReturnHas);
		} catch (Exception ex) {
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new PFBusinessException(ex.getMessage(), ex);
		}
	}

	private void setParameter(String key, Object val) {
		if (m_keyHas == null) {
			m_keyHas = new Hashtable();
		}
		if (val != null) {
			m_keyHas.put(key, val);
		}
	}
}
