/*
 * Drives a pre-order bill screen that shows bills either as a card or as a list. Loaded bills are
 * kept in m_bills and the bill being worked on in m_currentbill. After a save or approval,
 * updateCurrentBill, updateTs, changeCurrentVO and updateUIForUpdate write the returned keys and
 * timestamps into m_currentbill and into the visible card or list panel, so the next save carries
 * current timestamps. loadSystemPara fills the cached parameter table and the user-defined field
 * descriptions, and the combo box helpers load status and source choices into head items. Linked
 * source-bill queries open a flow dialog built from m_currentbill.
 */
package nc.ui.sp.sp015;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.pub.para.SysInitBO_Client;
import nc.ui.pub.query.QueryConditionClient;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.def.DefSetTool;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.scm.sourcebill.SourceBillFlowDlg;
import nc.ui.so.pub.SOComboxItem;
import nc.vo.bd.def.DefVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.VOStatus;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.query.QueryConditionVO;
import nc.vo.scm.plugin.Action;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

public class PreOrderUI extends SCMBillUI  implements ILinkQuery, ILinkAdd,
		ILinkMaintain, BillTableMouseListener, ICheckRetVO, PreOrderBillStatus ,IBillExtendFun ,
		BillLineInfoListener , IBillModelSortPrepareListener,BillTotalListener ,IFreshTsListener,ILinkApprove
	{
	/**
	 * Parameter values keyed by parameter code; loadSystemPara fills it once and reuses it on
	 * later calls while it is non-null.
	 */
	private Hashtable htparas = null;
	/**
	 * Bills shown in the list, indexed by the selected row m_selectRow; onOrderQuery and
	 * updateUIForUpdate read and replace entries by that index.
	 */
	PreorderVO m_bills[];

	/**
	 * Bill being viewed or edited; the update methods merge backend keys and timestamps into it,
	 * so it must be set before they run.
	 */
	PreorderVO m_currentbill;

	/*
	 * 描述补充性字段vo
	 */
	DefVO headdefs[] = null;
	DefVO bodydefs[] = null;
	/**
	 * Choices for the head billsource combo: position 0 is the empty entry and positions 1 and 2
	 * carry the localized source names.
	 */
	public static final SOComboxItem[] comBillsource = {
			new SOComboxItem(0, ""),
			new SOComboxItem(1, NCLangRes.getInstance().getStrByID("SCMCOMMON",
					"UPPSCMCommon-000341")),
			new SOComboxItem(2, NCLangRes.getInstance().getStrByID("scmsopreor",
					"UPPscmsopreor-000093")) };

	/**
	 * 根据当前VO中的，各子表的行状态，更新当前VO的子表VO
	 * 
	 * @param hvo
	 *            本方法特殊的VO，仅有只一个主表VO和多个子表VO构成的VO，           特供本方法使用
	 * @param keys
	 *            ,新增行主键，数组个数必须与VO中的新增子表行数个数一致
	 * @param isCard
	 *            ，true，更新UI数据，false，不更新
	 */
	public void updateCurrentBill(PreorderVO hvo, String[] keys, boolean isCard) {
		// Example: the current rows are A, B and C; hvo holds A as UPDATED, B as DELETED and one
		// NEW row; keys is {"K1"}. The first loop takes A from hvo, drops B and keeps C as it was,
		// then the second loop appends the new row with key K1, giving A, C, new row.
		PreorderHeaderVO header=(PreorderHeaderVO)hvo.getParentVO();
		PreorderItemVO[] items=(PreorderItemVO[])hvo.getChildrenVO();
		this.m_currentbill.setParentVO(header);
		
		PreorderItemVO[] currentitems=(PreorderItemVO[])this.m_currentbill.getChildrenVO();
		Vector result=new Vector();
		
		int current=0;
		for(int i=0;i<currentitems.length;i++){
			// Reset for each current row; 0 means no updated or deleted match, which includes a
			// matching hvo row whose status is unchanged.
			current=0;
			String currentpk=currentitems[i].getPk_preorder_b();
			for(int j=0;j<items.length;j++){
				if(items[j].getPk_preorder_b()!=null&&items[j].getPk_preorder_b().equals(currentpk)){
					if(items[j].getStatus()==VOStatus.UPDATED){
						current=VOStatus.UPDATED;
						result.add(items[j]);
						}else if(items[j].getStatus()==VOStatus.DELETED){
							current=VOStatus.DELETED;
						}
					break;
					}
				
				}
			// Current rows without a key are not carried over; new rows enter only through the
			// loop below, from hvo.
			if(current==0&&currentitems[i].getPk_preorder_b()!=null){
				result.add(currentitems[i]);
			}
			
			}
			
			// m steps through keys in the order the NEW rows appear, so keys needs at least as
			// many entries as there are NEW rows.
			int m=0;
			for(int j=0;j<items.length;j++){
				if(items[j].getStatus()==VOStatus.NEW){
					items[j].setPk_preorder_b(keys[m]);
					items[j].setPk_preorder(header.getPk_preorder());
					m++;
					// j is used as the card row, so items must be in the same order as the card's
					// body rows.
					if(isCard)this.getBillCardPanel().setBodyValueAt(keys[m - 1],j, "pk_preorder_b");
					result.add(items[j]);
				}
			}
			
			// Updated and kept rows come first, in the current bill's order, with new rows after
			// them.
			currentitems=new PreorderItemVO[result.size()];
			result.copyInto(currentitems);
			this.m_currentbill.setChildrenVO(currentitems);

		}
		
	

	/**
	 * 功能 描述:<ul> 去掉查询模板中的公司条件
	 * </ul> 参数说明:
	 * <ul>
	 * <li>@param dlgQuery:待加载查询模板的查询对话框
	 * </ul>
	 */
	public void updateQueryDlg(QueryConditionClient dlgQuery) {
		try {
			if (dlgQuery == null) {
				return;
			}
			// 保留公司以外的条件，组装成新的数组重新放入模板中。
			QueryConditionVO[] cs = dlgQuery.getConditionDatas();
			java.util.Vector v = new java.util.Vector();
			if (cs != null && cs.length > 0) {

				for (int i = 0; i < cs.length; i++) {
					String fieldCode = cs[i].getFieldCode();
					// Conditions with a null field code are dropped along with the company
					// condition.
					if (fieldCode != null
							&& (!fieldCode.equals("so_preorder.pk_corp"))) {
						v.add(cs[i]);

					}
				}
				QueryConditionVO[] vos = null;
				// If every condition was filtered out, vos stays null and null is written back to
				// the dialog; if the dialog had no conditions at all, nothing is written.
				if (v.size() > 0) {
					vos = new QueryConditionVO[v.size()];
					v.copyInto(vos);
				}

				dlgQuery.setConditionDatas(vos);

				return;
			}
		} catch (Exception e) {
			SCMEnv.out("加载查询模板自定义项时出现异常：");
			SCMEnv.out(e.getMessage());
		}
	}

	/**
	 * @param hvo
	 * @param ts
	 *            ，新的TS信息，包括主表TS和子表TS，放在map中
	 * @param isCard
	 *            ,true 更新UI数据，false，不更新
	 */
	public void updateTs(PreorderVO hvo, HashMap ts, boolean isCard) {
		// Skipped entirely when the bill has no body rows or the map is null, so the head
		// timestamp is left unchanged too. The map is keyed by primary key, and a key missing from
		// it sets that timestamp to null.
		if (hvo != null && hvo.getChildrenVO() != null && hvo.getChildrenVO().length != 0&&ts!=null) {
			PreorderHeaderVO header=(PreorderHeaderVO)hvo.getParentVO();
			PreorderItemVO[] items=(PreorderItemVO[])hvo.getChildrenVO();
			header.setTs((String)ts.get(header.getPk_preorder()));
			for(int j=0;j<items.length;j++){
				items[j].setTs((String)ts.get(items[j].getPk_preorder_b()));
			}
			if(isCard){
				// Card rows are matched through their own pk_preorder_b cell, not by their
				// position in items.
				this.getBillCardPanel().getHeadItem("ts").setValue(ts.get(header.getPk_preorder()));
				for(int j=0;j<this.getBillCardPanel().getRowCount();j++){
					Object o=this.getBillCardPanel().getBodyValueAt(j,"pk_preorder_b");
					this.getBillCardPanel().setBodyValueAt(ts.get(o), j, "ts");
				}
				
			return;
			}
		}

	}

	/**
	 * 加载参数
	 */
	public void loadSystemPara() {
		try {
			// 加载描述补充性字段
			headdefs = DefSetTool.getDefHead(getCorpPrimaryKey(),
					getBillType());
			bodydefs = DefSetTool.getDefBody(getCorpPrimaryKey(),
					getBillType());
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
		}


		String[] para = new String[] { "SA02", "SA13", "SA21", "SA39","SA40", "SA41","SA50",
				"BD301", "BD501", "BD502", "BD503","BD505", "SO01", "SO03","SO27","SO34","SO38","SO40","SO41" };
		// The query runs only while the table is null, so parameters stay cached; a failure leaves
		// it null and the next call retries.
		if (htparas == null) {
			try {
				htparas = SysInitBO_Client.queryBatchParaValues(
						getCorpPrimaryKey(), para);
				//把SA09系统参数放入参数中
				UFBoolean ufSA_09 = SysInitBO_Client.getParaBoolean("0001", "SA09");
				if (htparas != null && ufSA_09 != null) {
					htparas.put("SA09", ufSA_09.toString());
				}
				
			} catch (Exception e) {
				SCMEnv.out(e.getMessage());
				showErrorMessage("初始化系统参数出错："+e.getMessage());
			}

		}
		// Called even when the query failed and htparas is still null.
		getSysPara(htparas);
	}


	/**
	 * 根据表头字段，给表体集中赋值 参数： String headkey-表头项目属性名 参数： int row-表体行号
	 */
	private void setBodyValueByHead(String headkey, int row) {

		UIRefPane refVreceiveaddress = (UIRefPane) getBillCardPanel()
				.getHeadItem(headkey).getComponent();
		
		if (refVreceiveaddress != null) {
			// The displayed text of the reference field is copied as the address. Area id and name
			// are written only when the area id is non-blank; otherwise the row keeps its previous
			// area.
			String vreceiveaddress = (String) refVreceiveaddress
					.getUITextField().getText();
			Object creceiptareaid = (Object) refVreceiveaddress
					.getRefValue("bd_custaddr.pk_areacl");
			getBillCardPanel().getBillModel().setValueAt(vreceiveaddress, row,
					"vreceiveaddress");
			if (creceiptareaid != null
					&& creceiptareaid.toString().trim().length() > 0) {
				getBillCardPanel().getBillModel().setValueAt(creceiptareaid,
						row, "creceiptareaid");

				getBillCardPanel().getBillModel().setValueAt(
						refVreceiveaddress.getRefValue("bd_areacl.areaclname"),
						row, "creceiptareaname");
			}
		}

	}

	/**
	 * 方法功能描述：加载表体价格项表和价格政策表头。
	 * @param rows
	 */
	private void loadPrmTableAndPly(ArrayList rows) {
		//------特殊字段处理--------//
		
		if (rows==null||rows.size()==0) {
			return;
		}
			// Each formula fills the field left of the arrow by looking up a column of a price
			// table with the id held in the row field named last; only the rows passed in are
			// evaluated.
			String[] formulas = {
					"cpriceitemtablename->getColValue(prm_tariff,cpricetariffname,cpricetariffid,cpriceitemtable)",
					"cpricepolicy->getColValue(prm_pricepolicy,pricepolicyname,pricepolicyid,cpriceid)",
					"cpriceitem->getColValue(prm_pricetype,cpricetypename,cpricetypeid,cporjectid)",
					"bsafeprice->getColValue(prm_pricetype,bguaranteed,cpricetypeid,cporjectid)",
					"breturnprofit->getColValue(prm_pricetype,breturnprofit,cpricetypeid,cporjectid)", };
			
			getBillCardTools().execBodyFormulas(formulas, rows);
	}

	/**
	 * 表体为空时，按表头主键查询并加载表体数据。
	 * 
	 * @param prevo
	 */
	private void loadBodyData(PreorderVO  prevo)

	{
		// 刷新数据
		if ( prevo==null|| prevo.getParentVO()==null) {
			return;
		}
		// The backend is queried only when the body is empty, and an existing body is kept. Rows
		// are sorted by the item VO's own ordering before being attached; on failure the error is
		// logged and the body stays empty.
		if (  prevo.getChildrenVO()==null|| prevo.getChildrenVO().length == 0) {
			try {
				PreorderItemVO[]  items=PreorderBO_Client
						.queryItemsByPk((String)  prevo.getParentVO().getPrimaryKey());	
					 Arrays.sort(items);
				prevo.setChildrenVO(items);
				
			} catch (Exception e) {
				SCMEnv.out(e.getMessage());
			}
		}
		return;
	}

	/**
	 * 设置表头下拉列表框
	 */
	private void setCardComboBox() {
		// 表头单据状态

		UIComboBox comFsattusItem = (UIComboBox) getBillCardPanel()
				.getHeadItem("fstatus").getComponent();
		// Each call appends items, so calling it twice on the same panel duplicates the entries.
		SOComboxItem[] arrdata = comFstatus;

		for (SOComboxItem status : arrdata) {
			comFsattusItem.addItem(status);
		}
		getBillCardPanel().getHeadItem("fstatus").setWithIndex(true);

		// 设置单据来源下拉列表框

		UIComboBox billsource = (UIComboBox) getBillCardPanel().getHeadItem(
				"billsource").getComponent();

		billsource.setTranslate(true);

		SOComboxItem[] billsources = comBillsource;

		for (SOComboxItem source : billsources) {
			billsource.addItem(source);
		}
		getBillCardPanel().getHeadItem("billsource").setWithIndex(true);
	}

	/**
	 * 设置表头下拉列表框
	 */
	private void setListComboBox() {

		// Same loading as the card combos, applied to the list panel's head items, with the same
		// duplication if repeated.
		UIComboBox comFsattusItem = (UIComboBox) getBillListPanel()
				.getHeadItem("fstatus").getComponent();
		SOComboxItem[] arrdata = comFstatus;

		for (SOComboxItem status : arrdata) {
			comFsattusItem.addItem(status);
		}
		getBillListPanel().getHeadItem("fstatus").setWithIndex(true);

		// 设置单据来源下拉列表框

		UIComboBox billsource = (UIComboBox) getBillListPanel().getHeadItem(
				"billsource").getComponent();

		billsource.setTranslate(true);

		SOComboxItem[] billsources = comBillsource;

		for (SOComboxItem source : billsources) {
			billsource.addItem(source);
		}
		getBillListPanel().getHeadItem("billsource").setWithIndex(true);
	}

	public SourceBillFlowDlg getSourceDlg() {
		// A new dialog is built on each call from m_currentbill's key and the card's business
		// type, operator and receipt code, so both m_currentbill and the card VO must be loaded.
		soureDlg = new SourceBillFlowDlg(this, getBillType(),((PreorderHeaderVO)m_currentbill.getParentVO()).getPk_preorder(),getBillCardPanel().getBusiType(),getBillCardPanel().getOperator(),((PreorderVO)getVo()).getHeaderVO().getVreceiptcode());
		return soureDlg;
	}

	public void onOrderQuery() {
		// In list mode the selected row decides which bill is linked; in card mode m_currentbill
		// is used as it stands.
		if ("列表".equals(this.m_strShowState)) {
			// 不能联查没有经过保存的单据，不能联查错误行的单据
			if (m_bills == null || m_bills.length == 0 || m_selectRow < 0
					|| m_selectRow > m_bills.length) {
				showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor",
						"UPPscmsopreor-000132"));
				return;
			}

			m_currentbill = (PreorderVO) m_bills[m_selectRow];

		}

		showHintMessage(NCLangRes.getInstance().getStrByID("scmcommon",
				"UPPSCMCommon-000145"));
		this.getSourceDlg().showModal();
	}
	/**
	 * 设置所列项目的标签类型
	 * 
	 */
	public void setMustHCIContract() {
		// Label type 6 is set on each listed key that the card has; keys it lacks are skipped.
		String[] sHeadkeys = new String[] { "itemkey", "ccustomerid",
				"ctermprotocolid", // 合同号
				"cemployeeid", // 业务员

				"csalecorpid", // 销售组织
				"cdeptid", // 部门

				"creceiptcorpid", // 客户
				"creceiptareaid", // 区域
				"ccurrencytypeid", // 币种
				"creceiptcustomerid", // 收货客户
				"crecaddrnode" }; // 点名
		BillItem item = null;
		for (int i = 0; i < sHeadkeys.length; i++) {
			item = this.getBillCardPanel().getHeadItem(sHeadkeys[i]);
			if (item != null) {
				((BillItem) item).getCaptionLabel().setILabelType(6);
			}
		}

		String[] sBodyKeys = new String[] { "crowno", // 行号
				"cinventorycode", // 存货编码
				"cinventoryname", // 存货名称
				"vspec", // 规格
				"vtype", // 型号
				"cunitname", // 主单位
				"nnumber", // 数量
				"creceiptcustomername", // 客户
				"crecaddrnodename", // 点名
				"creceiptareaname", // 区域
				"vreceiveaddress", // 地址
				"cquoteunit", // 报价单位
				"nquoteunitnum" // 报价单位数量
		};
		// Body keys are looked up through the same head-item call, and any key not found there is
		// skipped.
		for (int i = 0; i < sBodyKeys.length; i++) {
			item = this.getBillCardPanel().getHeadItem(sBodyKeys[i]);
			if (item != null) {
				((BillItem) item).getCaptionLabel().setILabelType(6);

			}
		}

	}

	/**
	 * 根据单据状态设置所列表头项目的标签类型
	 * 
	 * @param iStatus
	 *            单据状态
	 */
	public void setStatusHCIContract(int iStatus) {
		String[] sHeadkeys = new String[] { "cadvisecalbody", // 要货库存组织
				"noriginalcurtaxmny", // 原币含税金额
				"noriginalcurmny", // 原币无税金额
				"noriginalcursummny", // 原币价税合计金额
				"noriginalcurdiscountmny", // 原币折扣额
				"dreceivedate", // 交货日期
				"noriginalcurnetprice",
				"noriginalcurprice",
				"noriginalcurtaxnetprice",
				"noriginalcurtaxprice",

				"norgqttaxprc",
				"norgqtprc",

				"norgqttaxnetprc",
				"norgqtnetprc",
		};
		BillItem item = null;
		for (int i = 0; i < sHeadkeys.length; i++) {
			item = this.getBillCardPanel().getHeadItem(sHeadkeys[i]);
			if (item != null) {
				// Status 2 gets label type 6 and any other status gets type 1, so a later call
				// with another status reverses an earlier one.
				if (iStatus == 2) {
					((BillItem) item).getCaptionLabel().setILabelType(6);

				} else {

					((BillItem) item).getCaptionLabel().setILabelType(1);
				}
			}
		}

	}
	
	/**
	 * 用最新的ts变更当前vo
	 * @param hsnewts
	 */
	private void changeCurrentVO(HashMap<String,String> hsnewts){
		// Returns without change when either the current bill or the map is null.
		if(m_currentbill==null||hsnewts==null) return;
		PreorderHeaderVO curheader=null;
		PreorderItemVO[] curitems=null;
		//--当前行号--//
		int iselrow=-1;
		// The selected row is read first because the list head model is written at that index.
		if(!isCardshow()){
			iselrow=this.getBillListPanel().getHeadTable().getSelectedRow();
		}
		//---------//
		curheader=m_currentbill.getHeaderVO();
		curitems=m_currentbill.getBodyVO();
		// The head timestamp is set even when its key is missing, which gives null; body
		// timestamps change only for keys present in the map.
		curheader.setTs(hsnewts.get(curheader.getPk_preorder()));
		for(PreorderItemVO itemvo:curitems){
			String bodypk=itemvo.getPk_preorder_b();
			if(hsnewts.containsKey(bodypk)){
				itemvo.setTs(hsnewts.get(bodypk));
			}
		}
		m_currentbill.setParentVO(curheader);
		m_currentbill.setChildrenVO(curitems);
		
		if(isCardshow()){
			this.getBillCardPanel().setHeadItem("fstatus", curheader.getFstatus());
			this.getBillCardPanel().setHeadItem("dmoditime", curheader.getDmoditime());
			this.getBillCardPanel().getTailItem("dapprovedate").setValue(curheader.getDapprovedate());
			this.getBillCardPanel().getTailItem("daudittime").setValue(curheader.getDaudittime());
			this.getBillCardPanel().getTailItem("capproveid").setValue(curheader.getCapproveid());
			this.getBillCardPanel().setHeadItem("ts", curheader.getTs());
			int len = getBillCardPanel().getRowCount();
            // Card rows are paired with curitems by position, so the card body must hold the same
            // rows in the same order.
            for (int i = 0; i < len; i++) {
               getBillCardPanel().setBodyValueAt(curitems[i].getBlineclose(), i, "blineclose");
               getBillCardPanel().setBodyValueAt(curitems[i].getTs(), i, "ts");
            }
            this.getBillCardPanel().updateValue();
            this.getBillCardPanel().updateUI();
		}else{
			// In list mode the head fields go to the selected row, while the body gets only
			// blineclose and no timestamps.
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getFstatus(), iselrow, "fstatus");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getDmoditime(), iselrow, "dmoditime");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getDapprovedate(), iselrow, "dapprovedate");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getDaudittime(), iselrow, "daudittime");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getCapproveid(), iselrow, "capproveid");
			this.getBillListPanel().getHeadBillModel().setValueAt(curheader.getTs(), iselrow, "ts");
			int len = getBillListPanel().getBodyBillModel().getRowCount();
			for (int i = 0; i < len; i++) {
			    getBillListPanel().getBodyBillModel().setValueAt(curitems[i].getBlineclose(), i, "blineclose");
			}
			// Reruns the head load formulas so columns derived from the changed values refresh.
			this.getBillListPanel().getHeadBillModel().execLoadFormula();
			this.getBillListPanel().updateUI();
		}

	}
	
	/**
	 * 根据传入的ts修改当前vo
	 * @param billvo
	 *            审核+保存+送后台审核 后的前台单据vo
	 * @param map
	 *            后台返回的时间戳数据
	 * @throws BusinessException
	 */
	private void updateUIForUpdate(PreorderVO billvo, HashMap map)
			throws BusinessException {
		// Map layout: the header key maps to a one-element array holding the timestamp; each body
		// row number (crowno) maps to {body key, timestamp}. Example: crowno "20" mapped to
		// {"K20","T20"} gives that row key K20 and timestamp T20.
		if (billvo == null||map.size()==0)
			return;
		PreorderHeaderVO header = billvo.getHeaderVO();
		PreorderItemVO[] items = (PreorderItemVO[]) billvo.getBodyVO();
			String[] headupdata = (String[]) map
					.get(header.getPk_preorder());
			// The head status is then reset to UNCHANGED, so the header no longer counts as a
			// pending change.
			header.setTs(headupdata[0]);

			//--释放pk和设置时间戳--//
			header.setStatus(VOStatus.UNCHANGED);
			this.getBillCardPanel().getHeadItem("ts").setValue(header.getTs());
			this.getBillCardPanel().getTailItem("dmoditime").setValue(
					header.getDmoditime());
			//------------------//

			// 重写表体ts

			String[] itemtupdata = null;
			if (items != null && items.length > 0) {
				int loop = items.length;
				for (int i = 0; i < loop; i++) {
					// 释放pk和设置时间戳
					items[i].setPk_preorder(header.getPk_preorder());
					// Every row gets the header key and UNCHANGED status; rows whose number is
					// absent from the map keep their key and timestamp.
					items[i].setStatus(VOStatus.UNCHANGED);
					if (map.containsKey(items[i].getCrowno())) {
						itemtupdata = (String[]) map.get(items[i].getCrowno());
						items[i].setPk_preorder_b(itemtupdata[0]);
						items[i].setTs(itemtupdata[1]);
					}
				}
			}
			int rownocol = this.getBillCardPanel().getBillModel().getBodyColByKey("crowno");
			int pkcol = this.getBillCardPanel().getBillModel().getBodyColByKey("pk_preorder_b");
			int tscol = this.getBillCardPanel().getBillModel().getBodyColByKey("ts");
			String rowno=null;
			int loop = this.getBillCardPanel().getRowCount();
			// Card rows are matched by their crowno cell, and the key and timestamp are written
			// only when the entry holds exactly two values.
			for (int i = 0; i < loop; i++) {
				getBillCardPanel().setBodyValueAt(header.getPk_preorder(), i, "pk_preorder");
				rowno=(String)getBillCardPanel().getBillModel().getValueAt(i, rownocol);
				if (map.containsKey(rowno)) {
					itemtupdata = (String[]) map.get(rowno);
					if(itemtupdata!=null&&itemtupdata.length==2){
						getBillCardPanel().getBillModel().setValueAt(itemtupdata[0], i, pkcol);
						getBillCardPanel().getBillModel().setValueAt(itemtupdata[1], i, tscol);
					}
				}
			}

			// Plugins are notified after the card is updated and before the bill is rebuilt from
			// it.
			getPluginProxy().afterAction(Action.SAVE, null);
			// 重新得到VO
			m_currentbill = (PreorderVO) this.getBillCardPanel()
					.getBillValueVO(PreorderVO.class.getName(),
							PreorderHeaderVO.class.getName(),
							PreorderItemVO.class.getName());

			// The address text is copied from the reference field onto the rebuilt header, and the
			// rebuilt bill then replaces the list entry at m_selectRow.
			UIRefPane vreceiveaddress = (UIRefPane) getBillCardPanel()
					.getHeadItem("vreceiveaddress").getComponent();
			m_currentbill.getHeaderVO().setVreceiveaddress(
					(String) vreceiveaddress.getUITextField().getText());

			// 更新数组
			m_bills[m_selectRow] = m_currentbill;

			// 更新UI
			this.getBillCardPanel().updateUI();
		
	}
	
}
