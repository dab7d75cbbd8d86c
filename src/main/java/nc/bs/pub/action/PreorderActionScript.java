/*
 * 预订单动作脚本的公共部分: checks that the platform-supplied bill is a PreorderVO and stores it
 * under INVO; for a bill already stored, locks it and checks its ts through runClass; then runs the
 * script's own server calls, and frees the lock at the end. A failure other than a
 * BusinessException is wrapped in PFBusinessException.
 */
package nc.bs.pub.action;

import java.util.Hashtable;

import nc.bs.ml.NCLangResOnserver;
import nc.bs.pub.compiler.AbstractCompiler2;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.sp.sp015.PreorderVO;
import nc.vo.uap.pf.PFBusinessException;

abstract class PreorderActionScript extends AbstractCompiler2 {
	private Hashtable m_methodReturnHas = new Hashtable();

	private Hashtable m_keyHas = new Hashtable();

	/** 单据已保存：先加锁、做并发检查 */
	private final boolean m_stored;

	PreorderActionScript(boolean stored) {
		m_stored = stored;
	}

	/**
	 * 脚本动作执行入口
	 */
	public Object runComClass(PfParameterVO vo) throws BusinessException {
		Object bFlag = null;
		try {
			super.m_tmpVo = vo;
			Object inObject = getVo();
			if (!(inObject instanceof PreorderVO))
				throw new BusinessException(NCLangResOnserver.getInstance().getStrByID(
						"sopub", "UPPsopub-000258")
				/* @res "错误：您希望保存的销售订单类型不匹配" */);
			m_keyHas.put("INVO", inObject);
			if (m_stored) {
				bFlag = runClass(nc.impl.scm.so.pub.DataControlDMO.class.getName(), "lockPkForVo",
						"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
						m_methodReturnHas);
				runClass(nc.impl.scm.so.pub.ParallelCheckDMO.class.getName(), "checkVoNoChanged",
						"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
						m_methodReturnHas);
			}
			return runServer(vo);
		} catch (Exception ex) {
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new PFBusinessException(ex.getMessage(), ex);
		} finally {
			// 解业务锁
			if (bFlag != null && ((UFBoolean) bFlag).booleanValue())
				runClass(nc.impl.scm.so.pub.DataControlDMO.class.getName(), "freePkForVo",
						"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
						m_methodReturnHas);
		}
	}

	/** 脚本自己的服务端调用，返回界面读取的结果 */
	protected abstract Object runServer(PfParameterVO vo) throws BusinessException;

	/** 按类名、方法名调用服务端方法，参数为 INVO */
	protected Object call(String className, String method, PfParameterVO vo) throws BusinessException {
		return runClass(className, method, "&INVO:nc.vo.sp.sp015.PreorderVO", vo, m_keyHas,
				m_methodReturnHas);
	}
}
