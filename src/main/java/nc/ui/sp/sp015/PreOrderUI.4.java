/*
 * Handles editing of pre-order bill lines on card and list panels. Before-edit hooks narrow the
 * reference pickers for warehouse, inventory, units, stock organization, batch and free items,
 * using values already on the edited row or the login corporation. Row-change handling turns the
 * line close and line open buttons on or off and can refresh the on-hand panel. Calculation
 * helpers give RelationsCal a priority array, and changePrice gathers per-row price keys for one
 * findPrice call. The fields SA_02, SO40 and SO_03 steer calculation and filtering, and alInvs
 * supplies inventory data per row to the free-item editor.
 */
package nc.ui.sp.sp015;
import java.util.ArrayList;
import java.util.Iterator;
import nc.ui.bd.ref.AbstractRefModel;
import nc.ui.ic.service.IQueryOnHandInfoPanel;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillEditEvent;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.scm.ic.freeitem.FreeItemRefPane;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.panel.RelationsCal;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.bd.SmartVODataUtils;
import nc.vo.scm.ic.bill.FreeVO;
import nc.vo.scm.ic.bill.InvVO;
import nc.vo.scm.ic.bill.WhVO;
import nc.vo.scm.pub.OnHandRefreshVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.service.SalePriceVO;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderItemVO;

public class PreOrderUI extends SCMBillUI implements ILinkQuery, ILinkAdd, ILinkMaintain, BillTableMouseListener,
		ICheckRetVO, PreOrderBillStatus, IBillExtendFun, BillLineInfoListener, IBillModelSortPrepareListener,
		BillTotalListener, IFreshTsListener, ILinkApprove {
	/**
	 * Shared zero, used as the default tax rate and as the starting value of column totals.
	 */
	protected static final UFDouble zero = new UFDouble(0.0);
	/**
	 * Read without a null check by getCalculatePara for any key outside the two fixed price
	 * groups, so it must be set before such a calculation.
	 */
	protected UFBoolean SA_02;
	/**
	 * Compared in getCalculatePara with no null check, so it must be non-null before any
	 * calculation.
	 */
	protected String SO40;
	/**
	 * When explicitly false, the inventory reference drops inventories already used on other rows;
	 * null or true leaves that filter as it is.
	 */
	protected UFBoolean SO_03;
	protected ButtonObject boLineClose;
	protected ButtonObject boLineOpen;
	/**
	 * Indexed by body row; the free-item branch of beforeEdit reads the entry at the edited row as
	 * an InvVO when the list is long enough.
	 */
	protected ArrayList<Object> alInvs = new ArrayList<>();
	/**
	 * Price key of the row captured when inventory editing starts; null when that row yields no
	 * price parameters.
	 */
	String oldFindPrcKey = null;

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
					refCadvisebody.setWhereString("pk_corp = " + getBillCardPanel().getBodyValueAt(e.getRow(), "pk_corp"));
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
					UFBoolean.FALSE : (UFBoolean)SmartVODataUtils.getUFBoolean(objlineclose);

				Object status = getBillCardPanel().getHeadItem("fstatus").getValueObject();
				Integer billstatus = (Integer)(status == null ? 0: SmartVODataUtils.getInteger(status).intValue()) ;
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
		int m_iPrior_Price_TaxPrice = 6;
		// 设置主辅计量对价格计算的影响
		if(key.equals("noriginalcursummny") 
				|| key.equals("noriginalcurtaxprice") 
				|| key.equals("noriginalcurtaxnetprice")){
			// 如果是金额项（含有价格，价格已经包含含税单价和含税净价），则设置金额的优先级较高
			m_iPrior_Price_TaxPrice = 5;
		}else
			if(key.equals("noriginalcurmny") 
					|| key.equals("noriginalcurprice") 
					|| key.equals("noriginalcurnetprice")){
			m_iPrior_Price_TaxPrice = 6;
		}else{
			// 其它项根据具体条件设置
			m_iPrior_Price_TaxPrice = SA_02.booleanValue() ? 5 : 6;
		}

		int m_iPrior_ItemDiscountRate_Price = 7;
		if (SO40.equals("调整单价")) {
			m_iPrior_ItemDiscountRate_Price = 8;
		}
		int[] iaPrior = { m_iPrior_Price_TaxPrice, m_iPrior_ItemDiscountRate_Price, 9 };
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
    
}
