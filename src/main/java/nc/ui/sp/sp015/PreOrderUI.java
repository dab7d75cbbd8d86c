/*
 * A bill card screen for a pre-order document, built on SCMBillUI and wired into the platform
 * through many link and listener interfaces. It shows bills as a card or a list and handles the
 * bill actions (add, save, audit, close, print), price lookup, and edits of fields such as the two
 * exchange rates and the currency. Most edit handlers follow one pattern: save the bill model's
 * auto-calculation flag, turn it off, write or recalculate body rows one by one and mark their row
 * state, then put the saved flag back. The two-argument addNullLine appends one null to alInvs for
 * each body line it adds.
 */
package nc.ui.sp.sp015;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JSplitPane;
import javax.swing.table.TableColumn;
import nc.bs.framework.common.NCLocator;
import nc.itf.uap.rbac.IUserManageQuery;
import nc.itf.uap.sf.ICreateCorpQueryService;
import nc.ui.bd.ref.AbstractRefModel;
import nc.ui.ic.pub.QueryOnHandInfoPanel;
import nc.ui.ic.pub.lot.LotNumbRefPane;
import nc.ui.ic.pub.tools.GenMethod;
import nc.ui.ic.service.IQueryOnHandInfoPanel;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.beans.UISplitPane;
import nc.ui.pub.beans.constenum.DefaultConstEnum;
import nc.ui.pub.bill.BillCellEditor;
import nc.ui.pub.bill.BillData;
import nc.ui.pub.bill.BillEditEvent;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillListData;
import nc.ui.pub.bill.BillModel;
import nc.ui.pub.bill.BillMouseEnent;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.BillUIUtil;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkAddData;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkApproveData;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkMaintainData;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.pub.linkoperate.ILinkQueryData;
import nc.ui.pub.para.SysInitBO_Client;
import nc.ui.pub.pf.PfUtilClient;
import nc.ui.pub.query.QueryConditionClient;
import nc.ui.pub.workflownote.FlowStateDlg;
import nc.ui.scm.ic.freeitem.FreeItemRefPane;
import nc.ui.scm.plugin.InvokeEventProxy;
import nc.ui.scm.print.BillPrintTool;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.print.PrintLogClient;
import nc.ui.scm.pub.InvoInfoBYFormula;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.billutil.ClientCacheHelper;
import nc.ui.scm.pub.cache.CacheTool;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.def.DefSetTool;
import nc.ui.scm.pub.panel.RelationsCal;
import nc.ui.scm.pub.panel.SetColor;
import nc.ui.scm.pub.report.BillRowNo;
import nc.ui.scm.pub.sourceref.ScmCurrLocRateBizDecimalListener;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.scm.ref.prm.CustAddrRefModel;
import nc.ui.scm.sourcebill.SourceBillFlowDlg;
import nc.ui.so.pub.InvAttrCellRenderer;
import nc.ui.so.pub.SOComboxItem;
import nc.ui.so.pub.UITimeTextField;
import nc.ui.so.pub.plugin.SOPluginUI;
import nc.ui.so.so001.panel.bom.BillTools;
import nc.ui.so.so001.panel.card.SOBillCardTools;
import nc.ui.trade.business.HYPubBO_Client;
import nc.uif.pub.exception.UifException;
import nc.vo.bd.b06.PsndocVO;
import nc.vo.bd.b45.CalbodyVO;
import nc.vo.bd.def.DefVO;
import nc.vo.dm.pub.DMDataVO;
import nc.vo.ic.pub.tools.ArrayTools;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.VOStatus;
import nc.vo.pub.ValidationException;
import nc.vo.pub.bill.BillTempletVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.query.QueryConditionVO;
import nc.vo.querytemplate.TemplateInfo;
import nc.vo.scm.bd.SmartVODataUtils;
import nc.vo.scm.ic.bill.FreeVO;
import nc.vo.scm.ic.bill.InvVO;
import nc.vo.scm.ic.bill.WhVO;
import nc.vo.scm.plugin.Action;
import nc.vo.scm.pu.Timer;
import nc.vo.scm.pub.OnHandRefreshVO;
import nc.vo.scm.pub.OnHandResultVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.scm.pub.ctrl.GenMsgCtrl;
import nc.vo.scm.pub.session.ClientLink;
import nc.vo.scm.pub.smart.ObjectUtils;
import nc.vo.so.pub.CustCreditVO;
import nc.vo.so.pub.SOCurrencyRateUtil;
import nc.vo.so.so006.ProfitHeaderVO;
import nc.vo.so.so006.ProfitItemVO;
import nc.vo.so.so006.ProfitVO;
import nc.vo.sp.service.PriceAskResultVO;
import nc.vo.sp.service.SalePriceVO;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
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

	/**
	 * Used by afterNumberEdit(BillEditEvent) to test whether a quantity is positive.
	 */
	/**
	 * Shared zero, used as the default tax rate and as the starting value of column totals.
	 */
	/**
	 * Baseline that isChangePrice compares quoted prices against, so a zero quoted price never
	 * counts as a change.
	 */
	/**
	 * Shared zero, used to set a new bill's print count and each new row's narrnum.
	 */
	// 常量 - 零
	protected static final UFDouble zero = new UFDouble(0.0);
	/**
	 * Written as the scale factor when the pack or quote unit equals the main unit.
	 */
	/**
	 * Fixed scale factor that setAssistUnit writes into the quote unit when the quote unit falls
	 * back to the main unit.
	 */
	/**
	 * Written as scalefactor when the main and assist units match, and always as nqtscalefactor in
	 * setBodyValueByInvVO; zero above is the default narrnum.
	 */
	protected static final UFDouble one = new UFDouble(1.0);
	/**
	 * Edit-state codes of m_editFlag below, which starts at STATE_BROWSE.
	 */
	protected static final int STATE_BROWSE = -1;
	protected static final int STATE_NEW = 0;
	protected static final int STATE_MODIFY = 1;
	protected static final int STATE_REVISE = 2;
	/**
	 * Parameter values keyed by parameter code; loadSystemPara fills it once and reuses it on
	 * later calls while it is non-null.
	 */
	private Hashtable htparas = null;
	private String BD301;
	/**
	 * Decimal digits for the nnumber, nquoteunitnum and narrnum columns in setCardPanelByPara;
	 * when null, those columns keep the template's precision.
	 */
	/**
	 * Decimal precisions read by setListPanelByPara: BD501 for quantities, BD502 for pack count,
	 * BD503 for scale factors, BD505 for prices and original-currency amounts; a null value leaves
	 * those items' decimal places as they are.
	 */
	protected Integer BD501;
	/**
	 * Decimal digits for npacknumber; when null, it is left unchanged.
	 */
	protected Integer BD502;
	/**
	 * Decimal digits for scalefactor and nqtscalefactor.
	 */
	protected Integer BD503;
	/**
	 * Decimal digits for every price and amount column listed in setCardPanelByPara.
	 */
	protected Integer BD505;
	protected UFBoolean SO_41;
	/**
	 * Read without a null check by getCalculatePara for any key outside the two fixed price
	 * groups, so it must be set before such a calculation.
	 */
	/**
	 * When true, isChangePrice compares the tax-inclusive quoted price; otherwise it compares the
	 * tax-exclusive price and net price.
	 */
	/**
	 * When true, priceToUI writes tax-inclusive prices; when false, it writes tax-exclusive ones.
	 * It must be non-null before a successful price row is handled.
	 */
	/**
	 * Read by setNoEditItem: SA_21 turns on the per-row price check, and SA_02 picks the
	 * tax-inclusive quote price key when true, otherwise the tax-exclusive one.
	 */
	protected UFBoolean SA_02;
	/**
	 * Gates both isFindPrice and isChangePrice; when false, neither reports a price lookup or
	 * change.
	 */
	protected UFBoolean SA_21;
	/**
	 * Edit right for price cells when price lookup failed; setEditEnabled unboxes it, so it must
	 * be non-null whenever isFindPrice() is true.
	 */
	protected UFBoolean SA_39; // 允许弹出修改－无价格
	/**
	 * Edit right for price cells when price lookup succeeded; it must be non-null under the same
	 * condition as SA_39.
	 */
	protected UFBoolean SA_40; // 允许弹出修改－有价格
	/**
	 * Edit right for the discount cell on every priced row. In the "调整折扣" mode it also governs the
	 * net price and amount cells.
	 */
	protected UFBoolean SA_41; // 折扣修改
	/**
	 * Compared in getCalculatePara with no null check, so it must be non-null before any
	 * calculation.
	 */
	/**
	 * Compared against two literal values in setEditEnabled. Any other value leaves the net price
	 * and amount cells untouched, and a null value fails there.
	 */
	protected String SO40; //折扣价格处理方式
	/**
	 * Checked in afterInventoryMutiEdit against the row count that would result after inserting
	 * the picked items; null skips that check.
	 */
	//表体最大行数
	/**
	 * Row limit checked on save when not null; e.g. a limit of 20 with 21 body rows stops the
	 * save with a validation message.
	 */
	protected Integer SO_01; // 单据一次能插入的最多行数
	/**
	 * When explicitly false, the inventory reference drops inventories already used on other rows;
	 * null or true leaves that filter as it is.
	 */
	protected UFBoolean SO_03;
	//整单产品线一致
	/**
	 * Flag that, when true, makes the credit helper include a product line taken from the first
	 * card body row.
	 */
	protected UFBoolean SO_27;
	/**
	 * Written into nnumber of every row set up by afterInventorysEdit.
	 */
	/**
	 * Written into nnumber of each row that setBodyDefaultData fills.
	 */
	protected UFDouble SO_34; // 初始数量
	/**
	 * Number of days added to the bill date to give the default dabatedate in onAdd; it is unboxed
	 * there, so it must be set before a bill is added.
	 */
	/**
	 * When non-null, its int value is the number of days after today used as a copied bill's new
	 * expiry date; without it onCopyPreOrder uses 3.
	 */
	/**
	 * Largest allowed number of days from the bill date to dabatedate. A null value, zero or a
	 * negative value turns the check off.
	 */
	protected Integer SO_38; //录单日期与要求到货日期间隔
	/**
	 * When false, only positive quantities are priced; both afterNumberEdit methods read it
	 * without a null check, so it must be set before any priced edit.
	 */
	protected UFBoolean SA_50; // 为真时数量为负也询价
	/**
	 * These buttons are switched on and off by switchButtonStatus through setButton, according to
	 * the edit flag and the bill status.
	 */
	protected ButtonObject boAudit; // 审核按钮 //审批按钮.
	protected ButtonObject boBlankOut; // 作废按钮 //作废
	protected ButtonObject boCancelAudit; // 弃审按钮 //取消审批
	protected ButtonObject boClose; // 关闭按钮 //关闭
	protected ButtonObject boOpen; // 打开按钮 //打开
	/**
	 * Disabled together with boLineOpen whenever onSwith takes its list branch.
	 */
	protected ButtonObject boLineClose; // 行关闭按钮 //行关闭
	protected ButtonObject boLineOpen; // 行打开按钮 //行打开
	protected ButtonObject boInsertLine; // 插入行按钮 //插入行.
	protected ButtonObject boPasteLineTail; // 粘贴行到表尾按钮 //粘贴至末行.
	protected ButtonObject boCopyBill; // 单据复制按钮 //复制
	protected ButtonObject boExecute; // 执行按钮
	protected ButtonObject boModify; // 修订按钮 //修订.
	protected ButtonObject boCustCredit; //客户信用 //客户信用查看.
	protected ButtonObject boPrifit; //毛利预估 //订单毛利查看.
	protected ButtonObject m_boOnHandShowHidden; // 存量显示/隐藏 //现存量显隐. //现存量显示|隐藏
	protected ButtonObject boFindPrice; //询价 //取价格
	protected ButtonObject boReRowNO; //重排行号 //重排行号按钮
	/**
	 * Comes from the inherited getBoSendAudit in initFixSubMenuButton rather than being
	 * constructed here, and is placed under the execute menu.
	 */
	// 送审按钮
	protected ButtonObject boSendAudit; //送审按钮.
	// 审批流状态
	protected ButtonObject boAppStatus; //审批状态 //单据状态.
	/**
	 * Number of rows on the clipboard; checkPasteLine checks this many extra rows against the
	 * SO_01 limit.
	 */
	/**
	 * Number of rows selected at the last line copy, or 0 when nothing was selected.
	 */
	/**
	 * onPasteLineToTail does nothing when this is zero or below.
	 */
	private int m_iCopyRowCount;
	private FreeItemRefPane ivjFreeItemRefPane = null;
	/**
	 * Receives one null entry per body line added by addNullLine(int, int).
	 */
	protected ArrayList<Object> alInvs = new ArrayList<>(); // 用于初始化自由项
	/**
	 * Bills shown in list mode; getVo indexes it by m_selectRow and findVOByPK searches it, skipping
	 * null entries.
	 */
	/**
	 * The linked-open initialize sets this to a one-element array holding the bill it loaded.
	 */
	/**
	 * Indexed by m_selectRow, which findVOByPK returns from a head row's pk_preorder.
	 */
	//store current vo
	/**
	 * Bills shown in the list; open and close write the updated bill back at index m_selectRow.
	 */
	/**
	 * Bills from the last query; a new save appends one more. m_selectRow indexes into this
	 * array.
	 */
	/**
	 * Cached bills; onSendAudit writes the refreshed current bill back at index m_selectRow.
	 */
	/**
	 * Bills loaded into the list, one per head row. A slot may be null, and onSwith skips null
	 * slots.
	 */
	/**
	 * Bills shown in the list, indexed by the selected row m_selectRow; onOrderQuery and
	 * updateUIForUpdate read and replace entries by that index.
	 */
	//当前界面上显示的单据
	PreorderVO[] m_bills; // 当前的单据数组 // 列表界面显示的所有单据VO
	/**
	 * True when copy or modify started from the card view; onCancel then restores card fields in
	 * place instead of switching back to the list.
	 */
	/**
	 * Records where revise started: false when it switched from the list, true when the card
	 * was already shown.
	 */
	boolean m_biscardadd; // 是否在卡片界面直接新增
	private PreOrderQuery m_conditionDlg;
	private SourceBillFlowDlg soureDlg;
	/**
	 * initListFreeItem reads this bill's child items by row index, so it must be set before the
	 * list free items are filled.
	 */
	/**
	 * m_bills holds the bills loaded into the screen, indexed by m_selectRow; onAudit writes the
	 * audited bill back into its slot and onBlankOut removes the voided bill. m_currentbill is the
	 * bill being worked on in card view.
	 */
	/**
	 * Bill being displayed and acted on; actions restore it from a clone when the backend call
	 * fails.
	 */
	/**
	 * Bill currently on the card. Printing in list state sets it from m_bills[m_selectRow],
	 * and a new save re-reads it from the card.
	 */
	/**
	 * The bill held by the screen. When it is non-null, its header fstatus, not the status
	 * argument, drives the extended buttons in switchButtonStatus.
	 */
	/**
	 * Bill being viewed or edited; the update methods merge backend keys and timestamps into it,
	 * so it must be set before they run.
	 */
	//m_bills[m_selectRow]
	PreorderVO m_currentbill; // 当前显示的单据VO //当前单据
	/**
	 * Reset to -1 at the end of the no-argument initialize.
	 */
	/**
	 * Starts at -1, set to 0 by onAdd and passed to switchButtonStatus; a value of 2 makes
	 * onAddLine open blargessflag and cinventorycode on new rows.
	 */
	/**
	 * Edit mode passed to switchButtonStatus: -1 after cancel, 0 while copying a bill, 1 while
	 * modifying; onInsertLine checks for 2.
	 */
	/**
	 * Edit mode: -1 after a query or a successful save. In onSave, 0 takes the KEEP path, 2
	 * takes the REVISE path and any other value takes MODIFY. Paste unlocks two cells only
	 * when it is 2.
	 */
	/**
	 * Starts at -1; setDefaultData treats 0 as a new bill and 1 or 2 as a modification, and
	 * onClosing prompts only for these three values.
	 */
	/**
	 * In onSwith, 0 lets the card open with no list row selected and keeps m_currentbill as it is.
	 * In priceToUI, 2 changes which saved rows may be repriced.
	 */
	/**
	 * Edit mode read by setNoEditItem: -1 disables the whole card, 2 uses the head revise keys and
	 * locks closed rows, and any other value restores the snapshot edit states.
	 */
	//编辑标志：<0:浏览状态>=0:编辑状态
	//编辑标志
	int m_editFlag = STATE_BROWSE; // 修订标志 // 单据操作标志
	/**
	 * Header VOs kept parallel to m_bills and shown in the list head; rebuilt alongside
	 * m_bills after a new save.
	 */
	PreorderHeaderVO[] m_headers;
	/**
	 * Read by paste at the offset from the first pasted row: entry 0 for the first new row,
	 * entry 1 for the second.
	 */
	Object[] m_oCopy;
	/**
	 * When set, this key is sent to findPrice together with the keys of the rows being priced.
	 */
	/**
	 * Price key of the row captured when inventory editing starts; null when that row yields no
	 * price parameters.
	 */
	String oldFindPrcKey = null;
	/**
	 * Set true by a successful save and false when save throws.
	 */
	/**
	 * onClosing returns this value right after calling onSave, so it decides whether the window
	 * may close after saving.
	 */
	private boolean saveflag = true;
	/**
	 * Where clause put on the employee reference model at the start of every customer edit, before
	 * the formulas fill in the employee. It is null until something assigns it.
	 */
	/**
	 * Filter strings recorded the first time setInputLimit runs; while they are non-null, later
	 * runs do not overwrite them.
	 */
	public String sEmployeeRefCondition;
	public String sInvRefCondition;
	protected String warehouseRefWhereSql = null;
	/*
	 * 描述补充性字段vo
	 */
	DefVO[] headdefs = null;
	/**
	 * Same as headdefs, but applied to the body vdef items.
	 */
	DefVO[] bodydefs = null;
	/**
	 * Holds the body row of the last body edit. A header edit sets it back to -1.
	 */
	/**
	 * Reset to -1 whenever lines are deleted.
	 */
	/**
	 * Reset to -1 by both paste actions.
	 */
	/**
	 * Body row whose edit started the price lookup; priceToUI compares each priced row against it.
	 */
	//记录正在编辑的表体行
	int bodyEditRow = -1;
	// 表头需要特殊处理的属性
	private String[] m_headreviseKeys;
	// 表体不可编辑项
	private String[] m_bodynoEditKeys;
	// 存货变化时需清除的项目
	private String[] m_clearinvoCol;
	// 需根据币种换算的价格金额项目
	private String[] m_priceMnyItems;
	/**
	 * Created lazily by getBillCardTools, so always read it through that method.
	 */
	private SOBillCardTools m_cardtools;
	//组织本位币信息
	SOCurrencyRateUtil m_socurrtype;
	private InvokeEventProxy pluginproxy;
	//价格金额项目的集合
	private HashSet<String> m_hsclearkey = null;
	// 单据模板
	BillTempletVO billtempletVO = null;
	//	 判断价格模块是否启用
	UFBoolean isPriceModule = null;
	/**
	 * Primary key of the bill most recently loaded through a linked maintain or approve request.
	 */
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
	/**
	 * Print log client, created lazily by getPrintLogClient, which registers this screen to
	 * receive freshTs callbacks.
	 */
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
		if (e == null || e.getPos() == BillItem.BODY)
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

			getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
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


	/**
	 * Fills header defaults from the customer's bd_cumandoc record. It then restores the previous
	 * employee if the record has none, and defaults the receiving customer and receiving corp to
	 * the customer itself. It falls back to the local currency, reruns currency handling only when
	 * the currency changed, reprices every row, and makes sure the body has at least one row.
	 * Automatic calculation stays off for the whole sequence.
	 */
	public void afterCustomerEdit(BillEditEvent e) {
		// The flag is saved so that the last step restores the caller's setting instead of forcing
		// calculation on.
		boolean bisCalculate = getBillCardPanel().getBillModel()
				.isNeedCalculate();
		getBillCardPanel().getBillModel().setNeedCalculate(false);
		// The currency is read before the formulas overwrite it, so that a change can be detected
		// further down.
		String oldcur = (String) getBillCardPanel().getHeadItem(
				"ccurrencytypeid").getValueObject();
		UIRefPane cemployeeid = (UIRefPane) getBillCardPanel().getHeadItem(
				"cemployeeid").getComponent();
		// The employee is kept from before the formulas run, in case the customer record has no
		// responsible person.
		String LastValue = (String) getBillCardPanel()
				.getHeadItem("cemployeeid").getValueObject();
		if (cemployeeid != null)
			cemployeeid.getRefModel().setWherePart(sEmployeeRefCondition);
		// 根据客户带出表头默认值
		String formulas[] = new String[] {
				"creceiptcorpid->getColValue(bd_cumandoc,pk_cusmandoc2,pk_cumandoc,ccustomerid)",
				"creceiptcustomerid->getColValue(bd_cumandoc,pk_cusmandoc3,pk_cumandoc,ccustomerid)",
				"cdeptid->getColValue(bd_cumandoc,pk_respdept1,pk_cumandoc,ccustomerid)",
				"cemployeeid->getColValue(bd_cumandoc,pk_resppsn1,pk_cumandoc,ccustomerid)",
				"ndiscountrate->iif(getColValue(bd_cumandoc,discountrate,pk_cumandoc,ccustomerid)=null,100,getColValue(bd_cumandoc,discountrate,pk_cumandoc,ccustomerid))",
				"ctransmodeid->getColValue(bd_cumandoc,pk_sendtype,pk_cumandoc,ccustomerid)",
				"ccurrencytypeid->getColValue(bd_cumandoc,pk_currtype1,pk_cumandoc,ccustomerid)",
				"ctermprotocolid->getColValue(bd_cumandoc,pk_payterm,pk_cumandoc,ccustomerid)",
				"csalecorpid->getColValue(bd_cumandoc,pk_salestru,pk_cumandoc,ccustomerid)",
				"csalecorpname->getColValue(bd_salestru,vsalestruname,csalestruid,csalecorpid)",
				"ccustbasid->getColValue(bd_cumandoc,pk_cubasdoc,pk_cumandoc,ccustomerid)" };
		// Each formula reads a column of the customer's bd_cumandoc row keyed by ccustomerid. The
		// discount rate falls back to 100 when the customer has none. csalecorpname is looked up
		// from the csalecorpid that the formula before it fills.
		getBillCardPanel().getBillData().execHeadFormulas(formulas);
		// 设定业务员数值
		if (getBillCardPanel().getHeadItem("cemployeeid").getValueObject() == null) {
			// This puts back the previous employee. Calling afterEmployeeEdit with a null event is
			// fine because that method never reads its event, and it fills an empty department
			// from the employee.
			getBillCardPanel().setHeadItem("cemployeeid", LastValue);
			afterEmployeeEdit(null);
		}
		// 设定收货客户数值
		if (getBillCardPanel().getHeadItem("creceiptcustomerid")
				.getValueObject() == null) {
			// With no receiving customer on the record, the ordering customer receives the goods.
			getBillCardPanel().getHeadItem("creceiptcustomerid").setValue(
					getBillCardPanel().getHeadItem("ccustomerid")
							.getValueObject());
		}
		// 设定收货公司数值
		if (getBillCardPanel().getHeadItem("creceiptcorpid").getValueObject() == null)
			getBillCardPanel().setHeadItem(
					"creceiptcorpid",
					getBillCardPanel().getHeadItem("ccustomerid")
							.getValueObject());
		// Both receipt fields hold a value by this point.
		changeReceiptCustomerEdit(true);
		// 如果币种为空，取公司本位币币种
		UIRefPane ccurrencytypeid = (UIRefPane) getBillCardPanel().getHeadItem(
				"ccurrencytypeid").getComponent();
		// If neither the customer nor a previous value gave a currency, the currency type's local
		// currency key is used.
		if (ccurrencytypeid.getRefPK() == null) {
			ccurrencytypeid.setPK(getSOcurrtype().getLocalCurrPK());
		}
		String newcur = (String) getBillCardPanel().getHeadItem("ccurrencytypeid")
				.getValueObject();
		// Example: if the old currency and the customer's default are the same key,
		// afterCurrencyEdit is skipped and rows keep their currency-derived values.
		if (!newcur.equals(oldcur))
			afterCurrencyEdit(e);

		// Prices for all rows are fetched again, because the customer and its sales structure may
		// have changed.
		findAllPrice();
		// An empty body gets one line so that the user has a row to fill in.
		if (getBillCardPanel().getBillModel().getRowCount() == 0) {
			onAddLine();
		}
		getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);

	}

	public void afterDeptEdit(BillEditEvent e) {

	}

	/**
	 * Position 0 is a header edit and position 1 is a body edit. The kucun and cangku checks at
	 * the end run for either position, and the plug-in proxy always gets the event last.
	 */
	public void afterEdit(BillEditEvent e) {
		// 0: 表头, 1: 表体
		if (e.getPos() == BillItem.HEAD) {
			// A header edit means no body row is current any more.
			bodyEditRow = -1;
			if ("nexchangeotobrate".equals(e.getKey())) {
				afterChangeotobrateEdit(e);

			} else if ("csalecorpid".equals(e.getKey())) {
				// 取得价格
				boolean bisCalculate = getBillCardPanel().getBillModel()
						.isNeedCalculate();
				getBillCardPanel().getBillModel().setNeedCalculate(false);
				findAllPrice();
				getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
			} else if (e.getKey().startsWith("vdef")) {
				// Each user-defined field is paired with the doc key that has the same suffix. For
				// example, vdef3 pairs with pk_defdoc3.
				DefSetTool.afterEditHead(getBillCardPanel().getBillData(), e
						.getKey(), e.getKey().replaceAll("vdef", "pk_defdoc"));

			} else if ("ccustomerid".equals(e.getKey())) {
				afterCustomerEdit(e);

			} else if ("creceiptareaid".equals(e.getKey())) {
				afterCreceiptareaidEdit(e);
			} else if ("ndiscountrate".equals(e.getKey())) {
				// Every row gets the header discount, is recalculated with ndiscountrate as the
				// changed key, and is marked as modified.
				boolean bisCalculate = getBillCardPanel().getBillModel()
						.isNeedCalculate();
				Object ndiscountrate = getBillCardPanel().getHeadItem(
						"ndiscountrate").getValueObject();

				int iloop = getBillCardPanel().getRowCount();
				for (int i = 0; i < iloop; i++) {
					getBillCardPanel().setBodyValueAt(ndiscountrate, i,
							"ndiscountrate");
					calculateNumber(i, e.getKey());
					PreOrderUtilS.changRowState(getBillCardPanel()
							.getBillModel(), i);
				}
				getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
			} else if (e.getKey().equals("crecaddrnode")) {
				UIRefPane crecaddrnode = (UIRefPane) getBillCardPanel()
						.getHeadItem("crecaddrnode").getComponent();
				int iloop = getBillCardPanel().getRowCount();
				for (int i = 0; i < iloop; i++) {
					// Only rows whose node name is blank take the header node. Rows that already
					// have a node keep it.
					if (getBillCardPanel().getBodyValueAt(i, "crecaddrnodename") == null
							|| getBillCardPanel()
									.getBodyValueAt(i, "crecaddrnodename")
									.toString().trim().length() == 0) {
						getBillCardPanel().setBodyValueAt(
								crecaddrnode.getRefPK(), i, "crecaddrnode");
						getBillCardPanel().setBodyValueAt(
								crecaddrnode.getRefName(), i, "crecaddrnodename");
						PreOrderUtilS.changRowState(getBillCardPanel()
								.getBillModel(), i);
					}
				}
			} else if ("cdeptid".equals(e.getKey())) {
				afterDeptEdit(e);
			} else if ("cemployeeid".equals(e.getKey())) {
				afterEmployeeEdit(e);
			} else if ("vreceiveaddress".equals(e.getKey())) {
				// The header receiving address is copied down row by row, and each row is marked
				// as modified.
				int iloop = getBillCardPanel().getRowCount();
				for (int i = 0; i < iloop; i++) {
					setBodyValueByHead("vreceiveaddress", i);
					PreOrderUtilS.changRowState(getBillCardPanel()
							.getBillModel(), i);
				}

				// 当收货客户时,更改行表体相应的收货公司
			} else if ("creceiptcustomerid".equals(e.getKey())) {
				UIRefPane refpane = (UIRefPane) getBillCardPanel().getHeadItem(
						"creceiptcustomerid").getComponent();
				// When a header receiving customer is chosen, rows with a blank receiving customer
				// name get its key in creceiptcorpid and its reference code in the name column.
				// afterReceiptCustomerEdit runs whether or not a customer was chosen.
				if (refpane.getRefPK() != null) {
					int iloop = getBillCardPanel().getRowCount();
					for (int i = 0; i < iloop; i++) {
						if (getBillCardPanel().getBodyValueAt(i,
								"creceiptcustomername") == null
								|| getBillCardPanel()
										.getBodyValueAt(i,
												"creceiptcustomername")
										.toString().trim().length() == 0) {
							getBillCardPanel().setBodyValueAt(
									refpane.getRefPK(), i, "creceiptcorpid");
							getBillCardPanel().setBodyValueAt(
									refpane.getRefCode(), i,
									"creceiptcustomername");
							PreOrderUtilS.changRowState(getBillCardPanel()
									.getBillModel(), i);
						}
					}
				}
				afterReceiptCustomerEdit(e);
			} else if (e.getKey().equals("ccurrencytypeid")) {
				afterCurrencyEdit(e);
			}
		} else if (e.getPos() == BillItem.BODY) {
			// Records the row for later use, then picks a branch by key.
			bodyEditRow = e.getRow();
			// Stays true for keys that affect quantities or amounts, so afterNumberEdit runs after
			// the branch. Branches for purely descriptive fields set it to false.
			boolean bflag = true;
			if (e.getKey().equals(getRowNoItemKey())) {
				// Row-number edits are handed to the shared row-number tool and need no
				// recalculation.
				BillRowNo.afterEditWhenRowNo(getBillCardPanel(), e,
						getBillType());
				bflag = false;
			} else if (e.getKey().startsWith("vdef")) {
				DefSetTool.afterEditBody(getBillCardPanel().getBillModel(), e
						.getRow(), e.getKey(), e.getKey().replaceAll("vdef",
						"pk_defdoc"));

			}
			//实际发货时间
			else if (e.getKey().equals("dsenddate")) {
				UFDate dsenddate = (UFDate) getBillCardPanel().getBodyValueAt(
						e.getRow(), "dsenddate");
				UFDate dreceivedate = (UFDate) getBillCardPanel()
						.getBodyValueAt(e.getRow(), "dreceivedate");

					// A receive date that is missing or earlier follows the send date. Example:
					// with send date the 10th and receive date the 5th, the receive date becomes
					// the 10th.
					if ((dreceivedate == null || ((dsenddate!=null&&dsenddate
							.after(dreceivedate))))) {
					getBillCardPanel().setBodyValueAt(dsenddate, e.getRow(),
							"dreceivedate");
				}

				bflag = false;
				
			//要求发货时间
			} else if ("dreceivedate".equals(e.getKey())) {
				UFDate dsenddate = (UFDate) getBillCardPanel().getBodyValueAt(
						e.getRow(), "dsenddate");
				UFDate dreceivedate = (UFDate) getBillCardPanel()
						.getBodyValueAt(e.getRow(), "dreceivedate");

				// A receive date cleared or set before the send date is refused with a message and
				// reset to the send date. Example: with send date the 10th, entering the 8th puts
				// back the 10th.
				if ((dsenddate != null && (dreceivedate == null || (dsenddate
						.after(dreceivedate))))) {
					showErrorMessage(NCLangRes.getInstance().getStrByID(
							"scmsopreor", "UPPscmsopreor-000022"));
					getBillCardPanel().setBodyValueAt(dsenddate, e.getRow(),
							"dreceivedate");
				}

				bflag = false;
			} else if (e.getKey().equals("vfree0")) {
				// Free-item edits keep the flag true, so quantities are recalculated afterwards.
				afterFreeItemEdit(e);
			} else if (e.getKey().equals("cadvisecalbody")) {
				afterCcalbodyidEdit(e);
				bflag = false;
			} else if (e.getKey().equals("vreceiveaddress")) {
				UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel()
						.getBodyItem("vreceiveaddress").getComponent();
				if (vreceiveaddress.getRefPK() != null) {
					// The address reference carries its area key and area name, and both are
					// copied into the edited row.
					getBillCardPanel().setBodyValueAt(
							vreceiveaddress
									.getRefValue("bd_custaddr.pk_areacl"),
							e.getRow(), "creceiptareaid");
					getBillCardPanel().setBodyValueAt(
							vreceiveaddress
									.getRefValue("bd_areacl.areaclname"),
							e.getRow(), "creceiptareaname");
				}
				bflag = false;
			} else if (e.getKey().equals("pk_corpname")) {
				afterPkCorpEdit(e);
				bflag = false;
			} else if (e.getKey().equals("cbodywarehousename")) {
				// The warehouse value arrives either as a value and name pair or through the
				// reference pane, and both cases store the id and the name. The formulas then
				// derive the calendar body from the warehouse and the body name from that key, in
				// that order.
				if (e.getValue() instanceof nc.ui.pub.beans.constenum.DefaultConstEnum) {
					DefaultConstEnum value = (DefaultConstEnum) e.getValue();
					getBillCardPanel().setBodyValueAt(value.getValue(),
							e.getRow(), "cbodywarehouseid");
					getBillCardPanel().setBodyValueAt(value.getName(),
							e.getRow(), "cbodywarehousename");
				} else {
					UIRefPane refpane = (UIRefPane) getBillCardPanel()
							.getBodyItem("cbodywarehousename").getComponent();
					getBillCardPanel().setBodyValueAt(refpane.getRefPK(),
							e.getRow(), "cbodywarehouseid");
					getBillCardPanel().setBodyValueAt(refpane.getRefName(),
							e.getRow(), "cbodywarehousename");
				}
				String formulas[] = new String[] {
						"ccalbodyid->getColValue(bd_stordoc,pk_calbody,pk_stordoc,cbodywarehouseid)",
						"cadvisecalbody->getColValue(bd_calbody,bodyname,pk_calbody,ccalbodyid)" };
				getBillCardPanel().execBodyFormulas(e.getRow(), formulas);
				bflag = false;
			} else if (e.getKey().equals("creceiptareaname")) {
				UIRefPane refpane = (UIRefPane) getBillCardPanel().getBodyItem(
						"creceiptareaname").getComponent();
				getBillCardPanel().setBodyValueAt(refpane.getRefPK(),
						e.getRow(), "creceiptareaid");
				getBillCardPanel().setBodyValueAt(refpane.getRefName(),
						e.getRow(), "creceiptareaname");
				bflag = false;
			} else if (e.getKey().equals("crecaddrnodename")) {
				UIRefPane refpane = (UIRefPane) getBillCardPanel().getBodyItem(
						"crecaddrnodename").getComponent();
				getBillCardPanel().setBodyValueAt(refpane.getRefPK(),
						e.getRow(), "crecaddrnode");
				getBillCardPanel().setBodyValueAt(refpane.getRefName(),
						e.getRow(), "crecaddrnodename");
				bflag = false;
			} else if ("vinvclcode".equals(e.getKey())) {
				UIRefPane refpane = (UIRefPane) getBillCardPanel().getBodyItem(
						"vinvclcode").getComponent();
				// Class code edits leave the flag true, so quantities are recalculated after the
				// class is filled in.
				if (refpane.getRefPK() != null) {
					getBillCardPanel().setBodyValueAt(refpane.getRefPK(),
							e.getRow(), "pk_invcl");
					getBillCardPanel().setBodyValueAt(refpane.getRefName(),
							e.getRow(), "vinvclname");

				}
			} else if (e.getKey().equals("cinventorycode")) {
				afterInventoryMutiEdit(e);
				bflag = false;
			} else if (e.getKey().equals("cpriceitem")) {
				// The price type key is read from the row's cporjectid column and its name and two
				// flags are looked up through the cache. If the cache returns nothing, both flags
				// become false and the price item is cleared.
				Object pricetypeid = getBillCardPanel().getBodyValueAt(
						e.getRow(), "cporjectid");
				String tname = "prm_pricetype";
				String pkname = "cpricetypeid";
				String field[] = new String[] { "cpricetypename",
						"BGUARANTEED".toLowerCase(),
						"BRETURNPROFIT".toLowerCase() };
				Object tmp[][] = null;
				int pricerow = e.getRow();
				tmp = CacheTool.getMultiColValue(tname, pkname, field,
						new String[] { pricetypeid == null ? "" : pricetypeid
								.toString() });
				if (tmp != null) {
					getBillCardPanel().setBodyValueAt(tmp[0][1], pricerow,
							"bsafeprice");
					getBillCardPanel().setBodyValueAt(tmp[0][2], pricerow,
							"breturnprofit");
					getBillCardPanel().setBodyValueAt(tmp[0][0], pricerow,
							"cpriceitem");
				} else {
					getBillCardPanel().setBodyValueAt(new UFBoolean(false),
							pricerow, "breturnprofit");
					getBillCardPanel().setBodyValueAt(new UFBoolean(false),
							pricerow, "bsafeprice");
					getBillCardPanel().setBodyValueAt(null, pricerow,
							"cpriceitem");
				}
				// Only the edited row is repriced, and automatic calculation is off while that
				// happens.
				int[] rows = new int[] { e.getRow() };
				boolean bisCalculate = getBillCardPanel().getBillModel()
						.isNeedCalculate();
				getBillCardPanel().getBillModel().setNeedCalculate(false);
				changePrice(rows);
				getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
				bflag = false;

			}
			// 收货公司
			else if (e.getKey().equals("creceiptcustomername")) {
				// Receiving corp edits on a body row leave the flag true, so quantities are
				// recalculated.
				afterBodyCreceiptcorpidEdit(e);
			} else if (e.getKey().equals("cpackunitname")
					|| e.getKey().equals("cquoteunit")) {
				// A unit change is handled entirely by afterUnitEdit, so the generic recalculation
				// is skipped.
				afterUnitEdit(e);
				bflag = false;
			}
			// 数量相关字段重算
			if (bflag)
				afterNumberEdit(e);

			// This second chain is separate from the first one and runs after any quantity
			// recalculation.
			if (e.getKey().equals("vfree0")) {
				afterFreeItemEdit(e);
			}
			// 客户地区
			else if (e.getKey().equals("vcustareacode")) {
				UIRefPane refpane = (UIRefPane) getBillCardPanel().getBodyItem(
						"vcustareacode").getComponent();
				if (refpane.getRefPK() != null) {
					getBillCardPanel().setBodyValueAt(refpane.getRefPK(),
							e.getRow(), "pk_areacl");
					getBillCardPanel().setBodyValueAt(refpane.getRefName(),
							e.getRow(), "vcustareaname");

				}
			}
			else if (e.getKey().equals("ccustomercode")) {
				// A customer picked on a body row is written both to that row and to the header's
				// ccustomerid.
				UIRefPane refpane = (UIRefPane) getBillCardPanel().getBodyItem(
						"ccustomercode").getComponent();
				if (refpane.getRefPK() != null) {
					getBillCardPanel().setBodyValueAt(refpane.getRefPK(),
							e.getRow(), "ccustomerid");
					getBillCardPanel().setHeadItem("ccustomerid",
							refpane.getRefPK());
					getBillCardPanel().setBodyValueAt(refpane.getRefName(),
							e.getRow(), "ccustomername");

				}
			} else if (e.getKey().equals("creceiptcorpid")) {
				// The edited value is written into the list panel's head model at the same row
				// index as the card row.
				getBillListPanel().getHeadBillModel().setValueAt(
						e.getValue(), e.getRow(), "creceiptcorpid");
			}
		}

		// Every body row takes the header calendar body, and existing row values are overwritten.
		// This differs from the delivery-node copy, which only fills blanks.
		if (e.getKey().equals("kucun")) {
			UIRefPane refpane = (UIRefPane) getBillCardPanel().getHeadItem(
					"kucun").getComponent();
			if (refpane.getRefPK() != null) {
				int row = getBillCardPanel().getBillTable().getRowCount();
				for (int i = 0; i < row; i++) {
					getBillCardPanel().setBodyValueAt(refpane.getRefPK(), i,
							"ccalbodyid");
					getBillCardPanel().setBodyValueAt(refpane.getRefName(), i,
							"cadvisecalbody");
				}
			}
		}

		// The header warehouse is copied into every body row in the same way, overwriting existing
		// values.
		if (e.getKey().equals("cangku")) {
			UIRefPane refpane = (UIRefPane) getBillCardPanel().getHeadItem(
					"cangku").getComponent();
			if (refpane.getRefPK() != null) {
				int row = getBillCardPanel().getBillTable().getRowCount();
				for (int i = 0; i < row; i++) {
					getBillCardPanel().setBodyValueAt(refpane.getRefPK(), i,
							"cbodywarehouseid");
					getBillCardPanel().setBodyValueAt(refpane.getRefName(), i,
							"cbodywarehousename");
				}
			}
		}
		// Plug-ins see each edit only after the built-in handling has finished.
		getPluginProxy().afterEdit(e);
	}

	/**
	 * Fills the area from the header only in rows whose area key is null. Unlike the other
	 * copy-down loops, it tests the key rather than the name, and each filled row is marked as
	 * modified.
	 */
	private void afterCreceiptareaidEdit(BillEditEvent e) {
		UIRefPane refarea = (UIRefPane) getBillCardPanel().getHeadItem(
				"creceiptareaid").getComponent();
		int iloop = getBillCardPanel().getRowCount();
		for (int i = 0; i < iloop; i++) {
			if (getBillCardPanel().getBodyValueAt(i, "creceiptareaid") == null) {
				getBillCardPanel().setBodyValueAt(refarea.getRefPK(), i,
						"creceiptareaid");
				getBillCardPanel().setBodyValueAt(refarea.getRefName(), i,
						"creceiptareaname");
				PreOrderUtilS.changRowState(getBillCardPanel().getBillModel(), i);
			}
		}
	}

	/**
	 * Looks up the employee's department in bd_psndoc through the cache and takes the first value.
	 * This happens only when the department is blank and an employee is chosen. Any exception is
	 * printed and swallowed, so a failed lookup leaves the department unchanged. The event is
	 * never read, so callers may pass null.
	 */
	public void afterEmployeeEdit(BillEditEvent e) {
		try {
			UIRefPane cemployeeid = (UIRefPane) getBillCardPanel().getHeadItem(
					"cemployeeid").getComponent();
			UIRefPane cdeptid = (UIRefPane) getBillCardPanel().getHeadItem(
					"cdeptid").getComponent();

			if (cemployeeid != null
					&& cdeptid != null
					&& StringUtil
							.isEmptyWithTrim(cdeptid.getRefPK())
					&& cemployeeid.getRefPK() != null) {
				Object[] odeptid = (Object[]) CacheTool.getColumnValue(
						"bd_psndoc", "PK_PSNDOC", "PK_DEPTDOC",
						new String[] { cemployeeid.getRefPK().toString() });
				cdeptid.setPK(odeptid[0]);
			}
		} catch (Exception e1) {
			SCMEnv.out(e1.getMessage());
		}
	}

	/**
	 * Copies the free items from the pane's FreeVO into the edited row and then refreshes the
	 * free-item renderer with alInvs. The renderer is refreshed even when the copy throws.
	 */
	public void afterFreeItemEdit(BillEditEvent e) {
		try {
			FreeItemRefPane ref = (FreeItemRefPane) getBillCardPanel()
					.getBodyItem("vfree0").getComponent();
			FreeVO voFree = ref.getFreeVO();

			// Runs from 0 to 5 inclusive, so vfree0 and vfree1 through vfree5 are written, six
			// fields in all.
			for (int i = 0; i <= 5; i++) {
				String fieldname = "vfree" + i;
				Object o = voFree.getAttributeValue(fieldname);

				getBillCardPanel().setBodyValueAt(o, e.getRow(), fieldname);
			}
		} catch (Exception e1) {
			SCMEnv.out(e1);
		}
		InvAttrCellRenderer ficr = new InvAttrCellRenderer();
		ficr.setFreeItemRenderer(getBillCardPanel(), alInvs);
	}


	/**
	 * 实现清空指定行部分数据
	 * 
	 * @param iRowIndex
	 */
	private void afterInvEditClear(int iRowIndex) {
		// Empties the columns listed by getClearInvoCol in the given row only.
		getBillCardPanel().clearRowData(iRowIndex, getClearInvoCol());
		getBillCardPanel().clearRowData(iRowIndex, getClearInvoCol());
	}

	/**
	 * 表体存货编辑后
	 */
	public void afterInventoryMutiEdit(BillEditEvent e) {
		int editrow = e.getRow();

		UIRefPane invRef = (UIRefPane) getBillCardPanel()
				.getBodyItem("cinventorycode").getComponent();
		// getRefPKs holds every item chosen in a multi-select reference, one per target row.
		String[] refPks = invRef.getRefPKs();
		// An empty selection means the item was removed, so the row's item data is cleared and
		// nothing else happens.
		if (refPks == null || refPks.length == 0) {
			afterInvEditClear(editrow);
			return;
		}
		// 检查单据限制行数
		if (SO_01 != null && getBillCardPanel().getRowCount() + refPks.length - 1 > SO_01.intValue()) {
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000012",null,new String[]{SO_01.intValue()+""}));
			return;
		}
		// Each InvVO starts with only its id; getQuryInvVOs returns them filled from the database
		// in the same order.
		InvVO[] invvos = new InvVO[refPks.length];
		for (int i = 0; i < invvos.length; i++) {
			invvos[i] = new InvVO();
			invvos[i].setCinventoryid(refPks[i]);
		}

		Timer timer = new Timer();
		timer.start();

		// 去数据库查询所需的存货相关信息
		InvoInfoBYFormula invvosget = new InvoInfoBYFormula();
		invvos = invvosget.getQuryInvVOs(invvos, false, true, 1);

		timer.addExecutePhase(">>>>>>>读取存货相关信息用时:");

		// The current flag is saved and calculation is switched off while many cells are written;
		// it is restored and a single full recalc is run near the end.
		boolean bisCalculate = getBillCardPanel().getBillModel()
				.isNeedCalculate();
		getBillCardPanel().getBillModel().setNeedCalculate(false);

		// Only when an existing item is replaced are the old item's dependent fields cleared
		// first.
		if (e.getOldValue() != null && e.getValue() != null) { // 修改已有存货时先清空该行
			afterInvEditClear(editrow);
		}

		// Extra rows are appended if the edited row is the last one, otherwise inserted after it,
		// so item i always lands on row editrow+i.
		if (refPks.length > 1) {
			if (editrow == getBillCardPanel().getRowCount() - 1)
				addNullLine(e.getRow(), refPks.length - 1);
			else
				insertNullLine(e.getRow(), refPks.length - 1);
		}

		ArrayList<Integer> alist = new ArrayList<Integer>();
		ArrayList<String> invList = new ArrayList<String>();
		for (int i = 0; i < refPks.length; i++) {
			setBodyValueByInvVO(invvos[i], e.getRow() + i);
			alInvs.set(e.getRow() + i, invvos[i]);
			alist.add(new Integer(e.getRow() + i));
			invList.add(invvos[i].getCinvmanid());
		}

		ArrayList al_invs = new ArrayList();
		for (InvVO invvo : invvos)
			al_invs.add(invvo);

		// Sets up free-item cell rendering for the newly picked items.
		new InvAttrCellRenderer().setFreeItemRenderer(this.getBillCardPanel(),al_invs);

		timer.addExecutePhase(">>>>>>>循环设置表体用时:");

		// The end index is exclusive, so exactly the k filled rows are processed.
		afterInventorysEdit(editrow, editrow + refPks.length);

		// 处理报价单位相关信息
		setAssistUnit(e.getRow(), e.getRow() + refPks.length);
		timer.addExecutePhase(">>>>>>>设置单位转化信息用时:");
		// Takes the count of rows, not an end index.
		setBodyInventory1(e.getRow(), refPks.length);

		// 表头收货客户不为空时，表体收货客户默认取此值
		UIRefPane refpane = (UIRefPane) getBillCardPanel().getHeadItem(
				"creceiptcustomerid").getComponent();
		// When the head receipt customer is set, its name is copied into each new row.
		if (refpane.getRefPK() != null) {
			for (int i = 0, len = refPks.length; i < len; i++) {
				getBillCardPanel().setBodyValueAt(refpane.getRefName(),
						e.getRow() + i, "creceiptcustomername");
			}
		}
		// 最后一行存货不为空且行数超过SO_01时，增加新行
		if (getBillCardPanel().getBodyValueAt(
				getBillCardPanel().getRowCount() - 1, "cinventoryid") != null) {

			// A blank line is added only when SO_01 is set and the row count already exceeds it.
			if (SO_01 != null
					&& SO_01.intValue() < getBillCardPanel().getRowCount()) {
				onAddLine();
			}
		}
		// Restoring the saved flag lets nested handlers that also saved it leave it unchanged.
		getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);

		if (bisCalculate)
			getBillCardPanel().getBillModel().reCalcurateAll();
		timer.showAllExecutePhase(">>>>>>>>>销售预订单编辑存货结束：>>>>>>>>>>>");
	}

	/**
	 * 设置初始数量、带出税率和产品线，然后按数量询价。
	 * 
	 * @param istartrow
	 *            int
	 * @param iendrow
	 *            int
	 */
	public void afterInventorysEdit(int istartrow, int iendrow) {
		// Rows istartrow up to iendrow-1 are covered; e.g. 3 and 6 give rows 3, 4 and 5.
		ArrayList<Integer> editrow = new ArrayList<Integer>();
		for (int i = istartrow; i < iendrow; i++) {
			// 设置初始数量
			getBillCardPanel().setBodyValueAt(SO_34, i, "nnumber");
			editrow.add(new Integer(i));
		}

		// The order matters: the tax item comes from the management doc first, falls back to the
		// base doc when that is null, and only then is the tax rate read; the product line name
		// needs cprolineid.
		String[] formual = {
				"ctaxitemid->getColValue(bd_invmandoc,mantaxitem,pk_invmandoc, cinventoryid )",
				"ctaxitemid->iif(ctaxitemid =null,getColValue(bd_invbasdoc,pk_taxitems,pk_invbasdoc,cinvbasdocid),ctaxitemid)",
				"ntaxrate->getColValue(bd_taxitems,taxratio,pk_taxitems, ctaxitemid )",
				"cprolineid->getColValue(bd_invbasdoc,pk_prodline,pk_invbasdoc,cinvbasdocid)",
				"cprolinename->getColValue(bd_prodline,prodlinename,pk_prodline,cprolineid)",
				"wholemanaflag->getColValue(bd_invmandoc,wholemanaflag,pk_invmandoc,cinventoryid)" };

		getBillCardTools().execBodyFormulas(formual, editrow);

		if (editrow.size() > 0) {
			int[] findrows = new int[editrow.size()];
			int loop = editrow.size();
			for (int i = 0; i < loop; i++) {
				findrows[i] = editrow.get(i).intValue();
			}
			// Passing "nnumber" makes pricing treat these rows as a quantity change.
			afterNumberEdit(findrows, "nnumber", null);
		} else
			return;
	}

	/**
	 * 表体数值项后
	 * 
	 * @param e
	 *            nc.ui.pub.bill.BillEditEvent
	 */
	public void afterNumberEdit(BillEditEvent e) {
		// Exits when the value did not change, whether both old and new are null or the two are
		// equal.
		Object otemp = getBillCardPanel().getBodyValueAt(e.getRow(), e.getKey());
		if (otemp == null && e.getOldValue()==null) {
			return;
		}
		
		if (otemp != null && otemp.equals(e.getOldValue())) {
			return;
		}
		if (e.getOldValue() != null && e.getOldValue().equals(otemp)) {
			return;
		}
		// Rows without an inventory code are left alone.
		if (getBillCardPanel().getBodyValueAt(e.getRow(), "cinventorycode") == null
				|| getBillCardPanel()
						.getBodyValueAt(e.getRow(), "cinventorycode")
						.toString().trim().length() == 0)
			return; // 存货为空时不处理

		boolean bisCalculate = getBillCardPanel().getBillModel()
				.isNeedCalculate();
		getBillCardPanel().getBillModel().setNeedCalculate(false);

		int row = e.getRow();
		String key = e.getKey();
		// Quantities are recalculated before pricing so the price lookup sees the current nnumber.
		calculateNumber(e.getRow(), e.getKey()); // 计算数量

		ArrayList<Integer> aryrow = new ArrayList<Integer>();
		aryrow.add(new Integer(row));

		// Pricing runs only when it is enabled, the row is not flagged by isChangePrice, and it
		// has a quantity.
		if (isFindPrice() && !isChangePrice(row)
				&& getBillCardPanel().getBodyValueAt(row, "nnumber") != null) {
			UFDouble number = new UFDouble(getBillCardPanel().getBodyValueAt(
					row, "nnumber").toString());
			// A zero quantity is never priced; a negative one is priced only when SA_50 is true.
			if (number.compareTo(UFDouble.ZERO_DBL) != 0
					&& (SA_50.booleanValue() || number.compareTo(zero) > 0)) {
				// Only edits to quantity, unit, currency, free item, price item, policy, area or
				// customer trigger a price request for the row.
				if (key.equals("nnumber") || key.equals("npacknumber")
						|| key.equals("nquoteunitnum")
						|| key.equals("ccurrencytypename")
						|| key.equals("vfree0")
						|| key.equals("cquoteunitid")
						|| key.equals("cpackunitid")
						|| key.equals("cpriceitemid")
						|| key.equals("cpriceitemtable")
						|| key.equals("cpricepolicy")
						|| key.equals("creceiptareaid")
						|| key.equals("creceiptcustomername")
				) {
					// 有扣率的行不询价
					if (getBillCardPanel().getBodyValueAt(e.getRow(),"discountflag") == null || !getBillCardPanel().getBodyValueAt(e.getRow(),"discountflag").equals(Boolean.TRUE)) {
						int[] rows = { row };
						changePrice(rows);
					}
					if (key.equals("vfree0"))
						key = "nnumber";
				} else if (key.equals("cinventorycode")) {
					// For an inventory code edit, a price is fetched only when
					// PfUtilClient.makeFlag is set and the row has no discount flag.
					if (PfUtilClient.makeFlag
							&& (getBillCardPanel().getBodyValueAt(e.getRow(),
									"discountflag") == null || !getBillCardPanel()
									.getBodyValueAt(e.getRow(), "discountflag")
								.equals(Boolean.TRUE))) {
						SalePriceVO pricevo = null;
						String rowKey = null;
						pricevo = getPriceParam(row);
						if (pricevo != null)
							rowKey = getSalePriceVOKey(pricevo);
						// A non-blank oldFindPrcKey is sent along with the row key; rowKey stays
						// null when getPriceParam returns null.
						if (oldFindPrcKey != null
								&& oldFindPrcKey.trim().length() > 0) {
							String[] keys = { rowKey, oldFindPrcKey };
							findPrice(keys);
						} else {
							String[] keys = { rowKey };
							findPrice(keys);

						}
					}
				}
			}
		}

		// Rows flagged by isChangePrice are coloured as errors, and all other rows have their
		// colour reset.
		if (isChangePrice(row))
			SetColor.setErrRowColor(getBillCardPanel(), aryrow);// 将错误行设置为红色
		else
			SetColor.resetColor(getBillCardPanel(), aryrow);

		// 设置自由项目参照过滤
		new InvAttrCellRenderer().setFreeItemRenderer(this.getBillCardPanel(),alInvs);
		// 恢复计算标志
		getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);

		// Runs last so that editability reflects the values written above.
		setNoEditItem();
	}

	/**
	 * 批量处理数量变化影响
	 */
	private void afterNumberEdit(int[] rows, String key, String oldinvid) {
		// With no rows there is nothing to recalculate or price.
		if (rows == null || rows.length == 0)
			return;
		boolean bisCalculate = getBillCardPanel().getBillModel()
				.isNeedCalculate();
		getBillCardPanel().getBillModel().setNeedCalculate(false);

		ArrayList<Integer> rowlist = new ArrayList<Integer>();
		// Each row is recalculated; only rows that pass the same pricing-enabled, discount and
		// quantity checks are collected for one batch price request.
		for (int i = 0, loop = rows.length; i < loop; i++) {
			calculateNumber(rows[i], key); // 计算数量
			if (isFindPrice() && !isChangePrice(rows[i])) {
				Object odiscountflag = getBillCardPanel().getBodyValueAt(
						rows[i], "discountflag");
				if (odiscountflag != null
						&& SmartVODataUtils.getUFBoolean(odiscountflag)
								.booleanValue())
					continue;

				Object onumber = getBillCardPanel().getBodyValueAt(rows[i],
						"nnumber");
				if (onumber != null) {
					UFDouble number = SmartVODataUtils.getUFDouble(onumber);
					// The accepted keys differ from the single-row handler: this list uses
					// cquoteunit and cpackunitname, and it has no receipt customer.
					if (number.compareTo(UFDouble.ZERO_DBL) != 0
							&& (SA_50.booleanValue() || number.getDouble() > 0.0)
							&& (key.equals("nnumber")
									|| key.equals("npacknumber")
									|| key.equals("nquoteunitnum")
									|| key.equals("ccurrencytypename")
									|| key.equals("vfree0")
									|| key.equals("cquoteunit")
									|| key.equals("cpackunitname")
									|| key.equals("cpriceitemid")
									|| key.equals("cpriceitemtable")
									|| key.equals("cpricepolicy") || key
									.equals("creceiptareaid"))) {
						rowlist.add(new Integer(rows[i]));
						if (key.equals("vfree0"))
							key = "nnumber";
					}
				}
			}
		}

		if (rowlist != null && rowlist.size() > 0) {
			int[] findrows = new int[rowlist.size()];
			for (int i = 0, loop = rowlist.size(); i < loop; i++) {
				findrows[i] = rowlist.get(i).intValue();
			}
			SalePriceVO pricevo = null;
			String rowKey = null;
			ArrayList<String> keyList = new ArrayList<String>();
			// Rows whose getPriceParam returns null add no key.
			for (int i = 0, loop = findrows.length; i < loop; i++) {
				pricevo = getPriceParam(findrows[i]);
				if (pricevo != null) {
					rowKey = getSalePriceVOKey(pricevo);
					keyList.add(rowKey);
				}
			}
			// Unlike the single-row path, a non-null oldFindPrcKey is appended even when blank.
			if (oldFindPrcKey != null)
				keyList.add(oldFindPrcKey);
			if (keyList != null) {
				int size = keyList.size();
				if (size > 0) {
					String[] keys = new String[size];
					keyList.toArray(keys);
					// findPrice is called once with every collected key.
					findPrice(keys);
				}
			}
		}
		// 恢复计算标志
		getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
	}

	/*
	 * 处理表体公司编辑后的相关显示
	 */
	public void afterPkCorpEdit(BillEditEvent e) {
		// Only events whose position is 1 are handled.
		if (e == null || e.getPos() != BillItem.BODY)
			return;

		UIRefPane refCorp = (UIRefPane) getBillCardPanel().getBodyItem(
				"pk_corpname").getComponent();
		// Clearing the corp also clears the calbody and warehouse fields of that row and updates
		// the row state.
		if (refCorp.getRefPK() == null) {
			int i = e.getRow();
			getBillCardPanel().setBodyValueAt(null, i, "pk_corp");
			getBillCardPanel().setBodyValueAt(null, i, "pk_corpname");
			getBillCardPanel().setBodyValueAt(null, i, "ccalbodyid");
			getBillCardPanel().setBodyValueAt(null, i, "cadvisecalbody");
           
			getBillCardPanel().setBodyValueAt(null, i, "cbodywarehouseid");
			getBillCardPanel().setBodyValueAt(null, i, "cbodywarehousename");
			// 更新行状态
			PreOrderUtilS.changRowState(getBillCardPanel().getBillModel(), e
					.getRow());
		} else {
			// The dependent fields are cleared only when the chosen name differs from the old
			// value, or when there was none; picking the same corp again keeps them.
			if ((e.getOldValue() != null && !refCorp.getRefName().equals(
					e.getOldValue())) || e.getOldValue() == null) {
				getBillCardPanel().setBodyValueAt(null, e.getRow(),
						"ccalbodyid");
				getBillCardPanel().setBodyValueAt(null, e.getRow(),
						"cadvisecalbody");
			    
				getBillCardPanel().setBodyValueAt(null, e.getRow(),
						"cbodywarehouseid");
				getBillCardPanel().setBodyValueAt(null, e.getRow(),
						"cbodywarehousename");
				// 更新行状态
				PreOrderUtilS.changRowState(getBillCardPanel().getBillModel(), e
						.getRow());
			}
		}
		// Runs for this one row whatever branch was taken.
		setBodyInventory1(e.getRow(), 1);
	}

	/**
	 * 表体收货客户编辑后...
	 */
	public void afterReceiptCustomerEdit(BillEditEvent e) {
		changeReceiptCustomerEdit(true);
	}

	/**
	 * 单位编辑后
	 * 
	 * @param e
	 *            nc.ui.pub.bill.BillEditEvent
	 */
	public void afterUnitEdit(BillEditEvent e) {
		int eRow = e.getRow();
		String key = e.getKey();

		boolean bisCalculate = getBillCardPanel().getBillModel()
				.isNeedCalculate();
		getBillCardPanel().getBillModel().setNeedCalculate(false);

		// Unit fields and factors are set first, so that calculateNumber then works with the new
		// conversion rates.
		afterUnitEdit(eRow, key);
		calculateNumber(e.getRow(), "nnumber");

		// 刷新
		getBillCardPanel().getBillModel().fireTableRowsUpdated(e.getRow(),
				e.getRow());

		int[] rows = { eRow };
		// The row is priced again only if pricing is enabled and the row is not flagged by
		// isChangePrice.
		if (isFindPrice() && !isChangePrice(eRow))
			changePrice(rows);

		getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
	}

	/**
	 * An inventory code edit runs both the pack-unit and the quote-unit branches; a unit key runs
	 * only its own branch.
	 */
	public void afterUnitEdit(int eRow, String key) {
		// 获取主计量单位ID
		String cunitid = (String) getBillCardPanel().getBodyValueAt(eRow,
				"cunitid");
		// 辅单位

		if ("cinventorycode".equals(key) || "cpackunitname".equals(key)) {
			String cpackunitid = (String) getBillCardPanel().getBodyValueAt(
					eRow, "cpackunitid");
			if (cunitid != null && cpackunitid != null) {
				// The same unit as the main unit means a fixed factor of 1 with no lookup.
				if (cunitid.equals(cpackunitid)) { // 辅单位 = 主计量单位
					// 辅计量单位名称
					String formulas[] = new String[1];
					formulas[0] = "cpackunitname->getColValue(bd_measdoc,measname,pk_measdoc,cpackunitid)";
					getBillCardPanel().execBodyFormulas(eRow, formulas);
					// 辅计量单位换算率
					getBillCardPanel().setBodyValueAt(one, eRow, "scalefactor");
					// 辅计量单位固定换算标志
					getBillCardPanel().setBodyValueAt(new UFBoolean(true), eRow,
							"fixedflag");
				} else {
					// For a different unit, the factor and fixed flag come from bd_convert for
					// this base doc and unit.
					String formulas[] = new String[3];
					formulas[0] = "cpackunitname->getColValue(bd_measdoc,measname,pk_measdoc,cpackunitid)";
					// 辅计量单位换算率
					formulas[1] = "scalefactor->getColValue2(bd_convert,mainmeasrate,pk_invbasdoc,cinvbasdocid,pk_measdoc,cpackunitid)";
					// 辅计量单位固定换算标志
					formulas[2] = "fixedflag->getColValue2(bd_convert,fixedflag,pk_invbasdoc,cinvbasdocid,pk_measdoc,cpackunitid)";
					getBillCardPanel().execBodyFormulas(eRow, formulas);
				}
			} else {
				// 辅单位换算率
				getBillCardPanel()
						.setBodyValueAt(null, eRow, "scalefactor");
				// 固定换算标志
                getBillCardPanel().setBodyValueAt(null, eRow, "fixedflag");
                // 辅数量
                getBillCardPanel().setBodyValueAt(null, eRow, "npacknumber");
                // 辅计量单位ID
                getBillCardPanel().setBodyValueAt(null, eRow, "cpackunitid");
                // 辅计量单位名称
                getBillCardPanel().setBodyValueAt(null, eRow, "cpackunitname");
               
			}

			// 更新隐藏VO
			InvVO voInv = null;
			// The row's InvVO is updated only if alInvs has an entry at this row.
			if (alInvs != null && alInvs.size() > eRow)
				voInv = (InvVO) alInvs.get(eRow);
			if (voInv != null) {
				voInv.setCastunitid(cpackunitid);
				voInv.setCastunitname((String) getBillCardPanel()
						.getBodyValueAt(eRow, "cpackunitname"));
			}

		}

		if ("cinventorycode".equals(key) || "cquoteunit".equals(key)) {
			String cquoteunitid = (String) getBillCardPanel().getBodyValueAt(
					eRow, "cquoteunitid");
			// The quote unit follows the same rules as the pack unit, but it writes the
			// nqtscalefactor and bqtfixedflag fields.
			if (cunitid != null && cquoteunitid != null) { // 询价单位和主计量单位相同处理
				if (cunitid.equals(cquoteunitid)) {
					String formulas[] = new String[1];
					formulas[0] = "cquoteunit->getColValue(bd_measdoc,measname,pk_measdoc,cquoteunitid)";
					getBillCardPanel().execBodyFormulas(eRow, formulas);

					getBillCardPanel().setBodyValueAt(one, eRow,
							"nqtscalefactor");
					// 询价单位固定换算标志置为true
					getBillCardPanel().setBodyValueAt(new UFBoolean(true), eRow,
							"bqtfixedflag");
				} else { // 询价单位与主计量单位不同 取单位换算率
					String formulas[] = new String[3];
					formulas[0] = "cquoteunit->getColValue(bd_measdoc,measname,pk_measdoc,cquoteunitid)";
					// 换算率
					formulas[1] = "nqtscalefactor->getColValue2(bd_convert,mainmeasrate,pk_invbasdoc,cinvbasdocid,pk_measdoc,cquoteunitid)";
					// 固定换算标志
					formulas[2] = "bqtfixedflag->getColValue2(bd_convert,fixedflag,pk_invbasdoc,cinvbasdocid,pk_measdoc,cquoteunitid)";
					getBillCardPanel().execBodyFormulas(eRow, formulas);
				}
			} else if (cunitid != null && cquoteunitid == null) {
				getBillCardPanel().setBodyValueAt(cunitid, eRow,
						"cquoteunitid");
				// 询价单位名称
				getBillCardPanel().setBodyValueAt(
						getBillCardPanel().getBodyValueAt(eRow, "cunitname"),
						eRow, "cquoteunit");
				getBillCardPanel().setBodyValueAt(one, eRow,
						"nqtscalefactor");
				getBillCardPanel().setBodyValueAt(new UFBoolean(true), eRow,
						"bqtfixedflag");
			} else {
				// 询价单位ID
				getBillCardPanel()
						.setBodyValueAt(null, eRow, "cquoteunitid");
				// 询价单位名称
				getBillCardPanel().setBodyValueAt(null, eRow, "cquoteunit");
				// 询价单位换算率
				getBillCardPanel().setBodyValueAt(null, eRow,
						"nqtscalefactor");
				// 询价固定换算标志
				getBillCardPanel()
						.setBodyValueAt(null, eRow, "bqtfixedflag");
			}
		}
	}

	public void beforeBodyAddressEdit(BillEditEvent ev) {
		// The address reference is filtered by the row's creceiptcorpid before the cell is edited,
		// so only that customer's addresses are offered.
		String sCustManID = (String) getBillCardPanel().getBodyValueAt(
				ev.getRow(), "creceiptcorpid");
		UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel()
				.getBodyItem("vreceiveaddress").getComponent();
		((CustAddrRefModel) vreceiveaddress.getRefModel())
				.setCustId(sCustManID);
	}


	/**
	 * When true, every body row change pushes the selected row's on-hand data to the south panel.
	 */
	private boolean m_bOnhandShowHidden = false;

	/**
	 * Sets the warehouse reference filter for a row. The stock organization comes from the live
	 * cadvisecalbody editor when that column is being edited on the same row, otherwise from the
	 * row's ccalbodyid. With an organization the filter is by organization and returns early,
	 * leaving the model's corporation untouched; otherwise it filters by the row's pk_corp or the
	 * login corporation and sets that corporation on the model.
	 */
	public void beforeCbodywarehouseidEdit(BillEditEvent e) {
		// 当前正在编辑表体的行
		int lastEditRow = getBillCardPanel().getBillTable().getEditingRow();
		// 当前正在编辑表体的列
		int lastEditCol = getBillCardPanel().getBillTable().getEditingColumn();
		String key = null;
		String cadvisecalbody = null;
		UIRefPane refPane = null;
		// Both indexes are -1 when no cell editor is active, which skips the live-editor lookup.
		if (lastEditRow >= 0 && lastEditCol >= 0) {
			key = getBillCardPanel().getBodyPanel().getBodyKeyByCol(lastEditCol);

			// 如果当前编辑的是库存组织项且选中行等于正在编辑的行
			if (key != null && key.equals("cadvisecalbody") && lastEditRow == e.getRow()) {
				BillItem item = getBillCardPanel().getBodyItem(key);
				if (item != null) {
					refPane = (UIRefPane) item.getComponent();
				}
				if (refPane != null) {
					cadvisecalbody = refPane.getRefPK();
				}
			}
		}
		if (cadvisecalbody == null) {
			cadvisecalbody = (String) getBillCardPanel().getBodyValueAt(e.getRow(), "ccalbodyid");
		}
		UIRefPane wareRef = (UIRefPane) getBillCardPanel().getBodyItem("cbodywarehousename").getComponent();
		if (wareRef == null) {
			return;
		}
		AbstractRefModel m = wareRef.getRefModel();
		String pk_corp = (String) getBillCardPanel().getBodyValueAt(e.getRow(), "pk_corp");
		// A blank or whitespace-only organization counts as missing, so the filter falls through
		// to the corporation branch.
		if (cadvisecalbody != null && cadvisecalbody.trim().length() > 0) {
			m.setWherePart(" pk_calbody ='" + cadvisecalbody.trim()
					+ "'  and gubflag = 'N'"// 不能对存在下级仓库的仓库进行选择参照处理
					+ " and sealflag = 'N'"// 仓库已被封存的仓库不能参照
					+ " and isdirectstore = 'N' "); // 直运仓不能进行选择
			return;
		}
		if (pk_corp != null) {
			m.setWherePart(" pk_corp ='" + pk_corp.trim() 
					+ "'  and gubflag = 'N'"// 不能对存在下级仓库的仓库进行选择参照处理
					+ " and sealflag = 'N'" // 仓库已被封存的仓库不能参照 
					+ " and isdirectstore = 'N' "); // 直运仓不能进行选择
		} else {
			pk_corp = getCorpPrimaryKey();
			m.setWherePart(" pk_corp ='" + pk_corp.trim() 
					+ "'  and gubflag = 'N'"// 不能对存在下级仓库的仓库进行选择参照处理
					+ " and sealflag = 'N'" // 仓库已被封存的仓库不能参照 
					+ " and isdirectstore = 'N' "); // 直运仓不能进行选择
		}
		if (pk_corp == null) {
			pk_corp = getCorpPrimaryKey();
		}
		// The corporation on the model matches the one placed in the where clause.
		m.setPk_corp(pk_corp);
	}

	/**
	 * Prepares the reference editor for the body key being edited and returns whether editing may
	 * go ahead. It returns false only for a scalefactor row that fails its unit checks or when the
	 * plugin vetoes the edit.
	 */
	public boolean beforeEdit(BillEditEvent e) {
		boolean bret = true;
		if (e.getPos() == BillItem.BODY) {
			if ("cadvisecalbody".equals(e.getKey())) {
				if (getBillCardPanel().getBodyValueAt(e.getRow(), "pk_corp") != null) {
					UIRefPane refCadvisebody = (UIRefPane) getBillCardPanel().getBodyItem("cadvisecalbody").getComponent();
					// Restricts the organization picker to the corporation held on the edited row.
					refCadvisebody.setWhereString("pk_corp = '" + String.valueOf(getBillCardPanel().getBodyValueAt(e.getRow(), "pk_corp")).replace("'", "''") + "'");
				}
			}	else if (e.getKey().equals("cbatchid")) {
				// The batch picker is given warehouse context (corporation, warehouse,
				// organization) and inventory context (free items, inventory) from the row.
				WhVO vo = new WhVO();
				vo.setAttributeValue("pk_corp", getBillCardPanel().getBodyValueAt(e.getRow(), "pk_corp"));
				vo.setAttributeValue("cwarehouseid", getBillCardPanel().getBodyValueAt(e.getRow(), "cbodywarehouseid"));
				vo.setAttributeValue("pk_calbody", getBillCardPanel().getBodyValueAt(e.getRow(), "ccalbodyid"));
				InvVO invo = new InvVO();
				invo.setAttributeValue("vfree0", getBillCardPanel().getBodyValueAt(e.getRow(), "vfree0"));
				invo.setAttributeValue("cinventoryid", getBillCardPanel().getBodyValueAt(e.getRow(), "cinventoryid"));
				getLotNumbRefPane().setParameter(vo, invo);
			}

			// This chain runs after the block above, not instead of it, so a cadvisecalbody edit
			// gets both the where string and beforePkCorpEdit.
			if (e.getKey().equals("vreceiveaddress")) {
				// 设置收货地址参照
				beforeBodyAddressEdit(e);
			} else if (e.getKey().equals("cpackunitname")) {
				// 设置辅计量单位参照
				beforePackUnitEdit(e);
			} else if (e.getKey().equals("cquoteunit")) {
				// 设置询价单位参照
				beforeQtUnitEdit(e);
			} else if (e.getKey().equals("npacknumber")) {
				String cpackunitid = (String) getBillCardPanel().getBodyValueAt(e.getRow(), "cpackunitid");
				// 无辅计量时不可编辑
				if (cpackunitid == null || cpackunitid.length() == 0) {
					// Cell editability is set per row, so a row with no pack unit stays locked
					// until a later edit with a pack unit present unlocks it.
					getBillCardPanel().setCellEditable(e.getRow(), "npacknumber", false);
				} else {
					if (e.getKey().equals("cbatchid")) {
						beforeBatchidEdit(e);
					} else {
						getBillCardPanel().setCellEditable(e.getRow(), "npacknumber", true);
					}
				}
			} else if (e.getKey().equals("vfree0")) {	// 自由项参照设置
				try {
					// Commits any pending cell value before free-item parameters are built from
					// the row.
					if (getBillCardPanel().getBillTable().getCellEditor() != null) {
						getBillCardPanel().getBillTable().getCellEditor().stopCellEditing();
					}
					InvVO voInv = null;
					// Guards against alInvs being shorter than the row count; in that case the
					// free-item reference gets a null parameter.
					if (alInvs.size() > e.getRow()) {
						voInv = (InvVO) alInvs.get(e.getRow());
					}
					if (voInv != null) {
						// The free-item VO takes the inventory's cinvmanid as its inventory id
						// before it is written back and handed to the row and the reference.
						FreeVO fvo = voInv.getFreeItemVO();
						// 为自由项VO设置存货PK
						fvo.setCinventoryid(voInv.getCinvmanid());
						voInv.setFreeItemVO(fvo);
						// 为自由项表体赋值
						setBodyFreeValue(e.getRow(), voInv);
						FreeItemRefPane ref = (FreeItemRefPane) getBillCardPanel().getBodyItem("vfree0").getComponent();
						ref.setFreeItemParam(voInv);
					} else {
						FreeItemRefPane ref = (FreeItemRefPane) getBillCardPanel().getBodyItem("vfree0").getComponent();
						ref.setFreeItemParam(voInv);
					}

				} catch (Exception ex) {
					// Failures are only logged; the method still returns true unless the plugin
					// vetoes.
					SCMEnv.out("自由项设置失败!");
				}
			} else if (e.getKey().equals("cinventorycode")) {
				// 存货编码，编辑前过滤
				beforeInventoryEdit(e);

			} else if (e.getKey().equals("cbodywarehousename")) {
				// 仓库
				beforeCbodywarehouseidEdit(e);

			} else if (e.getKey().equals("vreceiveaddress")) {
				// 收货地址
				beforeBodyAddressEdit(e);
			} else if (e.getKey().equals("cadvisecalbody")) {
				// 收货公司
				beforePkCorpEdit(e);
			} else if ("scalefactor".equals(e.getKey())) {// 编辑换算率时控制不可编辑
				UFBoolean assistunit = SmartVODataUtils.getUFBoolean(
						getBillCardPanel().getBillModel().getValueAt(
								e.getRow(), "assistunit"));
				// A missing flag counts as false. For example, assistunit true and fixedflag null
				// allows editing, while assistunit false blocks it whatever fixedflag holds.
				assistunit = assistunit == null ? UFBoolean.FALSE : assistunit;
				UFBoolean fixedflag = SmartVODataUtils.getUFBoolean(
						getBillCardPanel().getBillModel().getValueAt(
								e.getRow(), "fixedflag"));
				fixedflag = fixedflag == null ? UFBoolean.FALSE : fixedflag;
				// 辅单位 && 浮动
				if(assistunit.booleanValue()&&!fixedflag.booleanValue()){
					//可编辑
				}else{
					bret = false;
				}
			}
		}

		// The plugin is asked for every edit, at any position, and can only turn a true result
		// into false.
		if (!getPluginProxy().beforeEdit(e)) {
			bret = false;
		}
		return bret;
	}

	/**
	 * Collects the distinct non-null inventory ids of every row except the selected one. For
	 * example, rows A, B, A with row 1 selected give [A]; with no selection (-1) every row counts.
	 */
	private String[] getInvPks(){
		int rowCount = getBillCardPanel().getRowCount();
		ArrayList list = new ArrayList();
		int icurrow = getBillCardPanel().getBillTable().getSelectedRow();
		Object temp = null;
		for(int i = 0; i < rowCount; i++){
			if(i != icurrow){
				temp = getBillCardPanel().getBodyValueAt(i, "cinventoryid");
				if(temp != null && !list.contains(temp))
					list.add(temp);
			}
		}
		String[] sResults = new String[list.size()];
		list.toArray(sResults);
		return sResults;
	}

	/**
	 * Prepares the inventory picker for a row. It preselects the row's inventory, sets its
	 * filters, and records the row's current price key in oldFindPrcKey.
	 */
	public void beforeInventoryEdit(BillEditEvent e) {
		UIRefPane refInv = (UIRefPane) getBillCardPanel().getBodyItem("cinventorycode").getComponent();
		if (refInv != null) {
			refInv.setPK(getBillCardPanel().getBodyValueAt(e.getRow(), "cinventoryid"));
		}
		String[] invPks = getInvPks();

		AbstractRefModel m = refInv.getRefModel();

		String calid = (String) getBillCardPanel().getBodyValueAt(e.getRow(), "ccalbodyid");
		if (calid != null && calid.trim().length() > 0) {
			String[] o = new String[] { getCorpPrimaryKey(), calid };
			// The user parameter is the pair login corporation and row organization; with no
			// organization the preselected PK is cleared and the previous user parameter stays.
			m.setUserParameter(o);
		} else {
			refInv.setPK(null);
		}
		// The filter PKs are computed from the other rows beforehand but applied only when SO_03
		// is explicitly false.
		if(SO_03 != null && !SO_03.booleanValue())
			m.setFilterPks(invPks, 1);
		
		m.getFilterPks();
		
		SalePriceVO pricevo = null;
		String rowKey = null;
		
		pricevo = getPriceParam(e.getRow());
		if(pricevo != null){
			rowKey = getSalePriceVOKey(pricevo);
		}
		oldFindPrcKey = rowKey;
	}

	/**
	 * 辅计量单位参照过滤
	 */
	public void beforePackUnitEdit(BillEditEvent ev) {	
		if (getBillCardPanel().getBodyItem("cpackunitname") == null) {
			return;
		}
		UIRefPane cpackunitname = (UIRefPane) getBillCardPanel().getBodyItem("cpackunitname").getComponent();
		if (cpackunitname == null) {
			return;
		}
		Object cinvbasdocid = getBillCardPanel().getBodyValueAt(ev.getRow(), "cinvbasdocid");
		Object cunitid=getBillCardPanel().getBodyValueAt(ev.getRow(), "cunitid");
		if(cinvbasdocid != null ){
			cpackunitname.setWhereString("(" + "pk_measdoc in (select pk_measdoc from bd_convert where pk_invbasdoc = '" + cinvbasdocid.toString()
					+ "') or pk_measdoc='"+cunitid+"')");
		}
	}

	/**
	 * 询价单位参照过滤
	 */
	public void beforeQtUnitEdit(BillEditEvent ev) {
		if (getBillCardPanel().getBodyItem("cquoteunit") == null) {
			return;
		}
		UIRefPane cquoteunit = (UIRefPane) getBillCardPanel().getBodyItem("cquoteunit").getComponent();
		if (cquoteunit == null) {
			return;
		}
		Object cinvbasdocid = getBillCardPanel().getBodyValueAt(ev.getRow(), "cinvbasdocid");
		// 增加"基本单位"
		Object cunitid=getBillCardPanel().getBodyValueAt(ev.getRow(), "cunitid");
		if(cinvbasdocid != null) {
			cquoteunit.setWhereString("(" + "pk_measdoc in (select pk_measdoc from bd_convert where pk_invbasdoc = '" + cinvbasdocid.toString()
					+ "') or pk_measdoc='"+cunitid+"') ");
		}
	}

	/**
	 * 第一步获取当前选中的收货公司参照，第二步判断之前是否选中过公司，如没有，则作为收货公司
	 */
	public void beforePkCorpEdit(BillEditEvent e) {
		// 当前正在编辑表体的行
		int lastEditRow = getBillCardPanel().getBillTable().getEditingRow();
		// 当前正在编辑表体的列
		int lastEditCol = getBillCardPanel().getBillTable().getEditingColumn();
		String key = null;
		String pk_corp = null;
		UIRefPane refPane = null;
		if (lastEditRow >= 0 && lastEditCol >= 0) {
			key = getBillCardPanel().getBodyPanel().getBodyKeyByCol(lastEditCol);

			// 如果当前编辑的是公司项且选中行等于正在编辑的行
			if (key != null && key.equals("pk_corpname") && lastEditRow == e.getRow()) {
				BillItem item = getBillCardPanel().getBodyItem(key);
				if (item != null) {
					refPane = (UIRefPane) item.getComponent();
				}
				if (refPane != null) {
					pk_corp = refPane.getRefPK();
				}
			}
		}
		if (pk_corp == null) {
			pk_corp = (String) getBillCardPanel().getBodyValueAt(e.getRow(), "pk_corp");
			if (pk_corp == null || pk_corp.trim().length() == 0) {
				pk_corp = getCorpPrimaryKey();
				getBillCardPanel().setBodyValueAt(pk_corp, e.getRow(), "pk_corp");
			}
		}
		UIRefPane calbody = (UIRefPane) getBillCardPanel().getBodyItem("cadvisecalbody").getComponent();
		if (calbody == null) {
			return;
		}
		AbstractRefModel m = calbody.getRefModel();
		if (m == null) {
			return;
		}
		if (pk_corp != null && pk_corp.trim().length() > 0) {
			m.setPk_corp(pk_corp);
		}
	}
	
	/**
	 * Sends the change to list or card handling according to the source table, then refreshes
	 * on-hand data if enabled, and always notifies the plugin.
	 */
	public void bodyRowChange(BillEditEvent e) {
		if (e.getSource() == getBillListPanel().getHeadTable()) {
			// 列表表头行切换
			listHeadRowChange(e);
		} else if (e.getSource() == getBillCardPanel().getBillTable()) {
			cardBodyRowChange(e);
		}

		if (m_bOnhandShowHidden) {
			OnHandRefreshVO onhandnumvo = getSelectedItemHandInfo();
			((IQueryOnHandInfoPanel) getPnlSouth(this)).showData(onhandnumvo);
		}

		// 插件的表行改变
		getPluginProxy().bodyRowChange(e);
	}
	/**
	 * Runs only when at least one card row is selected, and reads the event row's close flag.
	 * Status 2 enables exactly one of close or open to match the flag; status 4 enables open only;
	 * other statuses, including a null fstatus read as 0, leave both buttons as they are.
	 */
	private void cardBodyRowChange(BillEditEvent e) {
		if (getBillCardPanel().getBillTable().getSelectedRows().length > 0) {
			Object objlineclose = getBillCardPanel().getBodyValueAt(e.getRow(), "blineclose");
			UFBoolean blineclose = objlineclose == null ? 
					UFBoolean.FALSE : SmartVODataUtils.getUFBoolean(objlineclose);

				Object status = getBillCardPanel().getHeadItem("fstatus").getValueObject();
				Integer billstatus = status == null ? 0: SmartVODataUtils.getInteger(status).intValue() ;
				// 按单据状态和行关闭标志设置行关闭/行打开按钮
				if (2 == billstatus.intValue()) {
					setButton(boLineClose, !blineclose.booleanValue());
					setButton(boLineOpen, blineclose.booleanValue());
				} else if (4 == billstatus.intValue()) {
					setButton(boLineClose, false);
					setButton(boLineOpen, true);
				}

		}
	}

	/**
	 * Recalculates the related fields of one row after an edit of key. A blank tax rate is first
	 * set to zero so the calculation has a number. Clearing then runs, and the row update event
	 * repaints the row.
	 */
	private void calculateNumber(int row, String key) {
		if (getBillCardPanel().getBodyValueAt(row, "ntaxrate") == null
				|| getBillCardPanel().getBodyValueAt(row, "ntaxrate").toString().trim().length()==0) {
			getBillCardPanel().setBodyValueAt(zero, row, "ntaxrate");
		}
		RelationsCal.calculate(row, getBillCardPanel(), getCalculatePara(key), key, PreorderItemVO.getDescriptions(), PreorderItemVO.getKeys(), "nc.vo.sp.sp015.PreorderItemVO", "nc.vo.sp.sp015.PreorderHeaderVO");

		checkNeedClear(row, key);
		getBillCardPanel().getBillModel().fireTableRowsUpdated(row, row);
	}

	/**
	 * Runs only when the edited value is empty afterwards. If the key is in the clear-key set,
	 * every key in that set is cleared. The item discount rate is reset to 100 for any empty
	 * value, whether or not the key is in the set.
	 */
	private void checkNeedClear(int row, String key) {
		Object value = getBillCardPanel().getBodyValueAt(row, key);
		if (value == null || value.toString().length()==0) {
			if (getHsClearKey().contains(key)) {
				for (Iterator iterator = getHsClearKey().iterator(); iterator.hasNext();) {
					getBillCardPanel().setBodyValueAt(null, row, (String)iterator.next());
				}
			}

			// 折扣
			getBillCardPanel().setBodyValueAt(new UFDouble(100), row, "nitemdiscountrate");
		}
	}

	/**
	 * Returns three priorities for RelationsCal. For example, a tax-inclusive key gives [5, 7, 9],
	 * or [5, 8, 9] when SO40 matches the literal below; a key outside both groups takes 5 or 6
	 * from SA_02.
	 */
	private int[] getCalculatePara(String key) {
		int iPrior_Price_TaxPrice = 6;
		// 设置主辅计量对价格计算的影响
		if(key.equals("noriginalcursummny") 
				|| key.equals("noriginalcurtaxprice") 
				|| key.equals("noriginalcurtaxnetprice")){
			// 如果是金额项（含有价格，价格已经包含含税单价和含税净价），则设置金额的优先级较高
			iPrior_Price_TaxPrice = 5;
		}else
			if(key.equals("noriginalcurmny") 
					|| key.equals("noriginalcurprice") 
					|| key.equals("noriginalcurnetprice")){
			iPrior_Price_TaxPrice = 6;
		}else{
			// 其它项根据具体条件设置
			iPrior_Price_TaxPrice = SA_02.booleanValue() ? 5 : 6;
		}

		int iPrior_ItemDiscountRate_Price = 7;
		if (SO40.equals("调整单价")) {
			iPrior_ItemDiscountRate_Price = 8;
		}
		int[] iaPrior = { iPrior_Price_TaxPrice, iPrior_ItemDiscountRate_Price, 9 };
		return iaPrior;
	}

	/**
	 * Sums a column over all rows, with blanks counted as 0. Gift rows are skipped only for price
	 * or amount keys. For example, values 10 (gift), 5 and blank give 5 for an amount key and 15
	 * for any other key.
	 */
	public UFDouble calcurateTotal(String key) {
		UFDouble total = zero;
		for (int i = 0; i < getBillCardPanel().getRowCount(); i++) {
			UFBoolean blargessflag = SmartVODataUtils.getUFBoolean(getBillCardPanel().getBodyValueAt(i, "blargessflag"));
			// 只有当是金额或价格类时才做赠品判断
			if (!PreorderItemVO.isPriceOrMnyKey(key) || (blargessflag == null) || !blargessflag.booleanValue()) {
				Object value = getBillCardPanel().getBodyValueAt(i, key);
				String v = (value != null && value.toString().trim().length() > 0) ? value.toString() : "0";
				total = total.add(new UFDouble(v));
			}
		}
		return total;
	}
	
	/**
	 * Builds a price key for each given row that yields price parameters and passes them to
	 * findPrice in a single call. Duplicate keys are kept, and no call is made when no row yields
	 * parameters.
	 */
	public void changePrice(int[] rows){
		if(rows == null || rows.length == 0){
			return;
		}
		ArrayList keyList = new ArrayList();
		SalePriceVO pricevo = null;
		String rowKey = null;
		for(int i = 0; i < rows.length; i++){
			pricevo = getPriceParam(rows[i]);
			if(pricevo != null){
				rowKey = getSalePriceVOKey(pricevo);
				keyList.add(rowKey);
			}
		}
		int size = keyList.size();
		if(size > 0){
			String[] keys = new String[size];
			keyList.toArray(keys);
			findPrice(keys);
		}
	}


/**
 * 改变收货客户事发生变化
 */
 public void changeReceiptCustomerEdit(boolean bflag){
	//设置收货地址显示组件
	UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	// Both the head and body address references have auto-check off and return codes on, so typed
	// text that matches no reference entry is kept.
	vreceiveaddress.setAutoCheck(false);
	vreceiveaddress.setReturnCode(true);

	UIRefPane bodyaddr = (UIRefPane) getBillCardPanel().getBodyItem("vreceiveaddress").getComponent();
	bodyaddr.setAutoCheck(false);
	bodyaddr.setReturnCode(true);
	

	//设置参照模型的收货客户过滤条件！
	CustAddrRefModel refModel = (CustAddrRefModel)vreceiveaddress.getRefModel();
	// Limits the address reference to the current receipt customer's addresses before any default
	// is looked up.
	refModel.setCustId((String)getBillCardPanel().getHeadItem("creceiptcustomerid").getValueObject());

	//取得客户基本档案
	String formula="getColValue(bd_cumandoc,pk_cubasdoc,pk_cumandoc,creceiptcustomerid)"; 
	// execHeadFormula resolves the formula against header item values, here mapping the receipt
	// customer to its base-document key.
	String pk_cubasdoc = (String)getBillCardPanel().execHeadFormula(formula);
	
	//取得默认的收货地址
	if(bflag){
		// Looks up the customer's address marked as default (defaddrflag = Y); the result is a key
		// that setPK turns into displayed text.
		String strvreceiveaddress = BillTools.getColValue2("bd_custaddr","pk_custaddr","defaddrflag", "Y", "pk_cubasdoc",pk_cubasdoc);
		//设置收货地址显示组件
	 	vreceiveaddress.setPK(strvreceiveaddress);
	 	//取得返回值
		strvreceiveaddress = vreceiveaddress.getUITextField().getText();
	 	formula="getColValue(bd_cumandoc,pk_calbody,pk_cumandoc,creceiptcustomerid)";
	 	String calbodyid = (String) getBillCardPanel().execHeadFormula(formula);

	 	formula="getColValue(bd_cubasdoc,pk_areacl,pk_cubasdoc,ccustbasid)";
	 	String pk_area = (String) getBillCardPanel().execHeadFormula(formula);
	 	UIRefPane refarea = (UIRefPane)getBillCardPanel().getHeadItem("creceiptareaid").getComponent();
	 	refarea.setPK(pk_area);

		UIRefPane crecaddrnode = (UIRefPane)getBillCardPanel().getHeadItem("crecaddrnode").getComponent(); 
	 	String pk_crecaddrnode = null;
	 	formula="getColValue(bd_custaddr,pk_address,pk_custaddr,vreceiveaddress)";
	 	pk_crecaddrnode = (String) getBillCardPanel().execHeadFormula(formula);
	 	crecaddrnode.setPK(pk_crecaddrnode);

	 	// Runs once, after the loop: fills the cadvisecalbody name from each row's ccalbodyid, so
	 	// it must come after the ids are written below.
	 	String[] calbodys = new String[]{
		"cadvisecalbody->getColValue(bd_calbody,bodyname,pk_calbody,ccalbodyid)",
		};
	 	boolean flag = true;
		// Each row keeps its own non-blank address, calbody, area and address-node values; only
		// blank fields take the header defaults.
		for(int i=0 ;i<getBillCardPanel().getRowCount();i++){
	 		if(getBillCardPanel().getBodyValueAt(i,"vreceiveaddress")==null||
	 			getBillCardPanel().getBodyValueAt(i,"vreceiveaddress").toString().trim().length()==0) 
	 			getBillCardPanel().setBodyValueAt(vreceiveaddress.getUITextField().getText(), i, "vreceiveaddress");
	 		if(getBillCardPanel().getBodyValueAt(i,"cadvisecalbody")==null||
	 			getBillCardPanel().getBodyValueAt(i,"cadvisecalbody").toString().trim().length()==0) 
				getBillCardPanel().setBodyValueAt(calbodyid, i, "ccalbodyid");
		
			if(getBillCardPanel().getBodyValueAt(i,"creceiptareaid")==null||
				getBillCardPanel().getBodyValueAt(i,"creceiptareaid").toString().trim().length()==0){
	 			getBillCardPanel().setBodyValueAt(pk_area, i, "creceiptareaid");
	 			getBillCardPanel().setBodyValueAt(refarea.getRefName(), i, "creceiptareaname");
	 		}

			if(getBillCardPanel().getBodyValueAt(i,"crecaddrnodename")!=null&&
				getBillCardPanel().getBodyValueAt(i,"crecaddrnodename").toString().trim().length()!=0){
				// If the header has no address node but this row has one, the row's node is copied
				// into the header pane. Later rows with a blank node then receive that value
				// through the else branch.
				if(((pk_crecaddrnode == null || pk_crecaddrnode.trim().length() == 0) && flag)){
					Object o = getBillCardPanel().getBodyValueAt(i,"crecaddrnode");
					if(o != null){
						pk_crecaddrnode = o.toString();
						if(pk_crecaddrnode != null && pk_crecaddrnode.trim().length() > 0){
							flag = true;
							crecaddrnode.setPK(pk_crecaddrnode);
						}
					}
				}
			}else{
				// Row has no node name, so it takes the header node key and its reference name,
				// which may be null.
				getBillCardPanel().setBodyValueAt(pk_crecaddrnode, i, "crecaddrnode");
				getBillCardPanel().setBodyValueAt(crecaddrnode.getRefName(), i, "crecaddrnodename");
			}
			
			// Called for each row after its fields may have changed.
			PreOrderUtilS.changRowState(getBillCardPanel().getBillModel(),i);
	 	}
	 	getBillCardPanel().getBillModel().execFormulas(calbodys);
 	}
}

private void changRefCnd(int editflag)
{
}

/**
 * 检查表体能否再增加一行
 * @return boolean
 */
 protected boolean checkAddLine(){
 	// Same as checkAddLine(1).
 	return checkAddLine(1);
}
 
/**
 * 检查表体能否再增加指定行数
 * @return boolean
 * @param count int
 */
 protected boolean checkAddLine(int count){
	 // An empty body may gain its first row only after the header customer and currency are
	 // filled; otherwise an error is shown and false is returned.
	 if(getBillCardPanel().getRowCount() ==0){
		 String strCustomerID = (String) getBillCardPanel().getHeadItem("ccustomerid").getValueObject();
		 if(strCustomerID == null || strCustomerID.trim().length() == 0){
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000046"));
			return false;
		 }
		String strCurrTypeID = (String) getBillCardPanel().getHeadItem("ccurrencytypeid").getValueObject();
		if(strCurrTypeID == null || strCurrTypeID.trim().length() == 0){
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000047"));
			return false;
		}
	 }
	 // SO_01 is null when there is no limit (getSysPara maps 0 to null). Example: SO_01 = 20, 18
	 // rows, count = 3 gives 20 < 21, so the add is refused.
	 if(SO_01!=null && SO_01.intValue() < (getBillCardPanel().getRowCount() + count)){
		showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000012",null, new String[]{String.valueOf(SO_01.intValue())}));
		return false;
	}
	return true;
}
/**
 * 检查是否能粘贴足够的行
 * @return boolean
 */
protected boolean checkPasteLine(){
	return checkAddLine(m_iCopyRowCount);
}
/**
 * 整单的产品线一致
 * @return boolean
 */
 protected boolean checkProline(){
 	// Reads SO_27 directly, so getSysPara must have run; it replaces a null SO_27 with FALSE.
 	if(SO_27.booleanValue()){
		int iCount = getBillCardPanel().getRowCount();
		// Row 0 is the reference. Example: lines "A","A","B" fail at i = 2, and the message shows
		// row 3 because i+1 is one-based.
		Object proline = getBillCardPanel().getBodyValueAt(0,"cprolinename");
		if(proline != null){
			for(int i=1;i<iCount;i++){
				String otherproline = (String) getBillCardPanel().getBodyValueAt(i,"cprolinename");
				if(!proline.equals(otherproline)){
					showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000048",null,new String[]{String.valueOf(i+1)}));
					return false;
				}
			}
			return true;
		}
		// If row 0 has no product line, every later row must also be blank; the first non-blank
		// row fails.
		for(int i=1;i<iCount;i++){
			proline = getBillCardPanel().getBodyValueAt(i,"cprolinename");
			if(proline != null && proline.toString().trim().length() > 0){
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000048",null,new String[]{String.valueOf(i+1)}));
				return false;
			}
		}
		return true;
	}
 	return true;
}
/**
 * 删除空行
 */
 public void cleanNullLine(){
	int rowCount = getBillCardPanel().getRowCount();
	Vector vt = new Vector();
	// Indices are collected first and deleted in one delLine call; deleting inside this loop would
	// shift the remaining row indices.
	for(int i=0;i<rowCount;i++){
		Object oTemp= getBillCardPanel().getBodyValueAt(i, "cinventoryid");
		if(oTemp == null || oTemp.toString().trim().length()==0){
			vt.add(new Integer(i));
		}
	}
	if(vt.size() > 0){
		Integer[] iRows = new Integer[vt.size()];
		int[] iDelRows = new int[vt.size()];
		vt.copyInto(iRows);
		for(int i=0;i<iRows.length;i++)
			iDelRows[i]=iRows[i].intValue();
		getBillCardPanel().getBillData().getBillModel().delLine(iDelRows);
	}
}
/**
 * 表头需要查价时键值会发生变化时做的处理。
 */
 protected void findAllPrice(){
 	// Skipped entirely when isFindPrice returns false; otherwise the prices found for the whole
 	// bill are written back with priceToUI.
 	if(isFindPrice())
		priceToUI(soFindAllPrice());
}
/**
 * 在编辑完一行时查询该行价格的操作
 */
protected void findPrice(String[] keys){
	// Same as findAllPrice, but only for the given keys after a row edit.
	if(isFindPrice())
		priceToUI(soFindPrice(keys));
}
public int findRowByPK(String pk) {
	// Linear search of the list header model by pk_preorder; returns -1 if there is no match. pk
	// must not be null, because pk.equals is called on it.
	for(int i=0;i<getBillListPanel().getHeadBillModel().getRowCount();i++) {
		if (pk.equals(getBillListPanel().getHeadBillModel().getValueAt(i,"pk_preorder")))
			return i;
	}
	return -1;
}
public int findVOByPK(String pk){
	if(m_bills == null || m_bills.length == 0)
		return -1;
	for(int i=0;i<m_bills.length;i++){
		if(m_bills[i]==null || m_bills[i].getParentVO()==null)
			continue;
		if (pk.equals(((PreorderHeaderVO)m_bills[i].getParentVO()).getPk_preorder()))
			return i;
	}
	return -1;
}
public String getBillButtonAction(ButtonObject buttonObj) {
	return null;
}
public String getBillButtonState() {
	return null;
}
public String getBillID(){
	return null;
}
public String getBillType() {
	return "38";
}
/** 
 * 返回FreeItemRefPane特性值。
 * @return nc.ui.scm.ic.freeitem.FreeItemRefPane
 */
 private FreeItemRefPane getFreeItemRefPane() {
	// Created once, on first call, and cached; if construction throws, handleException is called
	// and the field may remain null.
	if (ivjFreeItemRefPane == null) {
		try {
			ivjFreeItemRefPane = new nc.ui.scm.ic.freeitem.FreeItemRefPane();
			ivjFreeItemRefPane.setName("FreeItemRefPane");
			ivjFreeItemRefPane.setLocation(209, 4);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjFreeItemRefPane;
}
/**
 * 得到节点编号
 * @return java.lang.String
 */
 public String getNodeCode(){
	 return "40060207";
}
/**
 * 得到操作员ID
 * @return java.lang.String
 */
 public String getOperator(){
 	return getClientEnvironment().getUser().getPrimaryKey();
}
/**
 * 取原始包含需要的值
 * @return java.lang.String
 * @param htpara, key
 */
protected String getParaString(Hashtable htpara, String key){
	
	return (String)htpara.get(key);
}
/**
 * 取得查价参数
 * @param row int
 * @return nc.vo.sp.service.SalePriceVO
 */
public SalePriceVO getPriceParam(int row){
	// Returns null for an out-of-range row or a row with no inventory, so callers must skip null
	// results.
	if(row<0|| row>=getBillCardPanel().getRowCount())
		return null;
	//未选择存货时不查询价格
	String sInv = (String)getBillCardPanel().getBodyValueAt(row,"cinventoryid");
	if(sInv == null || sInv.toString().trim().length() == 0)
		return null;
	SalePriceVO salepriceVO = new SalePriceVO();
	salepriceVO.setCropID(getCorpPrimaryKey());
	salepriceVO.setCustomerID((String) getBillCardPanel().getHeadItem("ccustomerid").getValueObject());
	salepriceVO.setCustomerBaseID(null);
	salepriceVO.setCustomerClass(null);
	salepriceVO.setSaleStrucid((String) getBillCardPanel().getHeadItem("csalecorpid").getValueObject());
	// The bill date from the header is used when present; otherwise the client environment's
	// current date is used.
	Object date = getBillCardPanel().getHeadItem("dbilldate").getValueObject();
	if(date != null && date.toString().trim().length() != 0)
		salepriceVO.setSystemData(new UFDate(date.toString()));
	else
		salepriceVO.setSystemData(getClientEnvironment().getDate());
	salepriceVO.setInventoryID((String)getBillCardPanel().getBodyValueAt(row,"cinventoryid"));
	salepriceVO.setInventoryBaseID((String)getBillCardPanel().getBodyValueAt(row, "cinvbasdocid"));
	salepriceVO.setCurrencyID((String)getBillCardPanel().getBodyValueAt(row,"ccurrencytypeid"));
	// Quantity is taken in the quote unit, matching the quote unit id set as Measdocid below.
	salepriceVO.setNumber((UFDouble)getBillCardPanel().getBodyValueAt(row,"nquoteunitnum"));
	salepriceVO.setFree1((String)getBillCardPanel().getBodyValueAt(row, "vfree1"));
	salepriceVO.setFree2((String)getBillCardPanel().getBodyValueAt(row, "vfree2"));
	salepriceVO.setFree3((String)getBillCardPanel().getBodyValueAt(row, "vfree3"));
	salepriceVO.setFree4((String)getBillCardPanel().getBodyValueAt(row, "vfree4"));
	salepriceVO.setFree5((String)getBillCardPanel().getBodyValueAt(row, "vfree5"));
	salepriceVO.setMeasdocid((String)getBillCardPanel().getBodyValueAt(row,"cquoteunitid"));
	salepriceVO.setPriceTypeid((String)getBillCardPanel().getBodyValueAt(row,"cporjectid"));
	salepriceVO.setPricetariffid((String)getBillCardPanel().getBodyValueAt(row,"cpriceitemtable"));
	salepriceVO.setPricePolicyid((String)getBillCardPanel().getBodyValueAt(row,"cpriceid"));
	salepriceVO.setReceiptAreaid((String)getBillCardPanel().getBodyValueAt(row,"creceiptareaid"));
	return salepriceVO;
}
/**
 * 查询条件对话框
 * @return nc.ui.sp.sp015.PreOrderQuery
 */
public nc.ui.sp.sp015.PreOrderQuery getQueryConditionDlg(){
	// Built lazily from the corporation, function node and user the first time, then reused.
	if(m_conditionDlg == null) {
		TemplateInfo tempinfo = new TemplateInfo();
		tempinfo.setPk_Org(getCorpPrimaryKey());
		tempinfo.setCurrentCorpPk(ClientEnvironment.getInstance().getCorporation().getPrimaryKey());
		tempinfo.setFunNode(getModuleCode());
		tempinfo.setUserid(ClientEnvironment.getInstance().getUser().getPrimaryKey());
		m_conditionDlg = new PreOrderQuery(this,tempinfo);
	}
	return m_conditionDlg;
}
/**
 * @return java.lang.String
 */
public String getRowNoItemKey()
{
	return "crowno";
}
/**
 * Builds a lookup key by concatenating identifying price fields without separators. Inventory and
 * unit are always appended, and by Java string concatenation a null one becomes the text "null".
 * The optional fields are appended only when non-null. Example: inventory I1, unit M1, only area
 * A1 set gives "I1M1A1".
 */
private String getSalePriceVOKey(SalePriceVO vo){
	if(vo == null)
		return null;
	String key = "";
	key += vo.getInventoryID();
	key += vo.getMeasdocid();
	if(vo.getPriceTypeid()!= null)
		key += vo.getPriceTypeid();
	if(vo.getPricetariffid()!= null)
		key += vo.getPricetariffid();
	if(vo.getPricePolicyid()!= null)
		key += vo.getPricePolicyid();
	if(vo.getReceiptAreaid()!= null)
		key += vo.getReceiptAreaid();
	if(vo.getFree1()!= null)
		key += vo.getFree1();
	if(vo.getFree2()!= null)
		key += vo.getFree2();
	if(vo.getFree3()!= null)
		key += vo.getFree3();
	if(vo.getFree4()!= null)
		key += vo.getFree4();
	if(vo.getFree5()!= null)
		key += vo.getFree5();
	return key;
}



/**
 * 当前是否为卡片（表单）显示。
 * @return boolean
 */
public boolean isCardshow() {
	// Card mode is recognised only when m_strShowState equals the card label exactly; any other
	// value, including null, means list mode.
	if("表单".equals(m_strShowState)) //表单
		return true;
	else //列表
		return false;
}
public void getSysPara(java.util.Hashtable htpara) {
	BD301 = getParaString(htpara,"BD301");
	BD501 = getParaInt(htpara,"BD501");
	BD502 = getParaInt(htpara,"BD502");
	BD503 = getParaInt(htpara,"BD503");
	BD505 = getParaInt(htpara,"BD505");
	SA_21 = getParaBoolean(htpara,"SA21");
	SA_39 = getParaBoolean(htpara,"SA39");
	SA_40 = getParaBoolean(htpara,"SA40");
	SA_41 = getParaBoolean(htpara,"SA41");
	SA_50 = getParaBoolean(htpara,"SA50");
	SO_01 = getParaInt(htpara,"SO01");               //表体行数
	SO_03 = getParaBoolean(htpara,"SO03");
	SO_27 = getParaBoolean(htpara,"SO27");           //产品线一致性
	// SO34 is parsed as a decimal from the raw string; a missing or blank value becomes 0.
	String svalue = (String)htpara.get("SO34");
	if(svalue != null && svalue.trim().length() > 0)
		SO_34 = new UFDouble(svalue.trim());
	else
		SO_34 = new UFDouble(0.0);
	SO_38 = getParaInt(htpara,"SO38");
	SO40 = getParaString(htpara,"SO40");
	SO_41 = getParaBoolean(htpara,"SO41");
	SA_02 = getParaBoolean(htpara,"SA02");
	// Defaults to FALSE when SA02 is absent.
	if(SA_02==null)
		SA_02=UFBoolean.FALSE;
	String SA13 = getParaString(htpara, "SA13");
	// When SA13 equals the group-pricing value, SA_02 is taken from SA09 instead, again defaulting
	// to FALSE.
	if("集团定价".equals(SA13)) {
		SA_02 = getParaBoolean(htpara,"SA09");
		if(SA_02==null)
			SA_02=UFBoolean.FALSE;
	}

	if(SO_41 == null)
		SO_41 = UFBoolean.FALSE;
	if(BD501 == null)
		BD501 = new Integer(2);
	if(BD502 == null)
		BD502 = new Integer(2);
	if(BD503 == null)
		BD503 = new Integer(2);
	if(BD505 == null)
		BD505 = new Integer(2);
	if(SA_21 == null)
		SA_21 = UFBoolean.FALSE;
	if(SO_27 == null)
		SO_27 = UFBoolean.FALSE;
	if(SO_38 == null)
		SO_38 = new Integer(3);
	if(SO_03 == null)
		SO_03 = UFBoolean.FALSE;
	// A limit of 0 is stored as null, which checkAddLine treats as no row limit.
	if(SO_01 == null || SO_01.intValue() == 0)
		SO_01 = null;
	if(BD301 == null)
		BD301 = "人民币";
	if(SO40 == null)
		SO40 = "调整折扣";
	if(SA_39 == null)
		SA_39 = UFBoolean.FALSE;
	if(SA_40 == null)
		SA_40 = UFBoolean.FALSE;
	if(SA_41 == null)
		SA_41 = UFBoolean.FALSE;
	if(SA_50 == null)
		SA_50 = UFBoolean.FALSE;
}
public String getTitle() {
	return getBillCardPanel().getTitle();
}
public AggregatedValueObject getVo() {
	PreorderVO hvo = null;
	if(m_strShowState.equals("表单")) //表单
	{
		// Card mode builds a fresh aggregate from the panel, using the named VO classes for the
		// bill, header and body.
		hvo = (PreorderVO) getBillCardPanel().getBillValueVO("nc.vo.sp.sp015.PreorderVO", "nc.vo.sp.sp015.PreorderHeaderVO", "nc.vo.sp.sp015.PreorderItemVO");
		UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
		// The header address is overwritten with the text shown in the address reference, so typed
		// addresses that have no reference key are kept.
		hvo.getHeaderVO().setVreceiveaddress(vreceiveaddress.getUITextField().getText());
	}
	else //返回选中行VO
	{
		// In list mode, returns null when no row is selected or the index is outside m_bills.
		if(m_selectRow>=0 && m_bills != null && m_bills.length > m_selectRow) //保护性错误
		{
			hvo = m_bills[m_selectRow];
		}
	}
	return hvo;
}
public void handleException(Throwable exception) {
    // Writes the exception to the SCM log only; it is not shown to the user or rethrown.
    SCMEnv.out("--------- 未捕捉到的异常 ---------");
    SCMEnv.out(exception);
}


	/**
	 * Builds one InvVO per card body row holding only the inventory id, batch-fills them through
	 * getQuryInvVOs, then copies each row's free items into the card and writes the joined text
	 * into vfree0. With no rows it returns early and leaves alInvs empty. Any exception in the
	 * lookup or the row loop is only logged, so rows not yet reached keep their old values.
	 */
	protected void initBodyInvVOData() {
		alInvs = new ArrayList<Object>();
		if (getBillCardPanel().getRowCount() <= 0) {
			return;
		}
		try {
			nc.vo.scm.ic.bill.InvVO[] invvos = new nc.vo.scm.ic.bill.InvVO[getBillCardPanel()
					.getRowCount()];
			for (int i = 0; i < invvos.length; i++) {
				invvos[i] = new InvVO();
				invvos[i].setCinventoryid((String) getBillCardPanel()
						.getBodyValueAt(i, "cinventoryid"));
			}
			InvoInfoBYFormula invvosget = new InvoInfoBYFormula();
			invvos = invvosget.getQuryInvVOs(invvos, false, true, 1);
			for (int i = 0; i < invvos.length; i++) {
				alInvs.add(invvos[i]);
			}
			if (alInvs != null) {
				for (int i = 0; i < getBillCardPanel().getRowCount(); i++) {
					InvVO voInv = (InvVO) alInvs.get(i);
					setBodyFreeValue(i, voInv);
					getBillCardPanel().setBodyValueAt(
							voInv.getFreeItemVO().getWholeFreeItem(),
							i, "vfree0");
				}
			}
		} catch (Exception ex) {
			SCMEnv.out("自由项设置失败!");
		}
	}
	
	/**
	 * 针对订单的按必需的个性化按钮组
	 */
	protected void initButtons() {
		// 1、原分级菜单、新菜单，此行必要。
		initFixSubMenuButton();
		// 2、设置工具条中按钮，必要
		setButtons(getBillButtons());
	}

	/**
	 * 按个性化要求整理所有菜单
	 */
	protected void initFixSubMenuButton() {

		boInsertLine = new ButtonObject(NCLangRes.getInstance().getStrByID("common", "UC001-0000016")/*
																			 * @res
																			 * "插入行"
																			 */,
				NCLangRes.getInstance().getStrByID("common", "UC001-0000016")/*
																				 * @res
																				 * "插入行"
																				 */, 0, "插入行");
		boPasteLineTail = new ButtonObject(NCLangRes.getInstance().getStrByID("common", "SCMCOMMON000000266")/*
																				 * @res
																				 * "粘贴行到表尾"
																				 */,
				NCLangRes.getInstance().getStrByID("common", "SCMCOMMON000000266")/*
																					 * @res
																					 * "粘贴行到表尾"
																					 */,
				0, "粘贴行到表尾");
		boFindPrice = new ButtonObject(NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000020")/*@res "询价"*/
				,NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000020")/*@res "询价"*/,
				0, "询价");
		boReRowNO=new ButtonObject(NCLangRes.getInstance().getStrByID("common", "SCMCOMMON000000283")/*@res "重排行号"*/
				,NCLangRes.getInstance().getStrByID("common", "SCMCOMMON000000283")/*@res "重排行号"*/,
				0, "重排行号");

		// Children appear in the order they are added, so this sequence is the order of the line
		// submenu.
		boLine.addChildButton(boAddLine);
		boLine.addChildButton(boDelLine);
		boLine.addChildButton(boInsertLine);
		boLine.addChildButton(boPasteLineTail);
		boLine.addChildButton(boCopyLine);
		boLine.addChildButton(boPasteLine);
		boLine.addChildButton(boFindPrice);
		boLine.addChildButton(boReRowNO);

		boExecute = new ButtonObject(NCLangRes.getInstance().getStrByID("common", "UC001-0000026")/*
																			 * @res
																			 * "执行"
																			 */,
				NCLangRes.getInstance().getStrByID("common", "UC001-0000026")/*
																				 * @res
																				 * "执行"
																				 */, 0, "执行");
		boModify=new ButtonObject(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000290")/*@res "修订"*/,
				NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000290")/*@res "修订"*/,0,"修订");

		boAudit = new ButtonObject(NCLangRes.getInstance().getStrByID("common", "UC001-0000027")/*
																		 * @res
																		 * "审核"
																		 */,
				NCLangRes.getInstance().getStrByID("common", "UC001-0000027")/*
																				 * @res
																				 * "审核"
																				 */, 0, "审核");
		boCancelAudit = new ButtonObject(NCLangRes.getInstance().getStrByID("common", "UC001-0000028")/*
																							 * @res
																							 * "弃审"
																							 */,
				NCLangRes.getInstance().getStrByID("common", "UC001-0000028")/*
																				 * @res
																				 * "弃审"
																				 */, 0, "弃审");
		boBlankOut = new ButtonObject(NCLangRes.getInstance().getStrByID("common", "UC001-0000039")/*
																				 * @res
																				 * "删除"
																				 */,
				NCLangRes.getInstance().getStrByID("common", "UC001-0000039")/*
																					 * @res
																					 * "删除"
																					 */, 0, "删除");
		boCopyBill = new ButtonObject(NCLangRes.getInstance().getStrByID("common", "UC001-0000043")/*
																			 * @res
																			 * "复制"
																			 */,
				NCLangRes.getInstance().getStrByID("common", "UC001-0000043")/*
																				 * @res
																				 * "复制"
																				 */, 0, "复制");
		boClose = new ButtonObject(NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000042")/*@res "关闭"*/,
				NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000042")/*@res "关闭"*/, 0, "关闭");
		boOpen = new ButtonObject(NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000024")/*@res "打开"*/
				,NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000024")/*@res "打开"*/, 0, "打开");
		boLineClose = new ButtonObject(NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000019")/*@res "行关闭"*/
				,NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000019")/*@res "行关闭"*/, 0, "行关闭");
		boLineOpen = new ButtonObject(NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000018")/*@res "行打开"*/
				,NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000018")/*@res "行打开"*/, 0, "行打开");
		boCustCredit = new ButtonObject(NCLangRes.getInstance().getStrByID("40060301", "UPT40060301-000035")/*客户信用*/,
				NCLangRes.getInstance().getStrByID("40060301", "UPT40060301-000035")/*客户信用*/, 0, "客户信用");
		boPrifit=new ButtonObject(NCLangRes.getInstance().getStrByID("40060301", "UPT40060301-000037")/*毛利预估*/,
				NCLangRes.getInstance().getStrByID("40060301", "UPT40060301-000037")/*毛利预估*/, 0, "毛利预估");
		m_boOnHandShowHidden = new ButtonObject(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000509")/*
																		 * @res
																		 * "存量显示/隐藏"
																		 */,
				NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000509")/*
																					 * @res
																					 * "存量显示/隐藏"
																					 */, 2, "存量显示/隐藏");
		// The label and the hint for this button are read from two different resource modules.
		boSwith = new ButtonObject(NCLangRes.getInstance().getStrByID("scmcommon", "UPPSCMCommon-000186")/*@res "卡片显示"*/,
				NCLangRes.getInstance().getStrByID("scmpub", "UPPscmpub-000628")/*@res "卡片显示"*/, 0, "卡片显示");
		boSendAudit = getBoSendAudit();
		boAppStatus = getBoAppStatus();

		boExecute.addChildButton(boAudit);
		// The approval-status button goes under the assistant menu, even though it is added in the
		// middle of the execute menu's children.
		boAssistant.addChildButton(boAppStatus);
		boExecute.addChildButton(boCancelAudit);
		boExecute.addChildButton(boSendAudit);
		boExecute.addChildButton(boBlankOut);
		boExecute.addChildButton(boClose);
		boExecute.addChildButton(boOpen);
		boExecute.addChildButton(boLineClose);
		boExecute.addChildButton(boLineOpen);
		boExecute.addChildButton(boModify);
		boAssistant.addChildButton(m_boOnHandShowHidden);
		boAssistant.addChildButton(boOrderQuery);
		boAssistant.addChildButton(boCustCredit);
		boAssistant.addChildButton(boPrifit);

		aryButtonGroup = new ButtonObject[] { boQuery, boAdd, boEdit, boLine,
				boSave, boCancel, boPreview, boPrint, boSwith, boCopyBill,
				boExecute, boAssistant };

		// The list group leaves out boLine, boSave and boCancel, so row editing, save and cancel
		// are not offered in list view.
		aryListButtonGroup = new ButtonObject[] { boQuery, boAdd, boEdit,
				boPreview, boPrint, boSwith, boCopyBill, boExecute, boAssistant };

		// Overwrites the name the switch button was given above with the shorter card label.
		boSwith.setName(NCLangRes.getInstance().getStrByID("common", "UCH021")/*
																	 * @res
																	 * "卡片"
																	 */);
	}

	/**
	 * Runs the same steps as initBodyInvVOData on the card body: a lookup keyed by inventory id,
	 * then per-row free values and vfree0; failures are only logged.
	 */
	protected void initFreeItem() {
		alInvs = new ArrayList<Object>();
		if (getBillCardPanel().getRowCount() <= 0) {
			return;
		}
		try {
			nc.vo.scm.ic.bill.InvVO[] invvos = new nc.vo.scm.ic.bill.InvVO[getBillCardPanel()
					.getRowCount()];
			for (int i = 0; i < invvos.length; i++) {
				invvos[i] = new InvVO();
				invvos[i].setCinventoryid((String) getBillCardPanel()
						.getBodyValueAt(i, "cinventoryid"));
			}
			InvoInfoBYFormula invvosget = new InvoInfoBYFormula();
			invvos = invvosget.getQuryInvVOs(invvos, false, true, 1);
			for (int i = 0; i < invvos.length; i++) {
				alInvs.add(invvos[i]);
			}
			if (alInvs != null) {
				for (int i = 0; i < getBillCardPanel().getRowCount(); i++) {
					InvVO voInv = (InvVO) alInvs.get(i);
					setBodyFreeValue(i, voInv);
					getBillCardPanel().setBodyValueAt(
							voInv.getFreeItemVO().getWholeFreeItem(),
							i, "vfree0");
				}
			}
		} catch (Exception ex) {
			SCMEnv.out("自由项设置失败!");
		}
	}

	/**
	 * m_strShowState must be non-null because equals is called on it. When it is "列表" the split
	 * card panel is swapped for the list panel; any other value shows the card. In both cases the
	 * card's price and amount items are then disabled, and updateUI repaints the screen.
	 */
	protected void switchInterface() {
		if (m_strShowState.equals("列表")) {
			remove(getSplitPanelBc());
			add(getBillListPanel(), "Center");
		} else {
			remove(getBillListPanel());
			add(getSplitPanelBc(), "Center");
		}
		getBillCardTools().setBodyItemEnable(SOBillCardTools.getSaleOrderItems_Price_Mny_NoOriginal(), false);
		updateUI();
	}

	/**
	 * Order matters here: initBodyFillStatus reads body items from the card template, and
	 * addListener indexes the body popup menu, so both run after loadCardTemplet. An exception
	 * while naming, sizing or adding the card panel goes to handleException, and the remaining
	 * setup still runs.
	 */
	protected void initialize() {
		try {
			setName("SalePreOrder");
			setSize(774, 419);
			add(getBillCardPanel(), "Center");
		} catch (Throwable exc) {
			handleException(exc);
		}
		initVariable();
		loadSystemPara();
		initCurrency();
		initButtons();
		loadListTemplet();
		loadCardTemplet();
		setCardComboBox();
		setListComboBox();
		switchInterface();
		setInitBillCardPanel();
		addListener();
		nc.ui.scm.pub.report.BillRowNo.loadRowNoItem(getBillCardPanel(), getRowNoItemKey());
		initBodyFillStatus(getBillCardPanel().getBillData());
		// The same "38" code is passed to the row-number renumbering in addListener and compared
		// with the receipt type in the linked-open initialize.
		BillTools.initItemKeys("38");
		initializeRef();
		m_editFlag = STATE_BROWSE;
		// Starts the buttons in status 0; the linked-open initialize later passes the header
		// fstatus to this same method.
		switchButtonStatus(0);
	}

	/**
	 * Casts the components of the head item vreceiveaddress and the body items cbodywarehousename
	 * and cinventorycode to UIRefPane, so the card template must contain all three as reference
	 * items or a runtime exception follows.
	 */
	private void initializeRef() {
		UIRefPane refVreceiveaddress = (UIRefPane) getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
		// With auto-check off, typed address text is kept even if it does not match a reference
		// entry.
		refVreceiveaddress.setAutoCheck(false);
		UIRefPane refWarehouse = (UIRefPane) getBillCardPanel().getBodyItem("cbodywarehousename").getComponent();
		refWarehouse.setWhereString("(sealflag is null or sealflag='N') and (isdirectstore is null or isdirectstore='N')");// 排除封存及直运仓库
		// 存货的多选
		UIRefPane invRef = (UIRefPane) getBillCardPanel().getBodyItem("cinventorycode").getComponent();
		// Tree-grid and plain multi-select are both enabled so several inventories can be picked
		// in one action.
		invRef.setTreeGridNodeMultiSelected(true);
		invRef.setMultiSelectedEnabled(true);
	}

	/**
	 * Registers this UI as mouse, total, edit and sort-prepare listener on both panels, sets up
	 * local-currency rate precision, and adds two body popup items along with their actions.
	 */
	private void addListener() {
		getBillListPanel().addMouseListener(this);
		getBillCardPanel().addBodyTotalListener(this);
		getBillCardPanel().setTatolRowShow(true);
		getBillListPanel().addEditListener(this);
		getBillCardPanel().addEditListener(this);
		// 设置表体行号重排
		getBillCardPanel().getBodyPanel().addTableSortListener();
		// Together with addTableSortListener, this lets sorting the body table renumber the rows;
		// this UI is notified before each sort through the prepare listener below.
		getBillCardPanel().getBillModel().setRowSort(true);// 行号重排,

		getBillCardPanel().getBillModel().setSortPrepareListener(this);
		getBillListPanel().getBodyBillModel().setSortPrepareListener(this);
		// 本币精度处理
		new ScmCurrLocRateBizDecimalListener(
				getBillListPanel().getHeadBillModel(), "ccurrencytypeid",
				new String[] { "nexchangeotobrate" }, getCorpPrimaryKey());
		new ScmCurrLocRateBizDecimalListener(
				getBillListPanel().getBodyBillModel(), "ccurrencytypeid",
				new String[] { "nexchangeotobrate" }, getCorpPrimaryKey());
		nc.ui.scm.pub.BillTools.addBodyMenuItem(getBillCardPanel(), new ButtonObject(NCLangRes.getInstance().getStrByID("40060207", "UPT40060207-000020")/*@res "询价"*/), null);// 表体按钮
		nc.ui.scm.pub.BillTools.addReSortRowNoToPopMenu(getBillCardPanel(),null);

		UIMenuItem[] bodyMenuItems=getBillCardPanel().getBodyMenuItems();
		// Relies on the two items added just above being the last two in the popup menu, price
		// inquiry first and row renumber second. With 8 items, index 6 calls onFindPrice and index
		// 7 renumbers crowno. Adding another body menu item after them would shift these bindings.
		bodyMenuItems[bodyMenuItems.length-2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onFindPrice();
			}
		});
		bodyMenuItems[bodyMenuItems.length-1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nc.ui.scm.pub.report.BillRowNo.addNewRowNo(getBillCardPanel(),"38","crowno");
			}
		});

		getBillCardPanel().getBillTable().setRowSelectionAllowed(true);
		getBillCardPanel().getBillTable().setColumnSelectionAllowed(false);

		getBillListPanel().getHeadTable().setRowSelectionAllowed(true);
		getBillListPanel().getHeadTable().setColumnSelectionAllowed(false);

		getBillListPanel().getBodyTable().setRowSelectionAllowed(true);
		getBillListPanel().getBodyTable().setColumnSelectionAllowed(false);
	}

	/**
	 * Opens one bill for a linked operation; a null or empty id returns without loading anything.
	 * A missing bill or header shows an error and leaves the current state unchanged. Any other
	 * exception is logged and shown as an error.
	 */
	protected void initialize(String pk_corp, String billtype, String busitype,
			String operator, String id) {
		if (id == null || id.length() <= 0)
			return;

		try {
			PreorderVO vo = PreorderBO_Client.queryBillByPrimaryKey(id);
			if (vo == null || vo.getHeaderVO() == null) {
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000108"));
				return;
			}
			
			m_bills = new PreorderVO[1];
			m_bills[0] = vo;
			
			m_selectRow = 0;
			m_currentbill = m_bills[m_selectRow];

			PreorderHeaderVO header = m_currentbill.getHeaderVO();
			// A receipt type of "38" gives billsource 1. Any other value gives 2, including null,
			// because equals is called on the literal.
			if ("38".equals(header.getM_creceipttype()))
				header.setBillsource(new Integer(1));
			else
				header.setBillsource(new Integer(2));

			// Switches the view before setting the buttons from the loaded header's status.
			onSwith();
			switchButtonStatus(header.getFstatus());
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			showErrorMessage(e.getMessage());
		}
	}

	/**
	 * An item is fill-enabled only when its key is in the list and it is editable. All other body
	 * items are explicitly disabled, overriding the template setting. Example: an editable vdef5
	 * is enabled; vdef5 set read-only is disabled; cinventorycode is always disabled.
	 */
	private void initBodyFillStatus(BillData bd){
		HashSet<String> hs_key  = new HashSet<String>();
		String[] skeys = new String[]{"nexchangeotobrate", "nitemdiscountrate", "pk_corpname", "cadvisecalbody",
				"cbodywarehousename", "dsenddate", "dsendtime", "creceiptcustomername", "creceiptareaname",
				"crecaddrnodename", "vreceiveaddress", "dreceivedate", "dreceivetime", "frownote", "vdef1", "vdef2",
				"vdef3", "vdef4", "vdef5", "vdef6", "vdef7", "vdef8", "vdef9", "vdef10", "vdef11", "vdef12", "vdef13",
				"vdef14", "vdef15", "vdef16", "vdef17", "vdef18", "vdef19", "vdef20"};
		hs_key.addAll(Arrays.asList(skeys));
		BillItem bis[] = bd.getBodyItems();
		// 仅列出的可编辑表体项允许批量填充
		for(BillItem bi:bis){
			if(hs_key.contains(bi.getKey()) && bi.isEdit()){
				bi.setFillEnabled(true);
			}else{
				bi.setFillEnabled(false);
			}
		}
	}

	/**
	 * The list-view version takes inventory ids from the list body model. Unlike the card
	 * versions, it rebuilds each row's vfree1 to vfree5 from m_currentbill's items at the same
	 * index, and only writes vfree0 back to the list model. m_currentbill must be non-null and its
	 * children must line up with the list rows; otherwise the exception is caught and only logged.
	 */
	protected void initListFreeItem() {
		alInvs = new ArrayList<Object>();
		if (getBillListPanel().getBodyBillModel().getRowCount() <= 0) {
			return;
		}
		try {
			nc.vo.scm.ic.bill.InvVO[] invvos = new nc.vo.scm.ic.bill.InvVO[getBillListPanel()
					.getBodyBillModel().getRowCount()];
			for (int i = 0; i < invvos.length; i++) {
				invvos[i] = new InvVO();
				invvos[i].setCinventoryid((String) getBillListPanel()
						.getBodyBillModel().getValueAt(i, "cinventoryid"));
			}
			InvoInfoBYFormula invvosget = new InvoInfoBYFormula();
			invvos = invvosget.getQuryInvVOs(invvos, false, true, 1);
			for (int i = 0; i < invvos.length; i++) {
				alInvs.add(invvos[i]);
			}
			PreorderItemVO[] items = (PreorderItemVO[]) m_currentbill.getChildrenVO();
			if (alInvs != null) {
				for (int i = 0; i < getBillListPanel().getBodyBillModel().getRowCount(); i++) {
					InvVO voInv = (InvVO) alInvs.get(i);
					voInv.setFreeItemValue("vfree1", items[i].getVfree1());
					voInv.setFreeItemValue("vfree2", items[i].getVfree2());
					voInv.setFreeItemValue("vfree3", items[i].getVfree3());
					voInv.setFreeItemValue("vfree4", items[i].getVfree4());
					voInv.setFreeItemValue("vfree5", items[i].getVfree5());
					getBillListPanel().getBodyBillModel().setValueAt(
							voInv.getFreeItemVO().getWholeFreeItem(),
							i, "vfree0");
				}
			}
		} catch (Exception ex) {
			SCMEnv.out("自由项设置失败!");
		}
	}


	/**
	 * For every card body row, fills the pack-unit fields (scalefactor, fixedflag, cpackunitname)
	 * and then the quote-unit fields (nqtscalefactor, bqtfixedflag, cquoteunitname) from cunitid,
	 * each in three cases: a unit missing, the same unit, or a different unit.
	 */
	public void initScalefactor(){
    	int rowcount = getBillCardPanel().getRowCount();
    	if(rowcount <= 0)
    		return;
    	for(int row = 0;row < rowcount;row ++){
    		String cunitid = (String)getBillCardPanel().getBodyValueAt(row, "cunitid");
    		String cpackunitid = (String)getBillCardPanel().getBodyValueAt(row, "cpackunitid");
    		// Without both the main unit and the pack unit there is no rate to work out, so every
    		// pack-unit field on the row is cleared.
    		if(cunitid == null || cpackunitid == null){
    			getBillCardPanel().setBodyValueAt(null, row,"scalefactor");
    			getBillCardPanel().setBodyValueAt(null, row,"fixedflag");
    			getBillCardPanel().setBodyValueAt(null, row,"npacknumber");
    			getBillCardPanel().setBodyValueAt(null, row,"cpackunitid");
    			getBillCardPanel().setBodyValueAt(null, row,"cpackunitname");
    		}
    		else if(cpackunitid.equals(cunitid)){
    			String formulas[] = new String[1];
        		formulas[0] = "cpackunitname->getColValue(bd_measdoc,measname,pk_measdoc,cpackunitid)";
    			getBillCardPanel().execBodyFormulas(row, formulas); 
    			getBillCardPanel().setBodyValueAt(new UFDouble(1),row,"scalefactor");
    			getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,"fixedflag");
    		}
    		else{
        		String formulas[] = new String[2];
        		formulas[0] = "cpackunitname->getColValue(bd_measdoc,measname,pk_measdoc,cpackunitid)";
        		formulas[1] = "fixedflag->getColValue2(bd_convert,fixedflag,pk_invbasdoc,cinvbasdocid,pk_measdoc,cpackunitid)";
    			getBillCardPanel().execBodyFormulas(row, formulas);
    			
    			Object oscalefactor = getBillCardPanel().getBodyValueAt(row,"scalefactor"); 	
    			if(oscalefactor == null){
    				UFBoolean fixedflag = getBillCardPanel().getBodyValueAt(row,"fixedflag")
    				== null  ? UFBoolean.FALSE : SmartVODataUtils.getUFBoolean(getBillCardPanel().getBodyValueAt(row,"fixedflag"));
    				// A non-fixed rate is derived from the row's quantities, e.g. nnumber 12 and
    				// npacknumber 3 give scalefactor 4. A zero or empty pack number leaves
    				// scalefactor empty instead of dividing by zero.
    				if(!fixedflag.booleanValue()){
    					Object onumber = getBillCardPanel().getBodyValueAt(row,"nnumber"); 
    					Object opacknum = getBillCardPanel().getBodyValueAt(row,"npacknumber");
    					if(onumber != null && opacknum != null
    							&& SmartVODataUtils.getUFDouble(opacknum).compareTo(new UFDouble(0)) != 0){
    						UFDouble scalefactor = SmartVODataUtils.getUFDouble(onumber).div(SmartVODataUtils.getUFDouble(opacknum));
    						getBillCardPanel().setBodyValueAt(scalefactor,row,"scalefactor");
    					}
    				}
    				else{
    					String formula[] = new String[1];
    	        		formula[0] = "scalefactor->getColValue2(bd_convert,mainmeasrate,pk_invbasdoc,cinvbasdocid,pk_measdoc,cpackunitid)";
    	        		getBillCardPanel().execBodyFormulas(row, formula);
    				}
    			}
    		}  
    		
    		// Repeats the same three cases for the quote unit, keyed on cquoteunitid.
    		String cquoteunitid = (String)getBillCardPanel().getBodyValueAt(row, "cquoteunitid");
    		if(cunitid == null || cquoteunitid == null){
    			getBillCardPanel().setBodyValueAt(null, row,"cquoteunitid");
    			getBillCardPanel().setBodyValueAt(null, row,"cquoteunit");
    			getBillCardPanel().setBodyValueAt(null, row,"nqtscalefactor");
    			getBillCardPanel().setBodyValueAt(null, row,"bqtfixedflag");
    		}
    		else if(cquoteunitid.equals(cunitid)){
    			String formulas[] = new String[1];
        		formulas[0] = "cquoteunitname->getColValue(bd_measdoc,measname,pk_measdoc,cquoteunitid)";
    			getBillCardPanel().execBodyFormulas(row, formulas); 
    			getBillCardPanel().setBodyValueAt(new UFDouble(1),row,"nqtscalefactor");
    			getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,"bqtfixedflag");
    		}
    		else{
        		String formulas[] = new String[2];
        		formulas[0] = "cquoteunitname->getColValue(bd_measdoc,measname,pk_measdoc,cquoteunitid)";
        		formulas[1] = "bqtfixedflag->getColValue2(bd_convert,fixedflag,pk_invbasdoc,cinvbasdocid,pk_measdoc,cquoteunitid)";
    			getBillCardPanel().execBodyFormulas(row, formulas);  
    			Object oqtscalefactor = getBillCardPanel().getBodyValueAt(row,"nqtscalefactor"); 	
    			if(oqtscalefactor == null){
    				UFBoolean bqtfixedflag = getBillCardPanel().getBodyValueAt(row,"bqtfixedflag")
    				== null  ? UFBoolean.FALSE : SmartVODataUtils.getUFBoolean(getBillCardPanel().getBodyValueAt(row,"bqtfixedflag"));
    				if(!bqtfixedflag.booleanValue()){
    					Object onumber = getBillCardPanel().getBodyValueAt(row,"nnumber"); 
    					Object onquotenumber = getBillCardPanel().getBodyValueAt(row,"nquotenumber");
    					if(onumber != null && onquotenumber != null
    							&& SmartVODataUtils.getUFDouble(onquotenumber).compareTo(new UFDouble(0)) != 0){
    						// E.g. nnumber 10 and nquotenumber 4 give 2.5, which is written to
    						// nqtscalefactor.
    						UFDouble nqtscalefactor = SmartVODataUtils.getUFDouble(onumber).div(SmartVODataUtils.getUFDouble(onquotenumber));
    						getBillCardPanel().setBodyValueAt(nqtscalefactor,row,"nqtscalefactor");
    					}
    				}
    				else{
    					String formula[] = new String[1];
    	        		formula[0] = "nqtscalefactor->getColValue2(bd_convert,mainmeasrate,pk_invbasdoc,cinvbasdocid,pk_measdoc,cquoteunitid)";
    	        		getBillCardPanel().execBodyFormulas(row, formula);
    				}
    			}
    		}  
    	}
    }
	
	/**
	 * Inserts count blank rows after istartrow and returns true, or returns false without change
	 * when istartrow is the last row or beyond, or when checkAddLine(count) refuses.
	 */
	public boolean insertNullLine(int istartrow, int count) {
		if (istartrow >= getBillCardPanel().getRowCount() - 1)
			return false;
		// insertLine works from the selected row, so the row after istartrow is selected first and
		// the selection moves down one after each insert.
		int no = istartrow + 1;
		getBillCardPanel().getBillTable().getSelectionModel()
				.setSelectionInterval(no, no);
		if (checkAddLine(count)) {

			for (int i = 1; i <= count; i++) {
				// 针对数据集执行
				getBillCardPanel().insertLine();
				// Keeps alInvs at the same indexes as the body rows, e.g. istartrow 2 and count 3
				// add null slots at 3, 4 and 5.
				alInvs.add(no, null);
				setDefaultCellEditable(no);
				no++;
				getBillCardPanel().getBillTable().getSelectionModel()
						.setSelectionInterval(no, no);
			}
			getBillCardPanel().getBillTable().getSelectionModel()
					.setSelectionInterval(no, no);
			// Row numbers are renumbered after the loop, starting from the final value of no for
			// count rows.
			BillRowNo.insertLineRowNos(getBillCardPanel(), getBillType(),
					getRowNoItemKey(), no, count);
			// 设置后面行的默认值
			setBodyDefaultData(istartrow + 1, istartrow + 1 + count);
			// Selection is put back on istartrow once the new rows are filled.
			getBillCardPanel().getBillTable().getSelectionModel()
					.setSelectionInterval(istartrow, istartrow);
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 是否查询单据报价
	 */
	public boolean isFindPrice(){
		// True only when the SO2 product is enabled for the corp and SA_21 is on.
		if(this.getPriceModuleEnable() && SA_21.booleanValue()){
			return true;
		}
		return false;
	}
	/**
	 * Queries the SO2 product flag once and caches it in isPriceModule; a missing entry or a
	 * failed lookup caches FALSE, so later calls do not query again.
	 */
	private boolean getPriceModuleEnable(){
		if(isPriceModule == null){
			try{
				ICreateCorpQueryService icorp = (ICreateCorpQueryService) NCLocator.getInstance().lookup(
				ICreateCorpQueryService.class.getName());
				Hashtable ht=icorp.queryProductEnabled(this.getCorpPrimaryKey(),new String[]{"SO2"});   
				isPriceModule = ht.get("SO2") == null ?UFBoolean.FALSE: (UFBoolean)ht.get("SO2");
			}
			catch(Exception e){
				SCMEnv.out(">>>>>>>判断价格模块是否启用异常:" + e);
				isPriceModule = UFBoolean.FALSE;
			}
		}
		return isPriceModule.booleanValue();
	}
	/**
     * 
     * 根据行检查报价是否发生改变。
     * @param irow
     * @return true:发生改变
     */
    private boolean isChangePrice(int irow){
    	// Compares a row's quoted original prices with its current ones; returns true when they
    	// differ.
    	if(!SA_21.booleanValue())
    		return false;
    	//含税
    	if(SA_02.booleanValue()){
        	UFDouble norgqttaxprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "norgqttaxprc");
        	UFDouble nqtorgtaxprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "nqtorgtaxprc");
        	//报价含税不为空，并且不等于0,并且不等于当前含税。
        	if(norgqttaxprc != null && norgqttaxprc.compareTo(zero) != 0 &&
        			(nqtorgtaxprc == null || norgqttaxprc.compareTo(nqtorgtaxprc) != 0)
        			){
        		return true;
        	}
        	
    	}
    	else{
        	//没含税
        	UFDouble norgqtprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "norgqtprc");
        	UFDouble nqtorgprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "nqtorgprc");
        	
        	UFDouble norgqtnetprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "norgqtnetprc");
        	UFDouble nqtorgnetprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "nqtorgnetprc");
        	// Both quoted prices must be present; then an empty current price, or a difference in
        	// either the price or the net price, counts as a change.
        	if(norgqtprc != null && norgqtnetprc != null && (nqtorgprc == null || nqtorgnetprc == null || 
        			nqtorgprc.compareTo(norgqtprc) != 0 || nqtorgnetprc.compareTo(norgqtnetprc) != 0)) {
        		return true;
        	}
    	}
    	return false;
    }
	
	/**
	 * Fills the list body for the chosen head row; does nothing while the card is showing.
	 */
	public void listHeadRowChange(BillEditEvent e) {
		try {
			if (isCardshow()) // 如果卡片界面显示，则退出
				return;
			// A row outside the head table, such as -1 after the selection is cleared, empties the
			// body and its selection.
			if (e.getRow() < 0
					|| e.getRow() >= getBillListPanel().getHeadTable()
							.getRowCount()) {
				getBillListPanel().getBodyBillModel().clearBodyData();
				getBillListPanel().getBodyTable().clearSelection();
				return;
			}
			String pk = (String) getBillListPanel().getHeadBillModel()
					.getValueAt(e.getRow(), "pk_preorder");
			m_selectRow = findVOByPK(pk);
			if (m_selectRow != -1) {
				m_currentbill = m_bills[m_selectRow];
				loadBodyData(m_currentbill);
				
				this.setListPanelByCurrency(((PreorderHeaderVO)m_currentbill.getParentVO()).getCcurrencytypeid());
				getBillListPanel().setBodyValueVO(m_currentbill.getChildrenVO());
				getBillListPanel().getBodyBillModel().execLoadFormula();
				this.initListFreeItem();
				// 设置按钮状态
				Integer fstatus = (Integer) m_currentbill.getParentVO()
						.getAttributeValue("fstatus");
				switchButtonStatus(fstatus);
				
				// Fills the rate and fixed-flag columns of every list body row for both the pack
				// unit and the quote unit directly from bd_convert.
				String formulas[] = new String[4];
	    		formulas[0] = "scalefactor->getColValue2(bd_convert,mainmeasrate,pk_invbasdoc,cinvbasdocid,pk_measdoc,cpackunitid)";
	    		formulas[1] = "fixedflag->getColValue2(bd_convert,fixedflag,pk_invbasdoc,cinvbasdocid,pk_measdoc,cpackunitid)";
	    		formulas[2] = "nqtscalefactor->getColValue2(bd_convert,mainmeasrate,pk_invbasdoc,cinvbasdocid,pk_measdoc,cquoteunitid)";
	    		formulas[3] = "bqtfixedflag->getColValue2(bd_convert,fixedflag,pk_invbasdoc,cinvbasdocid,pk_measdoc,cquoteunitid)";
	    		getBillListPanel().getBodyBillModel().execFormulas(formulas);

				return;
			}
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000051"));// 没有找到相应的单据!
			return;
		} catch (Exception e1) {
			showErrorMessage(e1.toString());
			handleException(e1);
		}
		return;
	}
	
	public void loadCardTemplet() {
		showHintMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON",
				"UPPSCMCommon-000136"));/* 开始下载模板，请稍后 */

		// The panel is set and given its data before input limits, body combo boxes and button
		// state are applied, since those work on the loaded template.
		BillData bd = new BillData(getBillTempletVO());
		setCardPanel(bd);
		// 数据集缺省赋值
		getBillCardPanel().setBillData(bd);
		this.setInputLimit();
		this.initBodyComboBox();
		// 默认初始化按钮状态
		initState();
		// Registers this class for body total events.
		getBillCardPanel().addBodyTotalListener(this);

		showHintMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON",
				"UPPSCMCommon-000176"));/* 模板下载完成 */
	}

	public void loadListTemplet() {
		showHintMessage(NCLangRes.getInstance()
				.getStrByID("scmcommon", "UPPSCMCommon-000135"));/* 开始下载模板，请稍后 */
		BillListData bd = new BillListData(getBillTempletVO());
		this.setListPanelByPara(bd);
		getBillListPanel().setListData(bd);
		this.initBodyComboBox();
		showHintMessage(NCLangRes.getInstance().getStrByID("scmcommon",
				"UPPSCMCommon-000147"));/* 模板下载完成 */
	}

	/**
	 * Responds only to double clicks on the head table (position 0): finds the bill by
	 * pk_preorder, loads its body and switches to the card.
	 */
	public void mouse_doubleclick(nc.ui.pub.bill.BillMouseEnent e) {
		// 表头双击
		if (e.getPos() == BillItem.HEAD) {
			int i = e.getRow();
			if (i < 0
					|| i >= getBillListPanel().getHeadTable()
							.getRowCount()) {
				return;
			}

			String pk = (String) getBillListPanel().getHeadBillModel()
					.getValueAt(i, "pk_preorder");
			m_selectRow = findVOByPK(pk);
			if (m_selectRow == -1) {
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
						"UPPscmsopreor-000051"));// 没有找到相应的单据!
				return;
			}
			m_currentbill = m_bills[m_selectRow];
			loadBodyData(m_currentbill);
			onSwith();
		}
	}

	protected void onAdd() {
		showHintMessage(NCLangRes.getInstance().getStrByID("scmcommon",
				"UPPSCMCommon-000288"));/* 正在新增单据，请等候 */
		// m_biscardadd records whether the add started in the card; from the list, the screen is
		// switched to the card first.
		m_editFlag = STATE_NEW;
		if (!isCardshow()) {
			m_biscardadd = false;
			onSwith();
		} else {
			m_biscardadd = true;
		}
		getBillCardPanel().addNew();
		getBillCardPanel().setAutoExecHeadEditFormula(true);
		// 设置单据可编辑状态
		getBillCardPanel().setEnabled(true);
		// 设置默认值
		getBillCardPanel().setHeadItem("billsource",
				new Integer(1));
		// New bills start with fstatus 1, billsource 1 and receipt type "38".
		getBillCardPanel().setHeadItem("fstatus",1);
		getBillCardPanel().setHeadItem("creceipttype", "38");
		int ifailure = SO_38;
		// 设置默认制单日期
		getBillCardPanel().setHeadItem("dbilldate",
				getClientEnvironment().getDate());
		// 本单据失效日期默认为 单据日期+ifailure
		getBillCardPanel().setHeadItem("dabatedate",
				getClientEnvironment().getDate().getDateAfter(ifailure));
		/**
		 * 没有设置默认业务人员，这时取当前登录人员，对应的
		 * 业务人员，如果没有业务人员，则置空，在这就不处理。
		 */
		String ifCmpyeeHasDft = (String) getBillCardPanel().getHeadItem(
				"cemployeeid").getValueObject();
		// When the template gives no default employee, the person record for the logged-in user is
		// looked up; a BusinessException is shown and logged and leaves the field empty.
		if (ifCmpyeeHasDft == null || ifCmpyeeHasDft.trim().length() == 0) {
			IUserManageQuery bo = (IUserManageQuery) NCLocator.getInstance()
					.lookup(IUserManageQuery.class.getName());
			PsndocVO psndocVO = null;
			try {
				psndocVO = bo.getPsndocByUserid(getCorpPrimaryKey(),
						getOperator());
			} catch (BusinessException e) {
				this.showErrorMessage(e.getMessage());
				SCMEnv.out(e.getMessage());
			}
			if (psndocVO != null && psndocVO.getPrimaryKey() != null) {
				getBillCardPanel().setHeadItem("cemployeeid",
						psndocVO.getPrimaryKey());
				// 设置默认业务员，触发公式后，可以根据业务员带出其部门
				afterEmployeeEdit(null);
			}
		}
		initFreeItem();
		//设置部分项目不可编辑
        setNoEditItem();
        // Discount rate defaults to 100.
        getBillCardPanel().setHeadItem("ndiscountrate", new UFDouble(100.0));

		getBillCardPanel().setBodyMenuShow(true);

		//按钮状态切换
		switchButtonStatus(m_editFlag);

		// 自由项目的呈现处理
		BillItem freeitem = this.getBillCardPanel().getBodyItem(
				"vfree0");
		// The free-item renderer is attached only when the vfree0 column exists and is shown.
		if (freeitem != null && freeitem.isShow()) {
			InvAttrCellRenderer ficr = new InvAttrCellRenderer();
			ficr.setFreeItemRenderer(getBillCardPanel(),
					alInvs);
		}
		getBillCardPanel().updateUI();
	}

	public void onAddLine() {
		// Appends one row at the end when checkAddLine allows it, then adds its alInvs slot, row
		// number, defaults and editable cells.
		if (checkAddLine()) {
			getBillCardPanel().getBillModel().addLine();
			int newaddrow = getBillCardPanel().getRowCount() - 1;
			alInvs.add(newaddrow, null);
			BillRowNo.addLineRowNo(getBillCardPanel(), getBillType(),
					getRowNoItemKey());
			setBodyDefaultData(newaddrow, newaddrow + 1);
			setDefaultCellEditable(newaddrow);
			if (STATE_REVISE == m_editFlag){
				getBillCardPanel().setCellEditable(newaddrow, "blargessflag", true);
				getBillCardPanel().setCellEditable(newaddrow, "cinventorycode", true);
			}
			resetPanelColor();
		}
	}
	
	/**
	 * Builds an on-hand query from one body row of the card (card true) or the list; returns null
	 * for a negative row or when pk_corp, cinventoryid or ccalbodyid is blank.
	 */
	public OnHandRefreshVO getQueryAtpVO(int irow,boolean card) {
		if (irow < 0)
			return null;
		BillModel bm;
		if(card)
			bm = this.getBillCardPanel().getBillModel();
		else
			bm = this.getBillListPanel().getBodyBillModel();
		String pk_corp = (String) bm.getValueAt(irow,
				"pk_corp");
		if (pk_corp == null || pk_corp.trim().length() <= 0)
			return null;
		String cinventoryid = (String) bm.getValueAt(irow,
						"cinventoryid");
		if (cinventoryid == null || cinventoryid.trim().length() <= 0)
			return null;
		String ccalbodyid = (String) bm.getValueAt(irow,
				"ccalbodyid");
		if (ccalbodyid == null || ccalbodyid.trim().length() <= 0)
			return null;
		OnHandRefreshVO qvo = new OnHandRefreshVO();
		qvo.setCcorpid(pk_corp);
		qvo.setCcalbodyid((String) bm.getValueAt(irow,
				"ccalbodyid"));
		qvo.setCwhid((String) bm.getValueAt(irow,
				"cbodywarehouseid"));
		qvo.setCInvBasDoc((String) bm.getValueAt(irow,
				"cinvbasdocid"));
		qvo.setCinvid(cinventoryid);
		qvo.setCastUnitID((String) bm.getValueAt(irow,
				"cpackunitid"));
		
		qvo.setAttributeValue("invcode", (String) bm.getValueAt(irow,
		"cinventorycode"));		
		// The cspaceid attribute is filled from the row's cbatchid.
		qvo.setAttributeValue("cspaceid", (String) bm.getValueAt(irow,
		"cbatchid"));
		qvo.setDLoginDate(ClientEnvironment.getInstance().getDate());

		// 自由项赋值
		for (int i = 1; i <= 5; i++) {
			qvo.setAttributeValue("vfree" + i, bm.getValueAt(irow,
					"vfree" + i));
		}
		return qvo;
	}

	/**
	 * Delegates to onOnHandShowHidden.
	 */
	public void onAtp() {
		this.onOnHandShowHidden();
	}


	/**
	 * Sends the bill in focus through the APPROVE workflow action, then updates the cached header
	 * and buttons from the status the workflow returns.
	 */
	public void onAudit()
	{
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
		"UPPscmsopreor-000018"));
		PreorderVO newbill = null;
		PreorderHeaderVO oldhead = null;
		try
		{
			getPluginProxy().beforeAction(Action.AUDIT, null);
			getClientEnvironment();
			// With no selection (-1), row 0 is used, so the final write into m_bills has a valid
			// index.
			if(m_selectRow==-1)
				m_selectRow=0;   
			PreorderVO oldvo  = getVoForAction();
			oldhead = oldvo.getHeaderVO();
			//是否单据日期优先于当前日期.
			if (oldhead.getDbilldate().after(getClientEnvironment().getDate())) {
				// Refuses to approve a bill whose bill date is after the client's login date.
				throw new ValidationException(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000148"));
			}
			
			// A reduced copy of the bill goes to the workflow, stamped with the login user,
			// working date, user name, corporation name and node name.
			newbill = PreOrderUtilS.getThinvoForAudit(oldvo);
			ClientLink clientLink = new ClientLink(getClientEnvironment());
			newbill.setClientLink(clientLink);
			newbill.setCuruserid(getClientEnvironment().getUser().getPrimaryKey()); //登录用户ID
			newbill.setDcurdate(getClientEnvironment().getDate());//工作日期.
			newbill.setCusername(getClientEnvironment().getUser().getUserName());
			newbill.setCcorpname(getClientEnvironment().getCorporation().getUnitname());
			newbill.setCnodename(NCLangRes.getInstance().getStrByID("40060301","UPP40060301-000504"));

			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>)PfUtilClient.processActionFlow(
				this, "APPROVE", getBillType(),
				getClientEnvironment().getDate().toString(), newbill, null);

			// The workflow returns a map, and its fstatus entry becomes the new header status,
			// which also drives switchButtonStatus below.
			int fstatus = getFstatus(map, "fstatus");
			// Status, approver, approval date and audit time are copied from the submitted copy
			// onto the cached header, so the bill is not reloaded.
			oldhead.setFstatus(fstatus);
			oldhead.setCapproveid(newbill.getHeaderVO().getCapproveid());
			oldhead.setDapprovedate(newbill.getHeaderVO().getDapprovedate());
			oldhead.setDaudittime(newbill.getHeaderVO().getDaudittime());
			// m_currentbill gets the updated header before changeCurrentVO applies the rest of the
			// returned map.
			m_currentbill.setParentVO(oldhead);

			changeCurrentVO(map);
			getPluginProxy().afterAction(Action.AUDIT, null);
			// Stores the updated bill back into the cached list at the selected slot.
			m_bills[m_selectRow]=m_currentbill;
			switchButtonStatus(fstatus);
			showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000019"));
		}
		catch (Exception e)
		{
			// Any exception, including a plugin veto or the date check, is shown by inserting its
			// message into the resource string, and is logged.
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000039",null,new String[]{e.getMessage()}));
			SCMEnv.out(e);
		}
	}

	/**
	 * In card view, reads the bill from the card panel, makes it m_currentbill and fills in the
	 * receive address; in list view, returns the cached m_bills entry and leaves m_currentbill as
	 * it is. Returns null when no row is selected, after showing an error and a hint.
	 */
	private PreorderVO getVoForAction()
	{
		if (this.isCardshow())
		{
			PreorderVO cardvo = (PreorderVO)getBillCardPanel().getBillValueVO(PreorderVO.class.getName(),
				PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName()); //ui
			m_currentbill = cardvo;
			// The address is taken from the text shown in the reference field, not from the head
			// item's stored value.
			UIRefPane vreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress")
					.getComponent();
			m_currentbill.getHeaderVO().setVreceiveaddress(vreceiveaddress.getUITextField().getText());
			return m_currentbill;
		}
		else
		{
			int iSelRow = getBillListPanel().getHeadTable().getSelectedRow();
			int irowcount = getBillListPanel().getHeadTable().getRowCount();
			// A negative index means no header row is selected in the list.
			if (iSelRow < 0 || iSelRow > irowcount)
			{
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000017"));
				showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000017"));
				return null;
			}
			// m_selectRow must also be set, because the returned bill is read from m_bills rather
			// than from the table.
			if (m_selectRow == -1)
			{
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000051"));
				showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000051"));
				return null;
			}

			return m_bills[m_selectRow];
		}
	}

	/**
	 * After confirmation, voids the bill in focus by sending only keys, timestamps and status 3
	 * through the BLANKOUT action. It then removes the bill from the view and from m_bills and
	 * clears the selection.
	 */
	public void onBlankOut()
	{ //作废
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
		"UPPscmsopreor-000053"));
		PreorderVO backupvo = null;
		// When the OK/Cancel dialog returns ID_CANCEL, the method ends before any work is done.
		if (MessageDialog.ID_CANCEL==showOkCancelMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
		"UPPscmsopreor-000054")))
		{
			return;
		}
		PreorderHeaderVO oldhead = null;
		try
		{
			getPluginProxy().beforeAction(Action.DELETE, null);
			// When m_strShowState differs from the fixed state string, the list branch runs;
			// otherwise the card branch runs.
			if (!("\u8868\u5355".equals(this.m_strShowState)))
			{   //列表.
				int iRow = getBillListPanel().getHeadTable().getSelectedRow();

				if (iRow < 0 || iRow >= getBillListPanel().getHeadTable().getRowCount())
				{
					showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000017"));
					showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000017"));
					return;
				}

				if (m_selectRow == -1)
				{
					showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000051"));
					showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000051"));
					return;
				}

				// A clone is kept so the catch block can put the cached bill back if the server
				// call fails.
				backupvo = (PreorderVO)this.m_bills[m_selectRow].clone();
				oldhead = this.m_bills[m_selectRow].getHeaderVO();
				// The void payload carries only the header key, operator, receipt type and
				// timestamp, plus the key pair and timestamp of every row, with status 3 on each.
				PreorderHeaderVO delhead = new PreorderHeaderVO();
				delhead.setStatus(VOStatus.DELETED);
				delhead.setPk_preorder(oldhead.getPk_preorder());
				delhead.setCoperatorid(oldhead.getCoperatorid());
				delhead.setM_creceipttype(oldhead.getM_creceipttype());
				delhead.setTs(oldhead.getTs());

				PreorderItemVO olditem[] = this.m_bills[m_selectRow].getBodyVO();
				PreorderItemVO delitem[] = new PreorderItemVO[olditem.length];
				int loop = olditem.length;
				for (int i  = 0; i < loop; i++ )
				{
					delitem[i] = new PreorderItemVO();
					delitem[i].setStatus(VOStatus.DELETED);
					delitem[i].setPk_preorder(olditem[i].getPk_preorder());
					delitem[i].setPk_preorder_b(olditem[i].getPk_preorder_b()); //两个ID
					delitem[i].setTs(olditem[i].getTs());
				}

				PreorderVO delbill = new PreorderVO();
				delbill.setClientLink(new ClientLink(getClientEnvironment()));
				delbill.setParentVO(delhead);
				delbill.setChildrenVO(delitem);
				PfUtilClient.processAction("BLANKOUT", getBillType(),
					getClientEnvironment().getDate().toString(), delbill);

				// Only after the server call returns is the row removed from the list table and
				// the body grid emptied.
				getBillListPanel().getHeadBillModel().fireTableRowsUpdated(iRow,iRow);
				getBillListPanel().getHeadBillModel().delLine(new int[] {iRow});
				getBillListPanel().getBodyBillModel().clearBodyData();
				getBillListPanel().getBodyTable().clearSelection();
				getBillListPanel().updateUI();
			}
			else
			{

				backupvo = (PreorderVO)m_currentbill.clone();
				oldhead = m_currentbill.getHeaderVO();
				PreorderHeaderVO delhead = new PreorderHeaderVO();
				delhead.setStatus(VOStatus.DELETED);
				delhead.setPk_preorder(oldhead.getPk_preorder());
				delhead.setCoperatorid(oldhead.getCoperatorid());
				delhead.setM_creceipttype(oldhead.getM_creceipttype());
				delhead.setTs(oldhead.getTs());
				// The card path also sends the receipt code and corporation in the header.
				delhead.setVreceiptcode(oldhead.getVreceiptcode());
				delhead.setPk_corp(oldhead.getPk_corp());

				PreorderItemVO olditem[] = m_currentbill.getBodyVO();
				PreorderItemVO delitem[] = new PreorderItemVO[olditem.length];
				int loop = olditem.length;
				for (int i  = 0; i < loop; i++ )
				{
					delitem[i] = new PreorderItemVO();
					delitem[i].setStatus(VOStatus.DELETED);
					delitem[i].setPk_preorder(olditem[i].getPk_preorder());
					delitem[i].setPk_preorder_b(olditem[i].getPk_preorder_b()); //两个ID
					delitem[i].setTs(olditem[i].getTs());
				}

				PreorderVO delbill = new PreorderVO();
				delbill.setClientLink(new ClientLink(getClientEnvironment()));
				delbill.setParentVO(delhead);
				delbill.setChildrenVO(delitem);

				PfUtilClient.processAction("BLANKOUT", getBillType(),
					getClientEnvironment().getDate().toString(), delbill);
				// Clears the card into a new blank bill once the void has gone through.
				getBillCardPanel().addNew();
			}
				getPluginProxy().afterAction(Action.DELETE, null);	
			// Rebuilds m_bills without the voided bill by matching header primary keys; for
			// example, three bills with the middle one voided leave the first and third in a
			// two-slot array.
			PreorderVO temp[] = new PreorderVO[m_bills.length - 1];
			// The key is read from m_bills at m_selectRow, so in card view that slot must hold the
			// bill shown on the card.
			String delheadkey = m_bills[m_selectRow].getHeaderVO().getPrimaryKey();
			int i = 0;
			for (PreorderVO vo:m_bills)
			{
				if (!vo.getHeaderVO().getPrimaryKey().equals(delheadkey))
				{
					temp[i++] = vo;
				}
			}
			m_bills = temp;
			// Clears the selection and the current bill before calling onSwith and resetting the
			// buttons to status 0.
			m_selectRow = -1;
			m_currentbill = null;
			onSwith();
			switchButtonStatus(0);
			showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000055"));
		}
		catch (Exception e) {// 回滚
			// Puts the clone taken before the call back into both m_currentbill and the selected
			// slot.
			m_currentbill = backupvo;
			m_bills[m_selectRow] = m_currentbill;

			SCMEnv.out(e.getMessage());
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",  
			"UPPscmsopreor-000094",null,new String[]{e.getMessage()}));
		}
	}
	
	/**
	 * Runs the plugin's beforeButtonClicked hook, dispatches by comparing the clicked object by
	 * identity with each known button, then runs afterButtonClicked. A hook exception is shown but
	 * does not stop the dispatch, and a button matching no branch only gets the two hooks.
	 */
	public void onButtonClicked(ButtonObject bo)
	{
		try
		{
			getPluginProxy().beforeButtonClicked(bo);
		}
		catch (BusinessException e)
		{
			SCMEnv.out(e);
			showErrorMessage(e.getMessage());
		}
		if (bo == boAdd) {
			onAdd();   //创建单据.
		} else if (bo == boCancel) {
			onCancel();  //取消离开.
		} else if (bo == boQuery) {
			onQuery(); //查询
		} else if (bo == boEdit) {
			onModify(); //修改
		} else if (bo == boPrint) {
			onPrint();  //打印
		} else if (bo == boSave) {
			onSave();
		} else if (bo == boPreview) {
			onPreview(); //打印预览
		} else if (bo == boAddLine) {
			onAddLine();//增行
		} else if (bo == boDelLine){
			onDelLine();//减行
		} else if (bo == boInsertLine){
			 onInsertLine();//插行
		} else if (bo == boPasteLineTail){
			 onPasteLineToTail();//粘贴行到末行
		} else if (bo == boCopyLine){
			 onCopyLine();//复制行
		} else if (bo == boPasteLine){
			 onPasteLine();//粘贴行
		} else if (bo == boFindPrice){
			 onFindPrice();//取价
		} else if (bo == boReRowNO) {
			//重排行号.
			BillRowNo.addNewRowNo(getBillCardPanel(), "38", "crowno");
		} else if (bo == boClose) {
			 onClose();//关闭
		} else if (bo == boOpen) {
			 onOpen();//打开
		} else if (bo == boLineClose) {
			 onLineClose();//行关闭
		} else if (bo == boLineOpen) {
			 onLineOpen();//行打开
		} else if (bo == boAudit) {
			 onAudit();//审批按钮.
		} else if	(bo == boCancelAudit){
			 onUnAudit();//取消审批
		} else if (bo == boBlankOut){
			 onBlankOut();//作废
		} else if (bo == boCopyBill){
			 onCopyPreOrder();	//复制单据.
		} else if (bo == boModify){
			 onRevise();		//修订.	
		} else if (bo == this.m_boOnHandShowHidden){
			//现存量查询.
			onAtp();
		} else if (bo == this.boOrderQuery){
			onOrderQuery(); //订单跟踪..
		} else if (bo == this.boSwith)	{
			onSwith();
		} else if (bo == boCustCredit)	{
			//客户信用.
			onCustCredit();
		} else if (bo == boPrifit)	{
			//毛利.
			onPrifit();
		} else if(bo == boSendAudit){
		    //送审按钮
		    onSendAudit();
		} else if (bo == boAppStatus)	{
			 //审批流状态.
			onAuditFlowStatus();
		}
		
		try
		{
			getPluginProxy().afterButtonClicked(bo);
		}
		catch (BusinessException e)
		{
			SCMEnv.out(e);
			showErrorMessage(e.getMessage());
		}
	}
	
	/**
	 * Runs the CustCredited action for bill type 38 on the bill from getVoForAction, passing extra
	 * parameters from getAssistantPara. A null bill ends the method quietly, because
	 * getVoForAction has already shown the error.
	 */
	private void onCustCredit() {
		try
		{
			PreorderVO preordervo = getVoForAction();
			if(preordervo==null)
				return;
				
			PfUtilClient.processActionNoSendMessage(this,
				"CustCredited", "38", getClientEnvironment().getDate().toString(),
				preordervo, getAssistantPara("CustCredited", preordervo), null, null);			
		} catch (Exception e)
		{
			showErrorMessage(NCLangRes.getInstance().getStrByID("40060207",
			"UPT40060207-000083")
			+ e.getMessage());
			SCMEnv.out(e.getMessage());
		}
	}
	
	/**
	 * Runs the Prifit action for bill type 38, but first requires every body row to have a
	 * non-empty ccalbodyid; the first row without one shows an error and stops the method. A bill
	 * with no body rows is skipped without a message.
	 */
	private void onPrifit() {
		PreorderVO preordervo = getVoForAction();
		if ((preordervo == null)||(preordervo.getBodyVO() == null)||
			 (preordervo.getBodyVO().length == 0))
			return;		
		
		PreorderItemVO[] vos = preordervo.getBodyVO();
		for(PreorderItemVO vo:vos){
			if(vo.getCcalbodyid() == null || vo.getCcalbodyid().length() == 0){
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000153"));								
				showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000153"));
				return;
			}
		}
		
		try
		{	
			ObjectUtils.objectReference(preordervo);
			Object assistantpara = getAssistantPara("Prifit",preordervo);	
			ObjectUtils.objectReference(assistantpara);
			PfUtilClient.processActionNoSendMessage(this, "Prifit", "38", getClientEnvironment().getDate().toString(), 
				preordervo,assistantpara, null, null);
		} catch (Exception e) {
			// Only the exception's own message is shown here, with no resource prefix.
			showErrorMessage(e.getMessage());
			SCMEnv.out(e.getMessage());
		}
	}
	
	/**
	 * Prices the selected card rows. Each row first has its price-reference cells cleared, then
	 * adds a key built from its price parameters. findPrice runs once with all the keys, and when
	 * no row yields a key nothing after the loop happens.
	 */
	private void onFindPrice(){
		int[] selrow = getBillCardPanel().getBillTable().getSelectedRows();
		if(selrow == null || selrow.length == 0)
			return;
		SalePriceVO pricevo = null;
		String rowKey = null;
		ArrayList<String> arraykey= new ArrayList<String>();
		ArrayList<Integer> aryselrow = new ArrayList<Integer>();
		int loop = selrow.length;
		for(int i = 0;i < loop;i++){
			//先清空表体项目列，再查询价格
			clearPriecItem(selrow[i]);
			pricevo = getPriceParam(selrow[i]);
			// Every selected row is recorded for recoloring, even when it yields no price
			// parameters or key.
			aryselrow.add(selrow[i]);
			if(pricevo != null){
				rowKey = getSalePriceVOKey(pricevo);
				if(rowKey != null)
					arraykey.add(rowKey);
			}
		}
		if(arraykey.size() > 0){
			String[] key = new String[arraykey.size()];
			arraykey.toArray(key);
			findPrice(key);
			// Error colors are reset on all selected rows before the free-item renderer is applied
			// again with alInvs.
			SetColor.reSetErrRowColor(getBillCardPanel(), aryselrow);
			InvAttrCellRenderer ficr = new InvAttrCellRenderer();
			ficr.setFreeItemRenderer(getBillCardPanel(), alInvs);
		}
				
	}
	
	/**
	 * Empties a row's cporjectid, cpriceitemtable and cpriceid cells so that onFindPrice starts
	 * each lookup with no price references.
	 */
	private void clearPriecItem(int row){
		getBillCardPanel().setBodyValueAt(null, row, "cporjectid");
		getBillCardPanel().setBodyValueAt(null, row, "cpriceitemtable");
		getBillCardPanel().setBodyValueAt(null, row, "cpriceid");
	}
	
	/**
	 * Reopens the selected body rows. It reads the card into m_currentbill, sets blineclose false
	 * on each selected row and the header status to 2, both locally and in a small update bill of
	 * keys, ts and dr. It then sends that bill to PreorderBO_Client.updateLineStatus, merges
	 * the returned map and puts the bill back into m_bills at m_selectRow.
	 */
	private void onLineOpen(){
		int[] indexRows;
		int ilength;
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000066"));
		PreorderVO backupvo = null;	
		
		try{	
			m_currentbill = (PreorderVO)getBillCardPanel().getBillValueVO(PreorderVO.class.getName(),
				PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName()); //ui
			// The clone is taken before any change so the catch block can restore m_currentbill.
			backupvo = (PreorderVO)m_currentbill.clone();
			if (getBillCardPanel().getBillTable().getSelectedRow() > -1){
				indexRows = getBillCardPanel().getBillTable().getSelectedRows();
				ilength = indexRows.length;					    					
				PreorderItemVO oldbvos[] = m_currentbill.getBodyVO();				
				PreorderItemVO lineopen[] = new PreorderItemVO[ilength];				
				PreorderItemVO oldbvo = null;
				for(int i = 0;i < ilength;i++){
					// Table row indexes pick body VOs directly, so the body array must be in the
					// same order as the table rows.
					oldbvo = oldbvos[indexRows[i]];
					
					lineopen[i] = new PreorderItemVO();
					// Both the cached row and the payload row are marked open, so the screen's
					// copy agrees with what is sent.
					oldbvo.setBlineclose(UFBoolean.FALSE);
					lineopen[i].setBlineclose(UFBoolean.FALSE);
					lineopen[i].setPk_preorder(oldbvo.getPk_preorder());
					lineopen[i].setPk_preorder_b(oldbvo.getPk_preorder_b()); //两个ID
					lineopen[i].setTs(oldbvo.getTs());
					lineopen[i].setDr(oldbvo.getDr());
				}
				
				PreorderHeaderVO oldhead = m_currentbill.getHeaderVO();
				PreorderHeaderVO openHeadvo = new PreorderHeaderVO();				
				// Header status 2 is written locally and into the payload, and the same value is
				// passed to switchButtonStatus below.
				oldhead.setFstatus(2);
				openHeadvo.setFstatus(2);			
				openHeadvo.setPk_preorder(oldhead.getPk_preorder());
				openHeadvo.setTs(oldhead.getTs());
				openHeadvo.setDr(oldhead.getDr());
				
				PreorderVO updatevo = new PreorderVO();
				updatevo.setParentVO(openHeadvo);
				updatevo.setChildrenVO(lineopen);
				
				HashMap map = PreorderBO_Client.updateLineStatus(updatevo);
				changeCurrentVO(map);
				m_bills[m_selectRow] = m_currentbill;
			}
			// Buttons and UI are refreshed even when no row was selected and nothing was sent.
			switchButtonStatus(2);
			this.updateUI();
			showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000067"));
		}catch (Exception e)
		{	//回滚
			// Restores m_currentbill from the clone, then shows the failure message.
			m_currentbill = backupvo;
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000150",null,new String[]{e.getMessage()}));
			SCMEnv.out(e.getMessage());
		}
	}


	private void onLineClose() {
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000079"));
		PreorderVO backupvo = null;
		try {

			m_currentbill = (PreorderVO) getBillCardPanel().getBillValueVO(
					PreorderVO.class.getName(),
					PreorderHeaderVO.class.getName(),
					PreorderItemVO.class.getName());
			// Backup taken before any item is flagged, so the catch block can put back the
			// unchanged bill.
			backupvo = (PreorderVO) m_currentbill.clone();
			// With no row selected nothing is sent to the backend, and only the buttons and UI are
			// refreshed.
			if (getBillCardPanel().getBillTable().getSelectedRow() > -1) {
				// 关闭选中的表体行
				int[] indexRows = getBillCardPanel().getBillTable()
						.getSelectedRows();

				int ilength = indexRows.length;
				// Selected table indexes are used directly as indexes into the body VO array, so
				// table order and body order must match.
				PreorderItemVO[] oldbvos = m_currentbill
						.getBodyVO();
				PreorderItemVO[] lineopen = new PreorderItemVO[ilength];

				// Each thin item carries only the close flag, keys, ts and dr. The full item is
				// flagged as well, so checkBillStatus below sees the new state.
				for (int i = 0; i < ilength; i++) {
					lineopen[i] = new PreorderItemVO();
					PreorderItemVO oldbvo = oldbvos[indexRows[i]];
					lineopen[i].setBlineclose(UFBoolean.TRUE);
					oldbvo.setBlineclose(UFBoolean.TRUE);
					lineopen[i].setPk_preorder(oldbvo.getPk_preorder());
					lineopen[i].setPk_preorder_b(oldbvo.getPk_preorder_b());
					lineopen[i].setTs(oldbvo.getTs());
					lineopen[i].setDr(oldbvo.getDr());

				}

				PreorderHeaderVO oldhead = m_currentbill.getHeaderVO();

				PreorderHeaderVO openHeadvo = new PreorderHeaderVO();
				// 需检查整单关闭状态
				if (checkBillStatus(m_currentbill)) {
					oldhead.setFstatus(4);
					openHeadvo.setFstatus(4);
				} else
					openHeadvo.setFstatus(oldhead.getFstatus());

				openHeadvo.setPk_preorder(oldhead.getPk_preorder());

				openHeadvo.setTs(oldhead.getTs());
				openHeadvo.setDr(oldhead.getDr());

				PreorderVO updatevo = new PreorderVO();
				updatevo.setParentVO(openHeadvo);
				updatevo.setChildrenVO(lineopen);

				// backend 方法
				HashMap map = PreorderBO_Client.updateLineStatus(updatevo);
				changeCurrentVO(map);
				m_bills[m_selectRow] = m_currentbill;
			}

			// Reads the status after a possible change to 4, so buttons match a bill that became
			// wholly closed.
			switchButtonStatus(m_currentbill.getHeaderVO().getFstatus());
			updateUI();
		} catch (Exception e) {
			// The card is not reloaded here; only the field reverts to the pre-action clone.
			m_currentbill = backupvo;
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000040", null, new String[] { e
							.getMessage() }));
			SCMEnv.out(e);
		}
		// Shown after both success and failure.
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000080"));
	}

	/**
	 * 功能：检查表体行是否都关闭
	 */
	private boolean checkBillStatus(PreorderVO vo) {
		// Returns true only when every line's close flag is non-null and true. A null flag counts
		// as open, and an empty body returns true.
		PreorderItemVO[] items = vo.getBodyVO();
		int iloop = items.length;
		for (int i = 0; i < iloop; i++) {

			if (items[i].getBlineclose() == null
					|| (!items[i].getBlineclose().booleanValue()))
				return false;
		}
		return true;

	}

	/**
	 * 功能：与关闭对应,共用一套后台
	 */
	private void onOpen() {
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000026"));

		PreorderVO backupvo = null;
		try {

			// Open and close share one backend call and differ only in the status passed to the
			// thin VO: 2 here, 4 in onClose.
			PreorderVO oldvo = getVoForAction();
			backupvo = (PreorderVO) oldvo.clone();
			// 只把需要的信息打包
			PreorderVO newbill = PreOrderUtilS.getThinvoForOpenAndClose(oldvo,
					2);

			HashMap map = PreorderBO_Client.openAndclosePreorder(newbill);

			// After the returned map is applied, the same object becomes the current bill and the
			// list entry at m_selectRow.
			changeCurrentVO(map);
			m_currentbill = oldvo;
			m_bills[m_selectRow] = m_currentbill;
			// Status 2 is used directly for the buttons rather than reading the header back.
			switchButtonStatus(2);

			showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000027"));
		} catch (Exception e) {
			// The clone replaces both the current bill and the list entry so they stay the same
			// object.
			m_currentbill = backupvo;
			m_bills[m_selectRow] = m_currentbill;
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000095", null, new String[] { e
							.getMessage() }));
			SCMEnv.out(e);
		}

	}

	private void onClose() {
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000049"));

		PreorderVO backupvo = null;
		try {

			PreorderVO oldvo = getVoForAction();
			backupvo = (PreorderVO) oldvo.clone();
			// 只把需要的信息打包
			PreorderVO newbill = PreOrderUtilS.getThinvoForOpenAndClose(oldvo,
					4);

			// Same flow as onOpen with status 4; the thin VO holds only what the open/close
			// backend needs.
			HashMap<String, String> hsupdate = PreorderBO_Client
					.openAndclosePreorder(newbill);
			changeCurrentVO(hsupdate);
			m_currentbill = oldvo;
			m_bills[m_selectRow] = m_currentbill;

			switchButtonStatus(4);

			showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000050"));
		} catch (Exception e) {
			m_currentbill = backupvo;
			m_bills[m_selectRow] = m_currentbill;
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000098", null, new String[] { e
							.getMessage() }));
			SCMEnv.out(e);
		}

	}

	/**
	 * 单据取消.
	 */
	public void onCancel() {
		showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon",
		"UPPSCMCommon-000204"));
		// Cleared before changRefCnd so reference conditions go back to the non-editing state.
		m_editFlag = STATE_BROWSE;
		changRefCnd(m_editFlag);
		getBillCardPanel().resumeValue(); // 回涮表头界面

		// When editing started from the list, switch back. Otherwise restore the receive address
		// text and the discount rate from the first body line, falling back to 100.00, and lock
		// the card.
		if (!m_biscardadd) {
			onSwith();
		} else {
			PreorderHeaderVO header = (PreorderHeaderVO) m_currentbill
					.getParentVO();
			UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel()
					.getHeadItem("vreceiveaddress").getComponent();
			vreceiveaddress.getUITextField().setText(
					header.getVreceiveaddress());
			if ((m_currentbill != null)
					&& (m_currentbill.getChildrenVO() != null)
					&& (m_currentbill.getChildrenVO().length != 0)
					&& (m_currentbill.getChildrenVO()[0]
							.getAttributeValue("ndiscountrate") != null)) {

				getBillCardPanel().setHeadItem(
						"ndiscountrate",
						m_currentbill.getChildrenVO()[0].getAttributeValue(
								"ndiscountrate").toString());
			} else {
				getBillCardPanel().setHeadItem("ndiscountrate", 100.00);
			}

			getBillCardPanel().setEnabled(false);
		}

		SetColor.resetColor(getBillCardPanel());

		// Buttons get status 0 only when there is no current bill and the list is empty; otherwise
		// they follow the header fstatus.
		if (m_currentbill == null
				&& getBillListPanel().getHeadBillModel().getRowCount() == 0)
			switchButtonStatus(0);
		else {
			Integer fstatus = (Integer) m_currentbill.getParentVO()
					.getAttributeValue("fstatus");
			switchButtonStatus(fstatus);
		}

		// 显示自由项时重设自由项渲染
		BillItem freeitem = getBillCardPanel().getBodyItem("vfree0");
		// Renderer reset with a null inventory list, unlike the edit paths that pass alInvs.
		if (freeitem != null && freeitem.isShow()) {
			InvAttrCellRenderer ficr = new InvAttrCellRenderer();
			ficr.setFreeItemRenderer(getBillCardPanel(), null);
		}
	}

	/**
	 * 方法功能描述：复制表体行 实现步骤：拷贝整个表体行
	 */
	public void onCopyLine() {
		showHintMessage(NCLangRes.getInstance().getStrByID("common",
				"UC001-0000014"));
		// 复制行
		getBillCardPanel().copyLine();
		// 记录拷贝的是哪些行，粘贴的时候根据行信息取得存货VOs
		m_iCopyRowCount = 0;
		// With no selection the count stays 0 and m_oCopy keeps its previous contents.
		if (getBillCardPanel().getBillTable().getSelectedRow() > -1) {
			int[] indexRows = getBillCardPanel().getBillTable()
					.getSelectedRows();
			// 被复制的存货VOs
			m_oCopy = new Object[indexRows.length];
			// Entries are filled only when alInvs has at least as many items as selected rows;
			// otherwise every slot of the new array stays null.
			if (alInvs != null && alInvs.size() >= indexRows.length) {
				for (int i = 0, loop = m_oCopy.length; i < loop; i++) {
					m_oCopy[i] = alInvs.get(indexRows[i]);
				}
			}
			m_iCopyRowCount = getBillCardPanel().getBillTable()
					.getSelectedRowCount();
		}

	}

	/**
	 * 方法功能描述：复制单据
	 */
	protected void onCopyPreOrder() {

		showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon",
				"UPPSCMCommon-000110"));

		// Copy mode 0 drives switchButtonStatus at the end of this method.
		m_editFlag = STATE_NEW;

		// 如果当前显示列表态
		if (!isCardshow()) {
			// In list view a header row must be selected, or an error is shown and nothing is
			// copied.
			int iRow = getBillListPanel().getHeadTable().getSelectedRow();
			if ((iRow < 0)
					|| (iRow >= getBillListPanel().getHeadTable().getRowCount())) {
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
						"UPPscmsopreor-000017"));
				return;
			}

			// The bill is taken from m_bills at m_selectRow, not from the table row just checked.
			m_currentbill = m_bills[m_selectRow];

			m_biscardadd = false;
			m_strShowState = "表单";

			boSwith.setName(NCLangRes.getInstance().getStrByID("common",
					"UCH022"));

			setButtons(getBillButtons());
			switchInterface();
		} else {
			m_biscardadd = true;
		}

		if (getBillCardPanel().getRowCount() > 0)
			getBillCardPanel().resumeValue();

		// The clone is cleared of its identity (code, ts, keys, approver, audit times), set to
		// status 1 and given a print count of 0, so it saves as a new bill.
		PreorderVO newVO = (PreorderVO) m_currentbill.clone();
		// 清空单据号

		((PreorderHeaderVO) newVO.getParentVO()).setVreceiptcode("");
		((PreorderHeaderVO) newVO.getParentVO()).setTs(null);
		PreorderHeaderVO header = (PreorderHeaderVO) newVO.getParentVO();

		// Receipt type "38" marks the copy with source 1; any other type gives 2.
		if (header.getM_creceipttype().equals("38")) {
			header.setBillsource(new Integer(1));
		} else {
			header.setBillsource(new Integer(2));
		}

		header.setFstatus(new Integer(1));
		header.setPk_preorder(null);
		header.setPk_preorder(null);
		header.setCapproveid(null);
		header.setDapprovedate(null);
		header.setIprintcount(new Integer(0));
		header.setDbilltime(null);
		header.setDmoditime(null);
		header.setDaudittime(null);

		// 将日期从工作站上取
		UFDate today = getClientEnvironment().getDate();

		header.setDbilldate(today);

		// 设置失效日期
		if ((header.getDabatedate() != null)
				&& (!header.getDabatedate().after(today))) {

			int ifailure = 3;
			if (SO_38 != null) {
				ifailure = SO_38.intValue();
			}
			UFDate nextday = today.getDateAfter(ifailure);
			header.setDabatedate(nextday);
		}

		// 清空/设置表体内容
		PreorderItemVO[] items = (PreorderItemVO[]) newVO.getChildrenVO();
		ArrayList copyList = new ArrayList();

		if (items != null && items.length > 0) {

			// Each line drops its keys, ts and arrangement data, and arranged quantity becomes 0.
			// Send and receive dates that are null or before today become today.
			for (int i = 0; i < items.length; i++) {
				items[i].setPk_preorder_b(null);
				items[i].setPk_preorder(null);
				items[i].setPrimaryKey(null);
				items[i].setNarrnum(new UFDouble(0));
				items[i].setTs(null);
				items[i].setCarrangeid(null);
				items[i].setDarrdate(null);

				if ((items[i].getDsenddate() == null)
						|| (today.after(items[i].getDsenddate()))) {

					items[i].setDsenddate(today);
				}

				if ((items[i].getDreceivedate() == null)
						|| (today.after(items[i].getDreceivedate()))) {

					items[i].setDreceivedate(today);
				}

				items[i].setStatus(VOStatus.NEW);
				copyList.add(items[i]);
			}

		}

		// Rebuilds the body array from the list collected above.
		items = new PreorderItemVO[copyList.size()];
		copyList.toArray(items);
		newVO.setChildrenVO(items);

		// Currency is taken from the first body line; a non-empty value reconfigures the panel for
		// that currency.
		Object oCurrency = newVO.getChildrenVO()[0]
				.getAttributeValue("ccurrencytypeid");
		if (oCurrency != null && oCurrency.toString().length() != 0) {
			setPanelByCurrency(oCurrency.toString());
		}

		// Reference conditions are switched to editing mode before the new values are loaded into
		// the card.
		changRefCnd(1);
		getBillCardPanel().setBillValueVO(newVO);
		getBillCardPanel().execHeadLoadFormulas();
		((UIRefPane) getBillCardPanel().getHeadItem("cdeptid").getComponent())
				.setPK(newVO.getHeaderVO().getCdeptid());

		getBillCardPanel().setEnabled(true);
		// Receipt type and source code columns stay locked on the copy.
		getBillCardPanel().getBodyItem("creceipttype").getComponent()
				.setEnabled(false);
		getBillCardPanel().getBodyItem("vsourcecode").getComponent()
				.setEnabled(false);
		changeReceiptCustomerEdit(true);

		UIRefPane crecaddrnode = (UIRefPane) getBillCardPanel().getHeadItem(
				"crecaddrnode").getComponent();
		if ((newVO.getHeaderVO().getCrecaddrnode() != null)
				&& ((newVO.getHeaderVO().getCrecaddrnode().trim().length() > 0))) {
			crecaddrnode.setPK(newVO.getHeaderVO().getCrecaddrnode());
		}

		UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel().getHeadItem(
				"vreceiveaddress").getComponent();
		vreceiveaddress.getUITextField().setText(header.getVreceiveaddress());
		UIRefPane ndiscountrate = (UIRefPane) getBillCardPanel().getHeadItem(
				"ndiscountrate").getComponent();

		// Header discount comes from the first body line, or 100.00 when absent; both the text
		// field and the item value are set.
		if ((newVO != null) && (newVO.getChildrenVO() != null)
				&& (newVO.getChildrenVO().length != 0)
				&& (newVO.getChildrenVO()[0].getAttributeValue("ndiscountrate") != null)) {
			ndiscountrate.getUITextField().setText(
					newVO.getChildrenVO()[0].getAttributeValue("ndiscountrate")
							.toString());
			getBillCardPanel().getHeadItem("ndiscountrate").setValue(
					newVO.getChildrenVO()[0].getAttributeValue("ndiscountrate"));
		} else {
			ndiscountrate.getUITextField().setText("100.00");
			getBillCardPanel().getHeadItem("ndiscountrate").setValue(
					new UFDouble(100.0));
		}

		// 重新执行表体加载公式
		getBillCardPanel().getBillModel().execLoadFormula();

		// 标记改价行
		SetColor.setErrRowColor(getBillCardPanel(), getchangePriceRow());

		getBillCardPanel().updateUI();
		initFreeItem();
		initScalefactor();
		setNoEditItem();

		// 按钮状态
		this.switchButtonStatus(m_editFlag);
		// Every body row state is set to ADD after the button switch.
		for (int i = 0; i < getBillCardPanel().getRowCount(); i++)
			getBillCardPanel().getBillModel().setRowState(i, BillModel.ADD);
		// 显示自由项时重设自由项渲染
		BillItem freeitem = getBillCardPanel().getBodyItem("vfree0");
		if (freeitem != null && freeitem.isShow()) {
			InvAttrCellRenderer ficr = new InvAttrCellRenderer();
			ficr.setFreeItemRenderer(getBillCardPanel(), alInvs);
		}

	}

	/**
	 * 方法功能描述：删除行 实现步骤：删除整个表体行
	 */
	public void onDelLine() {
		showHintMessage(NCLangRes.getInstance().getStrByID("common",
				"UC001-0000013"));
		if (getBillCardPanel().getBillTable().getSelectedRow() > -1) {
			// 已有安排数量的行不能删除
			int[] aryRows = getBillCardPanel().getBillTable()
					.getSelectedRows();
			// If any selected row has an arranged quantity above 0, a warning is shown and no row
			// is deleted.
			for (int selrow : aryRows) {
				UFDouble narrnum = SmartVODataUtils
						.getUFDouble(getBillCardPanel().getBodyValueAt(selrow,
								"narrnum"));
				if (narrnum != null
						&& narrnum.compareTo(new UFDouble(0)) > 0) {
					showWarningMessage(NCLangRes.getInstance().getStrByID(
							"40060207",
							"UPT40060207-000077"));
					return;
				}
			}
			// Totals calculation is turned off while rows are removed, then restored to its
			// previous setting.
			boolean bisCalculate = getBillCardPanel().getBillModel()
					.isNeedCalculate();
			getBillCardPanel().getBillModel().setNeedCalculate(false);
			bodyEditRow = -1;
			// 删除存货VO
			for (int i = aryRows.length - 1; i >= 0; i--) {
				if ((alInvs != null) && aryRows[i] < alInvs.size()
						&& alInvs.size() > 0) {
					alInvs.remove(aryRows[i]);
				}
			}
			getBillCardPanel().delLine();
			getBillCardPanel().getBillTable().clearSelection();
			getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
			resetPanelColor();
		}
	}

	/**
	 * 方法功能描述：插入行 实现步骤：插入一行，并设置默认数据
	 */
	public void onInsertLine() {
		showHintMessage(NCLangRes.getInstance().getStrByID("common",
				"UC001-0000016"));

		// A null is inserted into alInvs at the selected row, keeping it aligned with the line the
		// panel inserts there.
		int row = getBillCardPanel().getBillTable().getSelectedRow();
		// 未选中行时在末尾增行
		if (row < 0) {
			onAddLine();
			return;
		}
		// 首先向存货VO集合中插入
		alInvs.add(row, null);

		// 表体插入一行
		getBillCardPanel().insertLine();

		/** 设置行号 */
		BillRowNo.insertLineRowNo(getBillCardPanel(), getBillType(),
				getRowNoItemKey());

		// 设置默认值
		setBodyDefaultData(row, row + 1);
		// 修改状态下新行的赠品标志和存货可编辑
		if (STATE_REVISE == m_editFlag) {
			getBillCardPanel().setCellEditable(row, "blargessflag", true);
			getBillCardPanel().setCellEditable(row, "cinventorycode", true);
		}
		resetPanelColor();

	}

	/**
	 * 改价行标黄，其余行恢复颜色，并重设自由项渲染
	 */
	private void resetPanelColor() {
		// Rows are split by isChangePrice. Normal rows are cleared first, then price-changed rows
		// are marked, and the free-item renderer is reapplied with alInvs.
		int irowcount = getBillCardPanel().getRowCount();
		ArrayList<Integer> yellowrow = new ArrayList<Integer>();
		ArrayList<Integer> whiterow = new ArrayList<Integer>();
		for (int i = 0; i < irowcount; i++) {
			if (isChangePrice(i)) {
				yellowrow.add(Integer.valueOf(i));
			} else {
				whiterow.add(Integer.valueOf(i));
			}
		}
		if (whiterow.size() > 0) {
			SetColor.reSetErrRowColor(getBillCardPanel(), whiterow);
		}
		if (yellowrow.size() > 0) {
			SetColor.setErrRowColor(getBillCardPanel(), yellowrow);
		}
		InvAttrCellRenderer ficr = new InvAttrCellRenderer();
		ficr.setFreeItemRenderer(getBillCardPanel(), alInvs);
	}

	public void onMenuItemClick(ActionEvent e) {
		UIMenuItem item = (UIMenuItem) e.getSource();
		// Each menu item is compared by identity with the panel's own items. Button states are
		// refreshed after any click, matched or not.
		if (item == getBillCardPanel().getInsertLineMenuItem()) {
			onInsertLine();
		}

		if (item == getBillCardPanel().getAddLineMenuItem()) {
			onAddLine();
		}

		if (item == getBillCardPanel().getDelLineMenuItem()) {
			onDelLine();
		}

		if (item == getBillCardPanel().getCopyLineMenuItem()) {
			onCopyLine();
		}

		if (item == getBillCardPanel().getPasteLineMenuItem()) {
			onPasteLine();
		}

		if (item == getBillCardPanel().getPasteLineToTailMenuItem()) {
			onPasteLineToTail();
		}

		setButtonsState();
	}

	private void onModify() {

		showHintMessage(NCLangRes.getInstance().getStrByID("scmcommon",
				"UPPSCMCommon-000291"));
		// List view switches to the card; card view goes through the superclass edit. m_biscardadd
		// records which case applied, for onCancel.
		if (!isCardshow()) {
			m_biscardadd = false;
			onSwith();
		} else if (isCardshow()) {
			m_biscardadd = true;
			super.onEdit();

		}

		m_editFlag = STATE_MODIFY;

		// 设置单据不可编辑项
		setNoEditItem();
		getBillCardPanel().setAutoExecHeadEditFormula(true);

		// Empty header exchange rate and discount rate are filled from the first body line, but
		// only when the bill has body lines.
		if (m_currentbill != null && m_currentbill.getChildrenVO() != null
				&& m_currentbill.getChildrenVO().length > 0) {

			Object obj = getBillCardPanel().getHeadItem("nexchangeotobrate")
					.getValueObject();

			if (obj == null) {
				getBillCardPanel().getHeadItem("nexchangeotobrate").setValue(
						m_currentbill.getBodyVO()[0].getNexchangeotobrate());
			}

			obj = getBillCardPanel().getHeadItem("ndiscountrate")
					.getValueObject();
			if (obj == null) {
				getBillCardPanel().setHeadItem("ndiscountrate",
						m_currentbill.getBodyVO()[0].getNdiscountrate());
			}

		}
		int rowcount = getBillCardPanel().getRowCount();
		for (int i = 0; i < rowcount; i++) {
			// Every row gets its assistant unit set before scale factors are initialised.
			setAssistUnit(i);// 设置表中有计量单位信息的辅计量单位
		}
		initScalefactor();
		// 标记改价行
		SetColor.setErrRowColor(getBillCardPanel(), getchangePriceRow());
        // The free-item renderer is reset only when at least one price-changed row exists.
        if(getchangePriceRow().size()>0) {
            InvAttrCellRenderer ficr = new InvAttrCellRenderer();
            ficr.setFreeItemRenderer(getBillCardPanel(), alInvs);
        }
        getBillCardPanel().setBodyMenuShow(true);
		// 按钮状态
		this.switchButtonStatus(m_editFlag);
	}


	    public void onPasteLine()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("common", "UC001-0000015"));
	        
	        // Nothing happens unless checkPasteLine agrees.
	        if(checkPasteLine())
	        {
	            bodyEditRow = -1;
	            int iBefore = getBillCardPanel().getRowCount();
	            int rowOld = getBillCardPanel().getBillTable().getSelectedRow();
	            // A selection of -1 (nothing selected) or one past the row count stops the paste
	            // before anything changes.
	            if(rowOld < 0 || rowOld > iBefore)
	                return;
	            // Automatic calculation is switched off while rows are pasted and set back to the
	            // saved value at the end.
	            boolean bisCalculate = getBillCardPanel().getBillModel().isNeedCalculate();
	            getBillCardPanel().getBillModel().setNeedCalculate(false);
	            long t1 = System.currentTimeMillis();
	            getBillCardPanel().pasteLine();
	            long lTime = System.currentTimeMillis() - t1;
	            // Splits the elapsed milliseconds for the log; e.g. 65500 gives 65500/60000 = 1
	            // minute, 65 % 60 = 5 seconds and 500 milliseconds.
	            SCMEnv.out((new StringBuilder()).append("========================执行<getBillCardPanel().pasteLine()>占用的时间为：").append(lTime / 60000L).append("分").append(lTime / 1000L % 60L).append("秒").append(lTime % 1000L).append("毫秒===============").toString());
	            int rowNew = getBillCardPanel().getBillTable().getSelectedRow();
	            ArrayList<Integer> aryrow = new ArrayList<Integer>();
				// The loop treats rows rowOld up to rowNew - 1 as the pasted rows; e.g. rowOld 3
				// and rowNew 5 handle rows 3 and 4 with copy entries 0 and 1.
				for(int i=rowOld;i<rowNew;i++){
	                int indexCopy = i - rowOld;
	                if(null!=alInvs){
	                	alInvs.add(i, m_oCopy[indexCopy]);
	                }
	                // Clears the row key so the pasted row does not carry the key of the line it
	                // was copied from.
	                getBillCardPanel().setBodyValueAt(null, i, "pk_preorder_b");
	                // Only in revise mode are the largess flag and inventory code opened for
	                // editing on pasted rows.
	                if(STATE_REVISE == m_editFlag)
	                {
	                    getBillCardPanel().setCellEditable(i, "blargessflag", true);
	                    getBillCardPanel().setCellEditable(i, "cinventorycode", true);
	                }
	                // Rows whose price changed are gathered so they can be coloured together
	                // below.
	                if(isChangePrice(i))
	                	aryrow.add(i);
	            }

	            if(aryrow.size()>0){
	            	// Marks changed-price rows in the error colour and refreshes the free-item
	            	// renderer with the updated alInvs.
	            	SetColor.setErrRowColor(getBillCardPanel(), aryrow);
	                InvAttrCellRenderer ficr = new InvAttrCellRenderer();
		            ficr.setFreeItemRenderer(getBillCardPanel(), alInvs); 
	            }
	            
	            setAssistUnit(rowOld, rowNew);
	            // Subtracts the paste time from the total since t1, so this figure covers the row
	            // loop and setAssistUnit.
	            lTime = System.currentTimeMillis() - t1 - lTime;
	            SCMEnv.out((new StringBuilder()).append("========================执行<setAssistUnit>占用的时间为：").append(lTime / 60000L).append("分").append(lTime / 1000L % 60L).append("秒").append(lTime % 1000L).append("毫秒===============").toString());
	            int iAfter = getBillCardPanel().getRowCount();
	            int iRow = iAfter - iBefore;
	            // Row numbers are redone only when rows existed before, rows exist after and the
	            // count grew.
	            if(iBefore > 0 && iAfter > 0 && iRow > 0)
	                BillRowNo.pasteLineRowNo(getBillCardPanel(), getBillType(), getRowNoItemKey(), iRow);
	            lTime = System.currentTimeMillis() - t1 - lTime;
	            SCMEnv.out((new StringBuilder()).append("========================执行<pasteLineRowNo>占用的时间为：").append(lTime / 60000L).append("分").append(lTime / 1000L % 60L).append("秒").append(lTime % 1000L).append("毫秒===============").toString());
	            getBillCardPanel().getBillTable().clearSelection();
	            getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
	        }
	        else
	        {
	            return;
	        }
	    }

	    public void onPasteLineToTail()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("common", "UC001-0000015"));
	        // With no copied rows there is nothing to append, so the method returns before
	        // touching the table.
	        if(m_iCopyRowCount <= 0)
	            return;
	        if(checkPasteLine())
	        {
	            bodyEditRow = -1;
	            boolean bisCalculate = getBillCardPanel().getBillModel().isNeedCalculate();
	            getBillCardPanel().getBillModel().setNeedCalculate(false);
	            int iBefore = getBillCardPanel().getRowCount();
	            getBillCardPanel().pasteLineToTail();
	            int iAfter = getBillCardPanel().getRowCount();
	            ArrayList<Integer> aryrow = new ArrayList<Integer>();
				// Appended rows run from the old row count to the new one; e.g. 4 rows before and
				// 2 pasted gives rows 4 and 5, using copy entries 0 and 1.
				for(int i=iBefore;i<iAfter;i++){
	                int indexCopy = i - iBefore;
	                if(null!=alInvs){
	                	alInvs.add(i, m_oCopy[indexCopy]);
	                }
	                if(isChangePrice(i))
	                	aryrow.add(i);
	                // The copied line's key is cleared, just as in onPasteLine.
	                getBillCardPanel().setBodyValueAt(null, i, "pk_preorder_b");
	                if(STATE_REVISE == m_editFlag)
	                {
	                    getBillCardPanel().setCellEditable(i, "blargessflag", true);
	                    getBillCardPanel().setCellEditable(i, "cinventorycode", true);
	                }
	            }
	            
	            if(aryrow.size()>0){
	            	SetColor.setErrRowColor(getBillCardPanel(), aryrow);
	                InvAttrCellRenderer ficr = new InvAttrCellRenderer();
		            ficr.setFreeItemRenderer(getBillCardPanel(), alInvs); 
	            }
				
	            setAssistUnit(iBefore, iAfter);
	            int iRow = iAfter - iBefore;
	            if(iBefore > 0 && iAfter > 0 && iRow > 0)
	                BillRowNo.addLineRowNos(getBillCardPanel(), getBillType(), getRowNoItemKey(), iRow);
	            getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
	        }
	        else
	        {
	            return;
	        }
	    }

	    public void onPreview()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("scmpub", "UPPscmpub-000178"));
	        // Preview goes through the same routine as printing, with the preview flag set.
	        onPrint(true);
	    }

	    public void onPrint()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("scmpub", "UPPscmpub-000622"));
	        onPrint(false);
	    }

	    public void onPrint(boolean previewflag)
	    {
	        // In list state the selected bill is first loaded onto the card, because the bill to
	        // print is read back from the card further down.
	        if("列表".equals(m_strShowState))
	            if(m_bills == null || m_bills.length == 0 || m_selectRow < 0 || m_selectRow > m_bills.length)
	            {
	                // With no loaded bills or no selection, an error is shown and nothing is
	                // printed.
	                showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000069"));
	                showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000069"));
	                return;
	            } else
	            {
	                m_currentbill = m_bills[m_selectRow];
	                PreorderHeaderVO header = (PreorderHeaderVO)m_currentbill.getParentVO();
	                if(m_currentbill != null)
	                {
	                    getBillCardPanel().setBillValueVO(m_currentbill);
	                    getBillCardPanel().execHeadLoadFormulas();
	                    getBillCardPanel().getBillModel().execLoadFormula();
	                    UIRefPane refVreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	                    refVreceiveaddress.getUITextField().setText(header.getVreceiveaddress());
	                    // The head discount rate and currency come from the first body row of the
	                    // bill.
	                    getBillCardPanel().getHeadItem("ndiscountrate").setValue(m_currentbill.getBodyVO()[0].getNdiscountrate());
	                    Object oCurrency = m_currentbill.getBodyVO()[0].getCcurrencytypeid();
	                    if(oCurrency != null && oCurrency.toString().length() != 0)
	                        setPanelByCurrency(oCurrency.toString());
	                }
	                getBillCardPanel().updateUI();
	                initFreeItem();
	                initScalefactor();
	            }
	        // The current total-row setting is saved, the total row is hidden for printing, and
	        // the finally block puts it back even when printing fails.
	        boolean total = getBillCardPanel().getBodyPanel().isTatolRow();
	        try
	        {
	            getBillCardPanel().getBodyPanel().setTotalRowShow(false);
	            ArrayList<PreorderVO> alPrintVO = new ArrayList<PreorderVO>(1);
	            PreorderVO preordervo = (PreorderVO)getBillCardPanel().getBillValueVO(PreorderVO.class.getName(), PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName());
	            UIRefPane vreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	            // The receive address shown in the reference field's text box is copied into the
	            // header of the VO that gets printed.
	            preordervo.getHeaderVO().setVreceiveaddress(vreceiveaddress.getUITextField().getText());
	            alPrintVO.add(preordervo);
	            BillPrintTool printTool = new BillPrintTool(this, getNodeCode(), alPrintVO, getBillCardPanel().getBillData(), null, getCorpPrimaryKey(), getOperator(), "vreceiptcode", "pk_preorder");
	            // Preview prints from the card; otherwise list state prints a batch from the list
	            // panel and card state prints the current card.
	            if(previewflag)
	                printTool.onCardPrintPreview(getBillCardPanel(), getBillListPanel(), "38");
	            else
	            if(!isCardshow())
	                printTool.onBatchPrint(getBillListPanel(), "38", getPrintLogClient());
	            else
	                printTool.onCardPrint(getBillCardPanel(), getBillListPanel(), "38", getPrintLogClient());
	        }
	        catch(Exception e)
	        {
	            // Printing errors are only written to the log; no message is shown.
	            SCMEnv.out(e);
	        } finally {
	            getBillCardPanel().getBodyPanel().setTotalRowShow(total);
	        }
	       
	    }

	    public void onQuery()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon", "UPPSCMCommon-000360"));
	        // Cancelling the dialog ends the query with a hint and loads nothing.
	        if(MessageDialog.ID_CANCEL == getQueryConditionDlg().showModal())
	        {
	            showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon", "UPPSCMCommon-000031"));
	            return;
	        }
	        try
	        {
	            if(isCardshow())
	                onSwith();
	            getBillListPanel().getHeadBillModel().clearBodyData();
	            getBillListPanel().getBodyBillModel().clearBodyData();
	            String headWhere = getQueryConditionDlg().getWhereSQL();
	            // The where clause is always narrowed to the current company and rows with dr = 0;
	            // e.g. "a=1" becomes "a=1 and (so_preorder.pk_corp = '<corp>') and so_preorder.dr
	            // = 0".
	            if(headWhere != null)
	                headWhere = (new StringBuilder()).append(headWhere).append(" and (so_preorder.pk_corp = '").append(getCorpPrimaryKey()).append("') and so_preorder.dr = 0").toString();
	            else
	                headWhere = (new StringBuilder()).append(" (so_preorder.pk_corp = '").append(getCorpPrimaryKey()).append("') and so_preorder.dr = 0 ").toString();
	            m_bills = PreorderBO_Client.queryBillsByWhere(headWhere);
	            if(m_bills != null && m_bills.length > 0)
	            {
	                m_headers = new PreorderHeaderVO[m_bills.length];
	                for(int i = 0; i < m_bills.length; i++)
	                {
	                    m_headers[i] = (PreorderHeaderVO)m_bills[i].getParentVO();
	                    // Bill source is 1 when the header's receipt type is "38" and 2 for any
	                    // other type.
	                    if(m_headers[i].getM_creceipttype().equals("38"))
	                        m_headers[i].setBillsource(new Integer(1));
	                    else
	                        m_headers[i].setBillsource(new Integer(2));
	                }

	                getBillListPanel().setHeaderValueVO(m_headers);
	                getBillListPanel().getHeadBillModel().execLoadFormula();
	                showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon", "UPPSCMCommon-000041"));
	            } else
	            {
	                getBillListPanel().getHeadBillModel().clearBodyData();
	                getBillListPanel().getBodyBillModel().clearBodyData();
	                m_headers = null;
	                showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000072"));
	            }
	            // Whether or not rows were found, the screen returns to list state with no
	            // selection and no edit mode.
	            switchButtonStatus(0);
	            getBillListPanel().getHeadTable().clearSelection();
	            m_editFlag = STATE_BROWSE;
	            m_strShowState = "列表";
	            m_selectRow = -1;
	            getBillListPanel().updateUI();
	        }
	        catch(Exception e)
	        {
	            showErrorMessage(e.getMessage());
	            handleException(e);
	        }
	    }

	    private void onRevise()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon", "UPPSCMCommon-000290"));
	        m_editFlag = STATE_REVISE;
	        // Revise always ends on the card; m_biscardadd records whether that needed a switch
	        // from the list.
	        if(!isCardshow())
	        {
	            m_biscardadd = false;
	            onSwith();
	        } else
	        {
	            m_biscardadd = true;
	        }
	        getBillCardPanel().setEnabled(true);
	        changRefCnd(m_editFlag);
	        setNoEditItem();
	        // Receipt type and source code are locked when the selected bill's receipt type is
	        // "38" and unlocked otherwise.
	        if(m_bills != null && m_selectRow < m_bills.length)
	        {
	            PreorderHeaderVO header = (PreorderHeaderVO)m_bills[m_selectRow].getParentVO();
	            if(header.getM_creceipttype().equals("38"))
	            {
	                getBillCardPanel().getBodyItem("creceipttype").getComponent().setEnabled(false);
	                getBillCardPanel().getBodyItem("vsourcecode").getComponent().setEnabled(false);
	            } else
	            {
	                getBillCardPanel().getBodyItem("creceipttype").getComponent().setEnabled(true);
	                getBillCardPanel().getBodyItem("vsourcecode").getComponent().setEnabled(true);
	            }
	        }
	        if(m_currentbill != null)
	        {
	            UIRefPane refVreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	            PreorderHeaderVO header = m_currentbill.getHeaderVO();
	            refVreceiveaddress.getUITextField().setText(header.getVreceiveaddress());
	            // As in printing, the head discount rate is taken from the first body row.
	            getBillCardPanel().getHeadItem("ndiscountrate").setValue(m_currentbill.getChildrenVO()[0].getAttributeValue("ndiscountrate"));
	        }
	        // Rows whose price changed are coloured as soon as revising starts.
	        SetColor.setErrRowColor(getBillCardPanel(), getchangePriceRow());
	        switchButtonStatus(m_editFlag);
	        getBillCardPanel().updateValue();
	    }

	    public void onSave()
	    {
	        if(m_editFlag != STATE_REVISE)
	            showHintMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000312"));
	        else
	            showHintMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000321"));
	        try
	        {
	    		getPluginProxy().beforeAction(Action.SAVE, null);
	            getBillCardPanel().stopEditing();
	            // Blank lines are removed before the row check, so a card holding only blank lines
	            // fails as having no rows.
	            cleanNullLine();
	            if(getBillCardPanel().getRowCount() == 0)
	                throw new ValidationException(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000031"));
	            if(SO_01 != null && SO_01.intValue() < getBillCardPanel().getRowCount())
	                throw new ValidationException(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000012", null, new String[] {
	                    String.valueOf(SO_01.intValue())
	                }));
	            // Bad row numbers end the save without an error dialog.
	            if(!BillRowNo.verifyRowNosCorrect(getBillCardPanel(), getRowNoItemKey()))
	                return;
	            getBillCardPanel().getBillData().execValidateFormulas();
	            if (!checkProline()) {	//检查配件及派生配件是否录入
		          return;
		        }
	            PreorderVO changevo = (PreorderVO)getBillCardPanel().getBillValueChangeVO(PreorderVO.class.getName(), PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName());
	            setDefaultData(changevo);
	            PreorderVOCheck(changevo);
	            // When any row changed price the user must confirm; answering no keeps the
	            // colouring and stops the save.
	            if(getchangePriceRow().size() > 0){
		      			int bl = showYesNoMessage(NCLangRes.getInstance().getStrByID("40060207",
		                "UPT40060207-000084"));
			    		if (bl != MessageDialog.ID_YES)  {
					          showHintMessage(NCLangRes.getInstance().getStrByID("scmcommon",
					            "UPPSCMCommon-000291"));
					          return;
					        }else{
					        	SetColor.resetColor(getBillCardPanel());
					        }
		      		}
	            ObjectUtils.objectReference(changevo);
	            // Each save path checks available stock first and returns without saving when that
	            // check fails.
	            if(m_editFlag == STATE_NEW)
	            {
	            	if (!checkATP(changevo)) {
	  	              return;
	  	            }
	                // KEEP returns a list whose third entry is the map used to refresh the card
	                // after a new save.
	                ArrayList keylist = (ArrayList)PfUtilClient.processAction("KEEP", getBillType(), getClientEnvironment().getDate().toString(), changevo);
	                updateCurrentVO(changevo, keylist);
	                updateUIAfterNewSave(changevo, (HashMap)keylist.get(2));
	                getPluginProxy().afterAction(Action.SAVE, null);
	                // The saved bill is read back from the card, with the address text taken from
	                // the reference field as in printing.
	                m_currentbill = (PreorderVO)getBillCardPanel().getBillValueVO(PreorderVO.class.getName(), PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName());
	                UIRefPane vreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	                m_currentbill.getHeaderVO().setVreceiveaddress(vreceiveaddress.getUITextField().getText());
	                // The arrays are rebuilt one entry longer with the new bill last and selected;
	                // e.g. 3 loaded bills give arrays of 4 with m_selectRow 3. When m_headers is
	                // null, earlier bills are not carried over.
	                int headssize = 0;
	                if(m_headers != null && m_bills != null)
	                    headssize = m_bills.length;
	                Vector<PreorderHeaderVO> headersVector = new Vector<PreorderHeaderVO>(headssize + 1);
	                Vector<PreorderVO> billsVector = new Vector<PreorderVO>(headssize + 1);
					for(int m=0;m<headssize;m++){
	                    headersVector.add(m_bills[m].getHeaderVO());
	                    billsVector.add(m_bills[m]);
	                }

	                headersVector.add(changevo.getHeaderVO());
	                billsVector.add(m_currentbill);
	                m_headers = new PreorderHeaderVO[headssize + 1];
	                m_bills = new PreorderVO[headssize + 1];
	                headersVector.copyInto(m_headers);
	                billsVector.copyInto(m_bills);

	                m_selectRow = headssize;
	            } else
	            if(m_editFlag == STATE_REVISE)
	            {
	            	if (!checkATP(changevo)) {
	  	              return;
	  	            }
	                // Revise sends the changed VO and receives a map that updates the card.
	                HashMap map = (HashMap)PfUtilClient.processAction("REVISE", getBillType(), getClientEnvironment().getDate().toString(), changevo, changevo);
	                updateUIForUpdate(changevo, map);
	            } else
	            {
	            	if (!checkATP(changevo)) {
	  	              return;
	  	            }
	                // MODIFY returns a list: entry 0 is the bill code, written to both the VO and
	                // the head field, and entry 1 is the update map.
	                ArrayList list = (ArrayList)PfUtilClient.processAction("MODIFY", getBillType(), getClientEnvironment().getDate().toString(), changevo, changevo);
	                String code = (String)list.get(0);
	                changevo.getHeaderVO().setVreceiptcode(code);
	                getBillCardPanel().getHeadItem("vreceiptcode").setValue(code);
	                updateUIForUpdate(changevo, (HashMap)list.get(1));
	            }
	              if(m_editFlag != STATE_REVISE)
	                showHintMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000006"));
	            else
	                showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000073"));
	            
	            // When the free-item column is shown, its renderer is reset with no row objects.
	            BillItem freeitem = getBillCardPanel().getBodyItem("vfree0");
	            if(freeitem!=null&&freeitem.isShow()){
	            	InvAttrCellRenderer ficr = new InvAttrCellRenderer();
		            ficr.setFreeItemRenderer(getBillCardPanel(), null); 
	            }
	            // After any successful save the edit mode clears, buttons follow the saved bill's
	            // status and the card is locked.
	            m_editFlag = STATE_BROWSE;
	            saveflag = true;
	            switchButtonStatus(m_currentbill.getHeaderVO().getFstatus());
	            
	            getBillCardPanel().updateValue();
	            getBillCardPanel().setEnabled(false);
	        }
	        catch(Exception e)
	        {
	            // On failure the edit mode is kept so the user can correct the card and save
	            // again; the message wording depends on whether this was a revise.
	            SCMEnv.out(e);
	            if(m_editFlag != STATE_REVISE)
	                showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000096", null, new String[] {
	                    e.getMessage()
	                }));
	            else
	                showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000097", null, new String[]{
	                    e.getMessage()
	             }));
	            saveflag = false;
	        }
	    }

	    /**
	     * Returns the indexes of rows whose price changed, or an empty list whenever isFindPrice
	     * is false, so callers never get null.
	     */
	    private ArrayList<Integer> getchangePriceRow(){
	    	int count = this.getBillCardPanel().getRowCount();
	    	ArrayList<Integer> aryrow = new ArrayList<Integer>();
	    	if(!isFindPrice()){
	    		return aryrow;
	    	}
	    	for(int i = 0;i<count;i++){
	    		if(isChangePrice(i)){
	    			aryrow.add(i);
	    		}
	    	}
	    	return aryrow;
	    	
	    }


	
	/**
	 * Builds one on-hand query per body row still on the card (found by its row number), sends it
	 * by reflection to InvOnHandBO.querytByRefreshVO, and reads natp from the first result. Rows whose requested
	 * quantity is greater than that value are collected and listed in one dialog. A dialog result
	 * of 4 returns true and any other result returns false; with no short rows it returns true
	 * without asking, and a failed query returns false after its message. Example: nnumber 10
	 * against natp 6 lists the row with 可用量6.
	 */
	private Boolean checkATP(PreorderVO prevo) {
		OnHandRefreshVO qro = null; // 输入
		OnHandResultVO[] voResults = null;
		List<PreorderItemVO> alErr = new ArrayList<PreorderItemVO>();
		Map<String, String> kucunpktoname = new HashMap<String, String>();  //存放库存pk对应的名字
		Map<String, String> cunhuopktoname = new HashMap<String, String>();  //存放存货对应的名字
		Map<String, UFDouble> natp = new HashMap<String, UFDouble>(); //存放剩余量
		PreorderItemVO[] items = prevo.getBodyVO();
		IQueryOnHandInfoPanel querypnl = (IQueryOnHandInfoPanel) getPnlSouth(this);

		// initParam and setUIInfo must run before getUIKey, because the key reads the "all" flag
		// that setUIInfo sets.
		for (int i = 0; i < items.length; i++) {
			// 行号做主键：item 的卡片行；删除的行已不在卡片上
			if (items[i].getStatus() == VOStatus.DELETED)
				continue;
			int row = 0;
			while (!items[i].getCrowno().equals(getBillCardPanel().getBodyValueAt(row, "crowno")))
				row++;
			qro = getQueryAtpVO(row, true);
			// 缺省参数
			initParam(qro);
			// 用户选择信息
			setUIInfo(qro);

			String sUIKey = getUIKey(qro);
			// A service failure is printed, logged and shown to the user, and the check then fails;
			// the exception does not leave the method.
			try {
				voResults = (OnHandResultVO[]) GenMethod.callICService(
						"nc.bs.ic.pub.InvOnHandBO", "querytByRefreshVO",
						new Class[] { OnHandRefreshVO.class },
						new Object[] { qro });
			} catch (Exception e) {
				GenMsgCtrl.printErr(e.getMessage());
				SCMEnv.out(e.getMessage());
				MessageDialog.showErrorDlg(this, null, e.getMessage());
				return false;
			}

			// 去除全空记录
			if (voResults != null)
				voResults = filtBlankLine(sUIKey, voResults);
			OnHandResultVO vo = voResults[0];
			UFDouble atpnum = new UFDouble(vo.getAttributeValue("natp").toString().trim());
			
			UFDouble nnumber = items[i].getNnumber();  //申请量
			//比较申请量和库存剩余量
			if(nnumber.compareTo(atpnum) > 0) {
				alErr.add(items[i]);
				// Each map is keyed by an id; a second row with the same calbody or inventory id
				// overwrites that entry with its own display name from its card row.
				natp.put(items[i].getPrimaryKey(), atpnum);
				kucunpktoname.put(items[i].getCcalbodyid(), (String)getBillCardPanel().getBodyValueAt(row, "cadvisecalbody"));
				cunhuopktoname.put(items[i].getCinventoryid(), (String)getBillCardPanel().getBodyValueAt(row, "cinventoryname"));
			}

		}
		if(alErr!=null&&alErr.size()>0){
			String sMsg = "下列存货可用量不足：\r\n";
			
			String sMsg1 = "";
			for(PreorderItemVO item:alErr){
				// Each short row adds one line: calbody name, inventory name, client login date
				// and available quantity.
				sMsg1 += "[库存组织]"+kucunpktoname.get(item.getCcalbodyid())+",[存货]"+cunhuopktoname.get(item.getCinventoryid())+"-["+ClientEnvironment.getInstance().getDate()+"]"+"可用量"+natp.get(item.getPrimaryKey())+"\r\n"; //可用量
			}
			
			sMsg += sMsg1;
			sMsg += "是否继续？";
			if(MessageDialog.ID_YES ==this.showYesNoMessage(sMsg)){
				return true;
			}else{
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds a where clause such as " 0=0  and (pk_calbody in ('a','b')) ", doubling single quotes
	 * inside each key. Every key is followed by ",'" and the text is cut at the last comma, so the
	 * list must be non-empty, or substring gets an index of -1 and throws. Example: keys a and b
	 * give "('a','b','" before the cut and "('a','b'" after it.
	 */
	private Map queryCcalBodName(List<String> alkucunpk){
		Map<String,String> resNames = new HashMap<String,String>();
		String kucunwhere = " 0=0 ";
		kucunwhere += " and (pk_calbody in ('";
		for(String pk:alkucunpk){
			// 转义单引号
			kucunwhere += String.valueOf(pk).replace("'", "''")+"'";
			kucunwhere += ",'"; 
		}
		kucunwhere = kucunwhere.substring(0,kucunwhere.lastIndexOf(","));
		kucunwhere += ")) ";
		try {
			CalbodyVO[] bodyvo = 
				(CalbodyVO[])HYPubBO_Client.queryByCondition(CalbodyVO.class, kucunwhere);
			// Each returned calbody is matched against every requested key, so the result maps
			// only keys the query found to their body names.
			for(CalbodyVO vo:bodyvo){
				for(String temppk:alkucunpk){
					if(vo.getPk_calbody().equals(temppk)){
						resNames.put(temppk, vo.getBodyname());
					}
				}
			}
		} catch (UifException e) {
			e.printStackTrace();
		}
		
		return resNames;
	}
	
	/**
	 * Returns MessageDialog's result code unchanged; checkATP compares it with 4.
	 */
	public int showYesNoMessage(String msg) {
		return MessageDialog.showYesNoDlg(this, null, msg);
	}

	private OnHandResultVO[] filtBlankLine(String sUIKey, OnHandResultVO[] voResults) {
		// Filters the results on the four quantity fields nonhandnum, nastnum, natp and
		// nforedayatp.
		ArrayList alFilt = ArrayTools
				.filtArray(
						voResults,
						new String[] { "nonhandnum",
								"nastnum", "natp",
								"nforedayatp" });
		if (alFilt != null) {
			voResults = new OnHandResultVO[alFilt.size()];
			alFilt.toArray(voResults);
		} else {
			voResults = null;
		}
		return voResults;
	}

	/**
	 * 返回窗口UI的唯一标识
	 */
	private String getUIKey(OnHandRefreshVO voOnHandRefresh) {
		// 返回用户选择情况
		String[] saStrWD = new String[] { "ballcalbody",
				"ballstor", "ballbatch",
				"ballautunit", "ballfreeitem",
				"ballspace", "ballcust",
				"ballhsl" };
		// When "all" is false, the key joins each non-null dimension value (cinvid, ccalbodyid,
		// cwhid, vbatch, castunitid, vfree1 to vfree5, cspaceid, cproviderid, hsl) with no
		// separators. It then adds one Y or N for each non-null flag in saStrWD. Because
		// setUIInfo sets ballhsl to false, the last letter is N.
		StringBuffer sbKey = new StringBuffer();
		// 第一个：
		// “全部”==false：cinvid, ccalbodyid(库存组织), cwhid(仓库), vbatch（批次）,
		// castunitid（辅单位）, vfree1~5, cspaceid(货位), cproviderid(供应商), hsl（换算率）
		// “全部”==true：cinvid, "ALL"
		if (!((UFBoolean) voOnHandRefresh.getAttributeValue("all"))
				.booleanValue()) {
			if (voOnHandRefresh.getAttributeValue("cinvid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("cinvid"));
			if (voOnHandRefresh.getAttributeValue("ccalbodyid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("ccalbodyid"));
			if (voOnHandRefresh.getAttributeValue("cwhid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("cwhid"));
			if (voOnHandRefresh.getAttributeValue("vbatch") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("vbatch"));
			if (voOnHandRefresh.getAttributeValue("castunitid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("castunitid"));
			for (int i = 1; i <= 5; i++)
				if (voOnHandRefresh.getAttributeValue("vfree" + i) != null)
					sbKey.append(voOnHandRefresh
							.getAttributeValue("vfree" + i));
			if (voOnHandRefresh.getAttributeValue("cspaceid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("cspaceid"));
			if (voOnHandRefresh.getAttributeValue("cproviderid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("cproviderid"));
			if (voOnHandRefresh.getAttributeValue("hsl") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("hsl"));
		} else {
			// 全部选中
			sbKey.append(voOnHandRefresh.getAttributeValue("cinvid"));
			// When "all" is true, only the inventory id and the literal ALL go into the first
			// part.
			sbKey.append("ALL");
		}

		// 第二个
		for (int i = 0; i < saStrWD.length; i++)
			if (voOnHandRefresh.getAttributeValue(saStrWD[i]) != null)
				if (((UFBoolean) voOnHandRefresh
						.getAttributeValue(saStrWD[i])).booleanValue())
					sbKey.append("Y");
				else
					sbKey.append("N");

		return sbKey.toString();
	}

	/**
	 * 设置用户选择信息
	 */
	private void setUIInfo(OnHandRefreshVO voOnHandUIInfo) {

		// Fills in the current user and login date. It sets ccorpid only if the query has none,
		// turns off the "all" mode, turns on seven dimension flags, and leaves the conversion-rate
		// flag off.
		UFBoolean UFB_TRUE = new UFBoolean(true);
		UFBoolean UFB_FALSE = new UFBoolean(false);

		if (voOnHandUIInfo == null)
			return;
		voOnHandUIInfo.setAttributeValue("userid",
				ClientEnvironment.getInstance().getUser().getPrimaryKey());
		if (voOnHandUIInfo.getAttributeValue("ccorpid") == null)
			voOnHandUIInfo
					.setAttributeValue("ccorpid",
							ClientEnvironment.getInstance().getCorporation()
									.getPrimaryKey());
		voOnHandUIInfo.setAttributeValue("logindate",
				ClientEnvironment.getInstance().getDate());
		voOnHandUIInfo.setAttributeValue("all", UFB_FALSE); // 没有按全部操作
		voOnHandUIInfo.setBallCalbody(UFB_TRUE);
		voOnHandUIInfo.setBallStor(UFB_TRUE);
		voOnHandUIInfo.setBallbatch(UFB_TRUE);
		voOnHandUIInfo.setBallAstunit(UFB_TRUE);
		voOnHandUIInfo.setBallFreeitem(UFB_TRUE);
		voOnHandUIInfo.setBallSpace(UFB_TRUE);
		voOnHandUIInfo.setBallCust(UFB_TRUE);

		voOnHandUIInfo.setAttributeValue("ballhsl", UFB_FALSE);

	}

	/**
	 * Returns the body item only when it is shown, except that a hidden hsl item is still
	 * returned; returns null when there is no card panel.
	 */
	private BillItem getBillItem(String sItemName) {
		if (this.getBillCardPanel() == null) {
			return null;
		} else {
			BillItem bi = this.getBillCardPanel().getBodyItem(sItemName);
			if (bi == null || !bi.isShow()) {
				if (bi != null && bi.getKey().equals("hsl"))
					return bi;
				bi = null;
			}

			return bi;
		}
	}

	/**
	 * 设置缺省参数
	 */
	private void initParam(OnHandRefreshVO voOnHandUIInfo) {

		// Asks the query for available and forecast available quantities; these flags are stored
		// as java Boolean, not UFBoolean.
		if (voOnHandUIInfo == null)
			return;
		voOnHandUIInfo.setAttributeValue("bShowATP", Boolean
				.valueOf(true));
		voOnHandUIInfo.setAttributeValue("bShowForeATP",
				Boolean.valueOf(true));
	}

     /**
      * Created on first call; the name and hint both come from resource UPT40060301-000034, and
      * the code is 送审.
      */
     protected ButtonObject getBoSendAudit() {
    	if(boSendAudit == null){
	        boSendAudit = new ButtonObject(NCLangRes.getInstance().getStrByID("40060301", "UPT40060301-000034")
        		,NCLangRes.getInstance().getStrByID("40060301", "UPT40060301-000034"), 
        		0, "送审");/*送审*/
	    }
	    return boSendAudit;
	}
	
    /**
     * Created on first call and reused afterwards.
     */
    protected ButtonObject getBoAppStatus() {
    	if(boAppStatus == null){
	        boAppStatus = new ButtonObject("审批流状态");/*审批流状态*/
	    }
	    return boAppStatus;
    }
	
    protected void onSendAudit() {
    	// preorder is the same object as oldvo, so oldhead is the header of the bill that is
    	// submitted.
    	PreorderVO oldvo = getVoForAction();
    	PreorderVO preorder = oldvo;
        if(preorder == null || preorder.getParentVO() == null) {
            showErrorMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000199"));/*没有单据*/
            return;
        }
    	PreorderHeaderVO oldhead = oldvo.getHeaderVO();
        // Only the bill's creator (coperatorid) may submit it; anyone else gets an error and
        // nothing is sent.
        if(!this.getClientEnvironment().getUser().getPrimaryKey().equals(preorder.getHeaderVO().getCoperatorid())){
        	this.showErrorMessage(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000505")); /*制单人和操作员不一致，不能送审。*/
        	return;
        }
        
        try {
            // validate runs before any context is set, so a BusinessException it throws ends up in
            // the warning branch.
            preorder.validate();
            ClientLink clientLink = new ClientLink(getClientEnvironment());
            preorder.setClientLink(clientLink);
            preorder.setCuruserid(getClientEnvironment().getUser().getPrimaryKey());
            preorder.setDcurdate(getClientEnvironment().getDate());
            preorder.setCusername(getClientEnvironment().getUser().getUserName());
            preorder.setCcorpname(getClientEnvironment().getCorporation().getUnitname());
            preorder.setCnodename(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000504"));
            preorder.setiAction(15);
            //执行动作
            // The returned map is passed to changeCurrentVO before the bill is stored back into
            // m_bills.
            HashMap<String, String> map = (HashMap)PfUtilClient.processAction(this, "SAVE"
                    ,getBillType(), getClientEnvironment().getDate().toString(),
                    preorder, getClientEnvironment().getUser(), null, null);
            if(PfUtilClient.isSuccess()) {
            	// The status is changed only after isSuccess reports success, so a failed action
            	// leaves the header unchanged.
            	oldhead.setFstatus(7);/*送审状态为7*/
                m_currentbill.setParentVO(oldhead);/*替换状态*/                
                // With no row selected, the bill is written to slot 0 so that the array write has
                // a valid index.
                if (m_selectRow == -1) {
                    m_selectRow = 0;
                }/*设为第一个行*/
                this.changeCurrentVO(map);
                m_bills[m_selectRow] = m_currentbill;
                switchButtonStatus(7);
                showHintMessage( NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000291") );/*送审成功*/
            }
            else
            	showHintMessage(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000292"));/*送审不成功*/
        }
        catch(BusinessException e) {
            showWarningMessage(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000293")+ e.getMessage() ); /*送审操作错误:*/
        }
        catch(Exception e)
        {showWarningMessage(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000293")+ e.getMessage() ); /*送审操作错误:*/
        }
    }	
	
	/**
	 * arraylist holds the header key at index 0, the bill code at index 1, and at index 2 a map
	 * that gives the header ts by header key and {row key, ts} by row number. Example:
	 * {"H1":["t0"], "10":["B1","t1"]} sets header ts t0, and row 10 gets key B1 and ts t1.
	 */
	private void updateCurrentVO(PreorderVO updatevo,ArrayList arraylist) {
		PreorderHeaderVO header = updatevo.getHeaderVO();
		PreorderItemVO[] items = updatevo.getBodyVO();
		//:1-主键,2-单据号:3-需要刷新的表体字段（行号做主键）
        String primarkeys = (String)arraylist.get(0);
        String vreceiptcode = (String)arraylist.get(1);
		HashMap map = (HashMap)arraylist.get(2);
		
		//表头
		header.setPk_preorder(primarkeys);
		String[] headts = (String[])map.get(primarkeys);
		header.setTs(headts[0]);
		header.setVreceiptcode(vreceiptcode);
		header.setStatus(VOStatus.UNCHANGED); //已经插入到数据库中，置状态
		//表体			
		String[] itemtupdate = null;
		int loop = items.length;
		for (int i = 0; i < loop; i++) {
			items[i].setPk_preorder(header.getPk_preorder());	
			// 依据行号判定是否存在
			if (map.containsKey(items[i].getCrowno())) {
			itemtupdate = (String[])map.get(items[i].getCrowno());
			if(itemtupdate != null && itemtupdate.length == 2) {
				items[i].setPk_preorder_b(itemtupdate[0]);
				items[i].setTs(itemtupdate[1]);
				}
			}
			items[i].setStatus(VOStatus.UNCHANGED);
		}
	}
	
	/**
	 * Copies the saved header values into the card head and tail. It then sets the header key on
	 * every body row and clears each row's line-close flag. Row keys and timestamps are filled by
	 * matching each row's crowno in map, the same layout used by updateCurrentVO.
	 */
	private void updateUIAfterNewSave(PreorderVO billvo,HashMap map) {
		PreorderHeaderVO header = billvo.getHeaderVO();
		//表头
		getBillCardPanel().getHeadItem("pk_preorder").setValue(header.getPrimaryKey());
		getBillCardPanel().getHeadItem("ts").setValue(header.getTs());
		getBillCardPanel().getHeadItem("vreceiptcode").setValue(header.getVreceiptcode());
		getBillCardPanel().getTailItem("dbilltime").setValue(header.getDbilltime());
		getBillCardPanel().getHeadItem("iprintcount").setValue(header.getIprintcount());
		getBillCardPanel().getTailItem("coperatorid").setValue(header.getCoperatorid());
		getBillCardPanel().getTailItem("dmakedate").setValue(header.getDmakedate());
		getBillCardPanel().getHeadItem("pk_corp").setValue(header.getPk_corp());
		getBillCardPanel().getHeadItem("fstatus").setValue(header.getFstatus());
		
		//表体
		int rownocol = getBillCardPanel().getBillModel().getBodyColByKey("crowno");
		int pkcol = getBillCardPanel().getBillModel().getBodyColByKey("pk_preorder_b");
		int tscol = getBillCardPanel().getBillModel().getBodyColByKey("ts");
		String rowno = null;
		String[] itemupdate = null;
		int loop = getBillCardPanel().getRowCount();
		for (int i = 0; i < loop; i++) {
			getBillCardPanel().setBodyValueAt(header.getPk_preorder(),i,"pk_preorder");
			getBillCardPanel().setBodyValueAt(UFBoolean.FALSE,i,"blineclose");		
			rowno = (String)getBillCardPanel().getBillModel().getValueAt(i,rownocol);
			if (map.containsKey(rowno)) {
			itemupdate = (String[])map.get(rowno);
			// 依据行号判定是否存在
			if (itemupdate != null && itemupdate.length == 2) {	
				getBillCardPanel().getBillModel().setValueAt(itemupdate[0],i,pkcol);
				getBillCardPanel().getBillModel().setValueAt(itemupdate[1],i,tscol);
				}
			}
		}
		// Repaints the card so the values written directly into the model are shown.
		getBillCardPanel().updateUI();
	}

	/**
	 * @功能描述 :设置单据缺省信息（不管是新增还是修改都设置）
	 */
	private void setDefaultData(PreorderVO billvo) {
		// Runs for both new and modified bills; other m_editFlag values, such as -1, only get the
		// address and client link.
		PreorderHeaderVO headvo = billvo.getHeaderVO();
		PreorderItemVO[] itemvos = billvo.getBodyVO();
		UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel().getHeadItem(
						"vreceiveaddress").getComponent();
		// Takes the text typed into the address ref field rather than a referenced key, so
		// free-typed addresses are kept.
		headvo.setVreceiveaddress(vreceiveaddress.getUITextField().getText());
		billvo.setClientLink(new ClientLink(getClientEnvironment()));
		//增加
		if (m_editFlag == STATE_NEW) {
			headvo.setStatus(VOStatus.NEW);
			headvo.setPk_corp(getCorpPrimaryKey());
			// Sets the print count to 0.
			headvo.setIprintcount(zero.intValue());
			headvo.setDmakedate(getClientEnvironment().getDate());
			// The bill time comes from the local clock, while the make date comes from the client
			// environment date.
			headvo.setDbilltime(new UFDateTime(System.currentTimeMillis()));
			headvo.setCoperatorid(getClientEnvironment().getUser()
					.getPrimaryKey());
			
			int loop = itemvos.length;
			for (int i = 0; i < loop; i++) {
				itemvos[i].setStatus(VOStatus.NEW);
				itemvos[i].setNarrnum(zero);
				itemvos[i].setBlineclose(UFBoolean.FALSE);
			}
		}
		//修改
		else if (m_editFlag == STATE_MODIFY
				||m_editFlag==STATE_REVISE) {
			// Modified bills get status 1 and a new modification time; their creator and make date
			// are left as they were.
			headvo.setStatus(VOStatus.UPDATED);
			headvo.setDmoditime(new UFDateTime(System.currentTimeMillis()));
		}
	}
	
	public boolean onClosing() {
		// Starts at ID_NO so that a window not in add or edit mode closes without a prompt.
		int state = MessageDialog.ID_NO;
		if (m_editFlag == STATE_NEW
				|| m_editFlag == STATE_MODIFY
				|| m_editFlag == STATE_REVISE) {
			state = showYesNoCancelMessage(NCLangRes.getInstance()
							.getStrByID("SCMCommon", "UPPSCMCommon-000469"));
		}

		// Yes saves first and returns saveflag; cancel keeps the window open; every other
		// result lets it close.
		if (MessageDialog.ID_YES == state) {
			onSave();
			return saveflag;
		} 
		else if (MessageDialog.ID_NO == state) {
			return true;
		} 
		else if (MessageDialog.ID_CANCEL == state) {
			return false;
		} 
		else {
			return true;
		}
	}


    
/**
 * 在表单界面与列表界面之间切换。
 */
public void onSwith(){
	// Card-to-list branch. It refills the list heads from m_bills, then tries to reselect the
	// current bill.
	if(isCardshow()){ //从表单态到列表态
		if(m_bills!=null&&m_bills.length>0){
			// Sized to m_bills so that head row i matches bill i.
			m_headers=new PreorderHeaderVO[m_bills.length];
			for(int i=0;i<m_bills.length;i++){
				if(m_bills[i]!=null)
					m_headers[i]=(PreorderHeaderVO)m_bills[i].getParentVO();
			}
			getBillListPanel().setHeaderValueVO(m_headers);
			getBillListPanel().getHeadBillModel().execLoadFormula();

            //vo赋值之后，看行号是否有变化
            if(m_currentbill != null&& m_currentbill.getHeaderVO().getPrimaryKey()!=null)
                m_selectRow = findRowByPK(m_currentbill.getHeaderVO().getPrimaryKey());
			// If the current bill cannot be found by primary key, the list is reduced to that
			// bill's header alone, with an empty body and no body selection.
			if(m_selectRow<0&&m_currentbill!=null){ 
				getBillListPanel().getBodyBillModel().clearBodyData();
				getBillListPanel().getBodyTable().clearSelection();
				getBillListPanel().setHeaderValueVO(new CircularlyAccessibleValueObject[]{m_currentbill.getParentVO()});
			}
			else if(m_selectRow>=0) {
				getBillListPanel().setBodyValueVO(m_currentbill.getChildrenVO());
				getBillListPanel().getHeadTable().setRowSelectionInterval(m_selectRow, m_selectRow);
				getBillListPanel().getBodyBillModel().execLoadFormula();
			}
		}else{
			// With no cached bills, both head and body grids are emptied.
			getBillListPanel().getHeadBillModel().clearBodyData();
			getBillListPanel().getBodyBillModel().clearBodyData();
		}
		getBillListPanel().updateUI();
		initListFreeItem();
		m_strShowState = "列表";
	}else{ // 从列表态到表单态
		// Switching to the card needs a selected row unless m_editFlag is 0. Otherwise it returns
		// silently and the view does not change.
		if(m_selectRow<0 && m_editFlag!=STATE_NEW)
				return;
		m_strShowState = "表单";
		// With m_editFlag 0, the bill already in m_currentbill is kept instead of being read from
		// the list.
		if(m_editFlag!=STATE_NEW && m_selectRow>=0)
			m_currentbill=m_bills[m_selectRow];
		// The card is refilled only when the bill has at least one body row. Free items and scale
		// factors are refreshed in either case.
		if (m_currentbill != null && m_currentbill.getChildrenVO() != null && m_currentbill.getChildrenVO().length > 0){
			// The first body row's currency is taken as the currency of the whole bill.
			Object oCurrency = m_currentbill.getChildrenVO()[0].getAttributeValue("ccurrencytypeid");
			if(oCurrency!=null&&oCurrency.toString().length()!=0){
				setPanelByCurrency(oCurrency.toString());
			}
			// Runs before setBillValueVO.
			changRefCnd(m_editFlag);//过滤参照
			getBillCardPanel().setBillValueVO(m_currentbill);
			getBillCardPanel().execHeadLoadFormulas();
            getBillCardPanel().getBillModel().execLoadFormula();
			
			changeReceiptCustomerEdit(false); // 根据收货单位设置可编辑性
			// Once the values are loaded, the receiving-address text is set straight from the
			// header's stored text.
			UIRefPane refVreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();

			PreorderHeaderVO header = (PreorderHeaderVO)m_currentbill.getParentVO();
			refVreceiveaddress.getUITextField().setText(header.getVreceiveaddress());
            
			//客户扣率
			getBillCardPanel().getHeadItem("ndiscountrate").setValue(m_currentbill.getChildrenVO()[0].getAttributeValue("ndiscountrate"));

			// The card opens read-only.
			getBillCardPanel().setEnabled(false);
		}
			initFreeItem();
			initScalefactor();
			getBillCardPanel().updateValue();
			getBillCardPanel().updateUI();
	}
	//处理按钮设置
	if(isCardshow()){
		setButton(m_boOnHandShowHidden, true );
		boSwith.setName(nc.ui.ml.NCLangRes.getInstance().getStrByID("common", "UCH022"));
	}else{
		setButton(m_boOnHandShowHidden, false);	
		setButton(boLineClose, false );
		setButton(boLineOpen, false );
		boSwith.setName(nc.ui.ml.NCLangRes.getInstance().getStrByID("common", "UCH021"));
	}
	// The whole button set is applied after the single-button changes above, and switchInterface
	// changes the visible view last.
	setButtons(getBillButtons());
	switchInterface();
}
public void onUnAudit() {
	// Also used as the failure hint.
	showHintMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCommon","UPPSCMCommon-000407"));//开始消审...

	PreorderVO backupvo = null;
	try {
		getPluginProxy().beforeAction(Action.UNAUDIT,null);

		// With nothing selected, the first cached bill is unapproved.
		if (m_selectRow == -1)
			m_selectRow = 0;
		PreorderVO oldvo = getVoForAction();
		PreorderHeaderVO oldhead = oldvo.getHeaderVO();
		//检验可消审性，如已有后续参照数量则不能被消审。
		// The check stops at the first row with a positive narrnum. The bill is then left
		// unchanged and nothing is sent to the server.
		for (PreorderItemVO item:oldvo.getBodyVO()) 
		{
			UFDouble narrnum = item.getNarrnum();
			if(narrnum!=null&&narrnum.compareTo(new UFDouble(0))>0 ){
				showErrorMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000078"));
				showHintMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCommon","UPPSCMCommon-000409"));//消审失败
				return;
			}
		}

		// Deep copy kept so the catch block can put the bill back.
		backupvo = (PreorderVO) oldvo.clone();

		// A reduced copy of the bill is what goes to the server. Client context is attached to it
		// below.
		PreorderVO newbill = PreOrderUtilS.getThinvoForUnAudit(oldvo);
		
		ClientLink clientLink=new ClientLink(getClientEnvironment()); 
		newbill.setClientLink(clientLink);
		newbill.setCuruserid(getClientEnvironment().getUser().getPrimaryKey());
		newbill.setDcurdate(getClientEnvironment().getDate());
		newbill.setCusername(getClientEnvironment().getUser().getUserName());
		newbill.setCcorpname(getClientEnvironment().getCorporation().getUnitname());
		newbill.setCnodename(nc.ui.ml.NCLangRes.getInstance().getStrByID("40060301","UPP40060301-000504"));
		// The action code joins "UNAPPROVE" with the current user's primary key. The bill type is
		// passed as "38" and the date as a string.
		HashMap map = (HashMap) nc.ui.pub.pf.PfUtilClient.processActionFlow(this, "UNAPPROVE"
		    + getClientEnvironment().getUser().getPrimaryKey(), "38", getClientEnvironment().getDate()
		    .toString(), newbill, null);
		//更新数据
		int fstatus = getFstatus(map,"fstatus");
		oldhead.setFstatus(fstatus);
		m_currentbill.setParentVO(oldhead);
		changeCurrentVO(map);

		// The cache entry for the selected row is replaced, so the list shows the new status.
		m_bills[m_selectRow] = m_currentbill;
		switchButtonStatus(fstatus);
		
		showHintMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCommon","UPPSCMCommon-000184"));//消审成功
	} catch (Exception e) {
		//恢复为备份的单据
		if (m_selectRow == -1)
			m_selectRow = 0;
		// If the exception came before the clone, backupvo is still null and the cached bill stays.
		if (backupvo != null) {
			m_currentbill = backupvo;
			m_bills[m_selectRow] = m_currentbill;
		}
		SCMEnv.out(e.getMessage());

		showErrorMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCommon","UPPSCMCommon-000409")+": " + e.getMessage());//消审失败
		showHintMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCommon","UPPSCMCommon-000409")+": " + e.getMessage());//消审失败
		handleException(e);
	}
}



/**
 *数据有效性检查
 *如果发现错误,则抛出异常
 */
  public void PreorderVOCheck(PreorderVO preorder) throws BusinessException
{
	//VO基础校验
	preorder.validate();
	//表头非空校验
	getBillCardPanel().dataNotNullValidate();

	//表头其它校验
	UFDate dbilldate = preorder.getHeaderVO().getDbilldate();
	// The reply date may not be earlier than the bill date.
	if(preorder.getHeaderVO().getDabatedate()!=null&&preorder.getHeaderVO().getDabatedate().before(dbilldate))
		throw new ValidationException(nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000084"));
	/*
	* 录单日期与要货日期的间隔可以在业务参数中设置，如果要求回复日期与录单日期间隔过大，则校验不通过。
	*/
	if(SO_38!=null&&SO_38.intValue()>0)
		if(preorder.getHeaderVO().getDabatedate()!=null&&preorder.getHeaderVO().getDabatedate().getDaysAfter(dbilldate)>SO_38.intValue())
			throw new ValidationException(nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000083"));

	//表体其它校验
	// Row numbers are collected per kind of error. Only the first non-empty kind is reported, in
	// the order quantity, exchange rate, date.
	ArrayList<String> numerror = new ArrayList<String>();
	ArrayList<String> nexchgerror = new ArrayList<String>();
	ArrayList<String> dateerror = new ArrayList<String>();

	for (PreorderItemVO preitemvo:preorder.getBodyVO())
	{
		//消耗数量校验
		if(preitemvo.getNarrnum()!=null&&preitemvo.getNarrnum().doubleValue()!=0&&preitemvo.getNnumber()!=null){
			// The check is skipped when narrnum is null or zero, or when nnumber is null. If
			// nnumber is negative, narrnum must also be negative and not below it: for nnumber
			// -10, a narrnum of -12 or 3 fails and -5 passes. If nnumber is zero, a positive
			// narrnum fails. If nnumber is positive, narrnum may not exceed it: 12 against 10
			// fails.
			if(preitemvo.getNnumber().doubleValue()<0){
				if(preitemvo.getNarrnum().doubleValue()>0){
					numerror.add(preitemvo.getCrowno());
				}else if(preitemvo.getNarrnum().compareTo(preitemvo.getNnumber())<0)
					numerror.add(preitemvo.getCrowno());
			}else if(preitemvo.getNnumber().doubleValue()==0){
				if(preitemvo.getNarrnum().compareTo(new UFDouble(0))>0)
					numerror.add(preitemvo.getCrowno());
			}else if(preitemvo.getNarrnum().compareTo(preitemvo.getNnumber())>0)
				numerror.add(preitemvo.getCrowno());
		}
		// A missing or non-positive exchange rate is an error.
		if(preitemvo.getNexchangeotobrate()==null||preitemvo.getNexchangeotobrate().compareTo(new UFDouble(0))<=0)
			nexchgerror.add(preitemvo.getCrowno());


		
		// A send date before the bill date is an error.
		if(preitemvo.getDsenddate()!=null&&preitemvo.getDsenddate().before(dbilldate))
			dateerror.add(preitemvo.getCrowno());
	}
	// Message format is prefix, then " [row] " for each row, then suffix. For rows 10 and 20 the
	// middle reads " [10]  [20] ".
	if(numerror.size()>0){
		StringBuilder errmsg = new StringBuilder(nc.ui.ml.NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000073"));//表体行 
		int iloop = numerror.size();
		for(int i=0;i<iloop;i++)
			errmsg.append(" [").append(numerror.get(i)).append("] ");
		errmsg.append(nc.ui.ml.NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000074"));
		throw new ValidationException(errmsg.toString());
	}
	if(nexchgerror.size()>0){
		StringBuilder errmsg = new StringBuilder(nc.ui.ml.NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000073"));//表体行 
		int iloop = nexchgerror.size();
		for(int i=0;i<iloop;i++)
			errmsg.append(" [").append(nexchgerror.get(i)).append("] ");
		errmsg.append(nc.ui.ml.NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000075"));
		throw new ValidationException(errmsg.toString());
	}
	if(dateerror.size()>0){
		StringBuilder errmsg = new StringBuilder(nc.ui.ml.NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000073"));//表体行
		int iloop = dateerror.size();
		for(int i=0;i<iloop;i++)
			errmsg.append(" [").append(dateerror.get(i)).append("] ");
		errmsg.append(nc.ui.ml.NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000076"));
		throw new ValidationException(errmsg.toString());
	}
}
  	
	private void priceToUI(HashMap hs) {
		// Used only for the timing log at the end.
		long begintime = System.currentTimeMillis();
	 
		if(hs!=null&&hs.size()>0)
		{
			// Keys are body row indices and values are lookup results. HashMap order means rows
			// are handled in no set order.
			Integer[] rows = (Integer[]) hs.keySet().toArray(new Integer[hs.size()]);
			ArrayList rowslist = new ArrayList();
			PriceAskResultVO resultvo=null;
			int pricerow = -1;// 定价的行
			int selrow = bodyEditRow;
			boolean bEditSource = false;// 是否编辑有来源的行
			if (selrow >= 0 )
			{
				// The edited row counts as a saved source row when its pk_preorder_b is non-blank.
				bEditSource = getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b") != null && getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b").toString().trim().length() > 0;
			}

			for(int i=0,loop=rows.length;i<loop;i++)
			{
				pricerow = rows[i];
				resultvo = (PriceAskResultVO)hs.get(rows[i]);
				// A non-zero error flag marks a failed lookup. The row's prices stay as they were,
				// and the row gets the failed-lookup edit rights.
				if (resultvo.getErrFlag() != null && resultvo.getErrFlag().intValue() != 0) 
				{
					//定价失败
					setEditEnabled(pricerow, false);
				}else{
					// A row counts as saved when its pk_preorder_b is non-blank. When m_editFlag
					// is 2 and the edited row is unsaved, saved rows are skipped. When the edited
					// row is saved, every other saved row is skipped: with bodyEditRow 3 saved and
					// rows {3,5} both saved, only row 3 is updated.
					boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") !=null && getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0;
					//跳过不应覆盖价格的有来源行
					if(!(m_editFlag == STATE_REVISE && !bEditSource && bSource)
						&& !( bEditSource && bSource && pricerow != selrow))
					{
						rowslist.add(rows[i]);
						if(SA_02.booleanValue())
						{
							getBillCardPanel().setBodyValueAt(resultvo.getNum(), pricerow, "norgqttaxprc");
							getBillCardPanel().setBodyValueAt(resultvo.getDiscount(), pricerow, "nitemdiscountrate");
							getBillCardPanel().setBodyValueAt(resultvo.getNetNum(), pricerow, "nqtorgtaxnetprc");
							// The written price field is passed as the trigger, so dependent
							// amounts are recalculated from it.
							calculateNumber(rows[i],"norgqttaxprc");
						}
						else
						{
							getBillCardPanel().setBodyValueAt(resultvo.getAttributeValue("num"), pricerow, "norgqtprc");
							getBillCardPanel().setBodyValueAt(resultvo.getAttributeValue("discount"), pricerow, "nitemdiscountrate");
							getBillCardPanel().setBodyValueAt(resultvo.getAttributeValue("netnum"), pricerow, "nqtorgnetprc");
							calculateNumber(rows[i],"norgqtprc");
						}
						// Both the tax-inclusive and the tax-exclusive prices are read after
						// recalculation and copied into the quote price fields.
						getBillCardPanel().setBodyValueAt(getBillCardPanel().getBodyValueAt(rows[i], "norgqttaxprc"), pricerow, "nqtorgtaxprc");
						getBillCardPanel().setBodyValueAt(getBillCardPanel().getBodyValueAt(rows[i], "norgqtprc"), pricerow, "nqtorgprc");
						getBillCardPanel().setBodyValueAt(resultvo.getAttributeValue("findprocess"), pricerow, "vpricecalproc");
					    // 加载价格体系相关信息
					    getBillCardPanel().setBodyValueAt(resultvo.getAttributeValue("pricepolicyid"), pricerow, "cpriceid");
					    getBillCardPanel().setBodyValueAt(resultvo.getAttributeValue("pricetypeid"), pricerow, "cporjectid");
					    getBillCardPanel().setBodyValueAt(resultvo.getAttributeValue("pricetariffid"), pricerow, "cpriceitemtable");
						setEditEnabled(pricerow,true);
					}
				}
			}
			// Only rows that actually got new prices are passed on, and skipped rows keep their
			// edit rights.
			loadPrmTableAndPly(rowslist);
		}
		// Elapsed time is split into minutes, seconds and milliseconds: 125300 ms prints as
		// 2分5秒300毫秒.
		long lTime = System.currentTimeMillis() - begintime;
		SCMEnv.out("========================执行<priceToUI>占用的时间为："
						+ (lTime / 1000 / 60) + "分"
						+ (lTime / 1000 % 60) + "秒"
						+ (lTime % 1000) + "毫秒===============");
	}


  public void setEditEnabled(int row, boolean bfindPriceSuccess) {
		// Nothing changes when isFindPrice() is false.
		if(isFindPrice()){
			//获取是否可编辑设置
			if(bfindPriceSuccess){
				// Price cells follow SA_40 after a successful lookup and SA_39 after a failed one.
				getBillCardTools().setBodyCellsEdit(SOBillCardTools.getSaleOrderItems_Price(),row,SA_40.booleanValue());
			}else{
				getBillCardTools().setBodyCellsEdit(SOBillCardTools.getSaleOrderItems_Price(),row,SA_39.booleanValue());
			}
			
			//无论是否可定价都需要可以编辑折扣
			getBillCardTools().setBodyCellsEdit(new String[]{"nitemdiscountrate"},row,SA_41.booleanValue());
			//除折扣价外应该根据是否可定价进行处理
	    	if (SO40.equals("调整折扣")){
	    		// In the "调整折扣" mode, net price and amount cells follow the discount right. In the
	    		// "调整单价" mode they follow the same success or failure right as the price cells.
	    		getBillCardTools().setBodyCellsEdit(SOBillCardTools.getSaleOrderItems_NetPrice_Mny(),row,SA_41.booleanValue());
	    	}else if(SO40.equals("调整单价")) {
	    		if(bfindPriceSuccess){
	    			getBillCardTools().setBodyCellsEdit(SOBillCardTools.getSaleOrderItems_NetPrice_Mny(),row,SA_40.booleanValue());
				}else{
					getBillCardTools().setBodyCellsEdit(SOBillCardTools.getSaleOrderItems_NetPrice_Mny(),row,SA_39.booleanValue());
				}
	    	}
		}
	}



/**
 * Created on first call, tied to the current card panel and client environment.
 */
public SOBillCardTools getBillCardTools() {
	if(m_cardtools == null){
		m_cardtools = new SOBillCardTools(getBillCardPanel(),getClientEnvironment());
	}
	return m_cardtools;
}

/**
 * Returns whether the assistant unit cells are editable. The row's assistunit value is parsed from
 * its string form, and a null value counts as false.
 */
public boolean setAssistUnit(int row){
	//根据辅计量单位标志设置辅计量单位是否可以编辑
	UFBoolean assistunit = UFBoolean.FALSE;
	if (getBillCardPanel().getBodyValueAt(row, "assistunit") != null){
		assistunit = new UFBoolean(getBillCardPanel().getBodyValueAt(row, "assistunit").toString());
	}
	boolean bEdit = true;
	if (assistunit == null || !assistunit.booleanValue()){
		bEdit = false;
	}

	getBillCardPanel().setCellEditable(row, "cpackunitname", bEdit); //辅计量单位		
	getBillCardPanel().setCellEditable(row, "npacknumber", bEdit); //换算率-辅																																 
	getBillCardPanel().setCellEditable(row, "cquoteunit", bEdit); //报价计价单位
																																						 
	//如果不能编辑，则拷贝主/辅计量单位到报价计价单位中
	String cunitid = (String)getBillCardPanel().getBodyValueAt(row, "cunitid");
	String cpackunitid = (String)getBillCardPanel().getBodyValueAt(row, "cpackunitid");
	// When these cells are locked, the quote unit is copied from the pack unit if there is one.
	// Otherwise it falls back to the main unit with scale factor 1 and a fixed flag.
	if (!bEdit){
		// The pack unit's scale factor and fixed flag are copied together with it.
		if (cpackunitid != null && cpackunitid.trim().length() > 0 ) {
			getBillCardPanel().setBodyValueAt(cpackunitid, row, "cquoteunitid"); //报价计价单位
			getBillCardPanel().setBodyValueAt(getBillCardPanel().getBodyValueAt(row, "cpackunitname"), row, "cquoteunit"); //报价计价单位名
			//换算率固定,因为此时不能编辑
			getBillCardPanel().setBodyValueAt(getBillCardPanel().getBodyValueAt(row, "scalefactor"), row, "nqtscalefactor"); //报价单位主辅换算率																										  
			getBillCardPanel().setBodyValueAt(getBillCardPanel().getBodyValueAt(row, "fixedflag"), row, "bqtfixedflag"); //换算率是否固定
		} else {
			getBillCardPanel().setBodyValueAt(cunitid, row, "cquoteunitid"); //报价计价单位
			getBillCardPanel().setBodyValueAt(getBillCardPanel().getBodyValueAt(row, "cunitname"), row, "cquoteunit"); //报价计价单位名
			//换算率固定,因为此时不能编辑
			getBillCardPanel().setBodyValueAt(one, row, "nqtscalefactor"); //报价单位主辅换算率
			getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row, "bqtfixedflag"); //换算率是否固定
		}
	}
	
	//根据批次管理标志设置批次号的可编辑性
	setBatchidEdit(row);
	
	return bEdit;
}

/**
 * The batch cell is editable only when wholemanaflag parses as true; a null value locks it.
 */
private void setBatchidEdit(int irow){
	Object temp = getBillCardPanel().getBodyValueAt(irow, "wholemanaflag");
	boolean wholemanaflag = temp == null ? false : new UFBoolean(temp.toString()).booleanValue();
	getBillCardPanel().setCellEditable(irow, "cbatchid", wholemanaflag);
}
	
/**
 * Covers rowOld up to but not including rowNew: (2,5) handles rows 2, 3 and 4, and rowNew ≤ rowOld
 * does nothing. Each row's result is discarded.
 */
private void setAssistUnit(int rowOld,int rowNew){
	for(int row = rowOld;row < rowNew;row++){
		setAssistUnit(row);
	}
	
}


	/**
	 * 设置表体指定行的缺省数值。
	 */
	public void setBodyDefaultData(int row) {
		// 新增表体的默认数据
		// 币种
		String ccurrencytypeid = (String) this.getBillCardPanel()
				.getHeadItem("ccurrencytypeid").getValueObject();
		// The header currency is copied only when it is non-blank, so a blank header leaves the
		// row's existing currency in place.
		if (ccurrencytypeid != null && ccurrencytypeid.trim().length() > 0)
			this.getBillCardPanel().setBodyValueAt(ccurrencytypeid, row,
					"ccurrencytypeid");

		// 汇率
		String nexchangeotobrate = (String) this.getBillCardPanel()
				.getHeadItem("nexchangeotobrate").getValueObject();
		// The header keeps the rate as a string, which is converted to UFDouble for the body cell.
		if (nexchangeotobrate != null && nexchangeotobrate.trim().length() > 0)
			this.getBillCardPanel().setBodyValueAt(new UFDouble(nexchangeotobrate),
					row, "nexchangeotobrate");

		// 收货客户，表体的公司PK
		UIRefPane refReceiptCustomer = ((UIRefPane) getBillCardPanel()
				.getHeadItem("creceiptcustomerid").getComponent());
		// Without a selected customer, creceiptcorpid and creceiptcustomername of the row are not
		// touched.
		if (refReceiptCustomer.getRefPK() != null) {
			this.getBillCardPanel().setBodyValueAt(refReceiptCustomer.getRefPK(), row,
					"creceiptcorpid");
			this.getBillCardPanel().setBodyValueAt(refReceiptCustomer.getRefName(),
					row, "creceiptcustomername");
		}

		// 收货客户的地址
		UIRefPane refVreceiveaddress = ((UIRefPane) getBillCardPanel()
				.getHeadItem("vreceiveaddress").getComponent());
		// 如果是参照.放的一定是编码
		if (refVreceiveaddress.getRefPK() != null) {
			// setCardPanelByOther sets this reference to return codes, so a picked address is
			// stored by code and not by PK.
			this.getBillCardPanel().setBodyValueAt(refVreceiveaddress.getRefCode(),
					row, "vreceiveaddress");// 其实是放编码
		} else { // 如果是录入的
			// With no PK, the address was typed by hand, and the raw text of the field is stored
			// instead.
			String vreceiveaddress = ((UIRefPane) getBillCardPanel()
					.getHeadItem("vreceiveaddress").getComponent())
					.getUITextField().getText();
			this.getBillCardPanel().setBodyValueAt(vreceiveaddress, row,
					"vreceiveaddress");// 其实是放汉字
		}

		// 收货地区，表体取参照的即时状态，而不是跟着表头品
		UIRefPane refarea = ((UIRefPane) getBillCardPanel()
				.getHeadItem("creceiptareaid").getComponent());
		// Written with no null check, so an empty header area also blanks the row's area PK and
		// name.
		this.getBillCardPanel().setBodyValueAt(refarea.getRefPK(), row,
				"creceiptareaid");
		this.getBillCardPanel().setBodyValueAt(refarea.getRefName(), row,
				"creceiptareaname");

		// 收货地点，表体取参照的即时状态，而不是跟着表头品
		UIRefPane crecaddrnode = ((UIRefPane) getBillCardPanel()
				.getHeadItem("crecaddrnode").getComponent());
		this.getBillCardPanel().setBodyValueAt(crecaddrnode.getRefPK(), row,
				"crecaddrnode");
		this.getBillCardPanel().setBodyValueAt(crecaddrnode.getRefName(), row,
				"crecaddrnodename");

		// 折扣率
		String ndiscountrate = (String) this.getBillCardPanel()
				.getHeadItem("ndiscountrate").getValueObject();
		// A blank header discount gives the row 100, the same default used for nitemdiscountrate
		// below.
		if (ndiscountrate != null && ndiscountrate.trim().length() != 0)
			this.getBillCardPanel().setBodyValueAt(new UFDouble(ndiscountrate), row,
					"ndiscountrate");
		else
			this.getBillCardPanel().setBodyValueAt(new UFDouble(100.0), row,
					"ndiscountrate");

		// 单品折扣
		this.getBillCardPanel().setBodyValueAt(new UFDouble(100.0), row,
				"nitemdiscountrate");

		// 库存组织
		if (this.getBillCardPanel().getBodyValueAt(row, "cadvisecalbody") == null
				|| this.getBillCardPanel().getBodyValueAt(row,
						"cadvisecalbody").toString().trim().length() == 0) {
			// Runs only when cadvisecalbody is empty; ccalbodyid is then taken from getBodyValue
			// for calbodyid. The kucun block below can still overwrite it.
			this.getBillCardPanel().setBodyValueAt(
					this.getBodyValue(row, "calbodyid"),
					row, "ccalbodyid");
		}

		// 收货时间
		this.getBillCardPanel().setBodyValueAt("00:00:00", row,
				"dreceivetime");

		// 收货日期
		this.getBillCardPanel().setBodyValueAt(this.getClientEnvironment().getDate(),
				row, "dreceivedate");

		// 发货时间
		this.getBillCardPanel().setBodyValueAt("00:00:00", row,
				"dsendtime");

		// 发货日期
		this.getBillCardPanel().setBodyValueAt(this.getClientEnvironment().getDate(), row,
				"dsenddate");

		// 订货数量
		this.getBillCardPanel().setBodyValueAt(SO_34, row,
				"nnumber");
		// 安排数量
		this.getBillCardPanel().setBodyValueAt(zero, row,
				"narrnum");
		// 公司
		if (this.getBillCardPanel().getBodyValueAt(row,
				"pk_corp") == null)
			this.getBillCardPanel().setBodyValueAt(this.getCorpPrimaryKey(), row,
					"pk_corp");

		// 订货公司
		this.getBillCardPanel().setBodyValueAt(this.getCorpPrimaryKey(), row,
				"cordercorpid");

		// 行关闭
		this.getBillCardPanel().setBodyValueAt(UFBoolean.FALSE, row,
				"blineclose");

		// 表头库存组织带入表体所有行
		UIRefPane refpane = ((UIRefPane) getBillCardPanel()
				.getHeadItem("kucun").getComponent());
		// A selected header kucun overwrites ccalbodyid and cadvisecalbody on every table row, not
		// just the row being defaulted.
		if (refpane.getRefPK() != null) {
			int rows = this.getBillCardPanel().getBillTable().getRowCount();
			for (int i = 0; i < rows; i++) {
				this.getBillCardPanel().setBodyValueAt(refpane.getRefPK(), i,
								"ccalbodyid");
				this.getBillCardPanel().setBodyValueAt(refpane.getRefName(), i,
						"cadvisecalbody");
			}
		}

		// 表头仓库带入表体所有行
		UIRefPane refpaneck = ((UIRefPane) getBillCardPanel()
				.getHeadItem("cangku").getComponent());
		// Likewise, a selected header cangku overwrites the warehouse PK and name on every row.
		if (refpaneck.getRefPK() != null) {
			int rrow = this.getBillCardPanel().getBillTable().getRowCount();
			for (int i = 0; i < rrow; i++) {
				this.getBillCardPanel().setBodyValueAt(refpaneck.getRefPK(), i,
								"cbodywarehouseid");
				this.getBillCardPanel().setBodyValueAt(refpaneck.getRefName(), i,
							"cbodywarehousename");
			}
		}
	}

	/** 
	 * 设置表体新增行缺省数值 。
	 */
	public void setBodyDefaultData(int istartrow, int iendrow) {
		// 新增表体的默认数据
		for (int i = istartrow; i < iendrow; i++) {
			// The end index is exclusive. For example, (3, 5) defaults rows 3 and 4, and iendrow
			// <= istartrow does nothing.
			setBodyDefaultData(i);
		}
	}

	/**
	 * 根据表体的值设置存货VO的自由辅助属性。
	 * 
	 * @param row
	 *            int
	 * @param voInv
	 *            nc.vo.scm.ic.bill.InvVO
	 */
	protected void setBodyFreeValue(int row, InvVO voInv) {
		// 查找Free (0..5)
		if (voInv != null) {

			// Each cell is cast to String, so a non-String value in vfree0..vfree5 throws
			// ClassCastException. A null voInv skips all six.
			voInv.setFreeItemValue("vfree0", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree0"));
			voInv.setFreeItemValue("vfree1", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree1"));
			voInv.setFreeItemValue("vfree2", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree2"));
			voInv.setFreeItemValue("vfree3", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree3"));
			voInv.setFreeItemValue("vfree4", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree4"));
			voInv.setFreeItemValue("vfree5", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree5"));

		}

	}

	/**
	 * 设置表体指定范围行的 cinventoryid1：本公司的行取 cinventoryid，
	 * 其他公司的行按存货基本档案和公司查出管理档案。
	 */
	public void setBodyInventory1(int istartrow, int count) {

		// A negative start, a non-positive count, a missing card or an empty table all return
		// without changing anything.
		if ((istartrow < 0) || (count<=0))
			return;
		if (getBillCardPanel()==null)
			return;

		int rowcount=this.getBillCardPanel().getRowCount();
		if (rowcount<=0)
			return;
		
		// Clamps the range to the table. For example, start 8, count 5 and 10 rows gives iendrow
		// 10, so only rows 8 and 9 are processed.
		int iendrow=((istartrow+count)>rowcount)?rowcount:(istartrow+count);			

		String pk_corp=null;

		ArrayList rowlist = new ArrayList();
		ArrayList pk_corps= new ArrayList();
		ArrayList cinvbasdocids=new ArrayList();
		Object otemp=null;
		for (int i = istartrow; i < iendrow; i++) {
			pk_corp =(String) this.getBillCardPanel().getBodyValueAt(i, "pk_corp");
			// A row with a null pk_corp, or the card's own corp, takes cinventoryid as is (see the
			// else branch). Only rows of another corp need a lookup.
			if (pk_corp != null&&!pk_corp.equals(this.getBillCardPanel().getCorp()) ) {

				otemp=this.getBillCardPanel().getBodyValueAt(i, "cinvbasdocid");
				// A foreign-corp row without cinvbasdocid cannot be looked up, so it falls back to
				// its own cinventoryid.
				if (otemp==null||otemp.toString().length() <= 0) {
					this.getBillCardPanel().setBodyValueAt(
					this.getBillCardPanel().getBodyValueAt(i, "cinventoryid"),
					i,
					"cinventoryid1");
					continue;
				}
				else{
					// The three lists grow together, so index k in each refers to the same row,
					// corp and base-doc id.
					pk_corps.add(pk_corp);
					rowlist.add(new Integer(i));
					cinvbasdocids.add(otemp);
				}
			} else {

				this.getBillCardPanel().setBodyValueAt(
						this.getBillCardPanel().getBodyValueAt(i,
								"cinventoryid"), i,
								"cinventoryid1");
			}

		}
		
		int qrcount=rowlist.size();
		if (qrcount>0){
			// One batched query maps each (pk_invbasdoc, pk_corp) pair to pk_invmandoc in
			// bd_invmandoc. The list elements must be Strings for the toArray casts to succeed.
			String[] cinventoryid1s= BillTools
			.getColValues2(
					"bd_invmandoc",
					"pk_invmandoc",
					"pk_invbasdoc",
					(String[]) cinvbasdocids
							.toArray( new String[qrcount]),
					"pk_corp",
					(String[]) pk_corps.toArray(new String[qrcount]));
			// Results are written back by list index to the rows recorded in rowlist. A null or
			// empty result leaves those rows' cinventoryid1 unchanged.
			if (cinventoryid1s != null && cinventoryid1s.length > 0) {
				for (int i=0;i<qrcount;i++){
					this.getBillCardPanel().setBodyValueAt(
							cinventoryid1s[i], ((Integer)rowlist.get(i)).intValue(), "cinventoryid1");
				}
			}
		}

	}

	/**
	 * 将非新增行的行状态设为修改。
	 */
	public void setBodyRowState(int row) {
		// 1：新增，2：修改
		if (this.getBillCardPanel().getBillModel().getRowState(row) != BillModel.ADD)
			this.getBillCardPanel().getBillModel().setRowState(row,
					BillModel.MODIFICATION);

	}

	/**
	 * 通过存货VO设置存货及其相关辅助信息。
	 */
	protected void setBodyValueByInvVO(InvVO vo, int row) {
		// A null vo or negative row does nothing.
		if (vo != null && row >= 0) {
			this.getBillCardPanel().setBodyValueAt(vo.getCinventoryid(), row,
					"cinventoryid");
			this.getBillCardPanel().setBodyValueAt(vo.getCinvmanid(), row,
					"cinvbasdocid");
			this.getBillCardPanel().setBodyValueAt(vo.getCinventorycode(), row,
					"cinventorycode");
			this.getBillCardPanel().setBodyValueAt(vo.getInvname(), row,
					"cinventoryname");
			this.getBillCardPanel().setBodyValueAt(vo.getInvspec(), row,
					"vspec");
			this.getBillCardPanel().setBodyValueAt(vo.getInvtype(), row,
					"vtype");
			this.getBillCardPanel().setBodyValueAt(vo.getPk_measdoc(), row,
					"cunitid");
			this.getBillCardPanel().setBodyValueAt(vo.getMeasdocname(), row,
					"cunitname");
			this.getBillCardPanel().setBodyValueAt(vo.getDiscountflag(), row,
					"discountflag");

			// bEdit is true only when getIsAstUOMmgt equals 1. It controls whether the pack unit,
			// pack number and quote unit cells can be edited on this row.
			boolean bEdit = false;
			if (vo.getIsAstUOMmgt() != null && vo.getIsAstUOMmgt().intValue() == 1) {
				// 是否有关联辅单位
				getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
						"assistunit");
				bEdit = true;
			} else {
				getBillCardPanel().setBodyValueAt(UFBoolean.FALSE, row,
						"assistunit");
			}
			getBillCardPanel().setCellEditable(row,"cpackunitname", bEdit);
			getBillCardPanel().setCellEditable(row,"npacknumber", bEdit);
			getBillCardPanel().setCellEditable(row,"cquoteunit", bEdit);
			
			this.getBillCardPanel().setBodyValueAt(vo.getCastunitid(), row,
					"cpackunitid");
			this.getBillCardPanel().setBodyValueAt(vo.getCastunitname(), row,
					"cpackunitname");
			// A null laborflag is treated as false.
			if (vo.getLaborflag() != null && vo.getLaborflag().booleanValue()) {
				// 是否有应税劳务
					this.getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
					"laborflag");
			} else {
					this.getBillCardPanel().setBodyValueAt(UFBoolean.FALSE, row,
					"laborflag");
			}
			// When both units are known, equal units give scalefactor one and a fixed rate.
			// Otherwise scalefactor is vo.getHsl() and the rate is fixed only if
			// getIsSolidConvRate equals 1.
			if(vo.getPk_measdoc()!=null && vo.getCastunitid()!=null){
				if(vo.getPk_measdoc().equals(vo.getCastunitid())){
					//同一计量单位
					this.getBillCardPanel().setBodyValueAt(one, row,
							"scalefactor");
					this.getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
							"fixedflag");
				}
				else{
					this.getBillCardPanel().setBodyValueAt(vo.getHsl(), row,
							"scalefactor");
					if(vo.getIsSolidConvRate()!= null && vo.getIsSolidConvRate().intValue()==1){
						this.getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
								"fixedflag");
					}
					else{
						this.getBillCardPanel().setBodyValueAt(UFBoolean.FALSE, row,
								"fixedflag");
					}
				}
			}
			else{
				// Without both units, only the pack unit id and name are cleared; scalefactor and
				// fixedflag keep their previous values.
				this.getBillCardPanel().setBodyValueAt(null, row,
						"cpackunitid");
				this.getBillCardPanel().setBodyValueAt(null, row,
						"cpackunitname");				
			}

			// 报价信息
			// 报价单位 = 主计量单位
			this.getBillCardPanel().setBodyValueAt(vo.getPk_measdoc(), row,
					"cquoteunitid");

			// Reads the cunitname written earlier in this method, so it must stay after that
			// assignment.
			this.getBillCardPanel().setBodyValueAt(
					this.getBillCardPanel().getBodyValueAt(row,
							"cunitname"), row,
					"cquoteunit");

			// The quote unit is the main unit, so its conversion rate to that unit is one.
			this.getBillCardPanel().setBodyValueAt(one, row,
					"nqtscalefactor");
			// 报价单位固定换算率
			this.getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
					"bqtfixedflag");
		}
	}

	/**
	 * 设置按钮状态。
	 */
	protected void setButton(ButtonObject bo, boolean b) {
		// updateButton follows setEnabled so the changed state is pushed to the displayed button.
		bo.setEnabled(b);
		updateButton(bo);
	}

	/**
	 * 设置卡片模板中收货地址等参照、自定义项、自由项和批次号的显示方式。
	 */
	protected void setCardPanelByOther(BillData bdData) {
		// Any exception is logged and the method returns, so every step after the failing one,
		// such as custom items or the batch reference, is skipped.
		try {

			// 默认选址地址是代码
			UIRefPane refHeadAddress = ((UIRefPane) bdData
					.getHeadItem("vreceiveaddress")
					.getComponent());
			refHeadAddress.setAutoCheck(false);

			// Makes the header address reference return codes, which is what setBodyDefaultData
			// copies into body rows.
			refHeadAddress.setReturnCode(true);

			// 默认选址地址是代码
			UIRefPane vreceiveaddress = ((UIRefPane) bdData
					.getBodyItem("vreceiveaddress")
					.getComponent());
			vreceiveaddress.setAutoCheck(false);

			// The body address reference also returns codes, matching the header.
			vreceiveaddress.setReturnCode(true);

			// 设置表体收货地址的数据类型
			bdData
					.getBodyItem("vreceiveaddress")
					.setDataType(7);

			UIRefPane creceiptareaid = ((UIRefPane) bdData
					.getBodyItem("creceiptareaid")
					.getComponent());

			// Unlike the address and customer references, the area reference does not return a
			// code.
			creceiptareaid.setReturnCode(false);

			UIRefPane creceiptcorpid = ((UIRefPane) bdData
					.getBodyItem("creceiptcorpid")
					.getComponent());
			creceiptcorpid.setReturnCode(true);

			// 设置自由辅助属性为参照
			getFreeItemRefPane().setMaxLength(1000);

			// vfree0 is edited through the free-item reference pane, whose maximum length is
			// raised to 1000 first.
			bdData.getBodyItem("vfree0").setComponent(
					getFreeItemRefPane());

			//自定义项
			if (headdefs!=null)
				bdData.updateItemByDef(headdefs,"vdef",true);		
			if (bodydefs!=null)
				bdData.updateItemByDef(bodydefs,"vdef",false);
			bdData.getBodyItem("vfree0").setDataType(7);
			
			//批次号
			bdData.getBodyItem("cbatchid").setComponent(getLotNumbRefPane());
			// The batch column uses the lot-number reference pane as its editor.
			bdData.getBodyItem("cbatchid").setDataType(0);
			
		} catch (Exception e) {

			SCMEnv.out(e.getMessage());
			return;

		}

	}


	/**
	 * 根据参数设置卡片模板的精度和可编辑性。
	 */
	protected void setCardPanelByPara(BillData bdData) {
		
		// Discount rates get 6 decimal digits and exchange rates get 4, each only if the template
		// has that item.
		if (bdData.getHeadItem("ndiscountrate") != null)
			bdData.getHeadItem("ndiscountrate").setDecimalDigits(6);//折扣

		if (bdData.getBodyItem("ndiscountrate") != null)
			bdData.getBodyItem("ndiscountrate").setDecimalDigits(6);//折扣

		if (bdData.getBodyItem("nitemdiscountrate") != null)
			bdData.getBodyItem("nitemdiscountrate").setDecimalDigits(6);//折扣
		
		if (bdData.getHeadItem("nexchangeotobrate") != null)
			bdData.getHeadItem("nexchangeotobrate").setDecimalDigits(4);//汇率

		if (bdData.getBodyItem("nexchangeotobrate") != null)
			bdData.getBodyItem("nexchangeotobrate").setDecimalDigits(4);//汇率
        //数量
		String[] aryNum = new String[] {
				"nnumber", "nquoteunitnum","narrnum"
				};
		for (int i = 0; i < aryNum.length; i++) {
			// Applies only when BD501 is set; a quantity item missing from the template is logged
			// and skipped.
			if (BD501 != null) {
				if (bdData.getBodyItem(aryNum[i]) != null)
					bdData.getBodyItem(aryNum[i]).setDecimalDigits(BD501);
				else
					SCMEnv.out(" bdData.getBodyItem(" + aryNum[i]
							+ ") is null ");
			}
		}
		//辅数量
		if (BD502 != null){
			// Unlike the quantity loop, these lookups have no null check, so the template must
			// contain every item named in this and the later BD505 and BD503 blocks.
			bdData
								.getBodyItem("npacknumber").setDecimalDigits(BD502);
			bdData
								.getBodyItem("npacknumber").setDecimalDigits(BD502);

		}
		//单价、金额
		if (BD505 != null) {
			// 单价

			bdData.getBodyItem("noriginalcurprice").setDecimalDigits(BD505);
			bdData.getBodyItem("noriginalcurtaxprice").setDecimalDigits(BD505);
			bdData.getBodyItem("noriginalcurnetprice").setDecimalDigits(BD505);
			bdData.getBodyItem("noriginalcurtaxnetprice").setDecimalDigits(BD505);

			bdData.getBodyItem("norgqttaxprc").setDecimalDigits(BD505);
			bdData.getBodyItem("norgqtprc").setDecimalDigits(BD505);
			bdData.getBodyItem("norgqttaxnetprc").setDecimalDigits(BD505);
			bdData.getBodyItem("norgqtnetprc").setDecimalDigits(BD505);

			
			
			bdData.getBodyItem("nprice").setDecimalDigits(BD505);
			bdData.getBodyItem("ntaxprice").setDecimalDigits(BD505);
			bdData.getBodyItem("nnetprice").setDecimalDigits(BD505);
			bdData.getBodyItem("ntaxnetprice").setDecimalDigits(BD505);

			bdData.getBodyItem("nqttaxnetprc").setDecimalDigits(BD505);
			bdData.getBodyItem("nqtnetprc").setDecimalDigits(BD505);
			//报价含税单价、报价无税单价
			bdData.getBodyItem("nqttaxprc").setDecimalDigits(BD505);
			bdData.getBodyItem("nqtprc").setDecimalDigits(BD505);

			
			bdData.getBodyItem("nprice").setDecimalDigits(BD505);
			bdData.getBodyItem("ntaxprice").setDecimalDigits(BD505);
			bdData.getBodyItem("nnetprice").setDecimalDigits(BD505);
			bdData.getBodyItem("ntaxnetprice").setDecimalDigits(BD505);


			//生效售价			
			bdData.getBodyItem("norgviaprice").setDecimalDigits(BD505);
			bdData.getBodyItem("norgviapricetax").setDecimalDigits(BD505);			
			
			
			//金额类
		
			String[] s = {
					"noriginalcurtaxmny",
					"noriginalcurmny",
					"noriginalcurdiscountmny",
					"noriginalcursummny",
					"nqtorgtaxprc",
					"nqtorgprc",
					"nqtorgtaxnetprc",
					"nqtorgnetprc"
					
			};
			// These amount and quote columns share the BD505 precision with the prices above.
			for (int i = 0; i < s.length; i++) { // 设置精度
				bdData.getBodyItem(s[i]).setDecimalDigits(BD505);
			}

		}
		//换算率
		if (BD503 != null) { 

			// Both conversion rates, scalefactor and nqtscalefactor, use BD503.
			bdData.getBodyItem("scalefactor").setDecimalDigits(BD503);
			bdData.getBodyItem("nqtscalefactor").setDecimalDigits(BD503);
		
		}
		
		// 当原币报价单价有显示的话,则不可以修改单价和数量
		if (bdData.getBodyItem("norgqtprc")!=null && bdData.getBodyItem("norgqtprc").isShow() 
				|| bdData.getBodyItem("norgqttaxprc")!=null && bdData.getBodyItem("norgqttaxprc").isShow()
				|| bdData.getBodyItem("norgqtnetprc")!=null && bdData.getBodyItem("norgqtnetprc").isShow() 
				|| bdData.getBodyItem("norgqttaxnetprc")!=null && bdData.getBodyItem("norgqttaxnetprc").isShow()){
			// && binds tighter than ||, so each null-check/isShow pair is tested as a unit. If any
			// original-currency quote price column is shown, the original-currency prices and
			// nnumber become read-only.
			bdData.getBodyItem("noriginalcurprice").setEdit(false);
			bdData.getBodyItem("noriginalcurtaxprice").setEdit(false);
			bdData.getBodyItem("noriginalcurtaxnetprice").setEdit(false);	
			bdData.getBodyItem("noriginalcurnetprice").setEdit(false);
			bdData.getBodyItem("nnumber").setEdit(false);
		}
		
	    // Runs unconditionally, so the price and amount items listed by SOBillCardTools are always
	    // disabled, whatever the parameters are.
	    getBillCardTools().
		  setBodyItemEnable(SOBillCardTools.
				getSaleOrderItems_Price_Mny_NoOriginal(),false);
	}

	/**
	 * 初始化不可编辑的列。 
	 */
	protected void setDefaultCellEditable(int iRow)
	{
		// Rows outside 0..rowCount-1 are ignored.
		if (iRow<0 || iRow>(getBillCardPanel().getBillModel().getRowCount()-1))
			return;
		
		// The pack unit starts read-only on every row; setBodyValueByInvVO makes it editable again
		// when the inventory uses an assist unit.
		getBillCardPanel()
		.setCellEditable(
				iRow,
						"cpackunitname",
				false);
		getBillCardPanel()
		.setCellEditable(
				iRow,
						"cbatchid",//批次号
				false);		
		
	}


/**
 * Every key below must be a body item whose component is a UIRefPane; a missing key throws before
 * the later filters are set.
 */
protected void setInputLimit() {
	((UIRefPane) this.getBillCardPanel().getBodyItem("nitemdiscountrate").getComponent()).setMaxValue(100d);
	((UIRefPane) this.getBillCardPanel().getBodyItem("ntaxrate").getComponent()).setMaxValue(100d);
	//设置数量、单价、金额等不小于零。
	String[] itemkeys = { "nnumber",
			              "npacknumber",
						  "noriginalcurprice",
			              "noriginalcurtaxprice",
			              "nexchangeotobrate",
			              "ntaxrate",
						  "noriginalcurtaxnetprice",
						  "noriginalcurmny",
			              "noriginalcurtaxmny",
			              "noriginalcursummny",
			              "noriginalcurnetprice",
						  "noriginalcurdiscountmny",
						  "nprice",
						  "ntaxprice",
						  "nnetprice",
						  "ntaxnetprice",
						  "ntaxmny",
						  "nmny",
						  "nsummny",
						  "nquoteunitnum",
						  "norgqttaxprc",
						  "norgqtprc",
						  "norgqttaxnetprc",
						  "norgqtnetprc",
						  "nqttaxnetprc",
						  "nqtnetprc",
						  "nqttaxprc",
						  "nqtprc"};
	// Sets a minimum of zero on each listed quantity, price, rate and amount field.
	for (int i = 0; i < itemkeys.length; i++) {
		((UIRefPane) this.getBillCardPanel().getBodyItem(itemkeys[i]).getComponent()).setMinValue(0.0);
	}
	
	// Department reference is restricted to two deptattr codes, and the employee filter below uses
	// the same codes.
	UIRefPane ref = (UIRefPane)this.getBillCardPanel().
		getHeadItem("cdeptid").getComponent();
	ref.getRefModel().addWherePart(" and (deptattr = '3' or deptattr = '4')");
	UIRefPane cemployeeid = (UIRefPane)getBillCardPanel().getHeadItem("cemployeeid").getComponent();
	
	// The employee filter is set only while no condition has been recorded; its resulting where
	// part is then kept so later calls skip this step.
	if (cemployeeid != null && (sEmployeeRefCondition == null)) {
		cemployeeid.setWhereString(" (bd_deptdoc.deptattr = '3' or bd_deptdoc.deptattr= '4') and bd_psndoc.pk_corp='"+getCorpPrimaryKey()+"'");
		sEmployeeRefCondition = cemployeeid.getRefModel().getWherePart();
	}
	ref = (UIRefPane)this.getBillCardPanel().
	getHeadItem("ccustomerid").getComponent();
	ref.getRefModel().addWherePart(" and bd_cumandoc.frozenflag = 'N'");
	
	UIRefPane refInv = (UIRefPane)getBillCardPanel().getBodyItem("cinventorycode").getComponent();
	if(null != refInv){
		refInv.getRefModel().setIsDynamicCol(true);
		refInv.getRefModel().setDynamicColClassName("nc.ui.scm.pub.RefDynamic");
		
		// The saleable-inventory clause is appended only when it is not already in the where part,
		// so calling this method again does not repeat it.
		if(refInv.getRefModel().getWherePart().indexOf("and bd_invmandoc.iscansold ='Y'") < 0) {
			refInv.getRefModel().setWherePart(refInv.getRefModel().getWherePart() + " and bd_invmandoc.iscansold ='Y' ");		
		}
		// 保存存货参照的初始过滤条件
		if (this.sInvRefCondition == null) {
			// Keeps the inventory filter as it stands after the saleable clause was added, and
			// only on the first call.
			this.sInvRefCondition = refInv.getRefModel().getWherePart();
		}
	}
	
	ref = (UIRefPane)this.getBillCardPanel().
	getHeadItem("creceiptcorpid").getComponent();
	ref.getRefModel().addWherePart(" and bd_cumandoc.frozenflag = 'N'");
	ref = (UIRefPane)this.getBillCardPanel().
	getHeadItem("creceiptcustomerid").getComponent();
	ref.getRefModel().addWherePart(" and bd_cumandoc.frozenflag = 'N'");
	//仓库过滤条件
	UIRefPane bodyWareHouse = (UIRefPane)getBillCardPanel().getBodyItem("cbodywarehousename").getComponent();
	// Warehouse reference excludes rows whose gubflag, sealflag or isdirectstore flag is not 'N'.
	bodyWareHouse.getRefModel().addWherePart(" and gubflag = 'N' and sealflag = 'N' and isdirectstore = 'N' ");

	//表体送货、收货时间使用时间录入控件
	TableColumn tablecol = null;
	// Send-time and receive-time columns get a UITimeTextField editor; if the column lookup fails,
	// the exception is only logged and setup continues.
	BillItem dsendtime = this.getBillCardPanel().getBillData().getBodyItem("dsendtime");
	if(dsendtime!=null){
		try{
			tablecol = this.getBillCardPanel().getBodyPanel().getTable().getColumn(dsendtime.getName());
			if(tablecol!=null){
				//设置单元格编辑
				BillCellEditor timecelledit = new BillCellEditor(new UITimeTextField());
				tablecol.setCellEditor(timecelledit);
				
			}
		}catch(Exception e){
			SCMEnv.out(e);
		}
	}
	if(this.getBillCardPanel().getBillData().getBodyItem("dreceivetime")!=null){
		try{
			tablecol = this.getBillCardPanel().getBodyPanel().getTable().getColumn(this.getBillCardPanel().getBillData().getBodyItem("dreceivetime").getName());
			if(tablecol!=null){
				//设置单元格编辑
				BillCellEditor timecelledit = new BillCellEditor(new UITimeTextField());
				tablecol.setCellEditor(timecelledit);
			}
		}catch(Exception e){
			SCMEnv.out(e);
		}
	}
}
/**
 * 汇率相关的处理。
 */
protected void setListPanelByCurrency(String ccurrencytypeid) {
	// The original-currency fields and the local-currency fields are listed in the same order:
	// tax, net amount, total, discount.
	String aryRate = "nexchangeotobrate";
	String[] orgfieldnames = {
			"noriginalcurtaxmny",
			"noriginalcurmny",
			"noriginalcursummny",
			"noriginalcurdiscountmny"};
	String[] benfieldnames = {
			"ntaxmny",
			"nmny",
			"nsummny",
			"ndiscountmny"};
	SOBillCardTools.setListPanelByCurrency(
		this.getBillListPanel(),
		ccurrencytypeid,
		getCorpPrimaryKey(),
		UFBoolean.FALSE,
		aryRate,
		orgfieldnames,
		benfieldnames,
		null,
		null
		);
}
/**
 * Fixed precisions come first: six places for discount rates and four for the exchange rate, each
 * applied only if the item exists in the head or body.
 */
protected void setListPanelByPara(BillListData bdData){
	if (bdData.getHeadItem("ndiscountrate") != null) {
		bdData.getHeadItem("ndiscountrate").setDecimalDigits(6);
	}
	if (bdData.getBodyItem("ndiscountrate") != null) {
		bdData.getBodyItem("ndiscountrate").setDecimalDigits(6);
	}
	if (bdData.getBodyItem("nitemdiscountrate") != null) {
		bdData.getBodyItem("nitemdiscountrate").setDecimalDigits(6);
	}
	if (bdData.getHeadItem("nexchangeotobrate") != null) {
		bdData.getHeadItem("nexchangeotobrate").setDecimalDigits(4);
	}
	if (bdData.getBodyItem("nexchangeotobrate") != null) {
		bdData.getBodyItem("nexchangeotobrate").setDecimalDigits(4);
	}
	String[] aryNum = new String[] {
		"nnumber",				//数量
		"nquoteunitnum",				//报价单位数量
		"narrnum"	//到货数/累计到货数
	};
	// Only the quantity items are checked for presence; a missing one is logged and skipped.
	for (int i = 0; i<aryNum.length ;i++ ) {
		if (BD501 != null) {
			if (bdData.getBodyItem(aryNum[i]) != null) {
				bdData.getBodyItem(aryNum[i]).setDecimalDigits(BD501.intValue());
			}else {
				SCMEnv.out(" bdData.getBodyItem(" + aryNum[i] + ") is null ");
			}
		}
	}
	// Unlike the quantity loop, these items are not checked for null, so each must exist in the
	// body template or a NullPointerException is thrown.
	if (BD502 != null) {//件数
		bdData.getBodyItem("npacknumber").setDecimalDigits(BD502.intValue());
	}
	if (BD505 != null) {
		bdData.getBodyItem("noriginalcurprice").setDecimalDigits(BD505.intValue());			   //原币无税单价
		bdData.getBodyItem("noriginalcurtaxprice").setDecimalDigits(BD505.intValue());			   //原币含税单价
		bdData.getBodyItem("noriginalcurnetprice").setDecimalDigits(BD505.intValue());			   //原币无税实际单价
		bdData.getBodyItem("noriginalcurtaxnetprice").setDecimalDigits(BD505.intValue());			   //原币含税实际单价
		bdData.getBodyItem("norgqttaxprc").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("norgqtprc").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("norgqttaxnetprc").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("norgqtnetprc").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("nprice").setDecimalDigits(BD505.intValue());               //本币无税单价
		bdData.getBodyItem("ntaxprice").setDecimalDigits(BD505.intValue());          //本币含税单价
		bdData.getBodyItem("nnetprice").setDecimalDigits(BD505.intValue());               //本币无税实际单价
		bdData.getBodyItem("ntaxnetprice").setDecimalDigits(BD505.intValue());         //本币含税实际单价

		bdData.getBodyItem("nqttaxnetprc").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("nqtnetprc").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("nqttaxprc").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("nqtprc").setDecimalDigits(BD505.intValue());

		bdData.getBodyItem("nprice").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("ntaxprice").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("nnetprice").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("ntaxnetprice").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("norgviaprice").setDecimalDigits(BD505.intValue());
		bdData.getBodyItem("norgviapricetax").setDecimalDigits(BD505.intValue());
		// Original-currency amounts and quote prices share the price precision from BD505.
		String[] s = new String[] {
				"noriginalcurtaxmny",
				"noriginalcurmny",
				"noriginalcurdiscountmny",
				"noriginalcursummny",//价税合计
				"nqtorgtaxprc",//报价含税单价
				"nqtorgprc",//报价无税单价
				"nqtorgtaxnetprc",//报价含税实际单价
				"nqtorgnetprc"//报价无税实际单价
		};
		for (int i = 0; i < s.length; i++) {
			bdData.getBodyItem(s[i]).setDecimalDigits(BD505.intValue());

		}
	}
	if (BD503 != null) { //换算率
		bdData.getBodyItem("scalefactor").setDecimalDigits(BD503.intValue());
		bdData.getBodyItem("nqtscalefactor").setDecimalDigits(BD503.intValue());
	}
	if (this.headdefs != null) {
		bdData.updateItemByDef(this.headdefs, "vdef", true);
	}
	if (this.bodydefs != null) {
		bdData.updateItemByDef(this.bodydefs, "vdef", false);
	}
}
	/**
	 * After the early return for -1, every shown head and body item is locked first, then items
	 * are unlocked by mode, and finally some items are locked again whatever the mode.
	 */
	public void setNoEditItem() {
		try {
			if (STATE_BROWSE == this.m_editFlag)
			{
				this.getBillCardPanel().setEnabled(false);
				return;
			}

			this.getBillCardPanel().setEnabled(true);
			
			BillItem[] showItems = this.getBillCardPanel().getHeadShowItems();
			for (BillItem headitem : showItems) {
				headitem.setEdit(false);
			}
			showItems = this.getBillCardPanel().getBodyShowItems();
			for (BillItem bodyitem : showItems) {
				bodyitem.setEdit(false);
			}
			// Body keys are looked up as-is and head keys with the "h_" prefix; every shown item
			// must be in the snapshot, because a missing key makes get return null and
			// booleanValue throw.
			HashMap<String, Boolean> items = this.getInitBillCardPanel();
			String key = "";
			BillItem[] curItems = null;
			// In mode 2, only the head items named by getHeadReviseKeys become editable; the
			// snapshot is not used for the head.
			if (STATE_REVISE == this.m_editFlag) {
				String[] headReviseKeys = getHeadReviseKeys();
				for (String headrevisekey : headReviseKeys) {
					this.getBillCardPanel().getHeadItem(headrevisekey)
							.setEdit(true);
				}
			} else {
				curItems = this.getBillCardPanel().getHeadShowItems();
				for (BillItem headitem : curItems) {
					key = "h_" + headitem.getKey();
					if (items.get(key).booleanValue()) {
						headitem.setEdit(true);
					}
				}
				// 本位币时汇率不可编辑，否则可编辑
				String ccurrencytypeid = (String)this.getBillCardPanel()
						.getHeadItem("ccurrencytypeid").getValueObject();
				if (null != ccurrencytypeid) {
					if (this.getSOcurrtype().isLocalCurrType(ccurrencytypeid)) {
						// 不可编辑
						this.getBillCardPanel().getHeadItem("nexchangeotobrate")
								.setEdit(false);
					} else {
						this.getBillCardPanel().getHeadItem("nexchangeotobrate")
								.setEdit(true);
					}
				}
			}
			// Body items are unlocked from the snapshot in every mode.
			curItems = this.getBillCardPanel().getBodyShowItems();
			for (BillItem bodyitem : curItems) {
				key = bodyitem.getKey();
				if (items.get(key).booleanValue()) {
					bodyitem.setEdit(true);
				}
			}
			// Rows whose discountflag is true are skipped; every other row is passed to
			// setEditEnabled with true when the chosen quote price has a value and false when it
			// is null.
			if (SA_21.booleanValue()){
				String price= SA_02.booleanValue()?"nqtorgtaxprc":"nqtorgprc";
				for (int row = 0; row < this.getBillCardPanel().getRowCount(); row++) {
					Object odiscountflag = this.getBillCardPanel().getBodyValueAt(row, "discountflag");
					if (!(odiscountflag == null || !SmartVODataUtils.getUFBoolean(odiscountflag).booleanValue())) continue;
					if(getBodyValue(row, price) !=null){
						setEditEnabled(row, true);
					} else {
						setEditEnabled(row, false);
					}
				}
			
			}
			// In mode 2 the listed body items are locked, and each row with blineclose true has
			// all shown body cells locked.
			if (STATE_REVISE == this.m_editFlag) {
				String[] bodyNoEditkeys = getBodyNoEditkeys();
				for (String bodynoeditkey : bodyNoEditkeys) {
					if(this.getBillCardPanel().getBodyItem(bodynoeditkey)!=null)
						this.getBillCardPanel().getBodyItem(bodynoeditkey)
							.setEdit(false);
				}

				int iloop = this.getBillCardPanel().getRowCount();
				for (int i = 0; i < iloop; i++) {
					Object blineclose = this.getBodyValue(i, "blineclose");
					if ((blineclose != null)
							&& SmartVODataUtils.getUFBoolean(blineclose)
									.booleanValue()) {
						// showItems holds the body show items here, since it was reassigned before
						// the body lock loop.
						this.getBillCardTools().setBodyCellsEdit(getItemKeys(showItems), i, false);
					}
					
				}
		}
			// These locks run after all mode handling, so arrival number, the manual close flag
			// and the price and amount items stay locked in every mode except -1.
			getBillCardPanel().getBodyItem("narrnum").setEdit(false);
			//正常关闭行标志（手工）不能编辑
			getBillCardPanel().getBodyItem("blineclose").setEdit(false);
				//单价/金额不可编辑
				String[] itemkeys =SOBillCardTools.getSaleOrderItems_Price_Mny_NoOriginal();
				getBillCardTools().setBodyItemEnable(itemkeys, false);
		}
		
		catch (Exception ex) {
			handleException(ex);
		}
	}
	/**
	 * Returns the keys in the same order as the items, e.g. items [a, b] give ["a", "b"].
	 */
	private String[] getItemKeys(BillItem[] showItems){
		String[] keys = new String[showItems.length];
		int loop = showItems.length;
		for (int i = 0 ;i< loop;i++){
			keys[i] = showItems[i].getKey();
		}
		return keys;
	}
	
	/**
	 * Returns null, after logging, for a null or empty key, missing bill data or model, a row
	 * outside 0 to rowCount-1, or any exception from the lookup, so callers only need a null
	 * check.
	 */
	public Object getBodyValue(int row, String key) {
		if (key == null || key.equals("")) {
			SCMEnv.out("key is null");
			return null;
		}
		if (getBillCardPanel().getBillData() == null ||
				getBillCardPanel().getBillData().getBillModel() == null) {
			SCMEnv.out("billdata is null");
			return null;
		}
		if (row < 0 || row >= getBillCardPanel().getBillData().getBillModel().getRowCount()) {
			SCMEnv.out("row:" + row + " out billdata.getRowCount() ");
			return null;
		}
		try {
			return getBillCardPanel().getBillData().getBillModel().getValueAt(row, key);
		}catch (Exception e) {
			SCMEnv.out(" key: " + key + " not find ");
			return null;
		}
	}

	//存储卡片页面原始可编辑状态的哈希表
	public HashMap<String, Boolean> initBillCardPanel = null;

	/**
	 * Builds a new map on each call from the current isEdit state of the shown items, so it should
	 * run while the template's original edit states are still in place.
	 */
	public void setInitBillCardPanel(){
		initBillCardPanel = new HashMap<String, Boolean>();
		String key = "";
		Boolean isedit = false;
		//表头项的键加 h_ 前缀，与表体项区分
		BillItem[] items = this.getBillCardPanel().getHeadShowItems();
		for (int i = 0, loop = items.length; i < loop; i++) {
			// A head item keyed "ccurrencytypeid" is stored as "h_ccurrencytypeid", so it cannot
			// overwrite a body item with the same key.
			key = "h_"+items[i].getKey();
			isedit = items[i].isEdit();
			initBillCardPanel.put(key, isedit);
		}
		items = this.getBillCardPanel().getBodyShowItems();
		for (int i = 0, loop = items.length; i < loop; i++) {
			key = items[i].getKey();
			isedit = items[i].isEdit();
			initBillCardPanel.put(key, isedit);
		}
	}

	public HashMap<String, Boolean> getInitBillCardPanel(){
		return initBillCardPanel;
	}


/**
 * Card counterpart of setListPanelByCurrency, with the same exchange-rate field, the same paired
 * amount fields, the same FALSE flag and the same two nulls.
 */
protected void setPanelByCurrency(String ccurrencytypeid) {
	//汇率相关的处理。
	String aryRate = "nexchangeotobrate";
	String[] orgfieldnames = {
			"noriginalcurtaxmny",
			"noriginalcurmny",
			"noriginalcursummny",
			"noriginalcurdiscountmny"
		};
	String[] benfieldnames = {
			                        "ntaxmny",
			                        "nmny",
			                        "nsummny",
			                        "ndiscountmny"
		};

	SOBillCardTools.setCardPanelByCurrency(
		getBillCardPanel(),
		ccurrencytypeid,
		getCorpPrimaryKey(),
		UFBoolean.FALSE,
		aryRate,
		orgfieldnames,
		benfieldnames,
		null,
		null
	);
}


    //对所有非变价行重新取价，返回表体行号到取价结果的映射
    protected HashMap soFindAllPrice()
    {
		// Returns null, not an empty map, when there is no card or no body rows, so callers must
		// check the result for null.
		if(getBillCardPanel() == null || 
			getBillCardPanel().getRowCount() == 0)
			return null ;
		
		String key = null ;
		SalePriceVO pricevo = null , tempvo = null;
		
    	// hallpricevo keeps one SalePriceVO per key and hrow keeps the row indexes that share that
    	// key, so one price result can later be given to every row of the group.
    	HashMap hallpricevo = new HashMap();//取价参数vo
    	HashMap hrow = new HashMap();//取价的参数vo对应的表体行列表
    	ArrayList rowlist = null ;
    	
		// A bodyEditRow of -1 means no row is being edited. bEditSource then stays false, and only
		// the m_editFlag test can spare a row from clearing.
		int selrow = bodyEditRow;//编辑行
		boolean bEditSource = false ;//编辑行的源项行标识
		if(selrow >= 0)
			bEditSource = (getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b") != null &&
					getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b").toString().trim().length() > 0 );
		
		//循环表体所有行
		int loop = getBillCardPanel().getRowCount();
    	// Rows for which isChangePrice is true keep their price fields untouched and take no part
    	// in the lookup.
    	for(int i=0 ; i<loop ; i++)
    	{
    		//非变价情况
    		if(!isChangePrice(i))
    		{
    			//清除价格项行
    			clearPriecItem(i);
    			//获得行取价参数
    			pricevo = getPriceParam(i);
	    		// When getPriceParam returns null the row is not grouped; its price items were
	    		// still cleared above, but its amount columns are left as they are.
	    		if(pricevo != null)	
	    		{
	    			key = getSalePriceVOKey(pricevo) ;
	    			//取价条件相同的行合并为一个取价参数，数量累加
	    			tempvo = (SalePriceVO)hallpricevo.get(key);
	    			// Example: rows 0 and 2 share a key with quantities 3 and 5. Row 0's
	    			// SalePriceVO is stored, then its number becomes 8 through getMnyAdd, and hrow
	    			// holds [0, 2] for that key.
	    			if(tempvo == null)
	    				hallpricevo.put(key,pricevo);
	    			else
	    				tempvo.setNumber((PreOrderUtilS.getMnyAdd(tempvo.getNumber(),pricevo.getNumber())));
	    			
	    			rowlist = (ArrayList)hrow.get(key);
	    			if(rowlist == null )
	    			{
	    				rowlist = new ArrayList();
	    				hrow.put(key,rowlist);
	    			}
	    			
	    			rowlist.add(new Integer(i));
	    		
					//清除行业务金额项
			    	int pricerow = i ;//価格項の行
			    	// Example with m_editFlag 2 and bodyEditRow 3. If row 3 has no pk_preorder_b,
			    	// rows carrying one keep their amounts and only the others are cleared. If row
			    	// 3 has one, row 3 and the rows without one are cleared, while other rows such
			    	// as row 1 keep their amounts.
			    	boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") != null &&
			    	getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0 ;
			    	//说明：
			    	//编辑状态且编辑行是新增且价格项行是源项行，不清除
			    	//编辑状态且编辑行是源项行且价格项行是源项行，只清除编辑行
			    	if( !(m_editFlag == STATE_REVISE && !bEditSource && bSource) &&
		    			!(bEditSource && bSource && pricerow != selrow) )
						getBillCardPanel().clearRowData(i, getPriceMnyKey());
	    		}
	    			
    		}
    	
    	}
    	
    	//存在需求取价的行
    	int pricecount = hallpricevo.size();
		SalePriceVO[] pricevos = null;
		if(pricecount > 0 )
		{
			// Requests go out in the map's iteration order and results are matched back by index,
			// so pricevos[i] pairs with resultvos[i]. The lookup must therefore return results in
			// request order.
			pricevos = (SalePriceVO[])hallpricevo.values().toArray(new SalePriceVO[pricecount]);
			//取价后象
			PriceAskResultVO[] resultvos  = null ;
			boolean bshowError = true;
			try
			{
				resultvos =	 (PriceAskResultVO[])CUnCoupling.getISO2PRUIFindprice(pricevos);
			}
			catch(Exception e)
			{
				// On an exception the message is shown once and bshowError is cleared, so no
				// second dialog follows. resultvos stays null and the method returns null below.
				showErrorMessage(e.getMessage());
				bshowError = false ;
				SCMEnv.out(e.getMessage());
			}
			
			// A call that succeeds but yields no results shows a general message and ends with
			// null.
			if(bshowError && (resultvos == null || resultvos.length <= 0)	)
			{
				showErrorMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000042"));
				bshowError = false ;
				return null ;
			}	
			
			if(bshowError)
			{
				//取价提示信息
				StringBuffer sb = new StringBuffer();
				for(int i=0; i<resultvos.length ; i++ )
				{
					// A non-zero errFlag marks a failed key. Each row of that key gets its own
					// message with a 1-based number, so a failure on rows 0 and 2 reports rows 1
					// and 3. Rows spared by the clearing rule are left out.
					if(resultvos[i].getErrFlag() != null &&
							(resultvos[i].getErrFlag().intValue() != 0))
					{
						key=getSalePriceVOKey(pricevos[i]);
						rowlist=(ArrayList)hrow.get(key);
						int size=rowlist.size();
						for(int j=0;j<size;j++)
						{
							int rowNo = ((Integer)rowlist.get(j)).intValue() + 1;
					    	int pricerow = rowNo - 1;//価格項の行
					    	boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") != null &&
					    	getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0 ;
					    	if( !(m_editFlag == STATE_REVISE && !bEditSource && bSource) &&
						    	!(bEditSource && bSource && pricerow != selrow) )
								sb.append(nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000099",null,new String[]{String.valueOf(rowNo),
							resultvos[i].getAttributeValue("errmsg").toString()}));
						}
					}
				}
				if(sb.length() > 0 && sb.toString() != null)
					showErrorMessage(sb.toString());
			}
			
			//取价失败时没有结果可回填
			if(resultvos == null)
				return null ;
			
			//按表体行组织取价结果
			HashMap hprice = new HashMap();
			// Results with a non-zero errFlag are mapped too. Rows of the same key share one
			// result object, keyed by each row's Integer index.
			int loop1 = resultvos.length ;
			for(int i = 0 ; i < loop1 ; i++)
			{
				key = getSalePriceVOKey(pricevos[i]) ;
				rowlist = (ArrayList)hrow.get(key);
				if(rowlist != null)
				{
					int alSize = rowlist.size();
					for(int j = 0 ; j < alSize ; j++)
					{
						hprice.put(rowlist.get(j), resultvos[i]);
					}
				}
			}
			
			return hprice ;
			
		}
		else
			return null ;

	}
	
    //按指定的取价键重新取价，返回表体行号到取价结果的映射
    protected HashMap soFindPrice(String[] rowKeys)
    {
		// Only groups whose key appears in rowKeys are priced. A null or empty rowKeys returns
		// null at once.
		if(rowKeys == null || rowKeys.length == 0)
			return null ;
		
		String key = null ;
		SalePriceVO pricevo = null , tempvo = null;
    	HashMap hallpricevo = new HashMap();//取价参数vo
    	HashMap hrow = new HashMap();
    	ArrayList rowlist = null ;
    	
		// Unlike soFindAllPrice, every row is grouped here, without the isChangePrice test and
		// without clearPriecItem. rowKeys alone then decides which groups are sent.
		int loop = getBillCardPanel().getRowCount();
    	for(int i=0 ; i<loop ; i++)
    	{
    			pricevo = getPriceParam(i);
	    		if(pricevo != null)	
	    		{
	    			key = getSalePriceVOKey(pricevo) ;
	    			tempvo = (SalePriceVO)hallpricevo.get(key);
	    			if(tempvo == null)
	    				hallpricevo.put(key,pricevo);
	    			else
	    				tempvo.setNumber((PreOrderUtilS.getMnyAdd(tempvo.getNumber(),pricevo.getNumber())));
	    			
	    			rowlist = (ArrayList)hrow.get(key);
	    			if(rowlist == null )
	    			{
	    				rowlist = new ArrayList();
	    				hrow.put(key,rowlist);
	    			}
	    			
	    			rowlist.add(new Integer(i));	    			
	    		}
    	}
    	
		int selrow = bodyEditRow;
		boolean bEditSource = false ;
		if(selrow >= 0)
			bEditSource = (getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b") != null &&
					getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b").toString().trim().length() > 0 );
    	
    	//存在需求取价的行
    	int pricecount = rowKeys.length;
		ArrayList alpricevo = new ArrayList(); 
		// A key not found among the grouped rows is ignored. A key listed twice is added twice, so
		// its request is sent twice and the later result replaces the earlier one for its rows in
		// the returned map.
		for(int i=0 ; i<pricecount ; i++)
		{
			tempvo = (SalePriceVO)hallpricevo.get(rowKeys[i]);
			if(tempvo != null)
			{
				alpricevo.add(tempvo);
				
				rowlist = (ArrayList)hrow.get(rowKeys[i]);
				if(rowlist != null)
				{
					int alSize = rowlist.size();
					for(int j = 0 ; j < alSize ; j++)
					{
						if( rowlist.get(j) != null )
						{
							Integer iRow = (Integer)rowlist.get(j);
							//是否编辑的源项行
					    	int pricerow = iRow.intValue();//価格項の行
					    	// This is the same sparing rule as in soFindAllPrice, applied only to
					    	// rows of the requested keys.
					    	boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") != null &&
					    	getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0 ;
					    	//说明：
					    	//编辑状态且编辑行是新增且价格项行是源项行，不清除
					    	//编辑状态且编辑行是源项行且价格项行是源项行，只清除编辑行
					    	if( !(m_editFlag == STATE_REVISE && !bEditSource && bSource) &&
				    			!(bEditSource && bSource && pricerow != selrow) )
								getBillCardPanel().clearRowData(pricerow, getPriceMnyKey());
						}
					}
				}

			}
		}
		
    	//存在需求取价的行
    	pricecount = alpricevo.size();
		SalePriceVO[] pricevos = null;
		boolean bshowError = true;
		if(pricecount > 0 )
		{
			pricevos = (SalePriceVO[])alpricevo.toArray(new SalePriceVO[pricecount]);
			//取价后象
			PriceAskResultVO[] resultvos  = null ;
			// Start time for the elapsed-time log, which is written only when results come back.
			long s = System.currentTimeMillis(); 
			try
			{
				resultvos =	(PriceAskResultVO[])CUnCoupling.getISO2PRUIFindprice(pricevos);
			}
			catch(Exception e)
			{
				// Clearing bshowError stops the empty-result dialog in the else branch. An
				// exception therefore shows exactly one dialog and the method returns null.
				bshowError = false ;
				MessageDialog.showErrorDlg(getBillCardPanel(), nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCOMMON","UPPSCMCommon-000059"), e.getMessage());
				SCMEnv.out(e.getMessage());
			}
			
			StringBuffer sb = new StringBuffer();
			if(resultvos  != null && resultvos.length>0)
			{
				for(int i=0; i<resultvos.length ; i++ )
				{
					// Error rows use the same 1-based numbering and the same sparing rule as
					// soFindAllPrice.
					if(resultvos[i].getErrFlag() != null &&
							(resultvos[i].getErrFlag().intValue() != 0) && bshowError)
					{
						key=getSalePriceVOKey(pricevos[i]);
						rowlist=(ArrayList)hrow.get(key);
						int size=rowlist.size();
						for(int j=0;j<size;j++)
						{
							int rowNo = ((Integer)rowlist.get(j)).intValue() + 1;
					    	int pricerow = rowNo - 1;//価格項の行
					    	boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") != null &&
					    	getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0 ;
					    	if( !(m_editFlag == STATE_REVISE && !bEditSource && bSource) &&
						    	!(bEditSource && bSource && pricerow != selrow) )
								sb.append(nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000099",null,new String[]{String.valueOf(rowNo),
							resultvos[i].getAttributeValue("errmsg").toString()}));
						}
					}
				}
				// Reported errors do not stop the mapping; the results, failed ones included, are
				// still returned.
				if(sb.length() > 0 )
				{
					if(sb.toString() != null)
						showErrorMessage(sb.toString());
					if(resultvos == null || resultvos.length == 0)
						return null;
				}
				//按表体行组织取价结果
			HashMap hprice = new HashMap();
			// Every row of each priced key maps to that key's result, in the same way as in
			// soFindAllPrice.
			int loop1 = resultvos.length ;
			for(int i = 0 ; i < loop1 ; i++)
			{
				key = getSalePriceVOKey(pricevos[i]) ;
				rowlist = (ArrayList)hrow.get(key);
				if(rowlist != null)
				{
					int alSize = rowlist.size();
					for(int j = 0 ; j < alSize ; j++)
					{
						hprice.put(rowlist.get(j), resultvos[i]);
					}
				}
			}
			
			long s1 = System.currentTimeMillis();
			// Logs the lookup time in milliseconds, measured from the start time above.
			SCMEnv.out("取价时间：<#" + (s1 - s) + "#>毫秒");
			
			return hprice ;
			}
			else
			{
				// Reached when the call returned null or an empty array. The dialog appears only
				// if no exception dialog has already been shown.
				if(bshowError)
				{
					MessageDialog.showErrorDlg(getBillCardPanel(), nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCOMMON","UPPSCMCommon-000059"), 
						nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000042"));
					bshowError = false;
				}
				return null;
			}
			
		}
		else
			return null ;

	}
    
    //转换按纽状态
    protected void switchButtonStatus(int status){
		// 设置按纽的状态
		if(m_editFlag== STATE_BROWSE) // -1 < 0 状态，表单据的浏览和列表态
		{
			// In browse state (m_editFlag -1), the status values 0, 1, 2, 9 and 4 each pick a
			// button set. Any other status leaves buttons unchanged here, and so does an
			// m_editFlag outside -1, 0, 1 and 2.
			if (status == 0) // 0完全自由 
			{
				setButton(boAdd, true);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boCancelAudit, false);
				setButton(boExecute, false);
				setButton(boSwith, false);
				setButton(boCopyBill, false); //单据复制
				setButton(boPreview, false);
				setButton(boPrint, false);
				setButton(boModify, false);
				setButton(boAssistant, false);
			}
			else if (status == 1) // 1 已保存初态
			{
				// Among the browse states, only status 1 enables boEdit and boSendAudit. boAudit
				// is enabled here and again in the status 7 block below.
				setButton(boAdd, true);
				setButton(boEdit, true);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boSendAudit, true);
				setButton(boExecute, true);
				setButton(boAudit, true);
				setButton(boCancelAudit, false);	//反审
				setButton(boBlankOut, true);	//作废
				setButton(boClose, false);  
				setButton(boOpen, false);   
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boModify, false);	//变价
				setButton(boCopyBill, true);   //单据复制
				setButton(boPreview, true);
				setButton(boPrint, true);
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);
			}
			else if(status == 2) // 2审批中
			{
				// Across all branches, status 2 is the only case that enables boModify and
				// boClose.
				setButton(boAdd, true);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boSendAudit, false);
				setButton(boQuery, true);
				setButton(boExecute, true);
				setButton(boAudit, false);
				setButton(boCancelAudit, true);	//反审
				setButton(boBlankOut, false);	//作废
				setButton(boCopyBill, true);   //单据复制
				setButton(boClose, true); 
				setButton(boOpen, false); 
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boPreview, true);
				setButton(boPrint, true);
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boModify, true);	//变价
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);
								
			}
			else if(status == 9) // 9取消
			{
				setButton(boAdd, true);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boExecute, true);	//执行
				setButton(boAudit, false);
				setButton(boCancelAudit, false);	//反审
				setButton(boSendAudit, false);
				setButton(boBlankOut, true);	//作废
				setButton(boCopyBill, true);   //单据复制
				setButton(boClose, false); 
				setButton(boOpen, false); 
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boPreview, true);
				setButton(boPrint, true);				
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boModify, false);	//变价
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);
				
			}
			else if(status == 4) // 4按正常流程结束
			{
				// Status 4 is the only case in this method that enables boOpen.
				setButton(boAdd, true);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boSendAudit, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boExecute, true);	//执行
				setButton(boAudit, false);
				setButton(boCancelAudit, false);	//反审
				setButton(boBlankOut, false);	//作废
				setButton(boCopyBill, true);   //单据复制
				setButton(boClose, false); 
				setButton(boOpen, true);
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boPreview, true);
				setButton(boPrint, true);
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boModify, false);	//变价
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);

			}
		} // end if -1
		else if (m_editFlag== STATE_NEW) // 0 编辑状态
		{
			// Edit flags 0, 1 and 2 set the same buttons, except boOrderQuery, which stays on only
			// when m_editFlag is 2.
			setButton(boAdd, false);
			setButton(boEdit, false);
			setButton(boSave, true);
			setButton(boCopyBill, false);   //单据复制
			setButton(boCancel, true);
			setButton(boLine, true);
			setButton(boAddLine, true); 
			setButton(boDelLine, true);
			setButton(boCopyLine, true); //从复制
			setButton(boPasteLine, true); //到复制
			setButton(boInsertLine, true); //插行
			setButton(boPasteLineTail,true); //粘贴本单据
			setButton(boReRowNO,true); //重排行号
			setButton(boQuery, false);
			setButton(boExecute, false);			
			setButton(boPreview, false);
			setButton(boPrint, false);
			setButton(boSwith, false);
			setButton(boAssistant, true);
			setButton(boModify, false);	//变价
			setButton(boOrderQuery, false);
			setButton(boCustCredit, true); //客户额度
			setButton(boPrifit, true);
		}
		else if (m_editFlag== STATE_MODIFY) // 1 编辑状态
		{
			setButton(boAdd, false);
			setButton(boEdit, false);
			setButton(boSave, true);
			setButton(boCancel, true);
			setButton(boCopyBill, false);   //单据复制
			setButton(boLine, true);
			setButton(boAddLine, true); 
			setButton(boDelLine, true);
			setButton(boCopyLine, true); //从复制
			setButton(boPasteLine, true); //到复制
			setButton(boInsertLine, true); //插行
			setButton(boPasteLineTail,true); //粘贴本单据
			setButton(boReRowNO,true); //重排行号
			setButton(boQuery, false);
			setButton(boExecute, false);			
			setButton(boPreview, false);
			setButton(boPrint, false);
			setButton(boSwith, false);
			setButton(boAssistant, true);
			setButton(boModify, false);	//变价
			setButton(boOrderQuery, false);
			setButton(boCustCredit, true); //客户额度
			setButton(boPrifit, true);
		}
		else if (m_editFlag== STATE_REVISE) // 2 编辑状态
		{
			setButton(boAdd, false);
			setButton(boEdit, false);
			setButton(boSave, true);
			setButton(boCancel, true);
			setButton(boCopyBill, false);   //单据复制
			setButton(boLine, true);
			setButton(boAddLine, true); 
			setButton(boDelLine, true);
			setButton(boCopyLine, true); //从复制
			setButton(boPasteLine, true); //到复制
			setButton(boInsertLine, true); //插行
			setButton(boPasteLineTail,true); //粘贴本单据
			setButton(boReRowNO,true); //重排行号
			setButton(boQuery, false);
			setButton(boExecute, false);			
			setButton(boPreview, false);
			setButton(boPrint, false);
			setButton(boSwith, false);
			setButton(boAssistant, true);
			setButton(boModify, false);	//变价
			setButton(boOrderQuery, true);
			setButton(boCustCredit, true); //客户额度
			setButton(boPrifit, true);
		}
		// Status 7 is tested after the edit-flag branches and regardless of m_editFlag, so its
		// settings override anything set above, including in edit state.
		if(status==7){
				setButton(boAdd, false);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boSendAudit, false);
				setButton(boExecute, true);
				setButton(boAudit, true);
				setButton(boCancelAudit, true);	//反审
				setButton(boBlankOut, true);	//作废
				setButton(boClose, false); 
				setButton(boOpen, false); 
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boPreview, true);
				setButton(boPrint, true);
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boModify, false);	//变价
				setButton(boCopyBill, false);
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);
		}
		
		// When a bill is held, the extended buttons follow its header fstatus, which can differ
		// from the status argument.
		if(m_currentbill!=null){
			setExtendBtnsStat(m_currentbill.getHeaderVO().getFstatus());
		}else{
			setExtendBtnsStat(status);
		}

		// In card view the on-hand toggle is enabled. In list view it is disabled, and assistant,
		// preview and print depend on whether the list head has any rows, overriding the values
		// set above.
		if (m_strShowState.equals("表单")){//表单态下启用现存量显示按钮
			setButton(m_boOnHandShowHidden ,true);
		}else{ //如果单据为空，则不能打印，预览等
			if(this.getBillListPanel().getHeadBillModel().getRowCount()<=0){
				setButton(boAssistant, false);
				setButton(boPreview, false);
				setButton(boPrint, false);				
			}else{
				setButton(boAssistant, true);
				setButton(boPreview, true);
				setButton(boPrint, true);	
			}
			setButton(m_boOnHandShowHidden ,false);
		}
				
		//现存量功能设置
		setStatusHCIContract(status);
		{
			//通知插件刷新按钮状态
			getPluginProxy().setButtonStatus();
		}
		
		// Repaints the card so the new enabled states show.
		getBillCardPanel().updateUI();
	}


	/**
	 * 根据当前VO中的，各子表的行状态，更新当前VO的子表VO
	 * 
	 * @param hvo
	 *            本方法特殊的VO，仅有只一个主表VO和多个子表VO构成的VO，           特供本方法使用
	 * @param keys
	 *            ,新增行主键，数组个数必须与VO中的新增子表行数个数一致
	 * @param isCard
	 *            ，true，更新UI数据，false，不更新
	 */
	public void updateCurrentBill(PreorderVO hvo, String[] keys, boolean isCard) {
		// Example: the current rows are A, B and C; hvo holds A as UPDATED, B as DELETED and one
		// NEW row; keys is {"K1"}. The first loop takes A from hvo, drops B and keeps C as it was,
		// then the second loop appends the new row with key K1, giving A, C, new row.
		PreorderHeaderVO header=(PreorderHeaderVO)hvo.getParentVO();
		PreorderItemVO[] items=(PreorderItemVO[])hvo.getChildrenVO();
		this.m_currentbill.setParentVO(header);
		
		PreorderItemVO[] currentitems=(PreorderItemVO[])this.m_currentbill.getChildrenVO();
		Vector result=new Vector();
		
		int current=0;
		for(int i=0;i<currentitems.length;i++){
			// Reset for each current row; 0 means no updated or deleted match, which includes a
			// matching hvo row whose status is unchanged.
			current=0;
			String currentpk=currentitems[i].getPk_preorder_b();
			for(int j=0;j<items.length;j++){
				if(items[j].getPk_preorder_b()!=null&&items[j].getPk_preorder_b().equals(currentpk)){
					if(items[j].getStatus()==VOStatus.UPDATED){
						current=VOStatus.UPDATED;
						result.add(items[j]);
						}else if(items[j].getStatus()==VOStatus.DELETED){
							current=VOStatus.DELETED;
						}
					break;
					}
				
				}
			// Current rows without a key are not carried over; new rows enter only through the
			// loop below, from hvo.
			if(current==0&&currentitems[i].getPk_preorder_b()!=null){
				result.add(currentitems[i]);
			}
			
			}
			
			// m steps through keys in the order the NEW rows appear, so keys needs at least as
			// many entries as there are NEW rows.
			int m=0;
			for(int j=0;j<items.length;j++){
				if(items[j].getStatus()==VOStatus.NEW){
					items[j].setPk_preorder_b(keys[m]);
					items[j].setPk_preorder(header.getPk_preorder());
					m++;
					// j is used as the card row, so items must be in the same order as the card's
					// body rows.
					if(isCard)this.getBillCardPanel().setBodyValueAt(keys[m - 1],j, "pk_preorder_b");
					result.add(items[j]);
				}
			}
			
			// Updated and kept rows come first, in the current bill's order, with new rows after
			// them.
			currentitems=new PreorderItemVO[result.size()];
			result.copyInto(currentitems);
			this.m_currentbill.setChildrenVO(currentitems);

		}
		
	

	/**
	 * 功能 描述:<ul> 去掉查询模板中的公司条件
	 * </ul> 参数说明:
	 * <ul>
	 * <li>@param dlgQuery:待加载查询模板的查询对话框
	 * </ul>
	 */
	public void updateQueryDlg(QueryConditionClient dlgQuery) {
		try {
			if (dlgQuery == null) {
				return;
			}
			// 保留公司以外的条件，组装成新的数组重新放入模板中。
			QueryConditionVO[] cs = dlgQuery.getConditionDatas();
			java.util.Vector v = new java.util.Vector();
			if (cs != null && cs.length > 0) {

				for (int i = 0; i < cs.length; i++) {
					String fieldCode = cs[i].getFieldCode();
					// Conditions with a null field code are dropped along with the company
					// condition.
					if (fieldCode != null
							&& (!fieldCode.equals("so_preorder.pk_corp"))) {
						v.add(cs[i]);

					}
				}
				QueryConditionVO[] vos = null;
				// If every condition was filtered out, vos stays null and null is written back to
				// the dialog; if the dialog had no conditions at all, nothing is written.
				if (v.size() > 0) {
					vos = new QueryConditionVO[v.size()];
					v.copyInto(vos);
				}

				dlgQuery.setConditionDatas(vos);

				return;
			}
		} catch (Exception e) {
			SCMEnv.out("加载查询模板自定义项时出现异常：");
			SCMEnv.out(e.getMessage());
		}
	}

	/**
	 * @param hvo
	 * @param ts
	 *            ，新的TS信息，包括主表TS和子表TS，放在map中
	 * @param isCard
	 *            ,true 更新UI数据，false，不更新
	 */
	public void updateTs(PreorderVO hvo, HashMap ts, boolean isCard) {
		// Skipped entirely when the bill has no body rows or the map is null, so the head
		// timestamp is left unchanged too. The map is keyed by primary key, and a key missing from
		// it sets that timestamp to null.
		if (hvo != null && hvo.getChildrenVO() != null && hvo.getChildrenVO().length != 0&&ts!=null) {
			PreorderHeaderVO header=(PreorderHeaderVO)hvo.getParentVO();
			PreorderItemVO[] items=(PreorderItemVO[])hvo.getChildrenVO();
			header.setTs((String)ts.get(header.getPk_preorder()));
			for(int j=0;j<items.length;j++){
				items[j].setTs((String)ts.get(items[j].getPk_preorder_b()));
			}
			if(isCard){
				// Card rows are matched through their own pk_preorder_b cell, not by their
				// position in items.
				this.getBillCardPanel().getHeadItem("ts").setValue(ts.get(header.getPk_preorder()));
				for(int j=0;j<this.getBillCardPanel().getRowCount();j++){
					Object o=this.getBillCardPanel().getBodyValueAt(j,"pk_preorder_b");
					this.getBillCardPanel().setBodyValueAt(ts.get(o), j, "ts");
				}
				
			return;
			}
		}

	}

	/**
	 * 加载参数
	 */
	public void loadSystemPara() {
		try {
			// 加载描述补充性字段
			headdefs = DefSetTool.getDefHead(getCorpPrimaryKey(),
					getBillType());
			bodydefs = DefSetTool.getDefBody(getCorpPrimaryKey(),
					getBillType());
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
		}


		String[] para = new String[] { "SA02", "SA13", "SA21", "SA39","SA40", "SA41","SA50",
				"BD301", "BD501", "BD502", "BD503","BD505", "SO01", "SO03","SO27","SO34","SO38","SO40","SO41" };
		// The query runs only while the table is null, so parameters stay cached; a failure leaves
		// it null and the next call retries.
		if (htparas == null) {
			try {
				htparas = SysInitBO_Client.queryBatchParaValues(
						getCorpPrimaryKey(), para);
				//把SA09系统参数放入参数中
				UFBoolean ufSA_09 = SysInitBO_Client.getParaBoolean("0001", "SA09");
				if (htparas != null && ufSA_09 != null) {
					htparas.put("SA09", ufSA_09.toString());
				}
				
			} catch (Exception e) {
				SCMEnv.out(e.getMessage());
				showErrorMessage("初始化系统参数出错："+e.getMessage());
			}

		}
		// Called even when the query failed and htparas is still null.
		getSysPara(htparas);
	}


	/**
	 * 根据表头字段，给表体集中赋值 参数： String headkey-表头项目属性名 参数： int row-表体行号
	 */
	private void setBodyValueByHead(String headkey, int row) {

		UIRefPane refVreceiveaddress = (UIRefPane) getBillCardPanel()
				.getHeadItem(headkey).getComponent();
		
		if (refVreceiveaddress != null) {
			// The displayed text of the reference field is copied as the address. Area id and name
			// are written only when the area id is non-blank; otherwise the row keeps its previous
			// area.
			String vreceiveaddress = refVreceiveaddress
					.getUITextField().getText();
			Object creceiptareaid = refVreceiveaddress
					.getRefValue("bd_custaddr.pk_areacl");
			getBillCardPanel().getBillModel().setValueAt(vreceiveaddress, row,
					"vreceiveaddress");
			if (creceiptareaid != null
					&& creceiptareaid.toString().trim().length() > 0) {
				getBillCardPanel().getBillModel().setValueAt(creceiptareaid,
						row, "creceiptareaid");

				getBillCardPanel().getBillModel().setValueAt(
						refVreceiveaddress.getRefValue("bd_areacl.areaclname"),
						row, "creceiptareaname");
			}
		}

	}

	/**
	 * 方法功能描述：加载表体价格项表和价格政策表头。
	 * @param rows
	 */
	private void loadPrmTableAndPly(ArrayList rows) {
		//------特殊字段处理--------//
		
		if (rows==null||rows.size()==0) {
			return;
		}
			// Each formula fills the field left of the arrow by looking up a column of a price
			// table with the id held in the row field named last; only the rows passed in are
			// evaluated.
			String[] formulas = {
					"cpriceitemtablename->getColValue(prm_tariff,cpricetariffname,cpricetariffid,cpriceitemtable)",
					"cpricepolicy->getColValue(prm_pricepolicy,pricepolicyname,pricepolicyid,cpriceid)",
					"cpriceitem->getColValue(prm_pricetype,cpricetypename,cpricetypeid,cporjectid)",
					"bsafeprice->getColValue(prm_pricetype,bguaranteed,cpricetypeid,cporjectid)",
					"breturnprofit->getColValue(prm_pricetype,breturnprofit,cpricetypeid,cporjectid)", };
			
			getBillCardTools().execBodyFormulas(formulas, rows);
	}

	/**
	 * 表体为空时，按表头主键查询并加载表体数据。
	 * 
	 * @param prevo
	 */
	private void loadBodyData(PreorderVO  prevo)

	{
		// 刷新数据
		if ( prevo==null|| prevo.getParentVO()==null) {
			return;
		}
		// The backend is queried only when the body is empty, and an existing body is kept. Rows
		// are sorted by the item VO's own ordering before being attached; on failure the error is
		// logged and the body stays empty.
		if (  prevo.getChildrenVO()==null|| prevo.getChildrenVO().length == 0) {
			try {
				PreorderItemVO[]  items=PreorderBO_Client
						.queryItemsByPk(prevo.getParentVO().getPrimaryKey());	
					 Arrays.sort(items);
				prevo.setChildrenVO(items);
				
			} catch (Exception e) {
				SCMEnv.out(e.getMessage());
			}
		}
		return;
	}

	/**
	 * 设置表头下拉列表框
	 */
	private void setCardComboBox() {
		// 表头单据状态

		UIComboBox comFsattusItem = (UIComboBox) getBillCardPanel()
				.getHeadItem("fstatus").getComponent();
		// Each call appends items, so calling it twice on the same panel duplicates the entries.
		SOComboxItem[] arrdata = comFstatus;

		for (SOComboxItem status : arrdata) {
			comFsattusItem.addItem(status);
		}
		getBillCardPanel().getHeadItem("fstatus").setWithIndex(true);

		// 设置单据来源下拉列表框

		UIComboBox billsource = (UIComboBox) getBillCardPanel().getHeadItem(
				"billsource").getComponent();

		billsource.setTranslate(true);

		SOComboxItem[] billsources = comBillsource;

		for (SOComboxItem source : billsources) {
			billsource.addItem(source);
		}
		getBillCardPanel().getHeadItem("billsource").setWithIndex(true);
	}

	/**
	 * 设置表头下拉列表框
	 */
	private void setListComboBox() {

		// Same loading as the card combos, applied to the list panel's head items, with the same
		// duplication if repeated.
		UIComboBox comFsattusItem = (UIComboBox) getBillListPanel()
				.getHeadItem("fstatus").getComponent();
		SOComboxItem[] arrdata = comFstatus;

		for (SOComboxItem status : arrdata) {
			comFsattusItem.addItem(status);
		}
		getBillListPanel().getHeadItem("fstatus").setWithIndex(true);

		// 设置单据来源下拉列表框

		UIComboBox billsource = (UIComboBox) getBillListPanel().getHeadItem(
				"billsource").getComponent();

		billsource.setTranslate(true);

		SOComboxItem[] billsources = comBillsource;

		for (SOComboxItem source : billsources) {
			billsource.addItem(source);
		}
		getBillListPanel().getHeadItem("billsource").setWithIndex(true);
	}

	public SourceBillFlowDlg getSourceDlg() {
		// A new dialog is built on each call from m_currentbill's key and the card's business
		// type, operator and receipt code, so both m_currentbill and the card VO must be loaded.
		soureDlg = new SourceBillFlowDlg(this, getBillType(),((PreorderHeaderVO)m_currentbill.getParentVO()).getPk_preorder(),getBillCardPanel().getBusiType(),getBillCardPanel().getOperator(),((PreorderVO)getVo()).getHeaderVO().getVreceiptcode());
		return soureDlg;
	}

	public void onOrderQuery() {
		// In list mode the selected row decides which bill is linked; in card mode m_currentbill
		// is used as it stands.
		if ("列表".equals(this.m_strShowState)) {
			// 不能联查没有经过保存的单据，不能联查错误行的单据
			if (m_bills == null || m_bills.length == 0 || m_selectRow < 0
					|| m_selectRow > m_bills.length) {
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
						"UPPscmsopreor-000132"));
				return;
			}

			m_currentbill = m_bills[m_selectRow];

		}

		showHintMessage(NCLangRes.getInstance().getStrByID("scmcommon",
				"UPPSCMCommon-000145"));
		this.getSourceDlg().showModal();
	}
	/**
	 * 设置所列项目的标签类型
	 * 
	 */
	public void setMustHCIContract() {
		// Label type 6 is set on each listed key that the card has; keys it lacks are skipped.
		String[] sHeadkeys = new String[] { "itemkey", "ccustomerid",
				"ctermprotocolid", // 合同号
				"cemployeeid", // 业务员

				"csalecorpid", // 销售组织
				"cdeptid", // 部门

				"creceiptcorpid", // 客户
				"creceiptareaid", // 区域
				"ccurrencytypeid", // 币种
				"creceiptcustomerid", // 收货客户
				"crecaddrnode" }; // 点名
		BillItem item = null;
		for (int i = 0; i < sHeadkeys.length; i++) {
			item = this.getBillCardPanel().getHeadItem(sHeadkeys[i]);
			if (item != null) {
				item.getCaptionLabel().setILabelType(6);
			}
		}

		String[] sBodyKeys = new String[] { "crowno", // 行号
				"cinventorycode", // 存货编码
				"cinventoryname", // 存货名称
				"vspec", // 规格
				"vtype", // 型号
				"cunitname", // 主单位
				"nnumber", // 数量
				"creceiptcustomername", // 客户
				"crecaddrnodename", // 点名
				"creceiptareaname", // 区域
				"vreceiveaddress", // 地址
				"cquoteunit", // 报价单位
				"nquoteunitnum" // 报价单位数量
		};
		// Body keys are looked up among the body items, and any key not found there is skipped.
		for (int i = 0; i < sBodyKeys.length; i++) {
			item = this.getBillCardPanel().getBodyItem(sBodyKeys[i]);
			if (item != null) {
				item.getCaptionLabel().setILabelType(6);

			}
		}

	}

	/**
	 * 根据单据状态设置所列表头项目的标签类型
	 * 
	 * @param iStatus
	 *            单据状态
	 */
	public void setStatusHCIContract(int iStatus) {
		String[] sHeadkeys = new String[] { "cadvisecalbody", // 要货库存组织
				"noriginalcurtaxmny", // 原币含税金额
				"noriginalcurmny", // 原币无税金额
				"noriginalcursummny", // 原币价税合计金额
				"noriginalcurdiscountmny", // 原币折扣额
				"dreceivedate", // 交货日期
				"noriginalcurnetprice",
				"noriginalcurprice",
				"noriginalcurtaxnetprice",
				"noriginalcurtaxprice",

				"norgqttaxprc",
				"norgqtprc",

				"norgqttaxnetprc",
				"norgqtnetprc",
		};
		BillItem item = null;
		for (int i = 0; i < sHeadkeys.length; i++) {
			item = this.getBillCardPanel().getHeadItem(sHeadkeys[i]);
			if (item != null) {
				// Status 2 gets label type 6 and any other status gets type 1, so a later call
				// with another status reverses an earlier one.
				if (iStatus == 2) {
					item.getCaptionLabel().setILabelType(6);

				} else {

					item.getCaptionLabel().setILabelType(1);
				}
			}
		}

	}
	
	/**
	 * 用最新的ts变更当前vo
	 * @param hsnewts
	 */
	private void changeCurrentVO(HashMap<String,String> hsnewts){
		// Returns without change when either the current bill or the map is null.
		if(m_currentbill==null||hsnewts==null) return;
		PreorderHeaderVO curheader=null;
		PreorderItemVO[] curitems=null;
		//--当前行号--//
		int iselrow=-1;
		// The selected row is read first because the list head model is written at that index.
		if(!isCardshow()){
			iselrow=this.getBillListPanel().getHeadTable().getSelectedRow();
		}
		//---------//
		curheader=m_currentbill.getHeaderVO();
		curitems=m_currentbill.getBodyVO();
		// The head timestamp is set even when its key is missing, which gives null; body
		// timestamps change only for keys present in the map.
		curheader.setTs(hsnewts.get(curheader.getPk_preorder()));
		for(PreorderItemVO itemvo:curitems){
			String bodypk=itemvo.getPk_preorder_b();
			if(hsnewts.containsKey(bodypk)){
				itemvo.setTs(hsnewts.get(bodypk));
			}
		}
		m_currentbill.setParentVO(curheader);
		m_currentbill.setChildrenVO(curitems);
		
		if(isCardshow()){
			this.getBillCardPanel().setHeadItem("fstatus", curheader.getFstatus());
			this.getBillCardPanel().setHeadItem("dmoditime", curheader.getDmoditime());
			this.getBillCardPanel().getTailItem("dapprovedate").setValue(curheader.getDapprovedate());
			this.getBillCardPanel().getTailItem("daudittime").setValue(curheader.getDaudittime());
			this.getBillCardPanel().getTailItem("capproveid").setValue(curheader.getCapproveid());
			this.getBillCardPanel().setHeadItem("ts", curheader.getTs());
			int len = getBillCardPanel().getRowCount();
            // Card rows are paired with curitems by position, so the card body must hold the same
            // rows in the same order.
            for (int i = 0; i < len; i++) {
               getBillCardPanel().setBodyValueAt(curitems[i].getBlineclose(), i, "blineclose");
               getBillCardPanel().setBodyValueAt(curitems[i].getTs(), i, "ts");
            }
            this.getBillCardPanel().updateValue();
            this.getBillCardPanel().updateUI();
		}else{
			// In list mode the head fields go to the selected row, while the body gets only
			// blineclose and no timestamps.
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getFstatus(), iselrow, "fstatus");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getDmoditime(), iselrow, "dmoditime");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getDapprovedate(), iselrow, "dapprovedate");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getDaudittime(), iselrow, "daudittime");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getCapproveid(), iselrow, "capproveid");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getTs(), iselrow, "ts");
			int len = getBillListPanel().getBodyBillModel().getRowCount();
			for (int i = 0; i < len; i++) {
			    getBillListPanel().getBodyBillModel().setValueAt(curitems[i].getBlineclose(), i, "blineclose");
			}
			// Reruns the head load formulas so columns derived from the changed values refresh.
			this.getBillListPanel().getHeadBillModel().execLoadFormula();
			this.getBillListPanel().updateUI();
		}

	}
	
	/**
	 * 根据传入的ts修改当前vo
	 * @param billvo
	 *            审核+保存+送后台审核 后的前台单据vo
	 * @param map
	 *            后台返回的时间戳数据
	 * @throws BusinessException
	 */
	private void updateUIForUpdate(PreorderVO billvo, HashMap map)
			throws BusinessException {
		// Map layout: the header key maps to a one-element array holding the timestamp; each body
		// row number (crowno) maps to {body key, timestamp}. Example: crowno "20" mapped to
		// {"K20","T20"} gives that row key K20 and timestamp T20.
		if (billvo == null||map.size()==0)
			return;
		PreorderHeaderVO header = billvo.getHeaderVO();
		PreorderItemVO[] items = billvo.getBodyVO();
			String[] headupdata = (String[]) map
					.get(header.getPk_preorder());
			// The head status is then reset to UNCHANGED, so the header no longer counts as a
			// pending change.
			header.setTs(headupdata[0]);

			//--释放pk和设置时间戳--//
			header.setStatus(VOStatus.UNCHANGED);
			this.getBillCardPanel().getHeadItem("ts").setValue(header.getTs());
			this.getBillCardPanel().getTailItem("dmoditime").setValue(
					header.getDmoditime());
			//------------------//

			// 重写表体ts

			String[] itemtupdata = null;
			if (items != null && items.length > 0) {
				int loop = items.length;
				for (int i = 0; i < loop; i++) {
					// 释放pk和设置时间戳
					items[i].setPk_preorder(header.getPk_preorder());
					// Every row gets the header key and UNCHANGED status; rows whose number is
					// absent from the map keep their key and timestamp.
					items[i].setStatus(VOStatus.UNCHANGED);
					if (map.containsKey(items[i].getCrowno())) {
						itemtupdata = (String[]) map.get(items[i].getCrowno());
						items[i].setPk_preorder_b(itemtupdata[0]);
						items[i].setTs(itemtupdata[1]);
					}
				}
			}
			int rownocol = this.getBillCardPanel().getBillModel().getBodyColByKey("crowno");
			int pkcol = this.getBillCardPanel().getBillModel().getBodyColByKey("pk_preorder_b");
			int tscol = this.getBillCardPanel().getBillModel().getBodyColByKey("ts");
			String rowno=null;
			int loop = this.getBillCardPanel().getRowCount();
			// Card rows are matched by their crowno cell, and the key and timestamp are written
			// only when the entry holds exactly two values.
			for (int i = 0; i < loop; i++) {
				getBillCardPanel().setBodyValueAt(header.getPk_preorder(), i, "pk_preorder");
				rowno=(String)getBillCardPanel().getBillModel().getValueAt(i, rownocol);
				if (map.containsKey(rowno)) {
					itemtupdata = (String[]) map.get(rowno);
					if(itemtupdata!=null&&itemtupdata.length==2){
						getBillCardPanel().getBillModel().setValueAt(itemtupdata[0], i, pkcol);
						getBillCardPanel().getBillModel().setValueAt(itemtupdata[1], i, tscol);
					}
				}
			}

			// Plugins are notified after the card is updated and before the bill is rebuilt from
			// it.
			getPluginProxy().afterAction(Action.SAVE, null);
			// 重新得到VO
			m_currentbill = (PreorderVO) this.getBillCardPanel()
					.getBillValueVO(PreorderVO.class.getName(),
							PreorderHeaderVO.class.getName(),
							PreorderItemVO.class.getName());

			// The address text is copied from the reference field onto the rebuilt header, and the
			// rebuilt bill then replaces the list entry at m_selectRow.
			UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel()
					.getHeadItem("vreceiveaddress").getComponent();
			m_currentbill.getHeaderVO().setVreceiveaddress(
					vreceiveaddress.getUITextField().getText());

			// 更新数组
			m_bills[m_selectRow] = m_currentbill;

			// 更新UI
			this.getBillCardPanel().updateUI();
		
	}


    //获得辅助录入VO
	protected Object getAssistantPara(String boTag , PreorderVO preordervo )
	throws ValidationException
	{
		// Returns null for a null bill or for a tag other than "CustCredited" or "Prifit"; each
		// matched tag yields a different VO type, so callers must cast by tag.
		Object oassistantpara = null;
		if(preordervo == null)
			return null;

		if(boTag.equals("CustCredited")){
			CustCreditVO voCredit = new CustCreditVO();

			String sCust = preordervo.getHeaderVO().getCcustomerid();
			voCredit.setPk_cumandoc(sCust);
			
			String cprodline = null;
			// The product line comes from the card's body row 0, not from preordervo, and is read
			// only when the bill has at least one body line; otherwise it stays null.
			if(SO_27.booleanValue() && preordervo.getBodyVO().length > 0){	
				cprodline = (String)getBillCardPanel().getBodyValueAt(0, "cprolineid");
			}
			voCredit.setCproductline(cprodline);
						
			oassistantpara = voCredit;
		}else if(boTag.equals("Prifit")){
			ProfitHeaderVO headVO = new ProfitHeaderVO();
			headVO.setPkcorp(getCorpPrimaryKey());
			headVO.setBilltype(getBillType());
			
			String currencyid = preordervo.getHeaderVO().getCcurrencytypeid();
			// Falls back to the first body line's currency when the header has none; with no body
			// lines the currency stays null.
			if(currencyid == null && preordervo.getBodyVO().length>0){
				currencyid = preordervo.getBodyVO()[0].getCcurrencytypeid();
			}
			headVO.setCurrencyid(currencyid);
			
			ProfitItemVO[] bodyVOs = new ProfitItemVO[preordervo.getBodyVO().length];
			// One profit item per body line at the same index, copying ids, names, batch,
			// quantity, net price and amount.
			for(int i = 0,iloop = preordervo.getBodyVO().length;i < iloop;i++){
				bodyVOs[i] = new ProfitItemVO();
				
				PreorderItemVO itemvo = preordervo.getBodyVO()[i];
				bodyVOs[i].setCbodycalbodyid(itemvo.getCcalbodyid());
				bodyVOs[i].setCbodycalbodyname((String)itemvo.getAttributeValue("cadvisecalbody"));
				bodyVOs[i].setCbodywarehouseid(itemvo.getCbodywarehouseid());
				bodyVOs[i].setCbodywarehousename((String)itemvo.getAttributeValue("cbodywarehousename"));
				bodyVOs[i].setCinventoryid(itemvo.getCinventoryid());				
				bodyVOs[i].setCode((String)itemvo.getAttributeValue("cinventorycode"));
				bodyVOs[i].setName((String)itemvo.getAttributeValue("cinventoryname"));
				
				String vspec = (String)itemvo.getAttributeValue("vspec");
				// Null spec or type becomes empty so the joined size never contains "null", e.g.
				// spec "A" with type null gives size "A".
				vspec = vspec == null? "" : vspec;
				String vtype = (String)itemvo.getAttributeValue("vtype");
				vtype = vtype == null? "" : vtype;
				
				bodyVOs[i].setSize(vspec + vtype);								
				bodyVOs[i].setCbatchid(itemvo.getCbatchid());
				bodyVOs[i].setNumber(itemvo.getNnumber());
				bodyVOs[i].setNnetprice(itemvo.getNnetprice());
				bodyVOs[i].setNmny(itemvo.getNmny());
				
			}
			
			ProfitVO profit = new ProfitVO();
			profit.setParentVO(headVO);
			profit.setChildrenVO(bodyVOs);
			// Validation runs before the VO is returned; a failure propagates as
			// ValidationException to the caller.
			profit.validate();
			oassistantpara = profit;
		}
		return oassistantpara;
	}

  
    /**
     * This screen adds no extension buttons; the click and state hooks below do nothing.
     */
    public ButtonObject[] getExtendBtns()
    {

        return null;
    }

    public void onExtendBtnsClick( ButtonObject bo)
    {
    }

    public void setExtendBtnsStat( int iState)
    {
    }

    protected UISplitPane pnlCardAndBc = null;
    
    /** 可用量面板 */
    protected UIPanel m_pnlOnHand = null;
    
    /**
     * 批次号参照
     */
    LotNumbRefPane    ivjLotNumbRefPane = null;    
    
    
    /**
     * 切换可用量面板的显示与隐藏
     */
    protected void onOnHandShowHidden(){
    	// The flag is flipped first so show() and freshOnhandnum see the new state; data is
    	// refreshed only when the panel becomes visible.
    	m_bOnhandShowHidden = !m_bOnhandShowHidden;
        show(true, m_bOnhandShowHidden);
        if(m_bOnhandShowHidden)
            freshOnhandnum(getBillCardPanel().getBillTable().getSelectedRow());    
        this.updateUI();
        if(m_bOnhandShowHidden)
        {
            showHintMessage(NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000085"));
        }else{
            showHintMessage(NCLangRes.getInstance().getStrByID("40060207","UPT40060207-000086"));
        }

    }
    

    
    /**
     * 刷新可用量面板中指定行的数据
     */
    public void freshOnhandnum(int row)
    {
        // Does nothing while the panel is hidden; a negative row clears the panel by passing null.
        // For a valid row the data comes from the table's currently selected row, not from the row
        // argument.
        if(!m_bOnhandShowHidden)
            return;
        if(row < 0)
        {
            ((IQueryOnHandInfoPanel)getPnlSouth(this)).showData(null);
            return;
        }
        OnHandRefreshVO onhandnumvo =  getSelectedItemHandInfo();
        ((IQueryOnHandInfoPanel)getPnlSouth(this)).showData(onhandnumvo);
    }
    
    /**
     * 设置卡片及可用量面板的显示状态
     * @param bCardShow
     * @param bSouthPanelShow
     */
    public void show(boolean bCardShow, boolean bSouthPanelShow){

        // Passing false hides both the card and the split pane, and the south-panel argument is
        // then ignored.
        getBillCardPanel().setVisible(bCardShow);
        getSplitPanelBc().setVisible(bCardShow);

        if(bCardShow){
        	if(bSouthPanelShow){///需要显示
        		// Components are added only when their slot is empty, so repeated calls do not add
        		// them again.
        		if (getSplitPanelBc().getBottomComponent() == null)   
        			getSplitPanelBc().add( (getPnlSouth(this)),JSplitPane.BOTTOM);
        		if (getSplitPanelBc().getTopComponent() == null)
        			getSplitPanelBc().add(getBillCardPanel(), JSplitPane.TOP);
        		// The divider goes at 68% of the current height, e.g. 500 px gives 340; when the
        		// panel is hidden, 95% gives 475.
        		getSplitPanelBc().setDividerLocation( (int)(getSplitPanelBc().getHeight() * 0.68) );
        	}else{///不需要显示
        		if (getSplitPanelBc().getTopComponent() == null)
        			getSplitPanelBc().add(getBillCardPanel(), JSplitPane.TOP);
        		if(getSplitPanelBc().getBottomComponent() != null)
        			getSplitPanelBc().remove(getPnlSouth(this));
        		getSplitPanelBc().setDividerLocation( (int)(getSplitPanelBc().getHeight() * 0.95) );
        	}
        }
    }
    
    protected UISplitPane getSplitPanelBc(){
        if(pnlCardAndBc==null){
            // Created lazily as a vertical split with the card panel in the top slot.
            pnlCardAndBc = new UISplitPane(JSplitPane.VERTICAL_SPLIT);
            pnlCardAndBc.setName("card2");
            pnlCardAndBc.add(getBillCardPanel(), JSplitPane.TOP);
        }
        return pnlCardAndBc;
    }

    public UIPanel getPnlSouth(BillLineInfoListener listener)
    {
        // Built once; if construction or the cast fails, the message is logged and null is
        // returned, and the next call tries again because the field is still null.
        if (m_pnlOnHand == null)
        {
            Object obj = null;

			try
			{
				obj = new QueryOnHandInfoPanel(listener, false);
            }
            catch (Exception e)
            {
                SCMEnv.out(e.getMessage());
            }

            if (obj != null)
            {
                try
                {
                    m_pnlOnHand = (UIPanel) (IQueryOnHandInfoPanel) obj;
                }
                catch (Exception e)
                {
                	SCMEnv.out(e.getMessage());
                }
            }
        }

        return m_pnlOnHand;
    }
    
    /**
     * 获取当前行的可用量信息VO对象
     * @return OnHandRefreshVO
     */
    public OnHandRefreshVO getSelectedItemHandInfo(){

        int row = getBillCardPanel().getBillTable().getSelectedRow();
        // Builds the on-hand query VO for the selected row; a row of -1 is passed as it stands.
        return getQueryAtpVO(row, true);
    }    
    
	protected LotNumbRefPane getLotNumbRefPane() {
		// Created on first use with a 30-character maximum length; construction errors go to
		// handleException, and the method may then return null.
		if(ivjLotNumbRefPane == null){
			try{
				ivjLotNumbRefPane = new LotNumbRefPane();
				ivjLotNumbRefPane.setName("LotNumbRefPane");
				ivjLotNumbRefPane.setLocation(38,1);
				ivjLotNumbRefPane.setMaxLength(30);
			}catch (Throwable ivjExc){
				handleException(ivjExc);
			}
		}
		return ivjLotNumbRefPane;
	}


    public void doQueryAction(ILinkQueryData querydata)
{
		// Switches to list state, then initializes with the linked organization, bill type,
		// current user and bill id.
		m_strShowState = "列表";
		initialize(querydata.getPkOrg(),querydata.getBillType(),null,getClientEnvironment().getUser().getPrimaryKey(),querydata.getBillID());
	}


	/**
	 * 联查新增单据
	 */
	public void doAddAction(ILinkAddData adddata){
		try {
			// The link data is not used; this only starts a new bill, and errors are reported
			// through handleException.
			onAdd();
		} catch (Exception e) {
			handleException(e);
		}
	}
	

	/** 
	 * 联查维护单据
	 */
	public void doMaintainAction(ILinkMaintainData maintaindata)
	{		
		// Switches to card view before loading so the loaded bill is shown in the card.
		if( m_strShowState=="列表")
		{
			m_strShowState ="卡片" ;
			onSwith();
		}
		id = maintaindata.getBillID();
		loadCardDataByID( id );
		// Depends on loadCardDataByID having put the queried bill in m_bills[0]; the button state
		// follows that bill's status.
		switchButtonStatus(m_bills[0].getHeaderVO().getFstatus());
	}
	
	

	/**
	 * 获取组织本位币信息
	 */
	private SOCurrencyRateUtil getSOcurrtype(){
		// Created once per screen for the login company and reused afterwards.
		if(m_socurrtype == null){
			m_socurrtype =  new SOCurrencyRateUtil(getCorpPrimaryKey()); 
		} 
 		return m_socurrtype;
	}
   
	/**
	 * 批次号编辑前，设置批次参照的仓库及存货参数
	 */
   public void beforeBatchidEdit(BillEditEvent ev){
	   // Editing is stopped first so values still in the cell editor are committed before the row
	   // is read.
	   getBillCardPanel().stopEditing();
       int iEventRow = ev.getRow();
         
       LotNumbRefPane batchref;
       try{
           WhVO voWh =null;
           // The stock organization is read from the body item's current value, and the warehouse
           // is read from the event row; null values become empty strings.
           String idCalbody = (getBillCardPanel().getBodyItem("ccalbodyid").getValue() == null ? "" : getBillCardPanel().getBodyItem("ccalbodyid").getValue());
           Object oTemp = getBillCardPanel().getBodyValueAt(iEventRow,"cbodywarehouseid");
           String idWareHouse = (oTemp == null ? "" : oTemp.toString().trim());

           // A warehouse VO is built only when the stock organization or the warehouse is
           // non-empty; if both are empty, null is passed to the reference.
           if(!(idCalbody.length()== 0 && idWareHouse.length() == 0)){
               voWh =new WhVO();
               voWh.setPk_calbody(idCalbody);
               voWh.setPk_corp(this.getCorpPrimaryKey());
               voWh.setCwarehouseid(idWareHouse);
               voWh.setCwarehousename((String)getBillCardPanel().getBodyValueAt(iEventRow,"cbodywarehousename"));
           }
            
           InvVO voInv = new InvVO();
           // Uses an empty InvVO when no cached inventory exists for this row.
           if(alInvs.size()>iEventRow)
               voInv = (InvVO)alInvs.get(iEventRow);
           setBodyFreeValue(iEventRow,voInv);

           Object invID = getBillCardPanel().getBodyValueAt(iEventRow,"cinventoryid");
           // The batch reference is configured only when the row has an inventory selected.
           if (invID != null){
               batchref = (LotNumbRefPane)getBillCardPanel().getBodyItem("cbatchid").getComponent();
               batchref.setAutoCheck(false);
               batchref.setParameter(voWh, voInv);
           }
       }catch(Exception e){
    }
   }
	
	   
	/**
     * 需要进行特殊的排序比较
     * 
     */
	public int getSortTypeByBillItemKey(String sItemKey) {
	    // Row numbers use DECIMAL, and all other keys use their template data type; an unknown
	    // key makes getItemByKey return null.
	    if ("crowno".equals(sItemKey))
	        return BillItem.DECIMAL;
	    return getBillCardPanel().getBillModel().getItemByKey(sItemKey).getDataType();
	}
	
	
	/**
	 * 当存货变化时，需要清除的项
	 */
	private String[] getClearInvoCol(){
		// Built lazily: the body fields to clear when the inventory on a row changes.
		if(m_clearinvoCol == null)
			m_clearinvoCol = new String[]{ "cinventoryid", "cinventorycode", "fixedflag","vfree0", "vfree1", "vfree2","vfree3", "vfree4", "vfree5",
											"cquoteunitid","cquoteunit", "scalefactor", "nnumber", "npacknumber","nquoteunitnum", "nqtscalefactor"};
		
		return m_clearinvoCol;
	}
	
	
	/**
	 * 表头可以修改的项目
	 */
	private String[] getHeadReviseKeys(){
		if(m_headreviseKeys == null)
		  m_headreviseKeys = new String[]{ "vnote", "creceiptcustomerid", "creceiptareaid",
																			 "crecaddrnode","vreceiveaddress"};
		return m_headreviseKeys;
	}

	/**
	 * 存货相关的但不可编辑项
	 */
	private String[] getBodyNoEditkeys(){
		if(m_bodynoEditKeys == null)
			 m_bodynoEditKeys = new String[]{ "cinventoryname","cinventorycode", "csalecorpid","blargessflag"};		
		
		return m_bodynoEditKeys;
	}
	
	
	/**
	 * 含有价格金额，需要根据币种进行换算的字段集合
	 */
	private String[] getPriceMnyKey(){
		if(m_priceMnyItems == null){
			m_priceMnyItems = new String[]{"noriginalcurprice","noriginalcurtaxprice","noriginalcurnetprice","noriginalcurtaxnetprice"
                                  ,"noriginalcurtaxmny","noriginalcurmny","noriginalcursummny", "noriginalcurdiscountmny"  
                                  ,"nprice","ntaxprice","nnetprice","ntaxnetprice"  
                                  ,"ntaxmny","nmny","nsummny","ndiscountmny"
                                  ,"norgqttaxprc","norgqtprc","norgqttaxnetprc","norgqtnetprc","nqttaxnetprc","nqtnetprc","nqttaxprc","nqtprc"
                                  ,"norgviaprice","norgviapricetax"};
		}
        
		return m_priceMnyItems;
	}
	
	
	private HashSet<String> getHsClearKey(){
		// The price and amount keys are copied into a set so callers can test membership quickly.
		if(m_hsclearkey == null){
			m_hsclearkey = new HashSet<String>();
			for(String key : getPriceMnyKey())
				m_hsclearkey.add(key);
		}
		
		return m_hsclearkey;
	}
	
	private PrintLogClient getPrintLogClient(){
		if(m_PrintLogClient == null){
			m_PrintLogClient = new PrintLogClient(); 
			// Registers this screen so the print client can call freshTs after printing.
			m_PrintLogClient.addFreshTsListener(this);
		}
		return m_PrintLogClient;
		
	}

	/**
	 * 打印后刷新单据的时间戳及打印次数
	 */
	public void freshTs(String sBillID, String sTS, Integer iPrintCount) {
		// A blank timestamp means there is nothing to update.
		if(sTS == null || sTS.trim().length() <= 0)
			return;
		// In list view, the list head row whose pk_preorder matches is updated, then the cached bill
		// at m_selectRow, which also becomes m_currentbill.
		if(!isCardshow()){
			if(sBillID == null || sBillID.trim().length() <= 0)
				return;
			String csaleid = null;
			for(int i = 0,iloop = getBillListPanel().getHeadTable().getRowCount();i<iloop;i++){
				csaleid = (String)getBillListPanel().getHeadBillModel().getValueAt(i, "pk_preorder");
				if(sBillID.equals(csaleid)){
					getBillListPanel().getHeadBillModel().setValueAt(sTS, i, "ts");
					getBillListPanel().getHeadBillModel().setValueAt(iPrintCount, i, "iprintcount");
					break;
				}
			}
			
			// Bounds and null checks keep an out-of-range or unset selection from being indexed.
			if(m_bills != null && m_bills.length > 0 && 
					m_selectRow >= 0 && m_selectRow < m_bills.length && m_bills[m_selectRow] != null){
				m_bills[m_selectRow].getHeaderVO().setTs(sTS);
				m_bills[m_selectRow].getHeaderVO().setIprintcount(iPrintCount);
				m_currentbill = m_bills[m_selectRow];
			}
			
			return;
		}
		// In card view, the card header and tail fields, the matching list row and m_currentbill
		// are updated.
		getBillCardPanel().setHeadItem("ts", sTS);
		getBillCardPanel().setTailItem("iprintcount", iPrintCount);
		String csaleid = null;
		for(int i = 0,iloop = getBillListPanel().getHeadTable().getRowCount();i<iloop;i++){
			csaleid = (String)getBillListPanel().getHeadBillModel().getValueAt(i, "pk_preorder");
			if(sBillID.equals(csaleid)){
				getBillListPanel().getHeadBillModel().setValueAt(sTS, i, "ts");
				getBillListPanel().getHeadBillModel().setValueAt(iPrintCount, i, "iprintcount");
				break;
			}
		}
		
		if(m_currentbill != null && m_currentbill.getHeaderVO() != null){
			m_currentbill.getHeaderVO().setTs(sTS);
			m_currentbill.getHeaderVO().setIprintcount(iPrintCount);
		}
	}
	
	/**
	 * 获取预订单的默认单据模板
	 */
	public BillTempletVO getBillTempletVO(){
		if(billtempletVO == null){
			// Loaded once for bill type "38" with the current user and company, then cached.
			billtempletVO = BillUIUtil.getDefaultTempletStatic("38", null,
					getClientEnvironment().getUser().getPrimaryKey(), getCorpPrimaryKey(), null, null);
		}
		return billtempletVO;
	}
	
	/**
	 * 联查审批单据
	 */
	public void doApproveAction(ILinkApproveData approvedata)
	{
		if( m_strShowState=="列表")
		{
			m_strShowState ="卡片" ;
			onSwith();
		}
		id = approvedata.getBillID();
		loadCardDataByID( id );
		// Button state is set to 1 here, not taken from the loaded bill's status as in
		// doMaintainAction.
		switchButtonStatus(1);
	}
	
	/**
	 * 按主键加载单据数据
	 */
	public void loadCardDataByID(String id){
		try{
			// Both list models are cleared before the single queried bill is loaded into
			// one-element arrays.
			getBillListPanel().getHeadBillModel().clearBodyData();
			getBillListPanel().getBodyBillModel().clearBodyData();
			m_headers = new PreorderHeaderVO[1];
			m_bills = new PreorderVO[1];
			m_bills[0] = PreorderBO_Client.queryBillByPrimaryKey(id);
			if(m_bills != null && m_bills.length > 0){
				m_headers = new PreorderHeaderVO[m_bills.length];
				for(int i = 0; i < m_bills.length; i++){
					m_headers[i] = (PreorderHeaderVO)m_bills[i].getParentVO();
					// Bill source becomes 1 when the receipt type is "38" and 2 otherwise.
					if(m_headers[i].getM_creceipttype().equals("38"))
						m_headers[i].setBillsource(new Integer(1));
					else
						m_headers[i].setBillsource(new Integer(2));
				}
				getBillListPanel().setHeaderValueVO(m_headers);
				getBillListPanel().getHeadBillModel().execLoadFormula();
				showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon","UPPSCMCommon-000041"));
			}else{
				getBillListPanel().getHeadBillModel().clearBodyData();
				getBillListPanel().getBodyBillModel().clearBodyData();
				m_headers = null;
				showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000072"));
			}
			// The loaded bill is the list's only row: it is selected and the list state set, so
			// that onSwith shows it on the card whichever view was shown; afterwards the edit flag
			// is reset to -1 and the loaded bill stays the selected one.
			m_selectRow = 0;
			m_strShowState = "列表";
			onSwith();
			getBillListPanel().getHeadTable().clearSelection();
			m_editFlag = STATE_BROWSE;
			m_selectRow = 0;
			getBillListPanel().updateUI();
		}catch(Exception e){
			showErrorMessage(e.getMessage());
			handleException(e);
		}
	}
	
	/**
	 * 取出并移除表头主键对应的单据状态
	 */
	public int getFstatus(Map<String, String> map, String headid){
		// Reads the status and removes the entry, so each header id is consumed once; the value is
		// trimmed before parsing, e.g. " 2 " gives 2.
		String fstatus = map.get(headid);
		map.remove(headid);
		return new Integer(fstatus.trim());
	}
	
	/**
	 * 查看审批流状态
	 */
	protected void onAuditFlowStatus(){
		// The approval flow dialog opens only for a bill that has a primary key; an unsaved bill
		// or no bill shows an error message instead.
		PreorderVO hvo = null;
		hvo = getVoForAction();
		if(hvo != null && hvo.getParentVO() != null){
			PreorderHeaderVO header = (PreorderHeaderVO)hvo.getParentVO();
			String pk = header.getPk_preorder();
			String biztype = header.getCbiztype();
			if(pk == null){
				showErrorMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON","UPPSCMCommon-000067"));
			}else{
				FlowStateDlg approvestatedlg = new FlowStateDlg(this, "38", biztype, pk);
				approvestatedlg.showModal();
			}
		}else{
			showErrorMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON","UPPSCMCommon-000199"));
		}
	}

}
