/*
 * Declares the read operations on preorders; PreorderBO_Client forwards only queryBillsByWhere,
 * queryBillByPrimaryKey and queryItemsByPk to it.
 */
package nc.itf.scm.sp.sp015;

import java.util.ArrayList;
import java.util.HashMap;

import nc.vo.pub.BusinessException;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * 预订单（单据类型38）的查询服务。实现为 nc.impl.scm.sp.sp015.PreorderImpl。
 */
public interface IPreorderQuery {
	/**
	 * The argument is SQL condition text; PreOrderQuery.getWhereSQL builds such text over
	 * so_preorder columns and returns null when no condition is filled.
	 */
	PreorderVO[] queryBillsByWhere(String where) throws BusinessException;

	PreorderHeaderVO[] queryHeadsByWhere(String whereclause)
			throws BusinessException;

	PreorderVO queryBillByPrimaryKey(String primarykey)
			throws BusinessException;

	PreorderItemVO[] queryItemsByPk(String foreginkey)
			throws BusinessException;

	PreorderItemVO[] queryItemsBybids(String[] bids) throws BusinessException;

	ArrayList querySysInit(ArrayList al) throws BusinessException;

	Object[] queryBillsforArrange(String where) throws BusinessException;

	HashMap queryAfterRewrite(String where) throws BusinessException;
}
