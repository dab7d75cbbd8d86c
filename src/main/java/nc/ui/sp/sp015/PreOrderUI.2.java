/*
 * Handles edits on a pre-order bill card. afterEdit routes each header or body edit by field key
 * to handlers that fill companion id and name columns, copy header values down into body rows, and
 * reprice or recalculate quantities. Header edits mostly push a chosen reference value into the
 * body rows and mark each changed row through PreOrderUtilS.changRowState. Body edits work on the
 * edited row and, unless a branch clears a flag, end in a quantity recalculation. Bulk updates
 * turn off the bill model's automatic calculation and then restore whatever setting it had before,
 * and every edit is passed on to the plug-in proxy at the end.
 */
package nc.ui.sp.sp015;
import java.util.ArrayList;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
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
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.cache.CacheTool;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.def.DefSetTool;
import nc.ui.scm.pub.report.BillRowNo;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.pub.InvAttrCellRenderer;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.scm.ic.bill.FreeVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.sp015.PreOrderBillStatus;

/**
 * Extends the SCM bill template UI and takes on the platform's link query, add, maintain and
 * approve roles, plus table mouse, sort, total, line-info and timestamp-refresh listener roles.
 */
public class PreOrderUI extends SCMBillUI implements ILinkQuery, ILinkAdd,
        ILinkMaintain, BillTableMouseListener,
         ICheckRetVO, PreOrderBillStatus,
        IBillExtendFun, BillLineInfoListener,
        IBillModelSortPrepareListener, BillTotalListener,
        IFreshTsListener, ILinkApprove {
	
	/**
	 * Handed to InvAttrCellRenderer after each free-item edit. It starts empty.
	 */
	protected ArrayList<Object> alInvs = new ArrayList<Object>();

	/**
	 * Where clause put on the employee reference model at the start of every customer edit, before
	 * the formulas fill in the employee. It is null until something assigns it.
	 */
	public String sEmployeeRefCondition;

	/**
	 * Holds the body row of the last body edit. A header edit sets it back to -1.
	 */
	int bodyEditRow = -1;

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
		if (e.getPos() == 0) {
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
		} else if (e.getPos() == 1) {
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
				Object tmp[][] = (Object[][]) null;
				int pricerow = e.getRow();
				tmp = CacheTool.getMultiColValue(tname, pkname, field,
						new String[] { pricetypeid == null ? "" : pricetypeid
								.toString() });
				if (tmp != null) {
					getBillCardPanel().setBodyValueAt(tmp[0][1], pricerow,
							"breturnprofit");
					getBillCardPanel().setBodyValueAt(tmp[0][2], pricerow,
							"bsafeprice");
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

}
