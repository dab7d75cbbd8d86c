/*
 * Handles edits to the body rows of a sales pre-order card. When one or more inventory items are
 * picked, it fills the rows, sets the initial quantity, tax and product line, and sets up unit
 * conversion. It then sends the priced rows through afterNumberEdit, which builds price keys and
 * calls findPrice. Each edit handler turns off the bill model's automatic calculation, makes its
 * changes, and then restores the earlier flag. alInvs keeps one InvVO per body row index. Corp,
 * unit and address edits reset or filter the dependent fields of the edited row.
 */
package nc.ui.sp.sp015;
import java.util.ArrayList;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillEditEvent;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.pub.pf.PfUtilClient;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.InvoInfoBYFormula;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.panel.SetColor;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.scm.ref.prm.CustAddrRefModel;
import nc.ui.so.pub.InvAttrCellRenderer;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.bd.SmartVODataUtils;
import nc.vo.scm.ic.bill.InvVO;
import nc.vo.scm.pu.Timer;
import nc.vo.sp.service.SalePriceVO;
import nc.vo.sp.sp015.PreOrderBillStatus;

/**
 *   销售预订单录入。
 */
public class PreOrderUI extends SCMBillUI implements ILinkQuery, ILinkAdd,
		ILinkMaintain, BillTableMouseListener, ICheckRetVO,
		PreOrderBillStatus, IBillExtendFun, BillLineInfoListener,
		IBillModelSortPrepareListener, BillTotalListener,
		IFreshTsListener, ILinkApprove {
	/**
	 * Used by afterNumberEdit(BillEditEvent) to test whether a quantity is positive.
	 */
	protected static final UFDouble zero = new UFDouble(0.0);

	/**
	 * Written as the scale factor when the pack or quote unit equals the main unit.
	 */
	protected static final UFDouble one = new UFDouble(1.0);

	/**
	 * Checked in afterInventoryMutiEdit against the row count that would result after inserting
	 * the picked items; null skips that check.
	 */
	protected Integer SO_01;// 单据一次能插入的最多行数

	/**
	 * Written into nnumber of every row set up by afterInventorysEdit.
	 */
	protected UFDouble SO_34;// 初始数量

	/**
	 * When false, only positive quantities are priced; both afterNumberEdit methods read it
	 * without a null check, so it must be set before any priced edit.
	 */
	protected UFBoolean SA_50;// 为真时数量为负也询价

	/**
	 * Indexed by body row; afterInventoryMutiEdit uses ArrayList.set, so an element must already
	 * exist at each row index it writes.
	 */
	protected ArrayList<Object> alInvs = new ArrayList<Object>();

	/**
	 * When set, this key is sent to findPrice together with the keys of the rows being priced.
	 */
	String oldFindPrcKey = null;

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
		InvVO[] vos = invvos;
		for (InvVO invvo : vos)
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
		if (e == null || e.getPos() != 1)
			return;

		UIRefPane refCalbody = (UIRefPane) getBillCardPanel().getBodyItem(
				"pk_corpname").getComponent();
		// Clearing the corp also clears the calbody and warehouse fields of that row and updates
		// the row state.
		if (refCalbody.getRefPK() == null) {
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
			if ((e.getOldValue() != null && !refCalbody.getRefName().equals(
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
}
