/*
 * Drives the screen for a pre-order bill. It switches the bill between a card view and a list
 * view, and unapproves the selected bill through a workflow action. It also checks a bill before
 * saving, writes price-lookup results into body rows, and sets which price, unit and batch cells
 * can be edited. The methods share the cached bills in m_bills, the bill shown in the card in
 * m_currentbill, the selected list row in m_selectRow, and m_editFlag. The parameter flags SA_*,
 * SO40 and SO_38 must be loaded before the pricing and validation methods run, because those
 * methods read them.
 */
package nc.ui.sp.sp015;
import java.util.ArrayList;
import java.util.HashMap;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.beans.UIRefPane;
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
import nc.ui.so.so001.panel.card.SOBillCardTools;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ValidationException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.plugin.Action;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.scm.pub.session.ClientLink;
import nc.vo.sp.service.PriceAskResultVO;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * m_selectRow is used as an index into m_bills. Most methods keep m_currentbill and the matching
 * slot of m_bills pointing at the same bill.
 */
public class PreOrderUI extends SCMBillUI implements 
ILinkQuery, ILinkAdd, ILinkMaintain, BillTableMouseListener,ICheckRetVO,PreOrderBillStatus,IBillExtendFun,
			BillLineInfoListener,IBillModelSortPrepareListener,BillTotalListener,IFreshTsListener,ILinkApprove 

{
	/**
	 * Fixed scale factor that setAssistUnit writes into the quote unit when the quote unit falls
	 * back to the main unit.
	 */
	protected static final UFDouble one = new UFDouble(1);
	/**
	 * When true, priceToUI writes tax-inclusive prices; when false, it writes tax-exclusive ones.
	 * It must be non-null before a successful price row is handled.
	 */
	protected UFBoolean SA_02;

	/**
	 * Edit right for price cells when price lookup failed; setEditEnabled unboxes it, so it must
	 * be non-null whenever isFindPrice() is true.
	 */
	protected UFBoolean SA_39;// 允许弹出修改－无价格

    /**
     * Edit right for price cells when price lookup succeeded; it must be non-null under the same
     * condition as SA_39.
     */
    protected UFBoolean SA_40;// 允许弹出修改－有价格

    /**
     * Edit right for the discount cell on every priced row. In the "调整折扣" mode it also governs the
     * net price and amount cells.
     */
    protected UFBoolean SA_41;// 折扣修改
    
    /**
     * Compared against two literal values in setEditEnabled. Any other value leaves the net price
     * and amount cells untouched, and a null value fails there.
     */
    protected String SO40;      //折扣价格处理方式

    /**
     * Largest allowed number of days from the bill date to dabatedate. A null value, zero or a
     * negative value turns the check off.
     */
    protected Integer SO_38;     //录单日期与要求到货日期间隔

	/**
	 * Disabled together with boLineOpen whenever onSwith takes its list branch.
	 */
	protected nc.ui.pub.ButtonObject boLineClose;
	protected nc.ui.pub.ButtonObject boLineOpen;
	protected nc.ui.pub.ButtonObject m_boOnHandShowHidden; //现存量显示|隐藏
	
    
	
	/**
	 * Bills loaded into the list, one per head row. A slot may be null, and onSwith skips null
	 * slots.
	 */
	PreorderVO[] m_bills = null; 
	PreorderVO m_currentbill = null;  //当前单据

	/**
	 * In onSwith, 0 lets the card open with no list row selected and keeps m_currentbill as it is.
	 * In priceToUI, 2 changes which saved rows may be repriced.
	 */
	int m_editFlag = -1;

	
	/**
	 * Rebuilt on every switch to the list. A slot stays null wherever m_bills has null.
	 */
	PreorderHeaderVO[] m_headers;
	/**
	 * Body row whose edit started the price lookup; priceToUI compares each priced row against it.
	 */
	int bodyEditRow = -1;
    /**
     * Created lazily by getBillCardTools, so always read it through that method.
     */
    private SOBillCardTools m_cardtools;
    
    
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
		if(m_selectRow<0 && m_editFlag!=0)
				return;
		m_strShowState = "表单";
		// With m_editFlag 0, the bill already in m_currentbill is kept instead of being read from
		// the list.
		if(m_editFlag!=0 && m_selectRow>=0)
			m_currentbill=(PreorderVO)m_bills[m_selectRow];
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
			UIRefPane refCalbody = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();

			PreorderHeaderVO header = (PreorderHeaderVO)m_currentbill.getParentVO();
			refCalbody.getUITextField().setText(header.getVreceiveaddress());
            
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
		PreorderVO oldvo = (PreorderVO) getVoForAction();
		PreorderHeaderVO oldhead = (PreorderHeaderVO)oldvo.getHeaderVO();
		//检验可消审性，如已有后续参照数量则不能被消审。
		PreorderItemVO itemvo;
		// The check stops at the first row with a positive narrnum. The bill is then left
		// unchanged and nothing is sent to the server.
		for (PreorderItemVO item:oldvo.getBodyVO()) 
		{
			itemvo = (PreorderItemVO) item;
			UFDouble narrnum = (UFDouble) itemvo.getNarrnum();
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
		
		// The selection is cleared after success, so the next action with no selection falls back
		// to row 0.
		m_selectRow = -1;
		showHintMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCommon","UPPSCMCommon-000184"));//消审成功
	} catch (Exception e) {
		//恢复为备份的单据
		if (m_selectRow == -1)
			m_selectRow = 0;
		// If the exception came before the clone, backupvo is still null, and that null is what
		// gets stored.
		m_currentbill = backupvo;
		m_bills[m_selectRow] = m_currentbill;
		SCMEnv.out(e.getMessage());

		m_selectRow = -1;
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
	PreorderItemVO preitemvo;
	// Row numbers are collected per kind of error. Only the first non-empty kind is reported, in
	// the order quantity, exchange rate, date.
	ArrayList<String> numerror = new ArrayList<String>();
	ArrayList<String> nexchgerror = new ArrayList<String>();
	ArrayList<String> dateerror = new ArrayList<String>();

	for (PreorderItemVO item:preorder.getBodyVO())
	{
		preitemvo = (PreorderItemVO) item;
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
					if(!(m_editFlag == 2 && !bEditSource && bSource)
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
						+ (lTime / (long) 1000 / (long) 60) + "分"
						+ (lTime / (long) 1000 % (long) 60) + "秒"
						+ (lTime % (long) 1000) + "毫秒===============");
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
		assistunit = new UFBoolean((String)(getBillCardPanel().getBodyValueAt(row, "assistunit").toString()));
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
	


}
