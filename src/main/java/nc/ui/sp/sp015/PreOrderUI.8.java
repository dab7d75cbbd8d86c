/*
 * Drives the pre-order bill screen. Button clicks reach onButtonClicked, which runs the plugin
 * hooks before and after each click and routes it to handlers for auditing, voiding, credit and
 * gross-profit views, price lookup and reopening rows. Loaded bills sit in m_bills, with
 * m_selectRow pointing at the one in focus and m_currentbill holding the working copy.
 * getVoForAction takes the bill from the card panel or from the list selection, depending on the
 * view shown. Each action sends a reduced value object through the workflow client or
 * PreorderBO_Client, then copies the returned status, approver and timestamps back onto the cached
 * bill and resets the buttons.
 */
package nc.ui.sp.sp015;
import java.util.ArrayList;
import java.util.HashMap;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.pub.pf.PfUtilClient;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.panel.SetColor;
import nc.ui.scm.pub.report.BillRowNo;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.pub.InvAttrCellRenderer;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ValidationException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.scm.plugin.Action;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.scm.pub.session.ClientLink;
import nc.vo.scm.pub.smart.ObjectUtils;
import nc.vo.sp.service.SalePriceVO;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * Extends the shared SCM bill screen, so the standard buttons such as boAdd, boSave and boQuery,
 * and the fields m_selectRow and m_strShowState, come from the base class; the buttons declared
 * below add the pre-order actions.
 */
public class PreOrderUI extends SCMBillUI implements
    ILinkQuery,ILinkAdd,ILinkMaintain,BillTableMouseListener,ICheckRetVO,PreOrderBillStatus, IBillExtendFun , BillLineInfoListener , IBillModelSortPrepareListener,BillTotalListener,IFreshTsListener,ILinkApprove
{
	protected ButtonObject boAudit;			//审批按钮.
	protected ButtonObject boBlankOut;  	//作废
	protected ButtonObject boCancelAudit;	//取消审批
	protected ButtonObject boClose;			//关闭
	protected ButtonObject boOpen;			//打开
	protected ButtonObject boLineClose;		//行关闭
	protected ButtonObject boLineOpen;		//行打开
	protected ButtonObject boInsertLine; 	//插入行.
	protected ButtonObject boPasteLineTail; //粘贴至末行.
	protected ButtonObject boCopyBill; 		//复制
	protected ButtonObject boModify; 		//修订.
	protected ButtonObject boCustCredit;    //客户信用查看.
	protected ButtonObject boPrifit;        //订单毛利查看.
	protected ButtonObject m_boOnHandShowHidden; 	//现存量显隐.
	protected ButtonObject boFindPrice;			//取价格
	protected ButtonObject boReRowNO; 		//重排行号按钮
	protected ButtonObject boSendAudit;      //送审按钮.
	protected ButtonObject boAppStatus;      //单据状态.
	/**
	 * Passed to InvAttrCellRenderer.setFreeItemRenderer after a price lookup in onFindPrice.
	 */
	protected ArrayList<Object> alInvs = new ArrayList<>();

	//store current vo 
	PreorderVO m_bills[];
	/**
	 * m_bills holds the bills loaded into the screen, indexed by m_selectRow; onAudit writes the
	 * audited bill back into its slot and onBlankOut removes the voided bill. m_currentbill is the
	 * bill being worked on in card view.
	 */
	PreorderVO m_currentbill;

	/**
	 * Sends the bill in focus through the APPROVE workflow action, then updates the cached header
	 * and buttons from the status the workflow returns.
	 */
	public void onAudit()
	{
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
		"UPPscmsopreor-000018"));
		PreorderVO newbill = null;
		PreorderHeaderVO oldhead = null;
		try
		{
			getPluginProxy().beforeAction(Action.AUDIT, null);
			getClientEnvironment();
			// With no selection (-1), row 0 is used, so the final write into m_bills has a valid
			// index.
			if(m_selectRow==-1)
				m_selectRow=0;   
			PreorderVO oldvo  = getVoForAction();
			oldhead = oldvo.getHeaderVO();
			//是否单据日期优先于当前日期.
			if (oldhead.getDbilldate().after(getClientEnvironment().getDate())) {
				// Refuses to approve a bill whose bill date is after the client's login date.
				throw new ValidationException(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000148"));
			}
			
			// A reduced copy of the bill goes to the workflow, stamped with the login user,
			// working date, user name, corporation name and node name.
			newbill = PreOrderUtilS.getThinvoForAudit(oldvo);
			ClientLink clientLink = new ClientLink(getClientEnvironment());
			newbill.setClientLink(clientLink);
			newbill.setCuruserid(getClientEnvironment().getUser().getPrimaryKey()); //登录用户ID
			newbill.setDcurdate(getClientEnvironment().getDate());//工作日期.
			newbill.setCusername(getClientEnvironment().getUser().getUserName());
			newbill.setCcorpname(getClientEnvironment().getCorporation().getUnitname());
			newbill.setCnodename(NCLangRes.getInstance().getStrByID("40060301","UPP40060301-000504"));

			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>)PfUtilClient.processActionFlow(
				this, "APPROVE", getBillType(),
				getClientEnvironment().getDate().toString(), newbill, null);

			// The workflow returns a map, and its fstatus entry becomes the new header status,
			// which also drives switchButtonStatus below.
			int fstatus = getFstatus(map, "fstatus");
			// Status, approver, approval date and audit time are copied from the submitted copy
			// onto the cached header, so the bill is not reloaded.
			oldhead.setFstatus(fstatus);
			oldhead.setCapproveid(newbill.getHeaderVO().getCapproveid());
			oldhead.setDapprovedate(newbill.getHeaderVO().getDapprovedate());
			oldhead.setDaudittime(newbill.getHeaderVO().getDaudittime());
			// m_currentbill gets the updated header before changeCurrentVO applies the rest of the
			// returned map.
			m_currentbill.setParentVO(oldhead);

			changeCurrentVO(map);
			getPluginProxy().afterAction(Action.AUDIT, null);
			// Stores the updated bill back into the cached list at the selected slot.
			m_bills[m_selectRow]=m_currentbill;
			switchButtonStatus(fstatus);
			showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000019"));
		}
		catch (Exception e)
		{
			// Any exception, including a plugin veto or the date check, is shown by inserting its
			// message into the resource string, and is logged.
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000039",null,new String[]{e.getMessage()}));
			SCMEnv.out(e);
		}
	}

	/**
	 * In card view, reads the bill from the card panel, makes it m_currentbill and fills in the
	 * receive address; in list view, returns the cached m_bills entry and leaves m_currentbill as
	 * it is. Returns null when no row is selected, after showing an error and a hint.
	 */
	private PreorderVO getVoForAction()
	{
		if (this.isCardshow())
		{
			PreorderVO cardvo = (PreorderVO)getBillCardPanel().getBillValueVO(PreorderVO.class.getName(),
				PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName()); //ui
			m_currentbill = cardvo;
			// The address is taken from the text shown in the reference field, not from the head
			// item's stored value.
			UIRefPane vreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress")
					.getComponent();
			m_currentbill.getHeaderVO().setVreceiveaddress(vreceiveaddress.getUITextField().getText());
			return m_currentbill;
		}
		else
		{
			int iSelRow = getBillListPanel().getHeadTable().getSelectedRow();
			int irowcount = getBillListPanel().getHeadTable().getRowCount();
			// A negative index means no header row is selected in the list.
			if (iSelRow < 0 || iSelRow > irowcount)
			{
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000017"));
				showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000017"));
				return null;
			}
			// m_selectRow must also be set, because the returned bill is read from m_bills rather
			// than from the table.
			if (m_selectRow == -1)
			{
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000051"));
				showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000051"));
				return null;
			}

			return m_bills[m_selectRow];
		}
	}

	/**
	 * After confirmation, voids the bill in focus by sending only keys, timestamps and status 3
	 * through the BLANKOUT action. It then removes the bill from the view and from m_bills and
	 * clears the selection.
	 */
	public void onBlankOut()
	{ //作废
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
		"UPPscmsopreor-000053"));
		PreorderVO backupvo = null;
		// When the OK/Cancel dialog returns 2, the method ends before any work is done.
		if ((2)==showOkCancelMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
		"UPPscmsopreor-000054")))
		{
			return;
		}
		PreorderHeaderVO oldhead = null;
		try
		{
			getPluginProxy().beforeAction(Action.DELETE, null);
			// When m_strShowState differs from the fixed state string, the list branch runs;
			// otherwise the card branch runs.
			if (!("\u8868\u5355".equals(this.m_strShowState)))
			{   //列表.
				int iRow = getBillListPanel().getHeadTable().getSelectedRow();

				if (iRow < 0 || iRow >= getBillListPanel().getHeadTable().getRowCount())
				{
					showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000017"));
					showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000017"));
					return;
				}

				if (m_selectRow == -1)
				{
					showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000051"));
					showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000051"));
					return;
				}

				// A clone is kept so the catch block can put the cached bill back if the server
				// call fails.
				backupvo = (PreorderVO)this.m_bills[m_selectRow].clone();
				oldhead = (PreorderHeaderVO)this.m_bills[m_selectRow].getHeaderVO();
				// The void payload carries only the header key, operator, receipt type and
				// timestamp, plus the key pair and timestamp of every row, with status 3 on each.
				PreorderHeaderVO delhead = new PreorderHeaderVO();
				delhead.setStatus(3);
				delhead.setPk_preorder(oldhead.getPk_preorder());
				delhead.setCoperatorid(oldhead.getCoperatorid());
				delhead.setM_creceipttype(oldhead.getM_creceipttype());
				delhead.setTs(oldhead.getTs());

				PreorderItemVO olditem[] = this.m_bills[m_selectRow].getBodyVO();
				PreorderItemVO delitem[] = new PreorderItemVO[olditem.length];
				int loop = olditem.length;
				for (int i  = 0; i < loop; i++ )
				{
					delitem[i] = new PreorderItemVO();
					delitem[i].setStatus(3);
					delitem[i].setPk_preorder(olditem[i].getPk_preorder());
					delitem[i].setPk_preorder_b(olditem[i].getPk_preorder_b()); //两个ID
					delitem[i].setTs(olditem[i].getTs());
				}

				PreorderVO delbill = new PreorderVO();
				delbill.setClientLink(new ClientLink(getClientEnvironment()));
				delbill.setParentVO(delhead);
				delbill.setChildrenVO((CircularlyAccessibleValueObject[])delitem);
				PfUtilClient.processAction("BLANKOUT", getBillType(),
					getClientEnvironment().getDate().toString(), delbill);

				// Only after the server call returns is the row removed from the list table and
				// the body grid emptied.
				getBillListPanel().getHeadBillModel().fireTableRowsUpdated(iRow,iRow);
				getBillListPanel().getHeadBillModel().delLine(new int[] {iRow});
				getBillListPanel().getBodyBillModel().clearBodyData();
				getBillListPanel().getBodyTable().clearSelection();
				getBillListPanel().updateUI();
			}
			else
			{

				backupvo = (PreorderVO)m_currentbill.clone();
				oldhead = (PreorderHeaderVO)m_currentbill.getHeaderVO();
				PreorderHeaderVO delhead = new PreorderHeaderVO();
				delhead.setStatus(3);
				delhead.setPk_preorder(oldhead.getPk_preorder());
				delhead.setCoperatorid(oldhead.getCoperatorid());
				delhead.setM_creceipttype(oldhead.getM_creceipttype());
				delhead.setTs(oldhead.getTs());
				// The card path also sends the receipt code and corporation in the header.
				delhead.setVreceiptcode(oldhead.getVreceiptcode());
				delhead.setPk_corp(oldhead.getPk_corp());

				PreorderItemVO olditem[] = m_currentbill.getBodyVO();
				PreorderItemVO delitem[] = new PreorderItemVO[olditem.length];
				int loop = olditem.length;
				for (int i  = 0; i < loop; i++ )
				{
					delitem[i] = new PreorderItemVO();
					delitem[i].setStatus(3);
					delitem[i].setPk_preorder(olditem[i].getPk_preorder());
					delitem[i].setPk_preorder_b(olditem[i].getPk_preorder_b()); //两个ID
					delitem[i].setTs(olditem[i].getTs());
				}

				PreorderVO delbill = new PreorderVO();
				delbill.setClientLink(new ClientLink(getClientEnvironment()));
				delbill.setParentVO(delhead);
				delbill.setChildrenVO((CircularlyAccessibleValueObject[])delitem);

				PfUtilClient.processAction("BLANKOUT", getBillType(),
					getClientEnvironment().getDate().toString(), delbill);
				// Clears the card into a new blank bill once the void has gone through.
				getBillCardPanel().addNew();
			}
				getPluginProxy().afterAction(Action.DELETE, null);	
			// Rebuilds m_bills without the voided bill by matching header primary keys; for
			// example, three bills with the middle one voided leave the first and third in a
			// two-slot array.
			PreorderVO temp[] = new PreorderVO[m_bills.length - 1];
			// The key is read from m_bills at m_selectRow, so in card view that slot must hold the
			// bill shown on the card.
			String delheadkey = m_bills[m_selectRow].getHeaderVO().getPrimaryKey();
			int i = 0;
			for (PreorderVO vo:m_bills)
			{
				if (!vo.getHeaderVO().getPrimaryKey().equals(delheadkey))
				{
					temp[i++] = vo;
				}
			}
			m_bills = temp;
			// Clears the selection and the current bill before calling onSwith and resetting the
			// buttons to status 0.
			m_selectRow = -1;
			m_currentbill = null;
			onSwith();
			switchButtonStatus(0);
			showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000055"));
		}
		catch (Exception e) {// 回滚
			// Puts the clone taken before the call back into both m_currentbill and the selected
			// slot.
			m_currentbill = backupvo;
			m_bills[m_selectRow] = m_currentbill;

			SCMEnv.out(e.getMessage());
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",  
			"UPPscmsopreor-000094",null,new String[]{e.getMessage()}));
		}
	}
	
	/**
	 * Runs the plugin's beforeButtonClicked hook, dispatches by comparing the clicked object by
	 * identity with each known button, then runs afterButtonClicked. A hook exception is shown but
	 * does not stop the dispatch, and a button matching no branch only gets the two hooks.
	 */
	public void onButtonClicked(ButtonObject bo)
	{
		try
		{
			getPluginProxy().beforeButtonClicked(bo);
		}
		catch (BusinessException e)
		{
			SCMEnv.out(e);
			showErrorMessage(e.getMessage());
		}
		if (bo == boAdd) {
			onAdd();   //创建单据.
		} else if (bo == boCancel) {
			onCancel();  //取消离开.
		} else if (bo == boQuery) {
			onQuery(); //查询
		} else if (bo == boEdit) {
			onModify(); //修改
		} else if (bo == boPrint) {
			onPrint();  //打印
		} else if (bo == boSave) {
			onSave();
		} else if (bo == boPreview) {
			onPreview(); //打印预览
		} else if (bo == boAddLine) {
			onAddLine();//增行
		} else if (bo == boDelLine){
			onDelLine();//减行
		} else if (bo == boInsertLine){
			 onInsertLine();//插行
		} else if (bo == boPasteLineTail){
			 onPasteLineToTail();//粘贴行到末行
		} else if (bo == boFindPrice){
			 onFindPrice();//取价
		} else if (bo == boReRowNO) {
			//重排行号.
			BillRowNo.addNewRowNo(getBillCardPanel(), "38", "crowno");
		} else if (bo == boClose) {
			 onClose();//关闭
		} else if (bo == boOpen) {
			 onOpen();//打开
		} else if (bo == boLineClose) {
			 onLineClose();//行关闭
		} else if (bo == boLineOpen) {
			 onLineOpen();//行打开
		} else if (bo == boAudit) {
			 onAudit();//审批按钮.
		} else if	(bo == boCancelAudit){
			 onUnAudit();//取消审批
		} else if (bo == boBlankOut){
			 onBlankOut();//作废
		} else if (bo == boCopyBill){
			 onCopyPreOrder();	//复制单据.
		} else if (bo == boModify){
			 onRevise();		//修订.	
		} else if (bo == this.m_boOnHandShowHidden){
			//现存量查询.
			onAtp();
		} else if (bo == this.boOrderQuery){
			onOrderQuery(); //订单跟踪..
		} else if (bo == this.boSwith)	{
			onSwith();
		} else if (bo == boCustCredit)	{
			//客户信用.
			onCustCredit();
		} else if (bo == boPrifit)	{
			//毛利.
			onPrifit();
		} else if(bo == boSendAudit){
		    //送审按钮
		    onSendAudit();
		} else if (bo == boAppStatus)	{
			 //审批流状态.
			onAuditFlowStatus();
		}
		
		try
		{
			getPluginProxy().afterButtonClicked(bo);
		}
		catch (BusinessException e)
		{
			SCMEnv.out(e);
			showErrorMessage(e.getMessage());
		}
	}
	
	/**
	 * Runs the CustCredited action for bill type 38 on the bill from getVoForAction, passing extra
	 * parameters from getAssistantPara. A null bill ends the method quietly, because
	 * getVoForAction has already shown the error.
	 */
	private void onCustCredit() {
		try
		{
			PreorderVO preordervo = getVoForAction();
			if(preordervo==null)
				return;
				
			PfUtilClient.processActionNoSendMessage(this,
				"CustCredited", "38", getClientEnvironment().getDate().toString(),
				preordervo, getAssistantPara("CustCredited", preordervo), null, null);			
		} catch (Exception e)
		{
			showErrorMessage(NCLangRes.getInstance().getStrByID("40060207",
			"UPT40060207-000083")
			+ e.getMessage());
			SCMEnv.out(e.getMessage());
		}
	}
	
	/**
	 * Runs the Prifit action for bill type 38, but first requires every body row to have a
	 * non-empty ccalbodyid; the first row without one shows an error and stops the method. A bill
	 * with no body rows is skipped without a message.
	 */
	private void onPrifit() {
		PreorderVO preordervo = getVoForAction();
		if ((preordervo == null)||(preordervo.getBodyVO() == null)||
			 (preordervo.getBodyVO().length == 0))
			return;		
		
		PreorderItemVO[] vos = preordervo.getBodyVO();
		PreorderItemVO prebvo = null;
		for(PreorderItemVO vo:vos){
			prebvo = vo;
			
			if(prebvo.getCcalbodyid() == null || prebvo.getCcalbodyid().length() == 0){
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000153"));								
				showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
				"UPPscmsopreor-000153"));
				return;
			}
		}
		
		try
		{	
			ObjectUtils.objectReference(preordervo);
			Object assistantpara = getAssistantPara("Prifit",preordervo);	
			ObjectUtils.objectReference(assistantpara);
			PfUtilClient.processActionNoSendMessage(this, "Prifit", "38", getClientEnvironment().getDate().toString(), 
				preordervo,assistantpara, null, null);
		} catch (Exception e) {
			// Only the exception's own message is shown here, with no resource prefix.
			showErrorMessage(e.getMessage());
			SCMEnv.out(e.getMessage());
		}
	}
	
	/**
	 * Prices the selected card rows. Each row first has its price-reference cells cleared, then
	 * adds a key built from its price parameters. findPrice runs once with all the keys, and when
	 * no row yields a key nothing after the loop happens.
	 */
	private void onFindPrice(){
		int[] selrow = getBillCardPanel().getBillTable().getSelectedRows();
		if(selrow == null || selrow.length == 0)
			return;
		SalePriceVO pricevo = null;
		String rowKey = null;
		ArrayList<String> arraykey= new ArrayList<String>();
		ArrayList<Integer> aryselrow = new ArrayList<Integer>();
		int loop = selrow.length;
		for(int i = 0;i < loop;i++){
			//先清空表体项目列，再查询价格
			clearPriecItem(selrow[i]);
			pricevo = getPriceParam(selrow[i]);
			// Every selected row is recorded for recoloring, even when it yields no price
			// parameters or key.
			aryselrow.add(selrow[i]);
			if(pricevo != null){
				rowKey = getSalePriceVOKey(pricevo);
				if(rowKey != null)
					arraykey.add(rowKey);
			}
		}
		if(arraykey.size() > 0){
			String[] key = new String[arraykey.size()];
			arraykey.toArray(key);
			findPrice(key);
			// Error colors are reset on all selected rows before the free-item renderer is applied
			// again with alInvs.
			SetColor.reSetErrRowColor(getBillCardPanel(), aryselrow);
			InvAttrCellRenderer ficr = new InvAttrCellRenderer();
			ficr.setFreeItemRenderer(getBillCardPanel(), alInvs);
		}
				
	}
	
	/**
	 * Empties a row's cporjectid, cpriceitemtable and cpriceid cells so that onFindPrice starts
	 * each lookup with no price references.
	 */
	private void clearPriecItem(int row){
		getBillCardPanel().setBodyValueAt(null, row, "cporjectid");
		getBillCardPanel().setBodyValueAt(null, row, "cpriceitemtable");
		getBillCardPanel().setBodyValueAt(null, row, "cpriceid");
	}
	
	/**
	 * Reopens the selected body rows. It reads the card into m_currentbill, sets blineclose false
	 * on each selected row and the header status to 2, both locally and in a small update bill of
	 * keys, ts and dr. It then sends that bill to PreorderBO_Client.updateLineStatus and merges
	 * the returned map.
	 */
	private void onLineOpen(){
		int[] indexRows;
		int ilength;
		showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000066"));
		PreorderVO backupvo = null;	
		
		try{	
			m_currentbill = (PreorderVO)getBillCardPanel().getBillValueVO(PreorderVO.class.getName(),
				PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName()); //ui
			// The clone is taken before any change so the catch block can restore m_currentbill.
			backupvo = (PreorderVO)m_currentbill.clone();
			if (getBillCardPanel().getBillTable().getSelectedRow() > -1){
				indexRows = getBillCardPanel().getBillTable().getSelectedRows();
				ilength = indexRows.length;					    					
				PreorderItemVO oldbvos[] = m_currentbill.getBodyVO();				
				PreorderItemVO lineopen[] = new PreorderItemVO[ilength];				
				PreorderItemVO oldbvo = null;
				for(int i = 0;i < ilength;i++){
					// Table row indexes pick body VOs directly, so the body array must be in the
					// same order as the table rows.
					oldbvo = oldbvos[indexRows[i]];
					
					lineopen[i] = new PreorderItemVO();
					// Both the cached row and the payload row are marked open, so the screen's
					// copy agrees with what is sent.
					oldbvo.setBlineclose(UFBoolean.FALSE);
					lineopen[i].setBlineclose(UFBoolean.FALSE);
					lineopen[i].setPk_preorder(oldbvo.getPk_preorder());
					lineopen[i].setPk_preorder_b(oldbvo.getPk_preorder_b()); //两个ID
					lineopen[i].setTs(oldbvo.getTs());
					lineopen[i].setDr(oldbvo.getDr());
				}
				
				PreorderHeaderVO oldhead = (PreorderHeaderVO)m_currentbill.getHeaderVO();
				PreorderHeaderVO openHeadvo = new PreorderHeaderVO();				
				// Header status 2 is written locally and into the payload, and the same value is
				// passed to switchButtonStatus below.
				oldhead.setFstatus(2);
				openHeadvo.setFstatus(2);			
				openHeadvo.setPk_preorder(oldhead.getPk_preorder());
				openHeadvo.setTs(oldhead.getTs());
				openHeadvo.setDr(oldhead.getDr());
				
				PreorderVO updatevo = new PreorderVO();
				updatevo.setParentVO(openHeadvo);
				updatevo.setChildrenVO((CircularlyAccessibleValueObject[])lineopen);
				
				HashMap map = PreorderBO_Client.updateLineStatus(updatevo);
				changeCurrentVO(map);
			}
			// Buttons and UI are refreshed even when no row was selected and nothing was sent.
			switchButtonStatus(2);
			this.updateUI();
			showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000067"));
		}catch (Exception e)
		{	//回滚
			// Restores m_currentbill from the clone, then shows the failure message.
			m_currentbill = backupvo;
			showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
			"UPPscmsopreor-000150",null,new String[]{e.getMessage()}));
			SCMEnv.out(e.getMessage());
		}
	}
}
