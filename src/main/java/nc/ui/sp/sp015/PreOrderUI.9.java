/*
 * Swing screen for preorder bills, handling whole-bill open and close, closing selected body
 * lines, cancelling edits, copying a bill, modifying, and inserting, copying and deleting body
 * lines. The bill being worked on is held in m_currentbill. Open and close write it back into
 * m_bills at m_selectRow so that the list and the card share one object. Each open, close or
 * line-close action first clones the bill as a backup and sends a reduced value object to
 * PreorderBO_Client. It then feeds the returned map to changeCurrentVO and refreshes buttons from
 * the resulting status. On an exception the clone is restored. alInvs is kept in step with body
 * rows by index through insert, delete and copy, and it is handed to the free-item renderer.
 */
package nc.ui.sp.sp015;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.panel.SetColor;
import nc.ui.scm.pub.report.BillRowNo;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.pub.InvAttrCellRenderer;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.bd.SmartVODataUtils;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

public class PreOrderUI extends SCMBillUI implements ILinkQuery, ILinkAdd,
		ILinkMaintain, BillTableMouseListener, ICheckRetVO, PreOrderBillStatus,
		IBillExtendFun, BillLineInfoListener,
		IBillModelSortPrepareListener, BillTotalListener, IFreshTsListener,
		ILinkApprove {

    /**
     * When non-null, its int value is the number of days after today used as a copied bill's new
     * expiry date; without it onCopyPreOrder uses 3.
     */
    protected Integer SO_38;

	/**
	 * One entry per body row, aligned by index: insert adds a null at the row, delete removes by
	 * row index, and copy reads by selected row index.
	 */
	protected ArrayList<Object> alInvs = new ArrayList<Object>();

	/**
	 * Bills shown in the list; open and close write the updated bill back at index m_selectRow.
	 */
	PreorderVO[] m_bills;

	/**
	 * Number of rows selected at the last line copy, or 0 when nothing was selected.
	 */
	private int m_iCopyRowCount;

	/**
	 * True when copy or modify started from the card view; onCancel then restores card fields in
	 * place instead of switching back to the list.
	 */
	boolean m_biscardadd;

	/**
	 * Bill being displayed and acted on; actions restore it from a clone when the backend call
	 * fails.
	 */
	PreorderVO m_currentbill;

	/**
	 * Edit mode passed to switchButtonStatus: -1 after cancel, 0 while copying a bill, 1 while
	 * modifying; onInsertLine checks for 2.
	 */
	int m_editFlag = -1;

	/**
	 * Inventory entries of the rows taken at the last line copy, read from alInvs by row index.
	 */
	Object[] m_oCopy;

	/**
	 * Reset to -1 whenever lines are deleted.
	 */
	int bodyEditRow = -1;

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
				PreorderItemVO[] oldbvos = (PreorderItemVO[]) m_currentbill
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
		PreorderItemVO[] items = (PreorderItemVO[]) vo.getBodyVO();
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
		m_editFlag = -1;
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
		m_editFlag = 0;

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

				items[i].setStatus(2);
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
		// Every body row state is set to 1 after the button switch.
		for (int i = 0; i < getBillCardPanel().getRowCount(); i++)
			getBillCardPanel().getBillModel().setRowState(i, 1);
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
		if (2 == m_editFlag) {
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

		m_editFlag = 1;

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
}
