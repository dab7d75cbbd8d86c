/*
 * A bill card screen for a pre-order document, built on SCMBillUI and wired into the platform
 * through many link and listener interfaces. The shown code covers row insertion, lazy creation of
 * the plugin proxy, and after-edit handlers for the receiving customer, the calc body, the two
 * exchange rates and the currency. Most edit handlers follow one pattern: save the bill model's
 * auto-calculation flag, turn it off, write or recalculate body rows one by one and mark their row
 * state, then put the saved flag back. The two-argument addNullLine appends one null to alInvs for
 * each body line it adds.
 */
package nc.ui.sp.sp015;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.beans.constenum.DefaultConstEnum;
import nc.ui.pub.bill.BillEditEvent;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.scm.ic.freeitem.FreeItemRefPane;
import nc.ui.scm.plugin.InvokeEventProxy;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.print.PrintLogClient;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.billutil.ClientCacheHelper;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.report.BillRowNo;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.pub.SOComboxItem;
import nc.ui.so.pub.plugin.SOPluginUI;
import nc.ui.so.so001.panel.card.SOBillCardTools;
import nc.vo.bd.def.DefVO;
import nc.vo.dm.pub.DMDataVO;
import nc.vo.pub.bill.BillTempletVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.so.pub.SOCurrencyRateUtil;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderVO;

public class PreOrderUI extends SCMBillUI
	implements
		ILinkQuery,
		ILinkAdd,
		ILinkMaintain,
		BillTableMouseListener ,
		ICheckRetVO,
		PreOrderBillStatus,
		IBillExtendFun,
		BillLineInfoListener,
		IBillModelSortPrepareListener,
		BillTotalListener,
		IFreshTsListener,
		ILinkApprove{

	protected static final UFDouble zero = new UFDouble(0.0);
	protected static final UFDouble one = new UFDouble(1.0);
	/**
	 * Edit-state codes; m_editFlag below starts at -1, which equals STATE_BROWSE.
	 */
	protected static final int STATE_BROWSE = -1;
	protected static final int STATE_NEW = 0;
	protected static final int STATE_MODIFY = 1;
	protected static final int STATE_REVISE = 2;
	private Hashtable htparas = null;
	private String BD301;
	protected Integer BD501;
	protected Integer BD502;
	protected Integer BD503;
	protected Integer BD505;
	protected UFBoolean SO_41;
	protected UFBoolean SA_02;
	protected UFBoolean SA_21;
	protected UFBoolean SA_39;
	protected UFBoolean SA_40;
	protected UFBoolean SA_41;
	protected String SO40;
	protected Integer SO_01;
	protected UFBoolean SO_03;
	protected UFBoolean SO_27;
	protected UFDouble SO_34;
	protected Integer SO_38;
	protected UFBoolean SA_50;
	protected ButtonObject boAudit;
	protected ButtonObject boBlankOut;
	protected ButtonObject boCancelAudit;
	protected ButtonObject boClose;
	protected ButtonObject boOpen;
	protected ButtonObject boLineClose;
	protected ButtonObject boLineOpen;
	protected ButtonObject boInsertLine;
	protected ButtonObject boPasteLineTail;
	protected ButtonObject boCopyBill;
	protected ButtonObject boExecute;
	protected ButtonObject boModify;
	protected ButtonObject boCustCredit;
	protected ButtonObject boPrifit;
	protected ButtonObject m_boOnHandShowHidden;
	protected ButtonObject boFindPrice;
	protected ButtonObject boReRowNO;
	protected ButtonObject boSendAudit;
	protected ButtonObject boAppStatus;
	private int m_iCopyRowCount;
	private FreeItemRefPane ivjFreeItemRefPane = null;
	/**
	 * Receives one null entry per body line added by addNullLine(int, int).
	 */
	protected ArrayList<Object> alInvs = new ArrayList<>();
	PreorderVO[] m_bills;
	boolean m_biscardadd;
	private PreOrderQuery m_conditionDlg;
	PreorderVO m_currentbill;
	int m_editFlag = -1;
	PreorderHeaderVO[] m_headers;
	Object[] m_oCopy;
	String oldFindPrcKey = null;
	private boolean saveflag = true;
	public String sEmployeeRefCondition;
	public String sInvRefCondition;
	protected String warehouseRefWhereSql = null;
	DefVO[] headdefs = null;
	DefVO[] bodydefs = null;
	int bodyEditRow = -1;
	private String[] m_headreviseKeys;
	private String[] m_bodynoEditKeys;
	private String[] m_clearinvoCol;
	private String[] m_priceMnyItems;
	private SOBillCardTools m_cardtools;
	SOCurrencyRateUtil m_socurrtype;
	private InvokeEventProxy pluginproxy;
	private HashSet<String> m_hsclearkey = null;
	BillTempletVO billtempletVO = null;
	UFBoolean isPriceModule = null;
	public String id = "";
	/**
	 * Status combo entries for codes 0 through 9, with each item's code equal to its array index,
	 * so an entry can be reached by indexing with the code; some labels come from NCLangRes,
	 * others are literal or empty.
	 */
	public static final SOComboxItem[] comFstatus = {new SOComboxItem(0, ""),
			new SOComboxItem(1, NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000340")),
			new SOComboxItem(2, NCLangRes.getInstance().getStrByID("common", "UC001-0000027")), new SOComboxItem(3, ""),
			new SOComboxItem(4, NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000119")),
			new SOComboxItem(5, ""), new SOComboxItem(6, ""), new SOComboxItem(7, "\u5ba1\u6279\u4e2d"),
			new SOComboxItem(8, "\u5ba1\u6279\u672a\u901a\u8fc7"),
			new SOComboxItem(9, NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000079"))};
	/**
	 * Bill-source combo entries for codes 0 through 2, again with code equal to array index.
	 */
	public static final SOComboxItem[] comBillsource = {new SOComboxItem(0, ""),
			new SOComboxItem(1, NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000341")),
			new SOComboxItem(2, NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000093"))};
	private PrintLogClient m_PrintLogClient = null;

	/**
	 * 取插件代理，首次调用时创建。
	 */
	public InvokeEventProxy getPluginProxy() {
		// If construction throws, the error is shown, pluginproxy stays null and null is returned,
		// so the next call tries to build it again.
		try {
			if (pluginproxy == null) {
				pluginproxy = new InvokeEventProxy("so", "38", new SOPluginUI(this, "38"));
			}
		} catch (Exception e) {
			showErrorMessage(e.getMessage());
		}
		return pluginproxy;
	}
	/**
	 * PreOrderUI 构造子注解。
	 */
	public PreOrderUI() {
		super();
	}
	/**
	 * PreOrderUI 构造子注解。
	 */
	public PreOrderUI(String pk_corp, String billtype, String busitype, String operator, String id) {
		super();
		// Set before initialize so the value is already in place while initialization runs.
		m_strShowState = "表单";
		initialize(pk_corp, billtype, busitype, operator, id);
	}
	/**
	 * actionPerformed 方法注解。
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {

	}
	/**
	 * Adds one line through onAddLine only when iRow is the last row, and returns false in both
	 * cases. With 5 rows, iRow 4 adds a line and iRow 3 does nothing.
	 */
	public boolean addNullLine(int iRow) {
		//如果在最后一行
		int irowcount = getBillCardPanel().getRowCount();
		if (iRow == irowcount - 1) {
			//新增一行
			onAddLine();
		}
		return false;
	}

	/**
	 * Adds i lines only if checkAddLine(i) allows it, returning true in that case and false
	 * otherwise. For istartrow 2 and i 3, rows 3, 4 and 5 get default editability, then
	 * setBodyDefaultData is called with the range 3 to 6.
	 */
	public boolean addNullLine(int istartrow, int i) {
		if (checkAddLine(i)) {
			for (int k = 1; k <= i; k++) {
				getBillCardPanel().addLine();
				alInvs.add(null);

				//设置可编辑性
				setDefaultCellEditable(istartrow + k);
			}
			// Row numbers are assigned once for the whole batch of i lines, after all of them
			// exist.
			BillRowNo.addLineRowNos(getBillCardPanel(), getBillType(), getRowNoItemKey(), i);
			//设置默认数据
			setBodyDefaultData(istartrow + 1, istartrow + 1 + i);

			return true;
		} else {
			return false;
		}
	}
	/**
	 * afterBodyCreceiptcorpidEdit 方法注解。
	 */
	public void afterBodyCreceiptcorpidEdit(BillEditEvent e) {
		// Fills the receiving address fields of the edited row from the chosen customer by
		// chaining cache lookups on a scratch DMDataVO. Each lookup reads the VO attribute named
		// as its source and fills its target attributes, and each step's target is the next step's
		// source: pk_cumandoc gives pk_cubasdoc, which gives pk_custaddr, which gives address,
		// node and area, which give the node and area names. Reordering the steps would break the
		// chain. Any exception is passed to handleException.
		try {
			String sBodyCreceiptcorpid = (String) getBillCardPanel().getBodyValueAt(e.getRow(), "creceiptcorpid");

			DMDataVO toolsvo = new DMDataVO();
			toolsvo.setAttributeValue("pk_cumandoc", sBodyCreceiptcorpid);
			toolsvo.setAttributeValue("pk_cubasdoc", "");
			toolsvo.setAttributeValue("pk_custaddr", "");
			toolsvo.setAttributeValue("vreceiveaddress", "");
			toolsvo.setAttributeValue("creceiptareaid", "");
			toolsvo.setAttributeValue("creceiptareaname", "");
			toolsvo.setAttributeValue("crecaddrnode", "");
			toolsvo.setAttributeValue("crecaddrnodename", "");
			// The flag is Y so the second lookup, keyed on pk_cubasdoc plus defaddrflag, picks the
			// customer's address marked as default.
			toolsvo.setAttributeValue("defaddrflag", "Y");

			//取客户
			String targetitemkey[] = { "pk_cubasdoc" };
			String tname = "bd_cumandoc";
			String pkname = "pk_cumandoc";
			String field[] = { "pk_cubasdoc" };
			String sourceitemkey = "pk_cumandoc";

			ClientCacheHelper.getColValue(
				new DMDataVO[] { toolsvo },
				targetitemkey,
				tname,
				pkname,
				field,
				sourceitemkey);

			//找默认地址
			targetitemkey = new String[] { "pk_custaddr" };
			tname = "bd_custaddr";
			String pkfield1 = "pk_cubasdoc";
			String pkfield2 = "defaddrflag";
			field = new String[] { "pk_custaddr" };
			String sourceitemkey1 = "pk_cubasdoc";
			String sourceitemkey2 = "defaddrflag";

			// Two-key lookup: both pk_cubasdoc and defaddrflag from the VO must match.
			ClientCacheHelper.getColValue2(
				new DMDataVO[] { toolsvo },
				targetitemkey,
				tname,
				pkfield1,
				pkfield2,
				field,
				sourceitemkey1,
				sourceitemkey2);

			//收货地址
			targetitemkey =
				new String[] {
					"vreceiveaddress",
					"crecaddrnode",
					"creceiptareaid"};
			tname = "bd_custaddr";
			pkname = "pk_custaddr";
			// Fields pair with targets by position: addrname fills vreceiveaddress, pk_address
			// fills crecaddrnode, pk_areacl fills creceiptareaid.
			field = new String[] { "addrname", "pk_address", "pk_areacl" };
			sourceitemkey = "pk_custaddr";

			ClientCacheHelper.getColValue(
				new DMDataVO[] { toolsvo },
				targetitemkey,
				tname,
				pkname,
				field,
				sourceitemkey);

			//收货地点
			targetitemkey = new String[] { "crecaddrnodename" };
			tname = "bd_address";
			pkname = "pk_address";
			field = new String[] { "addrname" };
			sourceitemkey = "crecaddrnode";

			ClientCacheHelper.getColValue(
				new DMDataVO[] { toolsvo },
				targetitemkey,
				tname,
				pkname,
				field,
				sourceitemkey);

			//收货地区
			targetitemkey = new String[] { "creceiptareaname" };
			tname = "bd_areacl";
			pkname = "pk_areacl";
			field = new String[] { "areaclname" };
			sourceitemkey = "creceiptareaid";

			ClientCacheHelper.getColValue(
				new DMDataVO[] { toolsvo },
				targetitemkey,
				tname,
				pkname,
				field,
				sourceitemkey);

			//写数据
			getBillCardPanel().setBodyValueAt(
				toolsvo.getAttributeValue("vreceiveaddress"),
				e.getRow(),
				"vreceiveaddress");

			getBillCardPanel().setBodyValueAt(
				toolsvo.getAttributeValue("creceiptareaid"),
				e.getRow(),
				"creceiptareaid");

			getBillCardPanel().setBodyValueAt(
				toolsvo.getAttributeValue("creceiptareaname"),
				e.getRow(),
				"creceiptareaname");

			getBillCardPanel().setBodyValueAt(
				toolsvo.getAttributeValue("crecaddrnode"),
				e.getRow(),
				"crecaddrnode");
			getBillCardPanel().setBodyValueAt(
				toolsvo.getAttributeValue("crecaddrnodename"),
				e.getRow(),
				"crecaddrnodename");
		} catch (Exception ex) {
			handleException(ex);
		}
	}
	///////////////////////////////////////////////////////////////////////
	//
	//                           事件监听
	//
	///////////////////////////////////////////////////////////////////////
	public void afterCcalbodyidEdit(BillEditEvent e) {

		// Acts only when e is null or the edit position is 1.
		if (e == null || e.getPos() == 1)
			{
			UIRefPane refCalbody =
				(UIRefPane) getBillCardPanel().getBodyItem("cadvisecalbody").getComponent();
			if (refCalbody.getRefPK() != null) { //有主键值

				// A calc body is chosen: the warehouse is cleared when the new name differs from
				// the old value or there was no old value, so choosing the same calc body again
				// keeps the warehouse.
				if ((e.getOldValue() != null && !refCalbody.getRefName().equals(e.getOldValue()))
					|| (e.getOldValue() == null))
					{ //比较值是否改变
					//清空发货仓库

					getBillCardPanel().setBodyValueAt(null, e.getRow(), "cbodywarehouseid");
					getBillCardPanel().setBodyValueAt(null,e.getRow(), "cbodywarehousename");
				}
			} else {
				// No ref PK: a DefaultConstEnum value supplies the id and name directly; any other
				// value clears calc body and warehouse and marks the row as changed.
				if (e.getValue() instanceof DefaultConstEnum) {
					DefaultConstEnum value = (DefaultConstEnum) e.getValue();
					getBillCardPanel().setBodyValueAt(value.getValue(), e.getRow(), "ccalbodyid");
					getBillCardPanel().setBodyValueAt(value.getName(), e.getRow(), "cadvisecalbody");
				} else {
					int i = e.getRow();
					getBillCardPanel().setBodyValueAt(null, i, "ccalbodyid");
					getBillCardPanel().setBodyValueAt(null, i, "cadvisecalbody");
					getBillCardPanel().setBodyValueAt(null, i, "cbodywarehouseid");
					getBillCardPanel().setBodyValueAt(null, i, "cbodywarehousename");

					PreOrderUtilS.changRowState(getBillCardPanel().getBillModel(), e.getRow());
				}
			}

		}

	}
	/**
	 * Recalculates every row as if nnumber had changed, with auto-calculation held off and the
	 * caller's flag restored afterwards instead of being forced on.
	 */
	public void afterChangeotoarateEdit(BillEditEvent e) {

		boolean bisCalculate = getBillCardPanel().getBillModel().isNeedCalculate();
		getBillCardPanel().getBillModel().setNeedCalculate(false);

		for (int i = 0; i < getBillCardPanel().getRowCount(); i++) {
			calculateNumber(i, "nnumber");
			setBodyRowState(i);
		}

		getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
	}
	public void afterChangeotobrateEdit(BillEditEvent e) {

		boolean bisCalculate = getBillCardPanel().getBillModel().isNeedCalculate();
		getBillCardPanel().getBillModel().setNeedCalculate(false);

		// The head rate is copied into each body row before that row is recalculated with
		// nexchangeotobrate as the changed key.
		Object nexchangeotobrate = getBillCardPanel().getHeadItem("nexchangeotobrate").getValueObject();
		int iloop = getBillCardPanel().getRowCount();
		for (int i = 0; i < iloop; i++) {
			getBillCardPanel().setBodyValueAt(
				nexchangeotobrate,
				i,
				"nexchangeotobrate");

			calculateNumber(i, "nexchangeotobrate");
			setBodyRowState(i);
		}

		getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
	}
	public void afterCurrencyEdit(BillEditEvent event) {
		boolean bisCalculate = getBillCardPanel().getBillModel().isNeedCalculate();
		getBillCardPanel().getBillModel().setNeedCalculate(false);

		UIRefPane ccurrencytypeid = (UIRefPane) getBillCardPanel().getHeadItem("ccurrencytypeid").getComponent();
		// No currency chosen: clears the head currency and rate, leaves the rate editable and
		// stops before any row is touched.
		if (ccurrencytypeid.getRefPK() == null) {
			getBillCardPanel().setHeadItem("ccurrencytypeid", null);

			getBillCardPanel().setHeadItem("nexchangeotobrate", null);
			getBillCardPanel().getHeadItem("nexchangeotobrate").setEnabled(true);

			return;
		}

		// Stays 5 if the digit lookup below throws.
		int iDecimalDigits = 5;
		int iloop = getBillCardPanel().getRowCount();
		//表体币种同步
		for (int i = 0; i < iloop; i++) {
			getBillCardPanel().setBodyValueAt(
				ccurrencytypeid.getRefPK(),
				i,
				"ccurrencytypeid");
		}

		//获得与本币的汇率
		String billdate =
			(String) getBillCardPanel().getHeadItem("dbilldate").getValueObject();
		UFDouble nexchangeotobrate = null;
		try {
			// If the lookup throws, the failure is only logged and nexchangeotobrate stays null,
			// so null is written to the head and to every row.
			nexchangeotobrate =
				getSOcurrtype().getExchangeRate(
					getCorpPrimaryKey(),
					ccurrencytypeid.getRefPK(),
					billdate);
		} catch (java.lang.Exception e) { //如果取不汇率，记日志，系统继续

			SCMEnv.out("获得汇率失败！");
		}
		setPanelByCurrency(ccurrencytypeid.getRefPK());

		// 小数位数
		try {
			iDecimalDigits = getSOcurrtype().getExchangeRateDigits(ccurrencytypeid.getRefPK());
		}
		catch(Exception e)
	    {
			SCMEnv.out(e);
	    }

		getBillCardPanel().getHeadItem("nexchangeotobrate").setDecimalDigits(
			iDecimalDigits);

		getBillCardPanel().setHeadItem("nexchangeotobrate", nexchangeotobrate);

		try {
			// Local currency overrides the looked-up rate with one and locks the field; any other
			// currency keeps it editable.
			if (getSOcurrtype().isLocalCurrType(ccurrencytypeid.getRefPK())) {
				getBillCardPanel().setHeadItem("nexchangeotobrate", one);
				getBillCardPanel().getHeadItem("nexchangeotobrate").setEnabled(false);
			} else {
				getBillCardPanel().getHeadItem("nexchangeotobrate").setEnabled(true);

			}
		} catch (java.lang.Exception e) {
			SCMEnv.out(e);
		}

		int iloop1 = getBillCardPanel().getRowCount();
		for (int i = 0; i < iloop1; i++) {
			getBillCardPanel().setBodyValueAt(
				ccurrencytypeid.getRefPK(),
				i,
				"ccurrencytypeid");

			//同步表体主币种数值
			getBillCardPanel().execBodyFormulas(
				i,
				getBillCardPanel().getBodyItem("ccurrencytypeid").getLoadFormula());

			getBillCardPanel().getBodyItem("nexchangeotobrate").setDecimalDigits(
				iDecimalDigits);
			getBillCardPanel().setBodyValueAt(nexchangeotobrate, i, "nexchangeotobrate");

			//清币种联动数据
			for (Iterator it = getHsClearKey().iterator(); it.hasNext(); ) {
				getBillCardPanel().setBodyValueAt(null, i, (String) it.next());
			}
			getBillCardPanel().setBodyValueAt(null, i, "nqtorgprc");
			getBillCardPanel().setBodyValueAt(null, i, "nqtnetprc");
			getBillCardPanel().setBodyValueAt(null, i, "nqtorgtaxprc");
			getBillCardPanel().setBodyValueAt(null, i, "nqttaxnetprc");

			PreOrderUtilS.changRowState(getBillCardPanel().getBillModel(), i);
		}
		//重新取价格
		findAllPrice();

		// Restores the auto-calculation flag saved at the start of the method.
		getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);

	}
}
