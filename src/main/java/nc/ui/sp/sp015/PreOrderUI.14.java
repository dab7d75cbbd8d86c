/*
 * Pre-order bill screen built on SCMBillUI. setInputLimit sets value limits, reference filters and
 * time editors on the card panel. setListPanelByPara sets list decimal places from the BD
 * precision fields. The two currency methods pass the exchange-rate and amount fields to
 * SOBillCardTools. setNoEditItem decides which card items are editable from m_editFlag and a
 * snapshot of the original edit states, so setInitBillCardPanel must run first or the null map
 * lookup fails and the error goes to handleException.
 */
package nc.ui.sp.sp015;
import java.util.HashMap;

import javax.swing.table.TableColumn;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillCellEditor;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillListData;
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
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.pub.UITimeTextField;
import nc.ui.so.so001.panel.card.SOBillCardTools;
import nc.vo.bd.def.DefVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.scm.bd.SmartVODataUtils;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.sp015.PreOrderBillStatus;

/**
 * Pre-order bill UI: input limits, reference filters, decimal precision,
 * currency-driven panel setup and edit-state handling.
 */
public class PreOrderUI extends SCMBillUI
implements ILinkQuery,
		   ILinkAdd,
		   ILinkMaintain,
		   BillTableMouseListener,
		   ICheckRetVO,
		   PreOrderBillStatus,
		   IBillExtendFun,
		   BillLineInfoListener,
		   IBillModelSortPrepareListener,
		   BillTotalListener,
		   IFreshTsListener,
		   ILinkApprove {

	/**
	 * Decimal precisions read by setListPanelByPara: BD501 for quantities, BD502 for pack count,
	 * BD503 for scale factors, BD505 for prices and original-currency amounts; a null value leaves
	 * those items' decimal places as they are.
	 */
	protected Integer BD501 = null;
	protected Integer BD502 = null;
	protected Integer BD503 = null;
	protected Integer BD505 = null;
	/**
	 * Read by setNoEditItem: SA_21 turns on the per-row price check, and SA_02 picks the
	 * tax-inclusive quote price key when true, otherwise the tax-exclusive one.
	 */
	protected  UFBoolean SA_02;
	protected  UFBoolean SA_21;
	
	/**
	 * Edit mode read by setNoEditItem: -1 disables the whole card, 2 uses the head revise keys and
	 * locks closed rows, and any other value restores the snapshot edit states.
	 */
	int m_editFlag = -1;

	/**
	 * Filter strings recorded the first time setInputLimit runs; while they are non-null, later
	 * runs do not overwrite them.
	 */
	public String sEmployeeRefCondition = null;
	public String sInvRefCondition = null;

	/**
	 * User-defined item definitions applied to the list data under the "vdef" prefix, head with
	 * true and body with false.
	 */
	DefVO[] headdefs = null;
	DefVO[] bodydefs = null;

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
			if (-1 == this.m_editFlag)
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
			if (2 == this.m_editFlag) {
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
			if (SA_21){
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
			if (2 == this.m_editFlag) {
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
	public static HashMap<String, Boolean> initBillCardPanel = null;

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
}
