/*
 * Drives the card and list screens for a sales pre-order bill on top of SCMBillUI. The no-argument
 * initialize builds the button menus, loads the list and card templates, wires listeners and
 * reference filters, and then sets the starting button state. The five-argument initialize opens
 * one bill by primary key and stores it in m_bills and m_currentbill, which other methods read.
 * The three free-item methods look up inventory data for each body row, keep the results in alInvs
 * in row order, and write the combined free-item text into vfree0. initFixSubMenuButton must run
 * before setButtons, and the card template must be loaded before fill status or listeners are set
 * up.
 */
package nc.ui.sp.sp015;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillData;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.InvoInfoBYFormula;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.report.BillRowNo;
import nc.ui.scm.pub.sourceref.ScmCurrLocRateBizDecimalListener;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.so001.panel.bom.BillTools;
import nc.ui.so.so001.panel.card.SOBillCardTools;
import nc.vo.scm.ic.bill.InvVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * 销售预订单UI
 */

@SuppressWarnings("serial")
public class PreOrderUI extends SCMBillUI implements
		ILinkQuery, ILinkAdd, ILinkMaintain,
		BillTableMouseListener, ICheckRetVO,
		PreOrderBillStatus, IBillExtendFun, BillLineInfoListener,
		IBillModelSortPrepareListener, BillTotalListener, IFreshTsListener,
		ILinkApprove {

	protected ButtonObject boAudit; // 审核按钮

	protected ButtonObject boBlankOut; // 作废按钮

	protected ButtonObject boCancelAudit; // 弃审按钮

	protected ButtonObject boClose; // 关闭按钮

	protected ButtonObject boOpen; // 打开按钮

	protected ButtonObject boLineClose; // 行关闭按钮

	protected ButtonObject boLineOpen; // 行打开按钮

	protected ButtonObject boInsertLine; // 插入行按钮

	protected ButtonObject boPasteLineTail; // 粘贴行到表尾按钮

	protected ButtonObject boCopyBill; // 单据复制按钮

	protected ButtonObject boExecute; // 执行按钮

	protected ButtonObject boModify; // 修订按钮

	protected ButtonObject boCustCredit; //客户信用

	protected ButtonObject boPrifit; //毛利预估

	protected ButtonObject m_boOnHandShowHidden; // 存量显示/隐藏

	protected ButtonObject boFindPrice; //询价

	protected ButtonObject boReRowNO; //重排行号

	/**
	 * Comes from the inherited getBoSendAudit in initFixSubMenuButton rather than being
	 * constructed here, and is placed under the execute menu.
	 */
	protected ButtonObject boSendAudit;
	
	protected ButtonObject boAppStatus;//审批状态

	/**
	 * Rebuilt from empty by each free-item method; entry i is the looked-up InvVO for body row i,
	 * so its order must match the row order of the panel being filled.
	 */
	protected ArrayList<Object> alInvs = new ArrayList<Object>(); // 用于初始化自由项

	/**
	 * The linked-open initialize sets this to a one-element array holding the bill it loaded.
	 */
	PreorderVO[] m_bills; // 当前的单据数组

	/**
	 * initListFreeItem reads this bill's child items by row index, so it must be set before the
	 * list free items are filled.
	 */
	PreorderVO m_currentbill; // 当前显示的单据VO

	/**
	 * Reset to -1 at the end of the no-argument initialize.
	 */
	int m_editFlag = -1; // 修订标志
	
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
		m_editFlag = -1;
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
		UIRefPane refCalbody = (UIRefPane) getBillCardPanel().getBodyItem("cbodywarehousename").getComponent();
		refCalbody.setWhereString("(sealflag is null or sealflag='N') and (isdirectstore is null or isdirectstore='N')");// 排除封存及直运仓库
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
	
}
