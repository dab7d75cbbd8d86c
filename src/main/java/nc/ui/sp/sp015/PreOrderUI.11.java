/*
 * Client screen for pre-order bills, built on SCMBillUI. Before a bill goes ahead it can check
 * each body row's requested quantity against the available quantity from a remote inventory
 * on-hand service, and let the user decide whether to continue when some rows fall short.
 * Submitting for approval checks that the operator made the bill, stamps client context on it,
 * runs the SAVE workflow action, and then stores the refreshed current bill back into the cached
 * bill array. After a save, keys, timestamps and the bill code returned by the server are written
 * back into the bill objects and the card panel, matching body rows by row number. The fields
 * m_bills, m_currentbill, m_editFlag and saveflag are shared by these paths, and m_editFlag
 * decides both the defaults written on save and whether closing prompts first.
 */
package nc.ui.sp.sp015;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nc.ui.ic.pub.tools.GenMethod;
import nc.ui.ic.service.IQueryOnHandInfoPanel;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillItem;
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
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.trade.business.HYPubBO_Client;
import nc.uif.pub.exception.UifException;
import nc.vo.bd.b45.CalbodyVO;
import nc.vo.ic.pub.tools.ArrayTools;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.OnHandRefreshVO;
import nc.vo.scm.pub.OnHandResultVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.scm.pub.ctrl.GenMsgCtrl;
import nc.vo.scm.pub.session.ClientLink;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

public class PreOrderUI extends SCMBillUI implements ILinkQuery, ILinkAdd, ILinkMaintain, BillTableMouseListener,
		ICheckRetVO, PreOrderBillStatus, IBillExtendFun, BillLineInfoListener, IBillModelSortPrepareListener,
		BillTotalListener, IFreshTsListener, ILinkApprove {

	/**
	 * Shared zero, used to set a new bill's print count and each new row's narrnum.
	 */
	protected static final UFDouble zero = new UFDouble(0.0);

	// 送审按钮
	protected ButtonObject boSendAudit;
	// 审批流状态
	protected ButtonObject boAppStatus;
	/**
	 * Cached bills; onSendAudit writes the refreshed current bill back at index m_selectRow.
	 */
	PreorderVO[] m_bills;
	PreorderVO m_currentbill;
	/**
	 * Starts at -1; setDefaultData treats 0 as a new bill and 1 or 2 as a modification, and
	 * onClosing prompts only for these three values.
	 */
	int m_editFlag = -1;
	/**
	 * onClosing returns this value right after calling onSave, so it decides whether the window
	 * may close after saving.
	 */
	private boolean saveflag = true;

	
	/**
	 * Builds one on-hand query per body row, sends it by reflection to
	 * InvOnHandBO.querytByRefreshVO, and reads natp from the first result. Rows whose requested
	 * quantity is greater than that value are collected and listed in one dialog. A dialog result
	 * of 4 returns true and any other result returns false; with no short rows it returns true
	 * without asking. Example: nnumber 10 against natp 6 lists the row with 可用量6.
	 */
	private Boolean checkATP(PreorderVO prevo) {
		OnHandRefreshVO qro = null; // 输入
		OnHandResultVO[] m_voResults = null;
		List<PreorderItemVO> alErr = new ArrayList<PreorderItemVO>();
		Map<String, String> kucunpktoname = new HashMap<String, String>();  //存放库存pk对应的名字
		Map<String, String> cunhuotopk = new HashMap<String, String>();  //存放存货对应的名字
		Map<String, UFDouble> natp = new HashMap<String, UFDouble>(); //存放剩余量
		PreorderItemVO[] items = prevo.getBodyVO();
		IQueryOnHandInfoPanel querypnl = (IQueryOnHandInfoPanel) getPnlSouth(this);

		// initParam and setUIInfo must run before getUIKey, because the key reads the "all" flag
		// that setUIInfo sets.
		for (int i = 0; i < items.length; i++) {
			qro = getQueryAtpVO(i, true);
			// 缺省参数
			initParam(qro);
			// 用户选择信息
			setUIInfo(qro);

			String sUIKey = getUIKey(qro);
			// A service failure is printed, logged and shown to the user; the exception does not
			// leave the method.
			try {
				m_voResults = (OnHandResultVO[]) GenMethod.callICService(
						"nc.bs.ic.pub.InvOnHandBO", "querytByRefreshVO",
						new Class[] { OnHandRefreshVO.class },
						new Object[] { qro });
			} catch (Exception e) {
				GenMsgCtrl.printErr(e.getMessage());
				SCMEnv.out(e.getMessage());
				MessageDialog.showErrorDlg(this, null, e.getMessage());
			}

			// 去除全空记录
			if (m_voResults != null)
				filtBlankLine(sUIKey, m_voResults);
			OnHandResultVO vo = m_voResults[0];
			UFDouble atpnum = new UFDouble(vo.getAttributeValue("natp").toString().trim());
			
			UFDouble nnumber = items[i].getNnumber();  //申请量
			//比较申请量和库存剩余量
			if(nnumber.compareTo(atpnum) > 0) {
				alErr.add(items[i]);
				// Each map is keyed by an id; a second row with the same calbody or inventory id
				// overwrites that entry with its own display name from card row i.
				natp.put(items[i].getPrimaryKey(), atpnum);
				kucunpktoname.put(items[i].getCcalbodyid(), (String)getBillCardPanel().getBodyValueAt(i, "cadvisecalbody"));
				cunhuotopk.put(items[i].getCinventoryid(), (String)getBillCardPanel().getBodyValueAt(i, "cinventoryname"));
			}

		}
		if(alErr!=null&&alErr.size()>0){
			String sMsg = "下列存货可用量不足：\r\n";
			
			String sMsg1 = "";
			for(PreorderItemVO item:alErr){
				// Each short row adds one line: calbody name, inventory name, client login date
				// and available quantity.
				sMsg1 += "[库存组织]"+kucunpktoname.get(item.getCcalbodyid())+",[存货]"+cunhuotopk.get(item.getCinventoryid())+"-["+ClientEnvironment.getInstance().getDate()+"]"+"可用量"+natp.get(item.getPrimaryKey())+"\r\n"; //可用量
			}
			
			sMsg += sMsg1;
			sMsg += "是否继续？";
			if(4 ==this.showYesNoMessage(sMsg)){
				return true;
			}else{
				return false;
			}
		}

		return true;
	}

	/**
	 * Builds a where clause such as " 0=0  and (pk_calbody in ('a','b')) ", doubling single quotes
	 * inside each key. Every key is followed by ",'" and the text is cut at the last comma, so the
	 * list must be non-empty, or substring gets an index of -1 and throws. Example: keys a and b
	 * give "('a','b','" before the cut and "('a','b'" after it.
	 */
	private Map queryCcalBodName(List<String> alkucunpk){
		Map<String,String> resNames = new HashMap<String,String>();
		String kucunwhere = " 0=0 ";
		kucunwhere += " and (pk_calbody in ('";
		for(String pk:alkucunpk){
			// 转义单引号
			kucunwhere += String.valueOf(pk).replace("'", "''")+"'";
			kucunwhere += ",'"; 
		}
		kucunwhere = kucunwhere.substring(0,kucunwhere.lastIndexOf(","));
		kucunwhere += ")) ";
		try {
			CalbodyVO[] bodyvo = 
				(CalbodyVO[])HYPubBO_Client.queryByCondition(CalbodyVO.class, kucunwhere);
			// Each returned calbody is matched against every requested key, so the result maps
			// only keys the query found to their body names.
			for(CalbodyVO vo:bodyvo){
				for(String temppk:alkucunpk){
					if(vo.getPk_calbody().equals(temppk)){
						resNames.put(temppk, vo.getBodyname());
					}
				}
			}
		} catch (UifException e) {
			e.printStackTrace();
		}
		
		return resNames;
	}
	
	/**
	 * Returns MessageDialog's result code unchanged; checkATP compares it with 4.
	 */
	public int showYesNoMessage(String msg) {
		return MessageDialog.showYesNoDlg(this, null, msg);
	}

	private void filtBlankLine(String sUIKey, OnHandResultVO[] m_voResults) {
		// Filters the results on the four quantity fields nonhandnum, nastnum, natp and
		// nforedayatp.
		ArrayList alFilt = ArrayTools
				.filtArray(
						m_voResults,
						new String[] { "nonhandnum",
								"nastnum", "natp",
								"nforedayatp" });
		if (alFilt != null) {
			m_voResults = new OnHandResultVO[alFilt.size()];
			alFilt.toArray(m_voResults);
		} else {
			m_voResults = null;
		}

	}

	/**
	 * 返回窗口UI的唯一标识
	 */
	private String getUIKey(OnHandRefreshVO voOnHandRefresh) {
		// 返回用户选择情况
		String[] m_saStrWD = new String[] { "ballcalbody",
				"ballstor", "ballbatch",
				"ballautunit", "ballfreeitem",
				"ballspace", "ballcust",
				"ballhsl" };
		// When "all" is false, the key joins each non-null dimension value (cinvid, ccalbodyid,
		// cwhid, vbatch, castunitid, vfree1 to vfree5, cspaceid, cproviderid, hsl) with no
		// separators. It then adds one Y or N for each non-null flag in m_saStrWD. Because
		// setUIInfo sets ballhsl to false, the last letter is N.
		StringBuffer sbKey = new StringBuffer();
		// 第一个：
		// “全部”==false：cinvid, ccalbodyid(库存组织), cwhid(仓库), vbatch（批次）,
		// castunitid（辅单位）, vfree1~5, cspaceid(货位), cproviderid(供应商), hsl（换算率）
		// “全部”==true：cinvid, "ALL"
		if (!((UFBoolean) voOnHandRefresh.getAttributeValue("all"))
				.booleanValue()) {
			if (voOnHandRefresh.getAttributeValue("cinvid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("cinvid"));
			if (voOnHandRefresh.getAttributeValue("ccalbodyid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("ccalbodyid"));
			if (voOnHandRefresh.getAttributeValue("cwhid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("cwhid"));
			if (voOnHandRefresh.getAttributeValue("vbatch") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("vbatch"));
			if (voOnHandRefresh.getAttributeValue("castunitid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("castunitid"));
			for (int i = 1; i <= 5; i++)
				if (voOnHandRefresh.getAttributeValue("vfree" + i) != null)
					sbKey.append(voOnHandRefresh
							.getAttributeValue("vfree" + i));
			if (voOnHandRefresh.getAttributeValue("cspaceid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("cspaceid"));
			if (voOnHandRefresh.getAttributeValue("cproviderid") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("cproviderid"));
			if (voOnHandRefresh.getAttributeValue("hsl") != null)
				sbKey.append(voOnHandRefresh
						.getAttributeValue("hsl"));
		} else {
			// 全部选中
			sbKey.append(voOnHandRefresh.getAttributeValue("cinvid"));
			// When "all" is true, only the inventory id and the literal ALL go into the first
			// part.
			sbKey.append("ALL");
		}

		// 第二个
		for (int i = 0; i < m_saStrWD.length; i++)
			if (voOnHandRefresh.getAttributeValue(m_saStrWD[i]) != null)
				if (((UFBoolean) voOnHandRefresh
						.getAttributeValue(m_saStrWD[i])).booleanValue())
					sbKey.append("Y");
				else
					sbKey.append("N");

		return sbKey.toString();
	}

	/**
	 * 设置用户选择信息
	 */
	private void setUIInfo(OnHandRefreshVO m_voOnHandUIInfo) {

		// Fills in the current user and login date. It sets ccorpid only if the query has none,
		// turns off the "all" mode, turns on seven dimension flags, and leaves the conversion-rate
		// flag off.
		UFBoolean UFB_TRUE = new UFBoolean(true);
		UFBoolean UFB_FALSE = new UFBoolean(false);

		if (m_voOnHandUIInfo == null)
			return;
		m_voOnHandUIInfo.setAttributeValue("userid",
				ClientEnvironment.getInstance().getUser().getPrimaryKey());
		if (m_voOnHandUIInfo.getAttributeValue("ccorpid") == null)
			m_voOnHandUIInfo
					.setAttributeValue("ccorpid",
							ClientEnvironment.getInstance().getCorporation()
									.getPrimaryKey());
		m_voOnHandUIInfo.setAttributeValue("logindate",
				ClientEnvironment.getInstance().getDate());
		m_voOnHandUIInfo.setAttributeValue("all", UFB_FALSE); // 没有按全部操作
		m_voOnHandUIInfo.setBallCalbody(UFB_TRUE);
		m_voOnHandUIInfo.setBallStor(UFB_TRUE);
		m_voOnHandUIInfo.setBallbatch(UFB_TRUE);
		m_voOnHandUIInfo.setBallAstunit(UFB_TRUE);
		m_voOnHandUIInfo.setBallFreeitem(UFB_TRUE);
		m_voOnHandUIInfo.setBallSpace(UFB_TRUE);
		m_voOnHandUIInfo.setBallCust(UFB_TRUE);

		m_voOnHandUIInfo.setAttributeValue("ballhsl", UFB_FALSE);

	}

	/**
	 * Returns the body item only when it is shown, except that a hidden hsl item is still
	 * returned; returns null when there is no card panel.
	 */
	private BillItem getBillItem(String sItemName) {
		if (this.getBillCardPanel() == null) {
			return null;
		} else {
			BillItem bi = this.getBillCardPanel().getBodyItem(sItemName);
			if (bi == null || !bi.isShow()) {
				if (bi != null && bi.getKey().equals("hsl"))
					return bi;
				bi = null;
			}

			return bi;
		}
	}

	/**
	 * 设置缺省参数
	 */
	private void initParam(OnHandRefreshVO m_voOnHandUIInfo) {

		// Asks the query for available and forecast available quantities; these flags are stored
		// as java Boolean, not UFBoolean.
		if (m_voOnHandUIInfo == null)
			return;
		m_voOnHandUIInfo.setAttributeValue("bShowATP", Boolean
				.valueOf(true));
		m_voOnHandUIInfo.setAttributeValue("bShowForeATP",
				Boolean.valueOf(true));
	}

     /**
      * Created on first call; the name and hint both come from resource UPT40060301-000034, and
      * the code is 送审.
      */
     protected ButtonObject getBoSendAudit() {
    	if(boSendAudit == null){
	        boSendAudit = new ButtonObject(NCLangRes.getInstance().getStrByID("40060301", "UPT40060301-000034")
        		,NCLangRes.getInstance().getStrByID("40060301", "UPT40060301-000034"), 
        		0, "送审");/*送审*/
	    }
	    return boSendAudit;
	}
	
    /**
     * Created on first call and reused afterwards.
     */
    protected ButtonObject getBoAppStatus() {
    	if(boAppStatus == null){
	        boAppStatus = new ButtonObject("审批流状态");/*审批流状态*/
	    }
	    return boAppStatus;
    }
	
    protected void onSendAudit() {
    	// preorder is the same object as oldvo, so oldhead is the header of the bill that is
    	// submitted.
    	PreorderVO oldvo = getVoForAction();
    	PreorderHeaderVO oldhead = oldvo.getHeaderVO();
    	PreorderVO preorder = oldvo;
        if(preorder == null || preorder.getParentVO() == null) {
            showErrorMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000199"));/*没有单据*/
            return;
        }
        // Only the bill's creator (coperatorid) may submit it; anyone else gets an error and
        // nothing is sent.
        if(!this.getClientEnvironment().getUser().getPrimaryKey().equals(preorder.getHeaderVO().getCoperatorid())){
        	this.showErrorMessage(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000505")); /*制单人和操作员不一致，不能送审。*/
        	return;
        }
        
        try {
            // validate runs before any context is set, so a BusinessException it throws ends up in
            // the warning branch.
            preorder.validate();
            ClientLink clientLink = new ClientLink(getClientEnvironment());
            preorder.setClientLink(clientLink);
            preorder.setCuruserid(getClientEnvironment().getUser().getPrimaryKey());
            preorder.setDcurdate(getClientEnvironment().getDate());
            preorder.setCusername(getClientEnvironment().getUser().getUserName());
            preorder.setCcorpname(getClientEnvironment().getCorporation().getUnitname());
            preorder.setCnodename(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000504"));
            preorder.setiAction(15);
            //执行动作
            String ErrMsg = null;
            // The returned map is passed to changeCurrentVO before the bill is stored back into
            // m_bills.
            HashMap<String, String> map = (HashMap)PfUtilClient.processAction(this, "SAVE"
                    ,getBillType(), getClientEnvironment().getDate().toString(),
                    preorder, getClientEnvironment().getUser(), null, null);
            if(PfUtilClient.isSuccess()) {
            	// The status is changed only after isSuccess reports success, so a failed action
            	// leaves the header unchanged.
            	oldhead.setFstatus(7);/*送审状态为7*/
                m_currentbill.setParentVO(oldhead);/*替换状态*/                
                // With no row selected, the bill is written to slot 0 so that the array write has
                // a valid index.
                if (m_selectRow == -1) {
                    m_selectRow = 0;
                }/*设为第一个行*/
                this.changeCurrentVO(map);
                m_bills[m_selectRow] = m_currentbill;
                switchButtonStatus(7);
                showHintMessage( NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000291") );/*送审成功*/
            }
            else
            	showHintMessage(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000292"));/*送审不成功*/
        }
        catch(BusinessException e) {
            showWarningMessage(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000293")+ e.getMessage() ); /*送审操作错误:*/
        }
        catch(Exception e)
        {showWarningMessage(NCLangRes.getInstance().getStrByID("40060301", "UPP40060301-000293")+ e.getMessage() ); /*送审操作错误:*/
        }
    }	
	
	/**
	 * arraylist holds the header key at index 0, the bill code at index 1, and at index 2 a map
	 * that gives the header ts by header key and {row key, ts} by row number. Example:
	 * {"H1":["t0"], "10":["B1","t1"]} sets header ts t0, and row 10 gets key B1 and ts t1.
	 */
	private void updateCurrentVO(PreorderVO updatevo,ArrayList arraylist) {
		PreorderHeaderVO header = (PreorderHeaderVO)updatevo.getHeaderVO();
		PreorderItemVO[] items = (PreorderItemVO[])updatevo.getBodyVO();
		//:1-主键,2-单据号:3-需要刷新的表体字段（行号做主键）
        String primarkeys = (String)arraylist.get(0);
        String vreceiptcode = (String)arraylist.get(1);
		HashMap map = (HashMap)arraylist.get(2);
		
		//表头
		header.setPk_preorder(primarkeys);
		String[] headts = (String[])map.get(primarkeys);
		header.setTs(headts[0]);
		header.setVreceiptcode(vreceiptcode);
		header.setStatus(0); //已经插入到数据库中，置状态
		//表体			
		String[] itemtupdate = null;
		int loop = items.length;
		for (int i = 0; i < loop; i++) {
			items[i].setPk_preorder(header.getPk_preorder());	
			// 依据行号判定是否存在
			if (map.containsKey(items[i].getCrowno())) {
			itemtupdate = (String[])map.get(items[i].getCrowno());
			if(itemtupdate != null && itemtupdate.length == 2) {
				items[i].setPk_preorder_b(itemtupdate[0]);
				items[i].setTs(itemtupdate[1]);
				}
			}
			items[i].setStatus(0);
		}
	}
	
	/**
	 * Copies the saved header values into the card head and tail. It then sets the header key on
	 * every body row and clears each row's line-close flag. Row keys and timestamps are filled by
	 * matching each row's crowno in map, the same layout used by updateCurrentVO.
	 */
	private void updateUIAfterNewSave(PreorderVO billvo,HashMap map) {
		PreorderHeaderVO header = (PreorderHeaderVO)billvo.getHeaderVO();
		//表头
		getBillCardPanel().getHeadItem("pk_preorder").setValue(header.getPrimaryKey());
		getBillCardPanel().getHeadItem("ts").setValue(header.getTs());
		getBillCardPanel().getHeadItem("vreceiptcode").setValue(header.getVreceiptcode());
		getBillCardPanel().getTailItem("dbilltime").setValue(header.getDbilltime());
		getBillCardPanel().getHeadItem("iprintcount").setValue(header.getIprintcount());
		getBillCardPanel().getTailItem("coperatorid").setValue(header.getCoperatorid());
		getBillCardPanel().getTailItem("dmakedate").setValue(header.getDmakedate());
		getBillCardPanel().getHeadItem("pk_corp").setValue(header.getPk_corp());
		getBillCardPanel().getHeadItem("fstatus").setValue(header.getFstatus());
		
		//表体
		int rownocol = getBillCardPanel().getBillModel().getBodyColByKey("crowno");
		int pkcol = getBillCardPanel().getBillModel().getBodyColByKey("pk_preorder_b");
		int tscol = getBillCardPanel().getBillModel().getBodyColByKey("ts");
		String rowno = null;
		String[] itemupdate = null;
		int loop = getBillCardPanel().getRowCount();
		for (int i = 0; i < loop; i++) {
			getBillCardPanel().setBodyValueAt(header.getPk_preorder(),i,"pk_preorder");
			getBillCardPanel().setBodyValueAt(UFBoolean.FALSE,i,"blineclose");		
			rowno = (String)getBillCardPanel().getBillModel().getValueAt(i,rownocol);
			if (map.containsKey(rowno)) {
			itemupdate = (String[])map.get(rowno);
			// 依据行号判定是否存在
			if (itemupdate != null && itemupdate.length == 2) {	
				getBillCardPanel().getBillModel().setValueAt(itemupdate[0],i,pkcol);
				getBillCardPanel().getBillModel().setValueAt(itemupdate[1],i,tscol);
				}
			}
		}
		// Repaints the card so the values written directly into the model are shown.
		getBillCardPanel().updateUI();
	}

	/**
	 * @功能描述 :设置单据缺省信息（不管是新增还是修改都设置）
	 */
	private void setDefaultData(PreorderVO billvo) {
		// Runs for both new and modified bills; other m_editFlag values, such as -1, only get the
		// address and client link.
		PreorderHeaderVO headvo = billvo.getHeaderVO();
		PreorderItemVO[] itemvos = (PreorderItemVO[]) billvo.getBodyVO();
		UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel().getHeadItem(
						"vreceiveaddress").getComponent();
		// Takes the text typed into the address ref field rather than a referenced key, so
		// free-typed addresses are kept.
		headvo.setVreceiveaddress(vreceiveaddress.getUITextField().getText());
		billvo.setClientLink(new ClientLink(getClientEnvironment()));
		//增加
		if (m_editFlag == 0) {
			headvo.setStatus(2);
			headvo.setPk_corp(getCorpPrimaryKey());
			// Sets the print count to 0.
			headvo.setIprintcount(zero.intValue());
			headvo.setDmakedate(getClientEnvironment().getDate());
			// The bill time comes from the local clock, while the make date comes from the client
			// environment date.
			headvo.setDbilltime(new UFDateTime(System.currentTimeMillis()));
			headvo.setCoperatorid(getClientEnvironment().getUser()
					.getPrimaryKey());
			
			int loop = itemvos.length;
			for (int i = 0; i < loop; i++) {
				itemvos[i].setStatus(2);
				itemvos[i].setNarrnum(zero);
				itemvos[i].setBlineclose(UFBoolean.FALSE);
			}
		}
		//修改
		else if (m_editFlag == 1
				||m_editFlag==2) {
			// Modified bills get status 1 and a new modification time; their creator and make date
			// are left as they were.
			headvo.setStatus(1);
			headvo.setDmoditime(new UFDateTime(System.currentTimeMillis()));
		}
	}
	
	public boolean onClosing() {
		// Starts at 8 so that a window not in add or edit mode closes without a prompt.
		int state = 8;
		if (m_editFlag == 0
				|| m_editFlag == 1
				|| m_editFlag == 2) {
			state = showYesNoCancelMessage(NCLangRes.getInstance()
							.getStrByID("SCMCommon", "UPPSCMCommon-000469"));
		}

		// Result 4 saves first and returns saveflag; result 2 keeps the window open; every other
		// result lets it close.
		if (4 == state) {
			onSave();
			return saveflag;
		} 
		else if (8 == state) {
			return true;
		} 
		else if (2 == state) {
			return false;
		} 
		else {
			return true;
		}
	}
}
