/*
 * Declares the write operations on preorders. PreorderBO_Client reaches two of them,
 * updateLineStatus and openAndclosePreorder, through NCLocator. The action scripts call insert,
 * update, revise, audit, unaudit and blank-out on PreorderImpl by class and method name.
 */
package nc.itf.scm.sp.sp015;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.so.so001.SaleOrderVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * 预订单（单据类型38）的维护服务：保存、修改、修订、审批、弃审、作废、关闭打开、行状态，
 * 以及转订单时的回写与时间戳检查。实现为 nc.impl.scm.sp.sp015.PreorderImpl。
 */
public interface IPreorder {
	ArrayList insertPreorder(PreorderVO preorder) throws BusinessException;

	void savePreOrderForImport(PreorderVO preorder) throws BusinessException;

	ArrayList updatePreorder(PreorderVO preorder) throws BusinessException;

	HashMap revisePreOrder(PreorderVO preorder) throws BusinessException;

	/**
	 * The approve action script drops this HashMap and returns PreorderDMO.getPkAndTs1 to the
	 * window instead; the unapprove script does the same with unAuditPreorder.
	 */
	HashMap auditPreorder(PreorderVO preorder) throws BusinessException;

	HashMap unAuditPreorder(PreorderVO preorder) throws BusinessException;

	void blankOutPreorder(PreorderVO vo) throws BusinessException;

	HashMap<String, String> openAndclosePreorder(PreorderVO preorder)
			throws BusinessException;

	HashMap updateLineStatus(PreorderVO preorder) throws BusinessException;

	Object[] batchPreOrderToOrder(SaleOrderVO[] vos, UFDate userDate)
			throws BusinessException;

	void rewritePreorderNarrnum(String[] orderrownos, String[] itempks,
			UFDouble[] toordernum, UFBoolean[] isForceClose)
			throws BusinessException;

	void checkTSWhenToOrder(Hashtable hshead, Hashtable hsitem)
			throws BusinessException;
}
