/*
 * Validates the platform-supplied document and passes it through a fixed series of server calls,
 * returning the HashMap from the last one. runComClass checks that the input is a PreorderVO and
 * stores it under the key INVO through setParameter. It then calls, by class and method name
 * through runClass, checkWorkflowState, lockPkForVo, checkVoNoChanged and finally
 * PreorderDMO.sendAudit, and frees the lock when it ends, whether or not the calls succeeded. Every
 * call receives the same two Hashtables, so they must run in this order after setParameter. Any
 * failure is written to a business-exception log with the operator and date, then rethrown as a
 * BusinessException.
 */
package nc.bs.pub.action;

import java.util.HashMap;
import java.util.Hashtable;

import nc.bs.ml.NCLangResOnserver;
import nc.bs.pub.compiler.AbstractCompiler2;
import nc.impl.scm.so.pub.DataControlDMO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.so.pub.ExceptionUtils;
import nc.vo.sp.sp015.PreorderVO;
import nc.vo.uap.pf.PFBusinessException;

public class N_38_SAVE extends AbstractCompiler2 {
	/**
	 * Created once per instance and handed unchanged to every runClass call as its return table.
	 */
	private Hashtable m_methodReturnHas = new Hashtable();

	/**
	 * Stays null until the first setParameter call, which must therefore come before any runClass
	 * call that reads INVO.
	 */
	private Hashtable m_keyHas = null;

	public N_38_SAVE() {
		super();
	}

	/**
	 * 脚本动作执行入口，需要重载此方法
	 */
	public Object runComClass(PfParameterVO vo) throws BusinessException {

		try {

			// The base class keeps the platform parameter here, so getVo, getOperator and
			// getUserDate read from the same vo.
			super.m_tmpVo = vo;
			// Remains empty unless an exception occurs; the catch block fills it with the
			// exception message for the log record.
			String sActionMsg = "";
			String sButtonName = nc.bs.ml.NCLangResOnserver.getInstance()
					.getStrByID("40060301", "UPT40060301-000034");
			// Declared outside the inner try so the catch block can log it. If the type check
			// fails, the log entry gets null.
			PreorderVO inVO = null;
			// The lock's result; the finally block frees the lock only when it was taken.
			Object bFlag = null;

			try {
				super.m_tmpVo = vo;

				// ####本脚本必须含有返回值,返回DLG和PNL的组件不允许有返回值####
				// *************从平台取得由该动作传入的入口参数。本方法取得需要保存的销售订单。***********
				Object inObject = getVo();
				// 1,首先检查传入参数类型是否合法，是否为空。
				if (!(inObject instanceof nc.vo.sp.sp015.PreorderVO))
					throw new nc.vo.pub.BusinessException(
							NCLangResOnserver.getInstance().getStrByID(
									"sopub", "UPPsopub-000258")
					/* @res "错误：您希望保存的销售订单类型不匹配" */);
				if (inObject == null)
					throw new nc.vo.pub.BusinessException(
							NCLangResOnserver.getInstance().getStrByID(
									"sopub", "UPPsopub-000259")
					/* @res "错误：您希望保存的销售订单没有数据" */);
				// 2,数据合法，把数据转换为销售订单。
				inVO = (PreorderVO) inObject;
				// Drops the untyped reference; from here on only the typed inVO is used.
				inObject = null;
				// ************************把销售订单置入参数表。*********************************
				setParameter("INVO", inVO);
				// 方法说明:加锁
				// ####重要说明：生成的业务组件方法尽量不要进行修改####
				runClass(nc.impl.scm.so.pub.DataControlDMO.class.getName(),
						"checkWorkflowState",
						"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
						m_methodReturnHas);
				// The lock is taken only after checkWorkflowState returns normally. An exception
				// there skips locking and everything after it.
				bFlag = runClass(nc.impl.scm.so.pub.DataControlDMO.class.getName(),
						"lockPkForVo",
						"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
						m_methodReturnHas);
				// 方法说明:并发检查
				runClass(
						nc.impl.scm.so.pub.ParallelCheckDMO.class.getName(),
						"checkVoNoChanged",
						"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
						m_methodReturnHas);
				
				// ##################################################
				// *********返回结果******************************************************
				// ##################################################
				// A non-HashMap return from sendAudit ends in the catch block as a
				// ClassCastException.
				return (HashMap) runClass(
						nc.impl.scm.sp.sp015.PreorderDMO.class.getName(),
						"sendAudit",
						"&INVO:nc.vo.sp.sp015.PreorderVO", vo, m_keyHas,
						m_methodReturnHas);
				// ************************************************************************
			} catch (Exception ex) {
				// ##################################################
				// 记录日志

				try {
					// Logging uses its own DMO instance, independent of the runClass calls above.
					DataControlDMO datactldmo = new DataControlDMO();
					sActionMsg = ex.getMessage();
					// The date argument is the user date as a string, or null when no user date is
					// set.
					datactldmo.insertBusinessExceptionlog(inVO, sActionMsg,
							sButtonName, getOperator(), (getUserDate() != null ? getUserDate()
									.getDate().toString() : null));
				} catch (Exception e) {
					// If logging itself fails, that failure is what the caller sees, and ex is not
					// rethrown.
					throw ExceptionUtils.wrappBusinessExceptionForSO(e);
				}
				// Reached only after a successful log write. The original cause is wrapped in the
				// sales-order business exception form.
				throw ExceptionUtils.wrappBusinessExceptionForSO(ex);
				// ##################################################
			} finally {
				// 解业务锁
				if (bFlag != null && ((UFBoolean) bFlag).booleanValue())
					runClass(nc.impl.scm.so.pub.DataControlDMO.class.getName(),
							"freePkForVo",
							"&INVO:nc.vo.pub.AggregatedValueObject", vo, m_keyHas,
							m_methodReturnHas);
			}
		} catch (Exception ex) {
			// BusinessExceptions, including those wrapped above, pass through unchanged. Any other
			// exception is wrapped in PFBusinessException with its message and cause.
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new PFBusinessException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns a fixed script text as one string. runComClass does not call it.
	 */
	public String getCodeRemark() {
		return "	String sActionMsg = \"\";\n   String sButtonName = nc.bs.ml.NCLangResOnserver.getInstance().getStrByID(\"40060301\",\"UPT40060301-000034\");/*@res \"送审\"*/\n   nc.vo.so.so001.SaleOrderVO inVO = null;\n   Object bFlag=null;\n   Object retObj = null;\n   try {\n        super.m_tmpVo = vo;\n        //####本脚本必须含有返回值,返回DLG和PNL的组件不允许有返回值####\n        //*************从平台取得由该动作传入的入口参数。本方法取得需要保存的销售订单。***********\n        Object inObject = getVo();\n        //1,首先检查传入参数类型是否合法，是否为空。\n        if (!(inObject instanceof nc.vo.so.so001.SaleOrderVO))\n            throw new nc.vo.pub.BusinessException(nc.bs.ml.NCLangResOnserver.getInstance().getStrByID(\"sopub\",\"UPPsopub-000258\")/*@res \"错误：您希望保存的销售订单类型不匹配\"*/);\n        if (inObject == null)\n            throw new nc.vo.pub.BusinessException(nc.bs.ml.NCLangResOnserver.getInstance().getStrByID(\"sopub\",\"UPPsopub-000259\")/*@res \"错误：您希望保存的销售订单没有数据\"*/);\n        //2,数据合法，把数据转换为销售订单。\n        inVO = (nc.vo.so.so001.SaleOrderVO) inObject;\n        inObject = null;\n        //************************把销售订单置入参数表。**************************************************\n        setParameter(\"INVO\", inVO);\n        //方法说明:加锁\n        bFlag=runClassCom@ \"nc.impl.scm.so.pub.DataControlDMO\", \"lockPkForVo\", \"&INVO:nc.vo.pub.AggregatedValueObject\"@;\n        //####重要说明：生成的业务组件方法尽量不要进行修改####\n        //方法说明:并发检查\n        runClassCom@ \"nc.impl.scm.so.pub.ParallelCheckDMO\", \"checkVoNoChanged\", \"&INVO:nc.vo.pub.AggregatedValueObject\"@;\n        //##################################################\n        //*********返回结果******************************************************\n        //##################################################\n        //记录日志\n        nc.impl.scm.so.pub.DataControlDMO datactldmo = new nc.impl.scm.so.pub.DataControlDMO();\n        datactldmo.insertBusinesslog(inVO,sActionMsg,sButtonName,getOperator(),getUserDate()!=null?getUserDate().getDate().toString():null);\n        //##################################################\n        ArrayList al = new ArrayList(); \n        al.add(inVO.getPrimaryKey());\n        al.add(\"ERR\"+inVO.getErrMsg());\n        inVO  =null;\n        return al;\n        //************************************************************************\n  } catch (Exception ex) {\n        //##################################################\n        //记录日志\n       try{\n           nc.impl.scm.so.pub.DataControlDMO datactldmo = new nc.impl.scm.so.pub.DataControlDMO();\n           sActionMsg = ex.getMessage();\n           datactldmo.insertBusinessExceptionlog(inVO,sActionMsg,sButtonName,getOperator(),getUserDate()!=null?getUserDate().getDate().toString():null);\n       }catch(Exception e){\n           throw nc.vo.so.so001.BillTools.wrappBusinessExceptionForSO(e);\n       }\n        throw nc.vo.so.so001.BillTools.wrappBusinessExceptionForSO(ex);\n       //##################################################\n  }finally {\n       //解业务锁\n       //####重要说明：生成的业务组件方法尽量不要进行修改####\n       //方法说明:解锁\n       if(bFlag!=null && ((nc.vo.pub.lang.UFBoolean)bFlag).booleanValue()){\n	runClassCom@ \"nc.impl.scm.so.pub.DataControlDMO\", \"freePkForVo\", \"&INVO:nc.vo.pub.AggregatedValueObject\"@;\n        }\n       //##################################################\n  }\n";
	}

	/**
	 * Stores a named parameter in the table that runClass argument specs such as "&INVO:..." refer
	 * to.
	 */
	private void setParameter(String key, Object val) {
		if (m_keyHas == null) {
			m_keyHas = new Hashtable();
		}
		// Hashtable rejects null values with a NullPointerException, so a null val is silently
		// skipped and leaves the key absent.
		if (val != null) {
			m_keyHas.put(key, val);
		}
	}
}
