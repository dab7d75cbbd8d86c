/*
 * Server-side service for preorder bills kept in so_preorder (header) and so_preorder_b (body
 * rows). It inserts, imports, edits, revises, deletes, approves and un-approves bills, opens and
 * closes lines, and pushes sale orders through the workflow action service. Database calls go
 * through one lazily created RichDMO, and most changing methods return keys and timestamps so the
 * client can refresh its copy. Before a save, checkStoreStructure compares body materials with
 * bd_produce, and bill numbers are tested for duplicates within the company. Settlement write-back
 * changes narrnum on body rows, closes or reopens lines, and then sets header fstatus through
 * closePreorderWhenRewrite and openPreorderWhenRewrite.
 */
package nc.impl.scm.sp.sp015;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NamingException;

import nc.bs.framework.common.NCLocator;
import nc.bs.ml.NCLangResOnserver;
import nc.bs.pub.DataManageObject;
import nc.bs.pub.SystemException;
import nc.bs.pub.pf.IQueryData;
import nc.bs.pub.pf.IQueryData2;
import nc.bs.scm.pub.bill.ScmImpl;
import nc.bs.scm.pub.report.FindPrecisionImpl;
import nc.bs.scm.pub.smart.RichDMO;
import nc.impl.scm.so.pub.CheckValueValidityImpl;
import nc.impl.scm.so.pub.DataControlDMO;
import nc.impl.scm.so.pub.ParallelCheckDMO;
import nc.itf.scm.pub.lock.LockTool;
import nc.itf.scm.sp.sp015.IPreorder;
import nc.itf.scm.sp.sp015.IPreorderQuery;
import nc.itf.uap.busibean.ISysInitQry;
import nc.itf.uap.pf.IPFBusiAction;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.VOStatus;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.pf.PfUtilWorkFlowVO;
import nc.vo.scm.ic.exp.ATPNotEnoughException;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.scm.pub.smart.ObjectUtils;
import nc.vo.scm.pub.smart.SmartFieldMeta;
import nc.vo.so.pub.GeneralSqlString;
import nc.vo.so.pub.SOGenMethod;
import nc.vo.so.so001.SaleOrderVO;
import nc.vo.so.so016.SoVoTools;
import nc.vo.so.so120.CreditNotEnoughException;
import nc.vo.so.so120.PeriodNotEnoughException;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderHeaderVOMeta;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderItemVOMeta;
import nc.vo.sp.sp015.PreorderVO;
import nc.vo.uap.pf.PFBusinessException;

/**
 * Implements the maintenance interface and the query interfaces; the IQueryData and IQueryData2
 * methods at the end only delegate to the header and body queries.
 */
public class PreorderImpl extends DataManageObject implements
		IPreorder, IPreorderQuery,
		IQueryData, IQueryData2 {
	/**
	 * Created on first use by getRichDMO and then reused for every RichDMO call of this instance.
	 */
	RichDMO m_richdmo;

	/**
	 * Only delegates to DataManageObject, whose setup may raise NamingException.
	 */
	public PreorderImpl() throws NamingException {
		super();
	}

	/**
	 * 审批预约单的方法描述（审批预约单vo）
	 * 
	 * @return java.util.HashMap 主键与ts
	 * @param preorder
	 *            PreorderVO
	 */
	public java.util.HashMap auditPreorder(PreorderVO preorder)
			throws BusinessException {
		// Only the header is required here; any body rows are dropped before the timestamps are
		// read back.
		if (preorder == null || preorder.getHeaderVO() == null)
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000108")); /*
																		 * -=
																		 * 空对象，管理员检查
																		 * =-
																		 */

		try {

			PreorderHeaderVO header = preorder.getHeaderVO();

			// Status 2 is written together with the approver and the date columns. All four values
			// come from the header as passed in, and only these four columns are updated.
			header.setFstatus(2); // 审批

			String[] needupdateitem = new String[] { "fstatus", "capproveid",
					"dapprovedate", "daudittime" };
			String[] whereitem = new String[] { "pk_preorder" };

			// Updates the one header row matched on pk_preorder; other header columns and all body
			// rows stay as stored.
			getRichDMO().executeUpdateBatch(
					new PreorderHeaderVO[] { header }, needupdateitem,
					whereitem);

			// Clearing the children makes getPkAndTs return only the header key and its new ts.
			preorder.setChildrenVO(null); // 清除VO中子表数据
			return getPkAndTs(preorder);

		} catch (Exception e) {
			// Errors are logged and rethrown as a new BusinessException that carries only the
			// original message, so the original type and cause are not passed on.
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 删除预约单的方法
	 * 
	 * @param vo
	 *            PreorderVO
	 */
	public void blankOutPreorder(PreorderVO vo) throws BusinessException {
		try {
			// The validation sits inside the try, so its BusinessException is caught below and
			// wrapped again with the same message.
			if (vo == null || vo.getHeaderVO() == null
					|| vo.getBodyVO() == null || vo.getBodyVO().length == 0)
				throw new BusinessException(NCLangResOnserver.getInstance()
						.getStrByID("scmsopreor", "UPPscmsopreor-000108")); /*
																			 * -=
																			 * 空对象，管理员检查
																			 * =-
																			 */

			getRichDMO().model2_DeleteBatch(vo.getClientLink(),
					new PreorderVO[] { vo }, "pk_preorder");
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 根据条件查询预约单的方法
	 * 
	 * @return PreorderVO[]
	 * @param where
	 *            java.lang.String 查询条件
	 */
	public PreorderVO[] queryBillsByWhere(String where)
			throws BusinessException {
		PreorderVO[] bills = null;
		PreorderHeaderVO[] headers = null;

		try {
			// A null or empty header result gives null rather than an empty array.
			headers = queryHeadsByWhere(where);
			if (headers == null || headers.length == 0)
				return null;

			int loop = 0;
			loop = headers.length;
			bills = new PreorderVO[loop]; // 设定VO数组大小

			for (int i = 0; i < loop; i++) {
				bills[i] = new PreorderVO(); // 循环生成预约单VO
				bills[i].setParentVO(headers[i]); // 设置表头VO

			}
			// Only the first bill gets its body rows loaded; the remaining bills carry their
			// headers only.
			bills[0].setChildrenVO(queryItemsByPkAndWhere(headers[0]
					.getPrimaryKey(), null)); // 设置表体VO
			ObjectUtils.objectReference(bills);
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
		return bills;
	}

    
	/**
	 * Selects body rows by parent key with an optional extra condition joined by and. For key P1
	 * and the condition crowno = '10', the filter becomes pk_preorder = 'P1' and crowno = '10'.
	 */
	private PreorderItemVO[] queryItemsByPkAndWhere(String foreginkey,
			String where) throws BusinessException {
		try {
			StringBuilder whereSql = new StringBuilder();
			// Single quotes in the key are doubled by escapeSqlLiteral; the optional condition is
			// appended as given.
			whereSql.append(" pk_preorder = '").append(escapeSqlLiteral(foreginkey))
					.append("'");
			if (where != null && where.length() > 0) {
				whereSql.append(" and ").append(where);
			}
			return (PreorderItemVO[]) getRichDMO().selectBy(
					PreorderItemVO.class, null, whereSql.toString());
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 根据条件查询预约单表头的方法
	 * 
	 * @return PreorderHeaderVO[]
	 * @param whereclause
	 *            java.lang.String 查询条件
	 */
	public PreorderHeaderVO[] queryHeadsByWhere(String whereclause)
			throws BusinessException {
		try {
			// 开始表头查询
			StringBuilder sql = new StringBuilder("select distinct ");

			// The select list comes from the header metadata: every persistent field plus the TS
			// column, each written as so_preorder.<column> as <field name>, so the result columns
			// carry the VO field names.
			Object[] fmetas = (new PreorderHeaderVOMeta()).getColumnsIndexByName().values().toArray();
			SmartFieldMeta fmeta = null;
			int ma = 0;
			for (int i = 0, j = fmetas.length; i < j; i++) {
				fmeta = (SmartFieldMeta) fmetas[i];
				if (fmeta.isPersistence() || fmeta.getColumn().toUpperCase().equals("TS")) {
					// ma counts the columns already selected, so the separator goes before every
					// column except the first.
					if (++ma != 1)
						sql.append(" , ");
					
					sql.append("so_preorder");
					sql.append(".");
					sql.append(fmeta.getColumn());
					sql.append(" as ");
					sql.append(fmeta.getName());
				}
			}
			sql.append(" from so_preorder ");

			// The body table is joined only when the condition mentions so_preorder_b, and deleted
			// body rows are then excluded. For example, so_preorder_b.cinventoryid = 'X' becomes
			// so_preorder_b.cinventoryid = 'X' and so_preorder_b.dr = 0.
			if (whereclause != null && whereclause.indexOf("so_preorder_b") >= 0) {
				sql
						.append(" inner join so_preorder_b on so_preorder_b.pk_preorder = so_preorder.pk_preorder ");
				whereclause = whereclause + " and so_preorder_b.dr = 0 ";
			}
			// No dr filter is added for the header table here, so any such filter must come from
			// the caller's condition.
			if (whereclause != null && whereclause.trim().length() > 0) {
				sql.append(" where  ");
				sql.append(whereclause);
			}

			// Headers are ordered by bill number.
			sql.append(" order by so_preorder.vreceiptcode  ");

			return (PreorderHeaderVO[]) getRichDMO().selectBySql2(sql.toString(),
					PreorderHeaderVO.class);
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 根据主键查询预约单的方法
	 * 
	 * @return PreorderVO
	 * @param primarykey
	 *            java.lang.String
	 */
	public PreorderVO queryBillByPrimaryKey(String primarykey)
			throws BusinessException {
		PreorderVO preorder = null;
		try {
			PreorderHeaderVO header = (PreorderHeaderVO) getRichDMO()
					.selectByKey(PreorderHeaderVO.class, primarykey);
			// A missing header returns null without querying the body.
			if (header == null) {
				return null;
			}
			// The bill is assembled from that header and all of its body rows.
			PreorderItemVO[] items = queryItemsByPkAndWhere(primarykey, null);

			preorder = new PreorderVO();
			preorder.setParentVO(header);
			preorder.setChildrenVO(items);
			ObjectUtils.objectReference(preorder);

		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

		return preorder;
	}

	/**
	 * 根据预约单主键查询预约单表体的方法
	 * 
	 * @return PreorderItemVO[]
	 * @param foreginkey
	 *            java.lang.String
	 */
	public PreorderItemVO[] queryItemsByPk(String foreginkey)
			throws BusinessException {
		try {
			// Unlike queryAllBodyData(key, where), this path also passes the rows through
			// ObjectUtils.objectReference.
			PreorderItemVO[] items = queryItemsByPkAndWhere(foreginkey, null);
			ObjectUtils.objectReference(items);
			return items;
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 插入一单
	 */
	public ArrayList insertPreorder(PreorderVO preorder)
			throws BusinessException {
		// A bill needs a header and at least one body row to be inserted.
		if (preorder == null || preorder.getHeaderVO() == null
				|| preorder.getBodyVO() == null
				|| preorder.getBodyVO().length == 0) {
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000124")); /*
																		 * -=
																		 * 空对象或记录不全
																		 * ，
																		 * 管理员检查
																		 * =-
																		 */
		}
		ArrayList resultlist = new ArrayList();
		try {
			// 检查自由项是关联数量的自由项在物料数量页签上是不是都有数 不
			// 能为空
			new ScmImpl().checkDefDataType(preorder);
			// Both checks run before the bill number is generated and before anything is written.
			checkStoreStructure(preorder);
			
			String vreceiptcode = null;
			PreorderHeaderVO hvo = preorder.getHeaderVO();
			CheckValueValidityImpl dmocode = new CheckValueValidityImpl();
			// The number always comes from getSysBillNO here and replaces any number already on
			// the header. It is then checked against undeleted bills of the same company.
			vreceiptcode = dmocode.getSysBillNO(preorder);
			hvo.setVreceiptcode(vreceiptcode);
			
			// 数据库中是否存在相同的vreceiptcode
			if (isSameVreceiptcode(vreceiptcode, hvo.getPk_corp())) {
				throw new BusinessException(NCLangResOnserver.getInstance()
						.getStrByID("SCMCOMMON", "UPPSCMCommon-000068"));// -=
																			// 数据库中存在相同编号，请修改编号
																			// =-
			}

					// model2_CreateBatch persists header and body keyed on pk_preorder. The key
					// and ts are then taken from the same header VO.
					getRichDMO().model2_CreateBatch(preorder.getClientLink(),
									new PreorderVO[] { preorder }, "pk_preorder", null,
									null, true);
				

			hvo = preorder.getHeaderVO();
			// The result list holds, in order, the header key, the bill number and the ts map from
			// getTsFromVO.
			resultlist.add(hvo.getPrimaryKey());
			resultlist.add(vreceiptcode);
			resultlist.add(getTsFromVO(preorder));
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

		return resultlist;
	}

	/**
	 * 导入时保存一单
	 */
	public void savePreOrderForImport(PreorderVO preorder)
			throws BusinessException {
		// Import differs from insertPreorder in three ways: default fields are filled first,
		// checkDefDataType is not called, and a supplied bill number is kept.
		if (preorder == null || preorder.getHeaderVO() == null
				|| preorder.getBodyVO() == null
				|| preorder.getBodyVO().length == 0) {
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000124")); /*
																		 * -=
																		 * 空对象或记录不全
																		 * ，
																		 * 管理员检查
																		 * =-
																		 */
		}

		try {
			// 为预约单VO的几个基本字段赋值
			fillPreorderVO(preorder);

			checkStoreStructure(preorder);

			String vreceiptcode = null;
			PreorderHeaderVO hvo = preorder.getHeaderVO();
			// 如果从外部传入了单据号码，判断是否相同
			if (hvo.getVreceiptcode() != null
					&& hvo.getVreceiptcode().trim().length() != 0) {
				// A non-blank supplied number is used as it is. It is rejected if any undeleted
				// bill of the same company already has it.
				vreceiptcode = hvo.getVreceiptcode();
				// 数据库中是否存在相同的vreceiptcode
				if (isSameVreceiptcode(vreceiptcode, hvo.getPk_corp())) {
					throw new BusinessException(NCLangResOnserver.getInstance()
							.getStrByID("SCMCOMMON", "UPPSCMCommon-000068"));// -=
					// 数据库中存在相同编号，请修改编号
					// =-
				}
			} else {
				// A blank number is generated, and no duplicate check follows for the generated
				// value.
				CheckValueValidityImpl dmocode = new CheckValueValidityImpl();
				vreceiptcode = dmocode.getSysBillNO(preorder);
				hvo.setVreceiptcode(vreceiptcode);
			}

			getRichDMO().model2_CreateBatch(preorder.getClientLink(),
					new PreorderVO[] { preorder }, "pk_preorder", null, null,
					true);
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 方法功能描述：为预约单VO的几个基本字段赋值。
	 * 
	 * @param preordervo
	 */
	private void fillPreorderVO(PreorderVO preordervo)
			throws BusinessException {

		// Incomplete bills are left untouched; savePreOrderForImport has already rejected them
		// before calling here.
		if (preordervo == null || preordervo.getHeaderVO() == null
				|| preordervo.getBodyVO() == null
				|| preordervo.getBodyVO().length == 0)
			return;

		// Header values are overwritten whatever was imported: the print count becomes 0 and
		// billsource becomes 1.
		PreorderHeaderVO preheadvo = preordervo.getHeaderVO();

		// 打印次数默认为0
		preheadvo.setIprintcount(0);

		// 单据来源
		preheadvo.setBillsource(1);

		try {
			PreorderItemVO[] preitemvos = preordervo.getBodyVO();

			// 物料基本ID及对应的物料ID
			String[] formulas = new String[] {
					"cinvbasdocid->getColValue(bd_invmandoc,pk_invbasdoc,pk_invmandoc,cinventoryid)",
					"csinventoryid->getColValue2(bd_invmandoc,pk_invmandoc,pk_invbasdoc,cinvbasdocid,pk_corp,pk_corp)" };
			// The formulas run in order on every body row. The first fills cinvbasdocid from
			// bd_invmandoc using cinventoryid. The second uses that result plus pk_corp to fill
			// csinventoryid, so the order of the two must be kept.
			SoVoTools.execFormulasAtBs(formulas, preitemvos);
		} catch (Exception e) {
			// Formula errors reach the caller as a BusinessException that carries only the
			// message.
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 
	 * @return java.util.HashMap 其中，对表头行key为表头主键，value为ts；
	 *         对表体行key为行号，value为表体主键和ts；
	 * 
	 * @param newvo
	 */
	private java.util.HashMap getTsFromVO(PreorderVO newvo)
			{
		// Returns null when there is no header. Example: header P1 with ts T0 and an added row 20
		// with key B2 and ts T2 give {P1: [T0], 20: [B2, T2]}.
		if (newvo == null || newvo.getHeaderVO() == null)
			return null;
		java.util.HashMap map = new java.util.HashMap();

		PreorderHeaderVO header = newvo.getHeaderVO();
		if (header.getPk_preorder() != null && header.getTs() != null)
			map.put(header.getPk_preorder(), new String[] { header.getTs() });

		PreorderItemVO[] items = newvo.getBodyVO();
		if(items == null || items.length <= 0){
			return map;
		}
		
		int loop = items.length;
		for (int i = 0; i < loop; i++) {
			// 跳过删除和未修改的行
			if (items[i].getStatus() == VOStatus.DELETED
					|| items[i].getStatus() == VOStatus.UNCHANGED) {
				continue;
			}
			if (items[i].getCrowno() != null
					&& items[i].getPk_preorder_b() != null
					&& items[i].getTs() != null) {
				map.put(items[i].getCrowno(), new String[] {
						items[i].getPk_preorder_b(), items[i].getTs() });
			}
		}

		return map;
	}

	/**
	 * 根据单据编码、公司主键、单据主键，判断此单据号是否为修改单据相同。
	 * 
	 * @param vreceiptcode -
	 *            单据编码
	 * @param pk_corp -
	 *            公司主键
	 * @param primarykey -
	 *            单据主键
	 * @return boolean -
	 *         true：单据编码与数据库中存在相同；false：相同或数据库中不存在相同的编码
	 * @exception BusinessException -
	 *                异常描述
	 */
	private boolean isSameVcodeWhenUpdate(String vreceiptcode, String pk_corp,
			String primarykey) throws BusinessException {
		// Duplicate test used when editing: the bill's own row does not count as a duplicate.
		StringBuilder sql = new StringBuilder();

		sql.append("select pk_preorder from so_preorder where ");
		sql.append(" vreceiptcode = '").append(escapeSqlLiteral(vreceiptcode));
		sql.append("'  and pk_corp = '").append(escapeSqlLiteral(pk_corp));
		sql.append("'  and dr = 0");
		Object[] result;
		try {
			result = getRichDMO().selectBy2(sql.toString());
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

		if (result == null || result.length == 0)
			return false;

		// Returns false when no undeleted bill of the company has the number, or when exactly one
		// has it and it is the bill being edited. If P1 and P2 share the number while P1 is
		// edited, the result is true.
		if (result.length == 1
				&& primarykey.equals(((Object[]) result[0])[0].toString()))
			return false;

		return true;
	}

	/**
	 * 根据单据编码、公司主键，判断此单据号是否为存在相同的单据编码。
	 * 
	 * @param vreceiptcode -
	 *            单据编码
	 * @param pk_corp -
	 *            公司主键
	 * @return boolean - true：单据编码与数据库中存在相同；false：不存在相同的编码
	 * @exception BusinessException -
	 *                异常描述
	 */
	private boolean isSameVreceiptcode(String vreceiptcode, String pk_corp)
			throws BusinessException {
		// Any undeleted bill of the same company with this number counts as a duplicate; this is
		// the rule for new bills.
		StringBuilder sql = new StringBuilder();

		sql.append("select vreceiptcode from so_preorder where ");
		sql.append(" vreceiptcode = '").append(escapeSqlLiteral(vreceiptcode));
		sql.append("'  and pk_corp = '").append(escapeSqlLiteral(pk_corp));
		sql.append("'  and dr = 0");

		Object[] result;
		try {
			result = getRichDMO().selectBy2(sql.toString());
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

		if (result == null || result.length == 0)
			return false;

		return true;
	}

	/**
	 * 
	 * 校验表体物料与库存组织是否匹配
	 * 
	 */
	private void checkStoreStructure(PreorderVO saleVO) throws BusinessException {

		PreorderItemVO[] saleBVOs = saleVO.getBodyVO();
		// A bill without body rows passes without any query.
		if (saleVO.getBodyVO() == null || saleVO.getBodyVO().length == 0) {
			return;
		}

		// 设定SQL语句
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct pk_invmandoc, pk_calbody ");
		sql.append("from  bd_produce ");

		// Only added or edited rows that have both a material and a stock organisation add to the
		// condition. If no row qualifies, the condition is empty and no check runs at all.
		String where = getWherePart("pk_invmandoc", "pk_calbody", saleBVOs)
				.toString();
		if (where.length() > 0) {
			sql.append(" where ").append(where);

			try {
				StringBuilder sbErr = new StringBuilder();

				// htTemp maps each pk_invmandoc found to one pk_calbody; the lookup below only
				// tests whether the material key is present.
				HashMap htTemp = new HashMap();
				// 设定查询结果变量
				Object[] objresult = getRichDMO().selectBy2(sql.toString());
				Object[] strrs = null;

				// 对查询所得的结果进行循环，看是否符合库存组织规则
				if (objresult != null && objresult.length > 0) {
					for (int i = 0, loop = objresult.length; i < loop; i++) {
						strrs = (Object[]) objresult[i];
						if (strrs[0] != null && strrs[1] != null) {
							// 查询数据和表体进行对比
							htTemp.put(strrs[0], strrs[1]);
						}
					}
				}

				Object oTemp = null;
				// An added or edited line that is neither labor nor discount and has a non-blank
				// ccalbodyid fails when its cinventoryid1 is missing from the result. The messages
				// of all failing rows are joined into one exception.
				for (int i = 0, loop = saleBVOs.length; i < loop; i++) {
					// 跳过删除和未修改的行
					if (saleBVOs[i].getStatus() == VOStatus.DELETED
							|| saleBVOs[i].getStatus() == VOStatus.UNCHANGED) {
						continue;
					}

					// 如果是劳务、折扣行，则不需要做仓库校验
					if (saleBVOs[i].getLaborflag() != null && saleBVOs[i].getLaborflag().booleanValue())
						continue;
					
					if (saleBVOs[i].getDiscountflag() != null && saleBVOs[i].getDiscountflag().booleanValue())
						continue;
					
					oTemp = htTemp.get(saleBVOs[i].getCinventoryid1());
					if (oTemp == null && saleBVOs[i].getCcalbodyid() != null && saleBVOs[i].getCcalbodyid().trim().length() > 0) {
						sbErr.append(NCLangResOnserver.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000115", null, new String[]{(saleBVOs[i].getCrowno() == null ? "" : saleBVOs[i].getCrowno())}));

					}
				}

				// The BusinessException raised here is caught just below and rethrown with the
				// same message.
				if (sbErr.toString().trim().length() > 0) {
					throw new BusinessException(sbErr.toString());
				}

			} catch (Exception e) {
				SCMEnv.out(e.getMessage());
				throw new BusinessException(e.getMessage());
			}
		}

	}
	
	/**
	 * 根据表体物料与库存组织拼条件语句
	 * 
	 * (字段1 = '...' and 字段2 = '...') or (...)
	 * 
	 * @param sFieldName1
	 *            字段1
	 * @param sFieldName2
	 *            字段2
	 * @param vos
	 *            预约单表体VO[]
	 * 
	 * @return java.lang.StringBuilder
	 */
	private StringBuilder getWherePart(String sFieldName1, String sFieldName2,
			PreorderItemVO[] vos) {

		StringBuilder areapks = new StringBuilder();
		// Returns an empty builder when a field name or the row array is missing;
		// checkStoreStructure then treats this as nothing to check.
		if (sFieldName1 == null || sFieldName1.trim().length() <= 0
				|| sFieldName2 == null || sFieldName2.trim().length() <= 0
				|| vos == null || vos.length <= 0)
			return areapks;

		sFieldName1 = sFieldName1.trim();
		sFieldName2 = sFieldName2.trim();

		// flag marks the first qualifying row, so only later rows get the or prefix. Rows A/X and
		// B/Y give (pk_invmandoc = 'A' and pk_calbody ='X') or (pk_invmandoc = 'B' and pk_calbody
		// ='Y').
		boolean flag = true;
		for (int i = 0; i < vos.length; i++) {
			// A row is skipped when it is deleted or unchanged, or lacks either value.
			// checkStoreStructure skips deleted and unchanged rows in its own loop as well.
			if (vos[i].getCinventoryid1() != null
					&& vos[i].getCcalbodyid() != null
					&& vos[i].getStatus() != VOStatus.DELETED
					&& vos[i].getStatus() != VOStatus.UNCHANGED) {
				if (flag) {
					flag = false;
					areapks.append("(").append(sFieldName1).append(" = '")
							.append(escapeSqlLiteral(vos[i].getCinventoryid1()));
					areapks.append("' and ").append(sFieldName2).append(" ='")
							.append(escapeSqlLiteral(vos[i].getCcalbodyid())).append("') ");
				} else {
					areapks.append(" or (").append(sFieldName1).append(" = '")
							.append(escapeSqlLiteral(vos[i].getCinventoryid1()));
					areapks.append("' and ").append(sFieldName2).append(" ='")
							.append(escapeSqlLiteral(vos[i].getCcalbodyid())).append("') ");
				}

			}

		}
		return areapks;
	}

	/**
	 * 修订预约单的方法
	 * 
	 **/
	public HashMap revisePreOrder(PreorderVO preorder)
			throws BusinessException {
		// Revision only checks the stock organisation: it neither validates free items nor checks
		// the bill number, and it returns the getTsFromVO map.
		if (preorder == null || preorder.getHeaderVO() == null)
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000124")); /*
																		 * -=
																		 * 空对象或记录不全
																		 * ，
																		 * 管理员检查
																		 * =-
																		 */

		try {

			checkStoreStructure(preorder);
			
			// 更新
			getRichDMO().model2_EditBatch(preorder.getClientLink(),
					new PreorderVO[] { preorder }, "pk_preorder", null, null,
					true);
			return getTsFromVO(preorder);
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

	}

	/**
	 * 取消审批预约单的方法
	 * 
	 * 
	 * @return java.util.HashMap 主键与ts
	 * 
	 */
	public HashMap unAuditPreorder(PreorderVO preorder)
			throws BusinessException {
		if (preorder == null || preorder.getParentVO() == null)
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000108")); /*
																		 * -=
																		 * 空对象，管理员检查
																		 * =-
																		 */

		try {
			// A bill can be un-approved only while no undeleted sale order line names it as its
			// source.
			if (!checkUnAudit(preorder))
				throw new BusinessException(NCLangResOnserver.getInstance()
						.getStrByID("scmsopreor", "UPPscmsopreor-000128")); /*
																			 * -=
																			 * 该单据已经被销售订单引用,
																			 * 不能取消审批
																			 * =-
																			 */

			// 表头更新
			PreorderHeaderVO header = preorder.getHeaderVO();
			// Status 1 is written with the approver and date columns, which come from the header
			// as passed in.
			header.setFstatus(1); // 取消审批
			String[] needupdatekey = new String[] { "fstatus", "capproveid",
					"dapprovedate", "daudittime" };
			String[] where = new String[] { "pk_preorder" };

			getRichDMO().executeUpdateBatch(
					new PreorderHeaderVO[] { header }, needupdatekey, where);

			
			// 表体更新：只处理已修改的行
			PreorderItemVO[] items = preorder.getBodyVO();
			ArrayList<PreorderItemVO> update = new ArrayList<PreorderItemVO>();
			// Only body rows marked UPDATED are collected, and only their blineclose column is
			// written.
			int loop = items.length;
			for (int i = 0; i < loop; i++) {
				if (items[i].getStatus() == VOStatus.UPDATED)
					update.add(items[i]);
			}
			if (update.size() > 0) {
				PreorderItemVO[] updateItem = new PreorderItemVO[update.size()];
				update.toArray(updateItem);
				needupdatekey = new String[] { "blineclose" };

				where = new String[] { "pk_preorder_b" };

				getRichDMO().executeUpdateBatch(updateItem,
						needupdatekey, where);
				// The children are narrowed to the rows written here, or cleared, so getPkAndTs
				// returns ts for the header and exactly those rows.
				preorder.setChildrenVO(updateItem);
			} else
				preorder.setChildrenVO(null);

			return getPkAndTs(preorder);
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

	}

	/**
	 * 说明：判断单据是否被销售订单引用 入口参数：PreorderVO 预约单对象 出口参数：boolean 是否可以取消 false 该单据已经被销售订单引用 true
	 * 该单据未被销售订单引用 取消审批时用
	 * 
	 */
	private boolean checkUnAudit(PreorderVO vo) throws SQLException,
			SystemException, NamingException {
		// 设定查询结果变量
		if (vo == null || vo.getParentVO() == null)
			return false;

		// Any row in so_saleorder_b whose csourcebillid equals the header key and whose dr is 0
		// counts as a reference and makes this return false.
		PreorderHeaderVO header = (PreorderHeaderVO) vo.getParentVO();

		StringBuilder sql = new StringBuilder();
		sql
				.append(
						"select corder_bid  from so_saleorder_b where csourcebillid = '")
				.append(escapeSqlLiteral(header.getPk_preorder())).append(
						"' and so_saleorder_b.dr = 0  ");

		Object[] result = getRichDMO().selectBy2(sql.toString());

		if (result == null || result.length == 0)
			return true;
		return false;
	}

	/**
	 * 编辑预约单的方法
	 * 
	 **/
	public ArrayList updatePreorder(PreorderVO preorder)
			throws BusinessException {
		if (preorder == null || preorder.getHeaderVO() == null)
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000124")); /*
																		 * -=
																		 * 空对象或记录不全
																		 * ，
																		 * 管理员检查
																		 * =-
																		 */

		ArrayList resultlist = new ArrayList();

		try {
			// 检查自由项是关联数量的自由项在物料数量页签上是不是都有数 不
			// 能为空
			new ScmImpl().checkDefDataType(preorder);

			checkStoreStructure(preorder);

			String vreceiptcode = null;
			PreorderHeaderVO hvo = preorder.getHeaderVO();
			// An existing number is kept; only a blank number is generated before the duplicate
			// check.
			vreceiptcode = hvo.getVreceiptcode();
			// 单据号为空，则系统自动生成单据号
			if (vreceiptcode == null
					|| vreceiptcode.trim().length() == 0) {
				CheckValueValidityImpl dmocode = new CheckValueValidityImpl();
				vreceiptcode = dmocode.getSysBillNO(preorder);
				hvo.setVreceiptcode(vreceiptcode);
			}
			// 数据库中是否存在相同的vreceiptcode
			if (isSameVcodeWhenUpdate(vreceiptcode, hvo.getPk_corp(), hvo
					.getPrimaryKey())) {
				throw new BusinessException(NCLangResOnserver.getInstance()
						.getStrByID("SCMCOMMON", "UPPSCMCommon-000068"));// -=
																			// 数据库中存在相同编号，请修改编号
																			// =-
			}
										
			getRichDMO()
					.model2_EditBatch(preorder.getClientLink(),
							new PreorderVO[] { preorder }, "pk_preorder",
							null, null, true);
			// The result list holds the bill number and then the ts map, without the primary key.
			resultlist.add(preorder.getHeaderVO().getVreceiptcode());
			resultlist.add(getTsFromVO(preorder));

		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			// A BusinessException from the checks is rethrown as it is, so its own type reaches
			// the caller; other exceptions are wrapped.
			if (e instanceof BusinessException)
				throw (BusinessException) e;
			throw new BusinessException(e.getMessage());
		}

		return resultlist;
	}

	/**
	 * 预约单生成订单
	 */
	public Object[] batchPreOrderToOrder(SaleOrderVO[] vos, UFDate userDate)
			throws BusinessException {
		// i is declared outside the loop so the catch blocks can read vos[i] to get the company of
		// the failing bill.
		int i = 0;

		Object[] result = null;
		StringBuffer bf = new StringBuffer();
		StringBuffer bfCredit = new StringBuffer();
		StringBuffer bfPeriod = new StringBuffer();
		try {
			// A null array returns null. Otherwise result has one slot per sale order and holds
			// the processAction return value of each bill that went through.
			if (vos == null)
				return null;
			result = new Object[vos.length];

			// nosendmessage is passed as an extra workflow parameter on every action call.
			HashMap hmPfExParams = new HashMap();
			hmPfExParams.put("nosendmessage", "nosendmessage");
			IPFBusiAction bsBusiAction = (IPFBusiAction) NCLocator
					.getInstance().lookup(IPFBusiAction.class.getName());
			for (i = 0; i < vos.length; i++) {

				try {
					// Each sale order goes through the PreOrdPushWrite action with the arguments
					// shown, and the caller's date is passed as text.
					result[i] = bsBusiAction.processAction(
							"PreOrdPushWrite", "30", userDate.toString(),
							new PfUtilWorkFlowVO(), vos[i], null, hmPfExParams);

				} catch (PFBusinessException ex) {
					// A workflow exception whose cause is an ATP shortage and that has a message
					// is collected when parameter IC090 of the bill's company equals the literal
					// compared below. Otherwise, or when the parameter cannot be read, it stops
					// the batch. Any other workflow exception is rethrown from this catch and goes
					// to the outer handler, not to the next catch.
					if (ex.getCause() instanceof ATPNotEnoughException
							&& ex.getMessage() != null) {
						String IC090 = null;
						try {
							ISysInitQry sysinitQry = (ISysInitQry) NCLocator
									.getInstance().lookup(
											ISysInitQry.class.getName());
							IC090 = sysinitQry.getParaString(vos[i]
									.getPk_corp(), "IC090");
						} catch (Exception ee) {
							SCMEnv.out(ee.getMessage());
						}
						if (IC090 == null || !"提示".equals(IC090))
							throw new BusinessException(ex.getMessage());
						else {
							bf.append(ex.getMessage());
							bf.append("\n");
						}
					}
					else
						throw ex;
				}catch (Exception ex) {
					// Credit and period shortages are always collected, and the loop goes on with
					// the next bill. ATP shortages, thrown directly or as a cause, follow the same
					// IC090 rule as above. Anything else stops the batch.
					if (ex instanceof CreditNotEnoughException)
						bfCredit.append(ex.getMessage()).append("\n");
					else if (ex instanceof PeriodNotEnoughException)
						bfPeriod.append(ex.getMessage()).append("\n");
					else {
						if (ex instanceof ATPNotEnoughException
								|| ex.getCause() instanceof ATPNotEnoughException) {
							// An ATP shortage without a message is not collected and stops the
							// batch.
							if (ex.getMessage() == null)
								throw new BusinessException(ex.getMessage(), ex);
							String IC090 = null;
							try {
								ISysInitQry sysinitQry = (ISysInitQry) NCLocator
										.getInstance().lookup(
												ISysInitQry.class.getName());
								IC090 = sysinitQry.getParaString(vos[i]
										.getPk_corp(), "IC090");
							} catch (Exception ee) {
								SCMEnv.out(ee.getMessage());
							}
							if (IC090 == null || !"提示".equals(IC090))
								throw new BusinessException(ex.getMessage());
							else {
								bf.append(ex.getMessage());
								bf.append("\n");
							}
						} else
							throw new BusinessException(ex.getMessage(), ex);
					}
				}
			}
			// Collected messages are raised only after every bill has been tried, and only one
			// kind is reported, in the order ATP, credit, period. For example, one ATP message and
			// one credit message give only the ATP exception.
			if (bf.length() > 0) {
				throw new ATPNotEnoughException(bf.toString());
			}
			if (bfCredit.length() > 0) {
				throw new CreditNotEnoughException(bfCredit.toString());
			}
			if (bfPeriod.length() > 0) {
				throw new PeriodNotEnoughException(bfPeriod.toString());
			}
			return result;
		} catch (Exception ex) {
			// A BusinessException and its subclasses pass through unchanged; other exceptions are
			// wrapped with their cause kept.
			if (ex instanceof BusinessException)
				throw (BusinessException) ex;
			throw new BusinessException(ex.getMessage(), ex);
		}
	}

	/**
	 * 方法功能描述：查询全局默认参数的相关业务参数 输入参数： 公司ID String Value ,其它参数名称ID String Value. 返回参数：
	 * 全局默认参数相关业务参数及基价是否含税
	 * 
	 * <p>
	 * <b>参数说明</b>
	 * 
	 * @param al
	 *            ，第一个参数 公司ID 第二参数 全局默认参数相关业务参数
	 * @return ArrayList
	 */
	public ArrayList querySysInit(ArrayList al) throws BusinessException {
		// al must hold the company key at index 0 and a String[] of parameter codes at index 1.
		if (al == null || al.size() == 0)
			return null;
		ArrayList result = new ArrayList();
		String pk_corp = (String) al.get(0);
		String[] paras = (String[]) al.get(1);
		try {
			ISysInitQry param = (ISysInitQry) NCLocator.getInstance().lookup(
					ISysInitQry.class.getName());
			// The result list holds the batch parameter values first, then whether the base price
			// includes tax for the company.
			result.add(param.queryBatchParaValues(pk_corp, paras));
			result.add(new FindPrecisionImpl().isBasepriceHastax(pk_corp));
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
		return result;
	}

	/**
	 * 关闭行 打开行 更新
	 * 
	 * @param preorder
	 * @throws BusinessException
	 * @return HashMap 主键与ts
	 */
	public HashMap updateLineStatus(PreorderVO preorder)
			throws BusinessException {

		if (preorder == null || preorder.getHeaderVO() == null
				|| preorder.getBodyVO() == null
				|| preorder.getBodyVO().length == 0) {
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000108")); /*
																		 * -=
																		 * 空对象，管理员检查
																		 * =-
																		 */
		}

		// bLocked records whether the lock was taken, so the finally block releases it only then.
		// A failure inside lockPkForVo leaves it null, and nothing is released.
		UFBoolean bLocked = null;
		try {
			DataControlDMO dataControldmo = new DataControlDMO();

			bLocked = dataControldmo.lockPkForVo(preorder);

			// 并发校验
			ParallelCheckDMO parallelcheckdmo = new ParallelCheckDMO();
			// The ts check runs while the lock is held, before any update is made.
			parallelcheckdmo.checkVoNoChanged(preorder);

			// 更改表头
			PreorderHeaderVO head = preorder.getHeaderVO();
			String[] needupdateitem = null;
			String[] whereitem = null;

			// Only header fstatus and body blineclose are written, both from the values on the VO.
			// Every body row passed in is updated, whatever its VO status.
			needupdateitem = new String[] { "fstatus" };
			whereitem = new String[] { "pk_preorder" };

			getRichDMO().executeUpdateBatch(
					new PreorderHeaderVO[] { head },
					needupdateitem, whereitem);

			// 表体
			PreorderItemVO[] items = preorder.getBodyVO();

			needupdateitem = new String[] { "blineclose" };
			whereitem = new String[] { "pk_preorder_b" };

			// 更新表体
			getRichDMO().executeUpdateBatch(items,
					needupdateitem, whereitem);

			// The keys and ts are read again from the database after both updates.
			return getPkAndTs(preorder);

		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		} finally {
			// 解业务锁
			if (bLocked != null && bLocked.booleanValue())
				new DataControlDMO().freePkForVo(preorder);
		}
	}

	/**
	 * 开启关闭行，要在表头保存开启关闭的状态，因此需要自己处理规则 还要处理时间戳关系
	 * 
	 * @return HashMap 主键与ts
	 * @param preorder PreorderVO
	 */
	public HashMap<String, String> openAndclosePreorder(PreorderVO preorder)
			throws BusinessException {

		if (preorder == null || preorder.getHeaderVO() == null
				|| preorder.getBodyVO() == null
				|| preorder.getBodyVO().length == 0) {
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000108")); /*
																		 * -=
																		 * 空对象，管理员检查
																		 * =-
																		 */
		}
		// Same lock, check, update and read-back sequence as updateLineStatus.
		UFBoolean bLocked = null;
		try {

			DataControlDMO dataControldmo = new DataControlDMO();

			bLocked = dataControldmo.lockPkForVo(preorder);

			// 并发校验
			ParallelCheckDMO parallelcheckdmo = new ParallelCheckDMO();
			parallelcheckdmo.checkVoNoChanged(preorder);

			// 更新表头
			String[] needupdatekey = new String[] { "fstatus" };
			String[] whereitem = new String[] { "pk_preorder" };

			getRichDMO().executeUpdateBatch(
					new PreorderHeaderVO[] { preorder.getHeaderVO() },
					needupdatekey, whereitem);

			// 表体
			needupdatekey = new String[] { "blineclose" };
			whereitem = new String[] { "pk_preorder_b" };
			// 更新表体
			getRichDMO().executeUpdateBatch(preorder.getBodyVO(),
					needupdatekey, whereitem);

			return getPkAndTs(preorder);

		} catch (Exception e) {
			// The exception itself is logged here, not just its message.
			SCMEnv.out(e);
			throw new BusinessException(e.getMessage());
		} finally {
			// 解业务锁
			if (bLocked != null && bLocked.booleanValue())
				new DataControlDMO().freePkForVo(preorder);
		}
	}

	/**
	 * 打开关闭行专用
	 * 
	 * 按表体主键查询表体数据
	 * 
	 * @param bids
	 * @return PreorderItemVO[]
	 * @throws BusinessException
	 */

	public PreorderItemVO[] queryItemsBybids(String[] bids)
			throws BusinessException {
		// A null or empty key array returns null.
		if (bids == null || bids.length == 0)
			return null;

		PreorderItemVO[] queryresullt = null;

		// The IN fragment from GeneralSqlString.formInSQL is appended directly after " dr =0", so
		// only undeleted rows with the given keys are selected.
		String where = new StringBuilder(" dr =0").append(
				GeneralSqlString.formInSQL("pk_preorder_b", bids)).toString();

		try {
			queryresullt = (PreorderItemVO[]) getRichDMO().selectBy(
					PreorderItemVO.class, null, where);

		} catch (Exception e) {
			SCMEnv.out(e);
			throw new BusinessException(e.getMessage());
		}
		return queryresullt;

	}

	/**
	 * 结算回写到安排币别数量上
	 */
	public void rewritePreorderNarrnum(String[] orderrownos, String[] itempks,
			nc.vo.pub.lang.UFDouble[] toordernum,
			nc.vo.pub.lang.UFBoolean[] isForceClose) throws BusinessException {
		// Nothing happens unless all four arrays are non-empty. Their lengths must then match,
		// which checkOrderPara checks before null keys are filtered out.
		if (orderrownos == null || orderrownos.length == 0
				|| itempks == null || itempks.length == 0
				|| toordernum == null || toordernum.length == 0
				|| isForceClose == null || isForceClose.length == 0) {
			return;
		}

		// 检查传入的数据是否合法
		this.checkOrderPara(orderrownos, itempks, toordernum, isForceClose);

		ArrayList<String> aryorderrowno = new ArrayList<String>();
		ArrayList<String> aryitempk = new ArrayList<String>();
		ArrayList<UFDouble> arytoordernum = new ArrayList<UFDouble>();
		ArrayList<UFBoolean> aryisForceClose = new ArrayList<UFBoolean>();

		int loop = itempks.length;
		// Entries with a null body key are dropped from all four arrays together, which keeps
		// index i aligned across them.
		for (int i = 0; i < loop; i++) {
			if (itempks[i] != null) {
				aryorderrowno.add(orderrownos[i]);
				aryitempk.add(itempks[i]);
				arytoordernum.add(toordernum[i]);
				aryisForceClose.add(isForceClose[i]);
			}
		}
		if (aryitempk.size() == 0)
			return;

		orderrownos = new String[aryitempk.size()];
		aryorderrowno.toArray(orderrownos);

		itempks = new String[aryitempk.size()];
		aryitempk.toArray(itempks);

		toordernum = new UFDouble[aryitempk.size()];
		arytoordernum.toArray(toordernum);

		isForceClose = new UFBoolean[aryitempk.size()];
		aryisForceClose.toArray(isForceClose);

		// The remaining body keys are locked before they are read and updated.
		LockTool.setDynamicLockForPks(itempks, null);

		StringBuilder errmsg = new StringBuilder();
		try {
			String[] name = new String[] { "pk_preorder_b", "pk_preorder",
					"nnumber", "narrnum", "blineclose" };
			String querywhere = new StringBuilder("pk_preorder_b in ").append(
					GeneralSqlString.formSubSql("pk_preorder_b", itempks))
					.toString();
			// Only the key, parent key, ordered quantity, arranged quantity and line-closed flag
			// are loaded. Later only the four columns listed for the update are written back.
			PreorderItemVO[] itemvos = (PreorderItemVO[]) getRichDMO().selectBy(
					PreorderItemVO.class, name, querywhere);

			HashMap<String, PreorderItemVO> hashresult = new HashMap<String, PreorderItemVO>();
			int loop1 = itemvos.length;
			for (int i = 0; i < loop1; i++) {
				if (itemvos[i] != null && itemvos[i].getPk_preorder_b() != null) {
					hashresult.put(itemvos[i].getPk_preorder_b(),
							itemvos[i]);
				}
			}
			HashSet<String> closeheadpk = new HashSet<String>();
			HashSet<String> nocloseheadpk = new HashSet<String>();
			HashSet<String> openheadpk = new HashSet<String>();// 需要打开行的表头pk集合
			int loop2 = itempks.length;
			for (int j = 0; j < loop2; j++) {
				// Messages name the caller's row number, or the array index when that number is
				// blank.
				String orderrowno = StringUtil.isEmptyWithTrim(orderrownos[j]) ? String.valueOf(j) : orderrownos[j];
				//如果预约单里面没有此预约单表体pk，则报错
				if (!hashresult.containsKey(itempks[j])) {
					errmsg
							.append(
									NCLangResOnserver
											.getInstance()
											.getStrByID(
													"40060208",
													"UPT40060207-000091",
													null,
													new String[] { orderrowno })) /*
																		 * -=
																		 * 行号为
																		 * {
																		 * 0}
																		 * 的行
																		 * ，
																		 * 参数
																		 * 非法
																		 * =-
																		 */
							.append("\n");
					continue;
				}
				
				// Duplicate keys map to the same VO, so a second entry starts from the narrnum set
				// by the first. Two entries of 3 and 4 on a narrnum of 0 end at 7.
				PreorderItemVO itemvo = hashresult.get(itempks[j]);
				
				// A null nnumber, narrnum or write-back quantity counts as zero, and a null force
				// flag counts as false.
				UFDouble preordernumber = itemvo.getNnumber() == null ? UFDouble.ZERO_DBL : itemvo.getNnumber();
				
				//被销售订单参照数量
				UFDouble preordrnarrnum = itemvo.getNarrnum() == null ? UFDouble.ZERO_DBL : itemvo.getNarrnum();

                // 结算回写数量
				UFDouble toordernumber = toordernum[j] == null ? UFDouble.ZERO_DBL : toordernum[j];

				// Y为强制关闭标志，N为未强制关闭标志。
				UFBoolean isforceclose = isForceClose[j] == null ? UFBoolean.FALSE : isForceClose[j];

				// A closed line takes no positive quantity; zero or negative amounts still pass
				// this check.
				if (itemvo.getBlineclose().booleanValue() && toordernumber.compareTo(UFDouble.ZERO_DBL) > 0) {
					errmsg.append(
							NCLangResOnserver.getInstance()
									.getStrByID("40060208","UPT40060207-000092",
													null,new String[] { orderrowno})).append("\n");
					continue;
				}			

				// The new total may not exceed the ordered quantity: nnumber 10, narrnum 6 and 5
				// more give 11, which is an error.
				if ((preordrnarrnum.add(toordernumber)).compareTo(preordernumber) > 0) {
					errmsg
							.append(
									NCLangResOnserver
											.getInstance()
											.getStrByID(
													"40060208",
													"UPT40060207-000093",
													null,
													new String[] { orderrowno })) /*
																					 * -=
																					 * 行号为
																					 * {
																					 * 0}
																					 * 的行
																					 * ，
																					 * 累计结算数量大于预约订单订货数量
																					 * =-
																					 */
							.append("\n");
					continue;

				}

				// The line closes when the total reaches nnumber exactly, as with 6 + 4 = 10, or
				// when force close is set. Otherwise a closed line is reopened, which only zero or
				// negative amounts can reach, and its header is queued for reopening.
				if ((preordrnarrnum.add(toordernumber)).compareTo(preordernumber) == 0 || isforceclose.booleanValue()) {
					//数量结算完毕或强制关闭时关闭行
					itemvo.setNarrnum(preordrnarrnum.add(toordernumber));
					itemvo.setBlineclose(UFBoolean.TRUE);
					closeheadpk.add(itemvo.getPk_preorder());
				} else {
					if (itemvo.getBlineclose().booleanValue()) {
						itemvo.setBlineclose(UFBoolean.FALSE);
						openheadpk.add(itemvo.getPk_preorder());
					}
					itemvo.setNarrnum(preordrnarrnum.add(toordernumber));
					nocloseheadpk.add(itemvo.getPk_preorder());
				}
				// The arranging user and date are set on every row that passed the checks.
				itemvo.setCarrangeid(SOGenMethod.getBSUser());
				itemvo.setDarrdate(SOGenMethod.getBSDate());
			}
			// Any error stops the method before anything is written, so a batch with one bad row
			// updates no rows.
			if (errmsg.length() > 0) {
				throw new BusinessException(errmsg.toString());
			}
			
			String[] needupdateitemkey = new String[] { "narrnum",
					"blineclose","carrangeid","darrdate"};
			// 更新表体信息
			getRichDMO().executeUpdateBatch(itemvos,
					needupdateitemkey, new String[] { "pk_preorder_b" });
			
			//找到部分关闭的表头pk
			if (closeheadpk.size() > 0 && nocloseheadpk.size() > 0) {
				// A header that has both closing and non-closing rows in this batch is dropped
				// from the close set, because it still has open lines.
				Iterator iterator = nocloseheadpk.iterator();
				while (iterator.hasNext()) {
					closeheadpk.remove(iterator.next());
				}
			}
			
			// After that removal no header is in both sets, since every reopened header is also in
			// the non-closing set.
			if (closeheadpk.size() > 0) {
				closePreorderWhenRewrite(closeheadpk);
			}

			if (openheadpk.size() > 0) {
				openPreorderWhenRewrite(openheadpk);
			}

		} catch (Exception e) {
			SCMEnv.out(e);
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * 结算回写到安排币别数量的参数检查
	 * 
	 * @param orderrowno
	 * @param itempks
	 * @param toordernum
	 * @param isForceClose
	 * @throws BusinessException
	 * @return void
	 */
	private void checkOrderPara(String[] orderrowno, String[] itempks,
			nc.vo.pub.lang.UFDouble[] toordernum,
			nc.vo.pub.lang.UFBoolean[] isForceClose) throws BusinessException {
		// All four arrays must have the same length as itempks; the caller's earlier check has
		// already ruled out null arrays.
		if (itempks.length != orderrowno.length
				|| itempks.length != toordernum.length
				|| itempks.length != isForceClose.length) {
			// - 数据非法 =-
			throw new BusinessException(NCLangResOnserver.getInstance()
					.getStrByID("scmsopreor", "UPPscmsopreor-000109")); /*
																			 * -=
																			 * 数据非法
																			 * =-
																			 */
		}
	}

	/**
	 * 结算回写引起的打开预约单
	 * 
	 * 
	 */
	private void openPreorderWhenRewrite(HashSet<String> openheadpk)
			throws SystemException, SQLException, NamingException {
		if (openheadpk == null || openheadpk.size() == 0) {
			return;
		}
		ArrayList<ArrayList<String>> updateheadpk = new ArrayList<ArrayList<String>>(
				openheadpk.size());
		ArrayList<Integer> javatypes = new ArrayList<Integer>(openheadpk.size());
		// javatypes holds a single type code, 3, for the one placeholder. Each header key below
		// becomes a parameter row with one value.
		javatypes.add(Integer.valueOf(3));
		Iterator e = openheadpk.iterator();
		//存放的表头组合成更新的参数
		while (e.hasNext()) {
			ArrayList<String> updatevalue = new ArrayList<String>();
			updatevalue.add((String) e.next());
			
			updateheadpk.add(updatevalue);
		}
		
		StringBuilder updateSql = new StringBuilder(
				"update so_preorder set fstatus = ");
		// Only headers currently at status 4 move to status 2; headers in any other status are not
		// changed.
		updateSql.append(2).append(
				" where  pk_preorder = ? and fstatus =  ").append(4);

		getRichDMO().executeUpdateBatch(updateSql.toString(),
				updateheadpk, javatypes);

	}

	/**
	 * 结算回写引起的关闭预约单
	 * 
	 * 
	 */
	private void closePreorderWhenRewrite(HashSet<String> closeheadpk)
			throws SystemException, SQLException, NamingException {
		if (closeheadpk == null || closeheadpk.size() == 0) {
			return;
		}
		// 确定需要关闭的表头里面是否存在未关闭的行
		String[] queryheadpk = new String[closeheadpk.size()];
		closeheadpk.toArray(queryheadpk);
		// The join finds headers that still have an undeleted open line (blineclose = 'N'). Those
		// headers are removed from the set, which also changes the set the caller passed in.
		StringBuilder sql = new StringBuilder(
				"select so_preorder.pk_preorder from so_preorder inner join so_preorder_b on so_preorder.pk_preorder = so_preorder_b.pk_preorder  where so_preorder.pk_preorder in ");
		sql.append(GeneralSqlString.formSubSql("so_preorder.pk_preorder",
				queryheadpk));
		sql.append(" and so_preorder_b.blineclose ='N' ").append(
				" and so_preorder.dr = 0 and so_preorder_b.dr = 0 ");
		Object[] queryresult = getRichDMO().selectBy2(sql.toString());

		if (queryresult != null && queryresult.length > 0) {
			Object[] openpk = null;
			for (int n = 0; n < queryresult.length; n++) {
				openpk = (Object[]) queryresult[n];
				// 去除仍有未关闭行的表头
				closeheadpk.remove(openpk[0]);
			}
		}

		if (closeheadpk.size() > 0) {
			ArrayList<ArrayList<String>> updatevalue = new ArrayList<ArrayList<String>>();
			ArrayList<Integer> javatypes = new ArrayList<Integer>(1);
			javatypes.add(Integer.valueOf(3));
			Iterator e = closeheadpk.iterator();
			while (e.hasNext()) {
				ArrayList<String> updateheadpk = new ArrayList<String>(1);
				updateheadpk.add((String) e.next());
				updatevalue.add(updateheadpk);
			}

			// The remaining headers, whose lines are all closed, get status 4 when they are not
			// deleted.
			StringBuilder updateSql = new StringBuilder(
					"update so_preorder set so_preorder.fstatus = ");
			updateSql.append(4).append(
					" where  so_preorder.pk_preorder = ? and dr = 0 ");

			getRichDMO().executeUpdateBatch(
					updateSql.toString(), updatevalue, javatypes);
		}
	}

	/**
	 * 安排的时候查询单据表头表体数据
	 * 
	 * 
	 */
	public Object[] queryBillsforArrange(String where) throws BusinessException {

		// A blank condition returns null. The same condition is used for both the header and the
		// body query, so it must be valid against the joined so_preorder and so_preorder_b tables.
		if (where == null || where.trim().length() == 0) {
			return null;
		}
		Object[] retobjs;
		try {
			CircularlyAccessibleValueObject[] headvos = queryHeadsByWhere(where);
			if (headvos == null || headvos.length <= 0) {
				return null;
			}
			// Index 0 holds the header VOs and index 1 the body rows that match the same
			// condition.
			retobjs = new Object[2];
			ObjectUtils.objectReference(headvos);
			retobjs[0] = headvos;
			
			retobjs[1] = queryItemsForArrangeByWhere(where);
			ObjectUtils.objectReference(retobjs[1]);
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

		return retobjs;
	}

	
	private PreorderItemVO[] queryItemsForArrangeByWhere(String where)
			throws BusinessException {

		if (where == null || where.trim().length() == 0) { //条件为空时返回null
			return null;
		}
		PreorderItemVO[] items = null;
		// 开始表体查询
		StringBuilder sql = new StringBuilder("select ");

		// The body select list follows the same metadata rule as queryHeadsByWhere, using
		// so_preorder_b columns.
		Object[] fmetas = (new PreorderItemVOMeta()).getColumnsIndexByName().values().toArray();
		SmartFieldMeta fmeta = null;
		int ma = 0;
		for (int i = 0, j = fmetas.length; i < j; i++) {
			fmeta = (SmartFieldMeta) fmetas[i];
			if (fmeta.isPersistence() || fmeta.getColumn().toUpperCase().equals("TS")) {
				if (++ma != 1)
					sql.append(" , ");
				
				sql.append("so_preorder_b");
				sql.append(".");
				sql.append(fmeta.getColumn());
				sql.append(" as ");
				sql.append(fmeta.getName());
			}
		}

	   // The header is always joined, so the condition may use either table. Unlike the header
	   // query, no dr filter is added and no distinct is used; each body row has one header.
	   sql.append(" from so_preorder inner join so_preorder_b on so_preorder_b.pk_preorder = so_preorder.pk_preorder ");
	   sql.append(" where ");
       sql.append(where);
      
        try {
			items = (PreorderItemVO[]) getRichDMO().selectBySql2(sql.toString(),
					PreorderItemVO.class);
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

		return items;
	}
	

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal, for example a'b
	 * becomes a''b. Null stays null and is then appended as the text null.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Creates the shared RichDMO on first call and returns the same instance afterwards.
	 */
	private RichDMO getRichDMO() throws SystemException, NamingException {
		if (m_richdmo == null) {
			m_richdmo = new RichDMO();
		}
		return m_richdmo;
	}
	

	/**
	 * Reads header and body ts again from the database for the VO's keys. The map mixes both
	 * kinds: the header key maps to the header ts and each body key to its own ts. Returns null
	 * when there is no header.
	 */
	private HashMap<String, String> getPkAndTs(PreorderVO vo) throws SQLException,
			SystemException, NamingException {

		if (vo == null || vo.getParentVO() == null) {
			return null;
		}

		HashMap<String, String> mapresult = new HashMap<String, String>();
		// 表头信息
		String[] headname = new String[] { "pk_preorder", "ts" };
		PreorderHeaderVO headvo = vo.getHeaderVO();
		headvo = (PreorderHeaderVO) getRichDMO()
				.selectByKey(PreorderHeaderVO.class, headname,headvo.getPrimaryKey());
		if (headvo != null && headvo.getPrimaryKey() != null
				&& headvo.getTs() != null) {
			mapresult.put(headvo.getPrimaryKey(), headvo
					.getTs());
		}
		// 表体信息
		if (vo.getBodyVO() == null || vo.getBodyVO().length <= 0) {

			return mapresult;

		}
		String[] itemname = new String[] { "pk_preorder_b", "ts" };
		PreorderItemVO[] items = vo.getBodyVO();

		// All body keys are queried, whatever their VO status.
		String[] bodyprimarykey = new String[items.length];

		int loop = items.length;
		for (int i = 0; i < loop; i++) {
			bodyprimarykey[i] = items[i].getPk_preorder_b();
		}
		String where = new StringBuilder(" pk_preorder_b ").append(
				" in").append(
				GeneralSqlString.formSubSql("pk_preorder_b",
						bodyprimarykey)).toString();

		PreorderItemVO[] itemvo = (PreorderItemVO[]) getRichDMO()
				.selectBy(PreorderItemVO.class, itemname, where);
		if (itemvo != null && itemvo.length > 0) {
			int loop1 = itemvo.length;
			for (int i = 0; i < loop1; i++) {
				if (itemvo[i].getPrimaryKey() != null
						&& itemvo[i].getTs() != null) {
					mapresult.put(itemvo[i].getPrimaryKey(),
							itemvo[i].getTs());
				}
			}
			return mapresult;
		}

		return mapresult;
	}

	
	/**
	 * 预约单结算完毕后 查询数据
	 * 
	 * 返回预约单表体pk为键，表头状态、表头ts、narrnum、blineclose、表体ts、carrangeid、darrdate为值
	 */
	public HashMap queryAfterRewrite(String where)
			throws BusinessException {
		// Returns null when no row matches.
		HashMap hsresult = null;

		StringBuilder querysql = new StringBuilder(
				"select so_preorder_b.pk_preorder_b,so_preorder.fstatus,so_preorder.ts,so_preorder_b.narrnum,so_preorder_b.blineclose,so_preorder_b.ts,so_preorder_b.carrangeid,so_preorder_b.darrdate  ");
		// The caller's condition is appended right after the dr filters, so a non-empty condition
		// must start with its own connector such as and.
		querysql
				.append(
						"from so_preorder inner join so_preorder_b on so_preorder.pk_preorder = so_preorder_b.pk_preorder ")
				.append("where so_preorder.dr = 0 and so_preorder_b.dr = 0 ")
				.append(where);
		try {
			Object[] rs = getRichDMO().selectBy2(querysql.toString());
			if (rs == null || rs.length == 0) {
				return hsresult;
			}
			hsresult = new HashMap();
			int loop = rs.length;
			for (int i = 0; i < loop; i++) {
				Object[] queryrs = (Object[]) rs[i];
				if (queryrs[0] != null) {
					// Values are laid out as 0 header fstatus, 1 header ts, 2 narrnum, 3
					// blineclose, 4 body ts, 5 carrangeid, 6 darrdate. Rows with a null body key
					// are skipped.
					Object[] objrs = new Object[7];
					objrs[0] = queryrs[1];
					objrs[1] = queryrs[2];
					objrs[2] = queryrs[3];
					objrs[3] = queryrs[4];
					objrs[4] = queryrs[5];
					objrs[5] = queryrs[6];
					objrs[6] = queryrs[7];
					hsresult.put(queryrs[0], objrs);
				}

			}
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}

		return hsresult;
	}

	/**
	 * 打开行、关闭行、订单保存 预约单并发校验 并加锁
	 * 
	 * 
	 */
	public void checkTSWhenToOrder(Hashtable hshead, Hashtable hsitem)
			throws BusinessException {
		// Both tables must be non-empty, otherwise nothing is locked or checked. Keys are primary
		// keys, and values are the ts the caller holds.
		if (hshead == null || hshead.size() == 0) {
			return;
		}
		if (hsitem == null || hsitem.size() == 0) {
			return;
		}

		String[] headpk = new String[hshead.size()];
		hshead.keySet().toArray(headpk);
		String[] itempk = new String[hsitem.size()];
		hsitem.keySet().toArray(itempk);

		try {

			// Header and body keys are locked before the stored ts is read.
			LockTool.setDynamicLockForPks(headpk, null);
			LockTool.setDynamicLockForPks(itempk, null);

			String[] headname = new String[] { "pk_preorder", "ts" };
			String headwhere = new StringBuilder("pk_preorder in ").append(
					GeneralSqlString.formSubSql("pk_preorder",
							headpk)).toString();
			PreorderHeaderVO[] headvos = (PreorderHeaderVO[]) getRichDMO()
					.selectBy(PreorderHeaderVO.class, headname, headwhere);

			// One table is reused: filled with header ts, cleared after the header check, and then
			// refilled with body ts.
			Hashtable queryrs = new Hashtable();
			for (PreorderHeaderVO head : headvos) {
				queryrs.put(head.getPk_preorder(), head
						.getTs());
			}
			this.checkTS(hshead, queryrs);

			String[] itemname = new String[] { "pk_preorder_b", "ts" };
			String where = new StringBuilder("pk_preorder_b in ").append(
					GeneralSqlString.formSubSql("pk_preorder_b",
							itempk)).toString();
			PreorderItemVO[] itemvos = (PreorderItemVO[]) getRichDMO()
					.selectBy(PreorderItemVO.class, itemname, where);
			queryrs.clear();
			for (PreorderItemVO item : itemvos) {
				queryrs.put(item.getPk_preorder_b(), item
						.getTs());
			}

			this.checkTS(hsitem, queryrs);

		} catch (Exception ex) {
			throw new BusinessException(ex.getMessage());
		}

	}

	/*
	 * 订单打开 关闭用的方法：比较传入的ts与数据库中的ts
	 */
	private void checkTS(Hashtable oldhshead, Hashtable newhead)
			throws BusinessException {
		// 校验
		if (oldhshead.size() > 0) {
			// A different count, such as a row the query no longer returns, fails at once.
			// Otherwise every key must have an equal stored ts; a caller ts T1 against a stored T2
			// fails.
			if (oldhshead.size() != newhead.size()) {
				// 订单数据已经被修改或删除,请重新查询
				throw new BusinessException(NCLangResOnserver.getInstance()
						.getStrByID("sopub", "UPPsopub-000115"));
			}
			Enumeration enKeyTarget = oldhshead.keys();

			while (enKeyTarget.hasMoreElements()) {
				String sMatchKey = (String) enKeyTarget.nextElement();
				String sTargetTs = (String) oldhshead.get(sMatchKey);
				String sSourceTs = (String) newhead.get(sMatchKey);
				if (sSourceTs == null || !sSourceTs.equals(sTargetTs)) {
					// 订单数据已经被修改或删除,请重新查询
					throw new BusinessException(NCLangResOnserver.getInstance()
							.getStrByID("sopub", "UPPsopub-000115"));
				}
			}
		}

	}
	
	/**
	 * Delegates for the query interfaces; this body variant applies the optional condition and
	 * does not call ObjectUtils.objectReference.
	 */
	public CircularlyAccessibleValueObject[] queryAllBodyData(String key , String whereString) throws BusinessException{
		return queryItemsByPkAndWhere(key, whereString);
	}
	
	/**
	 * Returns the header query result as it is.
	 */
	public CircularlyAccessibleValueObject[] queryAllHeadData(String whereclause) throws BusinessException{
		return queryHeadsByWhere(whereclause);
	}
	
	/**
	 * Delegates to queryItemsByPk for all body rows of the bill.
	 */
	public CircularlyAccessibleValueObject[] queryAllBodyData(String key) throws BusinessException{
		return queryItemsByPk(key);
	}


}
