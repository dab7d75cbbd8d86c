/*
 * Serves as the list and card screen for pre-order bills, built on SCMBillUI. It builds credit and
 * profit helper objects from a bill and shows an on-hand quantity panel under the card in a split
 * pane. It handles linked query, add, maintain and approve requests: for maintain and approve it
 * loads one bill by key into m_bills and then sets the buttons from that bill. After printing it
 * writes the new timestamp and print count into the list, card and cached bills. m_bills,
 * m_currentbill, m_selectRow, m_editFlag and m_strShowState hold state shared across these
 * methods.
 */
package nc.ui.sp.sp015;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import javax.swing.JSplitPane;
import nc.ui.ic.pub.QueryOnHandInfoPanel;
import nc.ui.ic.pub.lot.LotNumbRefPane;
import nc.ui.ic.service.IQueryOnHandInfoPanel;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.beans.UISplitPane;
import nc.ui.pub.bill.BillEditEvent;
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
import nc.ui.pub.workflownote.FlowStateDlg;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.print.PrintLogClient;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.vo.pub.ValidationException;
import nc.vo.pub.bill.BillTempletVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.scm.ic.bill.InvVO;
import nc.vo.scm.ic.bill.WhVO;
import nc.vo.scm.pub.OnHandRefreshVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.so.pub.CustCreditVO;
import nc.vo.so.pub.SOCurrencyRateUtil;
import nc.vo.so.so006.ProfitHeaderVO;
import nc.vo.so.so006.ProfitItemVO;
import nc.vo.so.so006.ProfitVO;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * 预订单界面类
 */

public class PreOrderUI  extends SCMBillUI
implements ILinkQuery,ILinkAdd, ILinkMaintain, BillTableMouseListener,  ICheckRetVO,
PreOrderBillStatus, IBillExtendFun, BillLineInfoListener,
IBillModelSortPrepareListener, BillTotalListener, IFreshTsListener, ILinkApprove
{
	/**
	 * Flag that, when true, makes the credit helper include a product line taken from the first
	 * card body row.
	 */
	protected UFBoolean SO_27;
	
	/**
	 * Inventory VOs by body row index; beforeBatchidEdit reads the entry for the edited row only
	 * when the list is long enough to have one.
	 */
	protected ArrayList<Object> alInvs = new ArrayList<Object>();
	
	//当前界面上显示的单据
	PreorderVO[] m_bills ;
    //m_bills[m_selectRow]
    PreorderVO m_currentbill;
    //编辑标志
    int m_editFlag = -1 ;    
    //表头数据
    PreorderHeaderVO[] m_headers ;
    // 表头需要特殊处理的属性
	private String[] m_headreviseKeys;
	// 表体不可编辑项
	private String[] m_bodynoEditKeys;
	// 存货变化时需清除的项目
	private String[] m_clearinvoCol;	
	// 需根据币种换算的价格金额项目
	private String[] m_priceMnyItems;
	//组织本位币信息
	SOCurrencyRateUtil m_socurrtype;	
	//价格金额项目的集合
	private HashSet<String> m_hsclearkey = null;	
	
	// 单据模板
	BillTempletVO billtempletVO = null;
    /**
     * Primary key of the bill most recently loaded through a linked maintain or approve request.
     */
    public String id="";
    
    /**
     * Print log client, created lazily by getPrintLogClient, which registers this screen to
     * receive freshTs callbacks.
     */
    private PrintLogClient m_PrintLogClient = null;
    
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
    

    
    private boolean m_bOnhandShowHidden = false;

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
        OnHandRefreshVO onhandnumvo = getQueryAtpVO(row, true);
        return onhandnumvo;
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
               batchref = (LotNumbRefPane)((UIRefPane)getBillCardPanel().getBodyItem("cbatchid").getComponent());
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
	    // Row numbers use sort type 2, and all other keys use their template data type; an unknown
	    // key makes getItemByKey return null.
	    if ("crowno".equals(sItemKey))
	        return 2;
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
		// In list view, the list head row whose csaleid matches is updated, then the cached bill
		// at m_selectRow, which also becomes m_currentbill.
		if(!isCardshow()){
			if(sBillID == null || sBillID.trim().length() <= 0)
				return;
			String csaleid = null;
			for(int i = 0,iloop = getBillListPanel().getHeadTable().getRowCount();i<iloop;i++){
				csaleid = (String)getBillListPanel().getHeadBillModel().getValueAt(i, "csaleid");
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
			csaleid = (String)getBillListPanel().getHeadBillModel().getValueAt(i, "csaleid");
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
			String headWhere = "";
			m_headers = new PreorderHeaderVO[1];
			m_bills = new PreorderVO[1];
			PreorderVO tempvo = PreorderBO_Client.queryBillByPrimaryKey(id);
			m_bills[0] = tempvo;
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
			// When nothing is selected and no edit is in progress, row 0 is selected so onSwith
			// shows the loaded bill; afterwards the selection and edit flag are reset to -1.
			if(m_selectRow == -1 && m_editFlag == -1){
				m_editFlag = -1;
				m_selectRow = 0;
			}
			onSwith();
			getBillListPanel().getHeadTable().clearSelection();
			m_editFlag = -1;
			m_selectRow = -1;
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
