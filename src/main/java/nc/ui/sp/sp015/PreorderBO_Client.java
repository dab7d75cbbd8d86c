/*
 * Static pass-throughs used by the preorder window. Each method looks up the service interface by
 * its class name and forwards its argument unchanged, returning the server's result or letting its
 * BusinessException through.
 */
package nc.ui.sp.sp015;

import java.util.HashMap;

import nc.bs.framework.common.NCLocator;
import nc.itf.scm.sp.sp015.IPreorder;
import nc.itf.scm.sp.sp015.IPreorderQuery;
import nc.vo.pub.BusinessException;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * 预订单客户端代理：窗口的每个调用经 NCLocator 转给服务端 IPreorder / IPreorderQuery。
 */
public class PreorderBO_Client {

	/**
	 * The lookup is repeated on every call; nothing is cached in this class.
	 */
	private static IPreorder getPreorder() {
		return (IPreorder) NCLocator.getInstance().lookup(IPreorder.class.getName());
	}

	private static IPreorderQuery getPreorderQuery() {
		return (IPreorderQuery) NCLocator.getInstance().lookup(IPreorderQuery.class.getName());
	}

	public static PreorderVO[] queryBillsByWhere(String where) throws BusinessException {
		return getPreorderQuery().queryBillsByWhere(where);
	}

	public static PreorderVO queryBillByPrimaryKey(String primarykey) throws BusinessException {
		return getPreorderQuery().queryBillByPrimaryKey(primarykey);
	}

	public static PreorderItemVO[] queryItemsByPk(String foreginkey) throws BusinessException {
		return getPreorderQuery().queryItemsByPk(foreginkey);
	}

	public static HashMap updateLineStatus(PreorderVO preorder) throws BusinessException {
		return getPreorder().updateLineStatus(preorder);
	}

	/**
	 * Unlike updateLineStatus, the result map here is typed with String keys and values.
	 */
	public static HashMap<String, String> openAndclosePreorder(PreorderVO preorder) throws BusinessException {
		return getPreorder().openAndclosePreorder(preorder);
	}
}
