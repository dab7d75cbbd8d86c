/*
 * Runs the card and list screens for a pre-order bill on top of SCMBillUI: it loads both
 * templates, fills a new bill with defaults, adds or inserts body rows and moves from the list to
 * the card when a head row is chosen. Bills shown in the list are held in m_bills, and choosing a
 * head row finds its index by pk_preorder, sets m_selectRow and m_currentbill, then loads the
 * body, button status and unit-conversion columns. Each row added by onAddLine or insertNullLine
 * also gets a null slot in alInvs at the same index. initScalefactor works out the pack-unit and
 * quote-unit rates for each card row, either from the bd_convert table or from quantity ratios.
 * The flags SA_02, SA_21 and SO_38 drive the price-change check, price lookup and the default
 * expiry date of a new bill.
 */
package nc.ui.sp.sp015;
import java.util.ArrayList;
import java.util.Hashtable;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.rbac.IUserManageQuery;
import nc.itf.uap.sf.ICreateCorpQueryService;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.bill.BillData;
import nc.ui.pub.bill.BillEditEvent;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillListData;
import nc.ui.pub.bill.BillModel;
import nc.ui.pub.bill.BillMouseEnent;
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
import nc.ui.scm.pub.report.BillRowNo;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.pub.InvAttrCellRenderer;
import nc.vo.bd.b06.PsndocVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.bd.SmartVODataUtils;
import nc.vo.scm.pub.OnHandRefreshVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * 预订单的界面管理类。
 */
public class PreOrderUI extends SCMBillUI implements ILinkQuery, ILinkAdd,
		ILinkMaintain, BillTableMouseListener, ICheckRetVO,
		PreOrderBillStatus, IBillExtendFun, BillLineInfoListener,
		IBillModelSortPrepareListener, BillTotalListener, 
		IFreshTsListener, ILinkApprove {
	
	/**
	 * Baseline that isChangePrice compares quoted prices against, so a zero quoted price never
	 * counts as a change.
	 */
	protected static final UFDouble zero = new UFDouble(0);
	
	/**
	 * Holds one entry per card body row, kept at the same index as the row; onAdd hands it to
	 * InvAttrCellRenderer for the free-item column.
	 */
	protected ArrayList<Object> alInvs = new ArrayList<Object>();; 

	/**
	 * When true, isChangePrice compares the tax-inclusive quoted price; otherwise it compares the
	 * tax-exclusive price and net price.
	 */
	protected UFBoolean SA_02;
	/**
	 * Gates both isFindPrice and isChangePrice; when false, neither reports a price lookup or
	 * change.
	 */
	protected UFBoolean SA_21;
	/**
	 * Number of days added to the bill date to give the default dabatedate in onAdd; it is unboxed
	 * there, so it must be set before a bill is added.
	 */
	protected Integer SO_38; 
			
	/**
	 * Indexed by m_selectRow, which findVOByPK returns from a head row's pk_preorder.
	 */
	PreorderVO[] m_bills; // 列表界面显示的所有单据VO

	PreorderVO m_currentbill; // 当前显示的单据VO
	boolean m_biscardadd; // 是否在卡片界面直接新增
	/**
	 * Starts at -1, set to 0 by onAdd and passed to switchButtonStatus; a value of 2 makes
	 * onAddLine open blargessflag and cinventorycode on new rows.
	 */
	int m_editFlag = -1; // 单据操作标志
	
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
    						// nquoteunitrate.
    						UFDouble nqtscalefactor = SmartVODataUtils.getUFDouble(onumber).div(SmartVODataUtils.getUFDouble(onquotenumber));
    						getBillCardPanel().setBodyValueAt(nqtscalefactor,row,"nquoteunitrate");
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
				setDefaultCellEditable(no - 1);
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
	
	//	 判断价格模块是否启用
	UFBoolean isPriceModule = null;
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
        	UFDouble nqtorgtaxprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "nqtorgprc");
        	
        	UFDouble norgqtnetprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "norgqtnetprc");
        	UFDouble nqtorgnetprc  = (UFDouble)getBillCardPanel().getBodyValueAt(irow, "nqtorgnetprc");
        	// Both quoted prices must be present; then an empty current price, or a difference in
        	// either the price or the net price, counts as a change.
        	if(norgqtprc != null && norgqtnetprc != null && (nqtorgtaxprc == null || nqtorgnetprc == null || 
        			nqtorgtaxprc.compareTo(norgqtprc) != 0 || nqtorgnetprc.compareTo(norgqtnetprc) != 0)) {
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
		if (e.getPos() == 0) {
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
		m_editFlag = 0;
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
			if (2 == m_editFlag){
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
}
