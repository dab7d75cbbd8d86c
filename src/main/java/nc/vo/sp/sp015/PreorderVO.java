/*
 * Groups one preorder header and an array of item rows into a single bill object, together with
 * the session, lock, operator and error-message state that its interfaces ask for. Two accessor
 * pairs, getHeader/getParentVO and getItems/getChildrenVO, read and write the same two fields. The
 * bill identity is fixed: code "38" and integer 12. getActionInt turns the caller-set iAction into
 * the action number it hands on. getOperatorid and getLoginDate fall back from session fields to
 * header fields when the session fields are unset.
 */
package nc.vo.sp.sp015;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ValidationException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.pf.IPfBackCheck2;
import nc.vo.scm.pub.IscmDefCheckVO;
import nc.vo.scm.pub.bill.CreditConst;
import nc.vo.scm.pub.bill.IExamAVO;
import nc.vo.scm.pub.session.ClientLink;

@SuppressWarnings("serial")
public class PreorderVO extends AggregatedValueObject implements IExamAVO,
		IscmDefCheckVO, IPfBackCheck2 {
	private PreorderHeaderVO header = null;

	private PreorderItemVO[] items = null;

	/**
	 * Set through setClient or setClientLink, and kept apart from cl, which is the field
	 * getLoginDate reads.
	 */
	private ClientLink client = null;

	private PreorderVO oldVO = null;

	/**
	 * Starts empty so that the first setErrMsg call replaces the message instead of appending to
	 * it.
	 */
	private String errMsg = "";

	private String operatorid = null;

	/**
	 * Second client link, set only through setCl; getLoginDate takes the logon date from here, not
	 * from client.
	 */
	private ClientLink cl;

	/**
	 * No method here changes it.
	 */
	private int billTypeInt = CreditConst.ICREDIT_BILL_PREORDER;

	/**
	 * Holds a CreditConst.ICREDIT_ACT_* code, or NUL until setiAction is called; getActionInt
	 * translates it.
	 */
	private int iAction = CreditConst.NUL;

	private String curuserid = null;

	private String billTypeCode = "38";

	public PreorderVO() {

	}

	public int getiAction() {
		return iAction;
	}

	public void setiAction(int iAction) {
		this.iAction = iAction;
	}

	public CircularlyAccessibleValueObject[] getChildrenVO() {
		return items;
	}

	public PreorderItemVO[] getBodyVO() {
		return items;
	}

	public PreorderHeaderVO getHeaderVO() {
		return header;
	}

	public ClientLink getCl() {
		return cl;
	}

	public void setCl(ClientLink cl) {
		this.cl = cl;
	}

	public PreorderHeaderVO getHeader() {
		return header;
	}

	public void setHeader(PreorderHeaderVO header) {
		this.header = header;
	}

	public PreorderItemVO[] getItems() {
		return items;
	}

	public void setItems(PreorderItemVO[] items) {
		this.items = items;
	}

	public ClientLink getClient() {
		return client;
	}

	public void setClient(ClientLink client) {
		this.client = client;
	}

	public String getCuruserid() {
		return curuserid;
	}

	public void setCuruserid(String curuserid) {
		this.curuserid = curuserid;
	}

	private UFDate dcurdate = null;

	private String ccorpname = null;

	private String cusername = null;

	private String cnodename = null;

	private String slockKey = null;

	public UFDate getDcurdate() {
		return dcurdate;
	}

	public void setDcurdate(UFDate dcurdate) {
		this.dcurdate = dcurdate;
	}

	public String getCcorpname() {
		return ccorpname;
	}

	public void setCcorpname(String ccorpname) {
		this.ccorpname = ccorpname;
	}

	public String getCusername() {
		return cusername;
	}

	public void setCusername(String cusername) {
		this.cusername = cusername;
	}

	public String getCnodename() {
		return cnodename;
	}

	public void setCnodename(String cnodename) {
		this.cnodename = cnodename;
	}

	public CircularlyAccessibleValueObject getParentVO() {

		return header;
	}

	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {

		// The array cast needs an array whose runtime element type is PreorderItemVO or a subtype.
		// A plain CircularlyAccessibleValueObject[] throws ClassCastException even when every
		// element is a PreorderItemVO.
		items = (PreorderItemVO[]) children;
	}

	public void setParentVO(CircularlyAccessibleValueObject parent) {

		header = (PreorderHeaderVO) parent;
	}

	/**
	 * 当前功能的构造子。
	 * 
	 * <li>该构造子将初始化表头对象
	 * <li>如果参数不为0，该构造子将根据该参数创建相应的表体对象数组，数组每个元素上创建对应的表体对象实例
	 * 
	 * @param iRowCount
	 *            表体行数
	 */
	public PreorderVO(int iRowCount) {

		header = new PreorderHeaderVO();
		// A count of 0 leaves items null rather than an empty array, so cloning a bill with a
		// zero-length body yields a copy whose items are null.
		if (iRowCount != 0) {
			items = new PreorderItemVO[iRowCount];
			for (int i = 0; i < iRowCount; i++) {
				items[i] = new PreorderItemVO();
			}
		} else {
			items = null;
		}
	}

	/**
	 * 根据当前对象创建一个副本对象。
	 * 
	 * @return Object
	 */
	public Object clone() {
		PreorderVO dvo = null;
		if (items == null) {
			dvo = new PreorderVO(0);
		} else {
			dvo = new PreorderVO(items.length);
		}

		// 克隆父类的值
		if (this.getParentVO() == null) {
			dvo.setParentVO(null);
		} else {
			PreorderHeaderVO header = (PreorderHeaderVO) this.getParentVO();
			// The copy gets the result of the header's own clone, not this object's header
			// reference.
			dvo.setParentVO((PreorderHeaderVO) header.clone());
		}

		// 为每个单元数据赋值
		if (this.items != null) {
			// Each slot's blank item, created by the constructor, is replaced with this row's
			// clone, so the copy keeps the row count and order.
			for (int i = 0; i < items.length; i++) {
				((PreorderItemVO[]) dvo.getChildrenVO())[i] = (PreorderItemVO) this
						.getChildrenVO()[i].clone();
			}
		} else
			return dvo;
		return dvo;
	}

	/**
	 * 获得数据修改前的VO状态。
	 */
	@Override
	public PreorderVO getOldVO() {
		return this.oldVO;
	}

	/**
	 * 设置数据修改前的VO状态。
	 * 
	 * @param oldVO
	 *            修改前的VO状态
	 */
	public void setOldVO(PreorderVO oldVO) {
		this.oldVO = oldVO;
	}

	/**
	 * 返回表体自定义项属性值。
	 * 
	 */
	public Object[] getBodyDefValues(int iserial) {
		// A null body gives null, while an empty array gives an empty result.
		if (this.items == null)
			return null;
		Object[] o = new Object[this.items.length];
		for (int i = 0; i < this.items.length; i++) {
			// The attribute name is built per call; for example, iserial 5 reads "vdef5" from
			// every row. The result is parallel to items, with index i holding row i's value.
			o[i] = items[i].getAttributeValue("vdef" + iserial);
		}
		return o;
	}

	/**
	 * 功能：返回单据类型编码 参数：无 返回：String 例外：无
	 */
	public String getCbilltypecode() {
		// Same fixed "38" as getCbilltypedef and the billTypeCode field.
		return "38"; // 销售预订单的单据类型编码
	}

	/**
	 * 功能：返回表头自定义值
	 */
	public Object getHeadDefValue(int iserial) {
		if (this.header == null)
			return null;

		return header.getAttributeValue("vdef" + iserial);
	}

	/**
	 * 功能：属性值pk_corp的访问方法
	 */
	public String getPk_corp() {
		if (this.header == null)
			return null;

		return header.getPk_corp();
	}

	/**
	 * 取得单据类型定义
	 * 
	 * @return java.lang.String
	 */
	public String getCbilltypedef() {
		return "38";
	}

	public void setClientLink(ClientLink cl) {
		this.client = cl;
	}

	public ClientLink getClientLink() {
		return this.client;
	}

	public void validate() throws ValidationException {

		// 验证主从表
		((PreorderHeaderVO) this.getParentVO()).validate();

		// The header was already validated above, so a bill with null or no rows still has its
		// header checked. The rows are then checked in order, and the first ValidationException
		// stops the loop before any later rows are checked.
		if (this.getChildrenVO() == null || this.getChildrenVO().length == 0)
			return;

		for (int i = 0; i < this.getChildrenVO().length; i++) {
			((PreorderItemVO) this.getChildrenVO()[i]).validate();
		}
	}

	public String getActionCode() {
		// Always "SAVE", whatever iAction holds.
		return "SAVE";
	}

	/**
	 * 功能：提交对应的动作类型。
	 */
	public int getActionInt() {
		// For example, iAction 3 (VERIFY) yields 28, which is ICREDIT_ACT_APPROVE. Add, modify and
		// delete keep 0, 1 and 2. A code with no case, such as 14 (REVISE), falls to the default
		// and yields -1.
		int iActionInt = -1;
		switch (iAction) {
		case CreditConst.ICREDIT_ACT_ADD: // 新增
			iActionInt = 0;
			break;
		case CreditConst.ICREDIT_ACT_MODIFY: // 修改
			iActionInt = 1;
			break;
		case CreditConst.ICREDIT_ACT_DEL: // 删除
			iActionInt = 2;
			break;
		case CreditConst.ICREDIT_ACT_VERIFY: // 审核
			iActionInt = 28;
			break;
		case CreditConst.ICREDIT_ACT_UNVERIFY: // 取消审核
			iActionInt = -1;
			break;
		case CreditConst.ICREDIT_ACT_CLOSE: // 出库关闭
			iActionInt = 1;
			break;
		case CreditConst.ICREDIT_ACT_UNCLOSE: // 出库取消关闭
			iActionInt = 5;
			break;
		case CreditConst.ICREDIT_ACT_OUTCLOSE: // 出库出库关闭
			iActionInt = 6;
			break;
		case CreditConst.ICREDIT_ACT_UNOUTCLOSE: // 出库取消出库关闭
			iActionInt = 0;
			break;
		default: // 其它
			iActionInt = -1;

		}
		return iActionInt;
	}

	/**
	 * 按照单据类型对应的单据类型编码返回。 本方法不要进行改动
	 */
	public String getBillTypeCode() {
		return billTypeCode;
	}

	/**
	 * 按照单据类型对应的单据类型编码返回。 本方法不要进行改动
	 */
	public int getBillTypeInt() {
		return billTypeInt;
	}

	/**
	 * 返回聚合VO中的主表VO对应的主表VO的交易类型的主键。
	 * 
	 */
	public String getBizTypeid() {
		if (this.getHeaderVO() == null)
			return null;
		return this.getHeaderVO().getCbiztype();
	}

	/**
	 * 返回聚合VO中的主表VO对应的主表VO的锁定标志的主键。
	 * 
	 */
	public String getLockKey() {
		// Returns only what setLockKey stored; nothing here derives the lock key from the header.
		return slockKey;
	}

	/**
	 * 返回聚合VO中的主表VO对应的主表VO的登录日期。
	 * 
	 */
	public UFDate getLoginDate() {
		// When cl is set, its logon date wins even if the header has a make date. Without cl, the
		// header's make date is used, or null when there is no header.
		if (this.cl == null) {
			if (this.getHeaderVO() == null)
				return null;
			return this.getHeaderVO().getDmakedate();
		} else {
			return this.cl.getLogonDate();
		}
	}

	/**
	 * 用于个性化审批接口。
	 * 
	 */
	public nc.vo.pub.AggregatedValueObject getModifiedVO() {
		return null;
	}

	/**
	 * 返回原来库存锁定的操作人。
	 * 
	 */
	public String getOperatorid() {
		// Resolved once and then cached, taking curuserid first and then the header's coperatorid.
		// After a non-null value is cached, later setCuruserid calls no longer change the result
		// and setLockOperatorid is ignored.
		if (this.operatorid == null) {
			this.operatorid = this.getCuruserid();
			if (this.operatorid == null)
				this.operatorid = this.getHeaderVO().getCoperatorid();
		}

		return this.operatorid;
	}

	/**
	 * 用于取消审核检查信贷额度。
	 * 
	 */
	public boolean isCheckCredit() {
		return true;
	}

	/**
	 * 用于取消审核实现期间校验期间。
	 * 
	 */
	public boolean isCheckPeriod() {
		return true;
	}

	/**
	 * . 用于设置错误消息。
	 * 
	 */
	public void setErrMsg(String newErrMsg) {
		// Blank means null or whitespace only. A blank message is replaced, and any other is
		// appended with no separator, so "A" followed by "B" gives "AB".
		if (this.errMsg == null || this.errMsg.trim().length() <= 0)
			this.errMsg = newErrMsg;
		else
			this.errMsg += newErrMsg;
	}

	/**
	 * . 锁定标志。
	 * 
	 */
	public void setLockKey(String sLockKey) {
		this.slockKey = sLockKey;

	}

	/**
	 * . 用于设置锁定操作人。
	 * 
	 */
	public void setLockOperatorid(String optid) {
		// Only fills an unset operator, so it has no effect once getOperatorid or an earlier call
		// has stored a value.
		if (this.operatorid == null)
			this.operatorid = optid;
	}

	/**
	 * . 用于返回错误消息。
	 * 
	 */
	public String getErrMsg() {
		return this.errMsg;
	}

}
