/*
 * Client-side maintenance screen for pre-order bills, showing one bill as an editable card (header
 * plus body rows) or many bills as a list. getSysPara loads system parameters with defaults into
 * fields that the row-limit check (checkAddLine) and the product-line check (checkProline) read
 * later, so it must run before those checks. Changing the receipt customer fills blank body rows
 * from header defaults. Per-row price-query parameters are built from header and body values.
 * getVo returns the bill from the card, or the cached m_bills entry at m_selectRow in list mode,
 * depending on m_strShowState.
 */
package nc.ui.sp.sp015;

import java.util.Hashtable;
import java.util.Vector;

import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.UIRefPane;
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
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.scm.ref.prm.CustAddrRefModel;
import nc.ui.so.so001.panel.bom.BillTools;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.querytemplate.TemplateInfo;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.service.SalePriceVO;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * 预订单管理
 */
public class PreOrderUI extends SCMBillUI implements ILinkQuery,ILinkAdd, ILinkMaintain, BillTableMouseListener,
IFreshTsListener,BillTotalListener, ICheckRetVO, PreOrderBillStatus,IBillExtendFun,BillLineInfoListener,IBillModelSortPrepareListener,ILinkApprove{
	private java.util.Hashtable htparas = null;
	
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
    //表体最大行数
    protected Integer SO_01;
    protected UFBoolean SO_03;
    //整单产品线一致
    protected UFBoolean SO_27;
    protected UFDouble SO_34;
    protected Integer SO_38;
    protected UFBoolean SA_50;
    /**
     * Number of rows on the clipboard; checkPasteLine checks this many extra rows against the
     * SO_01 limit.
     */
    private int m_iCopyRowCount;
private FreeItemRefPane ivjFreeItemRefPane = null;
/**
 * Bills shown in list mode; getVo indexes it by m_selectRow and findVOByPK searches it, skipping
 * null entries.
 */
PreorderVO[] m_bills;
private PreOrderQuery m_conditionDlg;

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
		tempinfo.setPk_Org(((java.lang.String) getCorpPrimaryKey()));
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
	String SA13 = getParaString(htparas, "SA13");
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
public void handleException(Exception exception) {
    // Writes the exception to the SCM log only; it is not shown to the user or rethrown.
    SCMEnv.out("--------- 未捕捉到的异常 ---------");
    SCMEnv.out(exception);
}

}
