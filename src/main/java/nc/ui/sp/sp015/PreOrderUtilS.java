/*
 * Builds slim copies of preorder bills (header plus items) that carry only keys, timestamps and
 * the fields a status change needs, for open/close, unaudit, audit and other status values. Some
 * of these builders also change the caller's VO in place, so the caller and the copy agree. Other
 * helpers read typed values from a grid, add rounded UFDouble amounts, fetch document columns
 * through CacheTool, map between management and base document keys, split bills by key fields,
 * validate a bill before save and fill blank receipt fields from customer data. Printing goes
 * through checkPrintCount. It stores the bill header, list model and card in static fields. A
 * single static listener then writes the print log's new ts and print count back into those
 * objects, so the refresh only reaches the bill from the latest checkPrintCount call.
 */
package nc.ui.sp.sp015;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.bill.BillCardPanel;
import nc.ui.pub.bill.BillModel;
import nc.ui.pub.print.PrintEntry;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.print.PrintLogClient;
import nc.ui.scm.pub.billutil.ClientCacheHelper;
import nc.ui.scm.pub.cache.CacheTool;
import nc.vo.pub.BusinessException;
import nc.vo.pub.VOStatus;
import nc.vo.pub.ValidationException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.print.ScmPrintlogVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.scm.pub.smart.SCMRuntimeDebug;
import nc.vo.scm.pub.vosplit.SplitBillVOs;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

/**
 * Mostly static helpers; only splitPreOrderVO and the three class-name getters need an instance,
 * because the split reads the instance key arrays.
 */
public class PreOrderUtilS {

	/**
	 * 为关闭打开分装聚合VO。
	 */
	public static PreorderVO getThinvoForOpenAndClose(PreorderVO vo, int status) {

		PreorderHeaderVO head = (PreorderHeaderVO) vo.getHeaderVO();		
		PreorderHeaderVO newhead = new PreorderHeaderVO();
		// The caller's header gets the new status as well as the copy, so the caller's VO shows
		// the same status as the returned one.
		head.setFstatus(new Integer(status));
		newhead.setFstatus(new Integer(status));		
		newhead.setPk_corp(head.getPk_corp());	
		newhead.setM_creceipttype(head.getM_creceipttype());	
		newhead.setCoperatorid(head.getCoperatorid());		
		newhead.setPk_preorder(head.getPk_preorder());		
		newhead.setTs(head.getTs());
		// Any status other than 4 reopens every line; for example status 2 sets blineclose FALSE
		// on all items, both in place and in the copy.
		UFBoolean linestatus = UFBoolean.FALSE;
		// 状态4为关闭，行同时关闭
		if (status == 4)
			linestatus = UFBoolean.TRUE;

		// vo must have a header and a non-null body array; an empty body gives a bill with an
		// empty item array.
		PreorderItemVO[] items = (PreorderItemVO[]) vo.getBodyVO();
		PreorderItemVO[] newitems = new PreorderItemVO[items.length];
		int loop = items.length;
		// Each item is flagged in place and mirrored into a new item that holds only its key, ts
		// and close flag.
		for (int i = 0; i < loop; i++) {
			items[i].setBlineclose(linestatus);
			newitems[i] = new PreorderItemVO();
			newitems[i].setBlineclose(linestatus);			
			newitems[i].setPk_preorder_b(items[i].getPk_preorder_b());		
			newitems[i].setTs(items[i].getTs());
		}
		PreorderVO newbillvo = new PreorderVO();
		newbillvo.setParentVO(newhead);
		newbillvo.setChildrenVO(newitems);
		return newbillvo;
	}

	/**
	 * 为弃审分装聚合VO。
	 */
	public static PreorderVO getThinvoForUnAudit(PreorderVO oldbillvo) {

		// The caller's header is reset in place: status back to saved, approver, approval date and
		// audit time cleared. The copy carries key, ts, receipt type, operator, status, code and
		// corp.
		PreorderHeaderVO oldhead = (PreorderHeaderVO) oldbillvo.getHeaderVO();
		// 状态1为保存
		oldhead.setFstatus(new Integer(1));
		oldhead.setCapproveid(null);
		oldhead.setDapprovedate(null);
		oldhead.setDaudittime(null);

		PreorderHeaderVO newhead = new PreorderHeaderVO();		
		newhead.setPk_preorder(oldhead.getPk_preorder());		
		newhead.setTs(oldhead.getTs());
		newhead.setM_creceipttype(oldhead.getM_creceipttype());
		newhead.setCoperatorid(oldhead.getCoperatorid());
		newhead.setFstatus(new Integer(1));
		newhead.setVreceiptcode(oldhead.getVreceiptcode());
		newhead.setPk_corp(oldhead.getPk_corp());		

		PreorderItemVO[] olditem = (PreorderItemVO[]) oldbillvo.getBodyVO();

		PreorderItemVO[] newitem = new PreorderItemVO[olditem.length];
		int loop = olditem.length;
		for (int i = 0; i < loop; i++) {
			newitem[i] = new PreorderItemVO();			
			newitem[i].setPk_preorder_b(olditem[i].getPk_preorder_b());		
			newitem[i].setTs(olditem[i].getTs());
			// getBlineclose must be non-null here. Only closed lines are reopened and marked
			// modified; open lines go out with key and ts only, with close flag and row status
			// left unset.
			if (olditem[i].getBlineclose().booleanValue()) {
				//关闭状态也要取回
				olditem[i].setBlineclose(UFBoolean.FALSE);
				newitem[i].setBlineclose(UFBoolean.FALSE);
				// 1为修改状态
				newitem[i].setStatus(VOStatus.UPDATED);
			}
		}
		PreorderVO newbill = new PreorderVO();
		newbill.setParentVO(newhead);
		newbill.setChildrenVO(newitem);
		return newbill;
	}

	/**
	 * Builds the thin audit VO without touching the caller's VO: approver and approval date come
	 * from the client environment, and items carry only key and ts.
	 */
	public static PreorderVO getThinvoForAudit(PreorderVO oldbill) {

		ClientEnvironment ce = ClientEnvironment.getInstance();

		PreorderHeaderVO oldhead = (PreorderHeaderVO) oldbill.getHeaderVO();
		PreorderHeaderVO newhead = new PreorderHeaderVO();
		
		newhead.setPk_preorder(oldhead.getPk_preorder());		
		newhead.setTs(oldhead.getTs());
		// dr is set explicitly to 0 on the copy's header; the old header's dr is not read.
		newhead.setDr(new Integer(0));		
		newhead.setVreceiptcode(oldhead.getVreceiptcode());
		newhead.setCapproveid(ce.getUser().getPrimaryKey());
		newhead.setDapprovedate(ce.getDate());
		// Audit time comes from this client's clock, while the approval date comes from
		// ClientEnvironment, so the two need not agree.
		newhead.setDaudittime(new UFDateTime(System.currentTimeMillis()));
		newhead.setCoperatorid(oldhead.getCoperatorid());		
		newhead.setM_creceipttype(oldhead.getM_creceipttype());
		newhead.setPk_corp(oldhead.getPk_corp());

		PreorderItemVO[] olditem = (PreorderItemVO[]) oldbill.getBodyVO();
		PreorderItemVO[] newitem = new PreorderItemVO[olditem.length];
		int loop = olditem.length;
		for (int i = 0; i < loop; i++) {
			newitem[i] = new PreorderItemVO();
			newitem[i].setPk_preorder_b(olditem[i].getPk_preorder_b());		
			newitem[i].setTs(olditem[i].getTs());
		}
		PreorderVO newbill = new PreorderVO();
		newbill.setParentVO(newhead);
		newbill.setChildrenVO(newitem);
		return newbill;
	}
	/**
	 * 根据行号与关键字，获得UFBoolean值
	 */
	public static UFBoolean getBodyUFBooleanValue(BillModel bm, int row, String key) {

		// A null model or key yields null rather than an exception, so callers must treat null as
		// "no value".
		if (bm == null || key == null)
			return null;

		// Negative rows return null before the model is read.
		if (row < 0 || row > bm.getRowCount())
			return null;

		Object obj = bm.getValueAt(row, key);

		if (obj == null)
			return null;

		// Values already typed as UFBoolean are returned as they are; anything else is parsed from
		// its toString, and a parse failure is logged and gives null.
		if (obj instanceof UFBoolean)
			return (UFBoolean) obj;

		try {
			return new UFBoolean(obj.toString());
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
		}
		return null;
	}
	/*	ufdouble.setscale可能会对null处理不了，这里判断下。*/
	/**
	 * 返回两个ufdouble数相加结果，并且设置为指定精度
	 * 
	 */
	public static UFDouble getMnyAdd(UFDouble d0, UFDouble d1, int digit) {

		// Null comes back only when both inputs are null; a single null side counts as zero, so
		// getMnyAdd(null, x, d) is x rounded to d digits.
		if (d0 == null && d1 == null)
			return null;

		d0 = d0 == null ? new UFDouble(0) : d0;
		d1 = d1 == null ? new UFDouble(0) : d1;

		// Each operand is rounded half-up before the addition and the sum is rounded again, so the
		// result follows the rounded operands, not the exact sum. digit is negated for setScale,
		// matching the power convention whose absolute value getMaxDigit uses as the digit count.
		d0 = d0.setScale(0 - digit, UFDouble.ROUND_HALF_UP);
		d1 = d1.setScale(0 - digit, UFDouble.ROUND_HALF_UP);

		return d0.add(d1).setScale(0 - digit, UFDouble.ROUND_HALF_UP);
	}

	/**
	 * 返回两个ufdouble数相加结果，并且设置为最大精度
	 * 
	 */
	public static UFDouble getMnyAdd(UFDouble d0, UFDouble d1) {
		// When both inputs are null, getMaxDigit gives -1, but getMnyAdd returns null before that
		// digit is used.
		return getMnyAdd(d0, d1, getMaxDigit(d0, d1));
	}

	/**
	 * The digit count is the absolute value of getPower, taken from whichever operands count; -1
	 * when both are null.
	 */
	public static int getMaxDigit(UFDouble d0, UFDouble d1) {
		if (d0 == null && d1 == null)
			return -1;

		if (d0 == null)
			return Math.abs(d1.getPower());

		if (d1 == null)
			return Math.abs(d0.getPower());

		// A zero operand does not set the precision. For example, 0 and 3.5 give the digit count
		// of 3.5 alone, whatever scale the zero carries.
		if (d0.doubleValue() == 0)
			return Math.abs(d1.getPower());

		if (d1.doubleValue() == 0)
			return Math.abs(d0.getPower());

		// With two non-zero operands the larger digit count wins, so no operand is rounded below
		// its own precision.
		return Math.max(Math.abs(d0.getPower()), Math.abs(d1.getPower()));
	}
	
	
	/**
	 * Wires a PrintLogClient between the print entry and the print log so that, after printing,
	 * the refreshed ts and print count flow back through the static listener.
	 */
	public static void checkPrintCount(PreorderHeaderVO header, BillCardPanel card, BillModel bm,
	PrintEntry print, boolean previewflag) {
		// Only a null card or model skips printing; header and print must be non-null.
		if (card == null || bm == null)
			return;
		// These statics are overwritten on every call, so a later refresh updates only the bill
		// passed most recently.
		headervo = header;
		billModel = bm;
		cardPanel = card;
		// The log record names the bill by its pk_preorder under bill type code 38, with the
		// current user, operate type 0, corp and the header's ts.
		ScmPrintlogVO voaSpl = new ScmPrintlogVO();
		voaSpl.setCbillid(header.getPk_preorder());
		voaSpl.setCbilltypecode("38");
		voaSpl.setCoperatorid(ClientEnvironment.getInstance().getUser().getPrimaryKey());
		voaSpl.setIoperatetype(new Integer(0));
	
		voaSpl.setPk_corp(header.getPk_corp());
		voaSpl.setTs(header.getTs());
		
		PrintLogClient plc = new PrintLogClient();
		// The same static listener is added to each new PrintLogClient.
		plc.addFreshTsListener(listener);
		print.setPrintListener(plc);
		plc.setPrintEntry(print);
		// The log info is set after the print entry is attached, before preview or print starts.
		plc.setPrintInfo(voaSpl);
		
		// previewflag selects preview() or print(true); both run with the PrintLogClient
		// registered above as print listener.
		if (previewflag)
			print.preview();
		else
		
			print.print(true);
	
	
	}

	/**
	 * 按来源字段批量取档案值填入目标字段
	 */
	public static void getColValueBatch(BillModel billmodel, int[] row, String[] targetitemkey, String tname,
	String pkname, String[] field, String sourceitemkey) {
		// Target key m receives field m, so null or mismatched arrays stop with a debug message
		// and write nothing.
		if (targetitemkey == null || field == null) {
			SCMRuntimeDebug.showDebug("\u7a0b\u5e8f\u9519\u8bef\uff1a\u53c2\u6570\u975e\u6cd5\uff01");
			return;
		}
		if (targetitemkey.length != field.length) {
			SCMRuntimeDebug.showDebug("\u7a0b\u5e8f\u9519\u8bef\uff1a\u53c2\u6570\u975e\u6cd5\uff01");
			return;
		}
		Object[][] tmp = null;
		ArrayList pks = new ArrayList();
		// Each row's source value becomes one lookup key, in row order; those values must be
		// Strings for the toArray cast below.
		int loop = row.length;
		for (int i = 0; i < loop; i++)
			pks.add(billmodel.getValueAt(row[i], sourceitemkey));

		// tmp[i] must line up with row[i] and tmp[i][m] with field[m]. For example, rows {3, 5}
		// and fields {a, b} write tmp[0][0] and tmp[0][1] into row 3 and tmp[1][0] and tmp[1][1]
		// into row 5.
		tmp = CacheTool.getMultiColValue(tname, pkname, field, (String[]) pks.toArray(new String[pks.size()]));

		int loop1 = row.length;
		for (int i = 0; i < loop1; i++) {
			int n = field.length;
			for (int m = 0; m < n; m++)
				billmodel.setValueAt(tmp[i][m], row[i], targetitemkey[m]);
		}
	}

	/**
	 * Receives the refreshed ts and print count from the print log and pushes them into the stored
	 * header, the card's head items and the matching list row.
	 */
	static class  PreFreshTsListener implements IFreshTsListener{
		public void freshTs(String sBillID, String sTS, Integer iPrintCount) {
			if (sBillID == null || sTS == null || iPrintCount == null)
				return;
			// Callbacks for any bill other than the one stored by the latest checkPrintCount are
			// ignored.
			if (!sBillID.equals(headervo.getPk_preorder()))
				return;	
		
			headervo.setTs(sTS);
			headervo.setIprintcount(iPrintCount);
			cardPanel.getHeadItem("ts").setValue(sTS);
			cardPanel.getHeadItem("iprintcount").setValue(iPrintCount);
			
		
			// The list row is found by pk_preorder; when it is absent, only the header and card
			// are updated.
			int row = findRowByPK(headervo.getPk_preorder(), billModel);
			if (row != -1)
			{
				billModel.setValueAt(sTS, row, "ts");
				billModel.setValueAt(iPrintCount, row, "iprintcount");
				// The row-updated event makes the list table redraw the new ts and print count.
				billModel.fireTableRowsUpdated(row, row);
			}
			
		}
	}
	/**
	 * The listener and the three fields are shared by every checkPrintCount call and hold the
	 * latest call's objects; they are null until the first call.
	 */
	static PreFreshTsListener listener = new PreFreshTsListener();
	static BillModel billModel;
	static PreorderHeaderVO headervo;
	static BillCardPanel cardPanel;
	
	
	
	/**
     * 根据主键在模型中找到对应行号
     * 
     */
    public static int findRowByPK(String pk, BillModel bm) {
        // A null key or model returns -1, as does an empty model.
        if (pk == null || bm == null)
            return -1;

        if (bm.getRowCount() == 0)
            return -1;

        // Linear scan of the pk_preorder column, returning the first matching row, or -1 when none
        // matches.
        for (int i = 0; i < bm.getRowCount(); i++)
            if (pk.equals(bm.getValueAt(i, "pk_preorder")))
                return i;
            
        return -1;
    }
	
	 /**
	  * Document kind codes for getPkBasDoc and getPkDocByBas; a kind outside 1 to 2 makes both
	  * return null.
	  */
	 public static final int INV_DOC = 1;
	    public static final int CUST_DOC = 2;
	  
	  /**
     * 构造预发货单
     * @param vo 预发货单值对象
     * @param fstatus 状态
     * @return PreorderVO 
     */
    public static PreorderVO buildPreOrder(PreorderVO vo, int fstatus) {
        PreorderVO result = new PreorderVO();
        // A null bill or header yields an empty PreorderVO.
        if (vo == null || vo.getParentVO() == null)
            return result;
        // With no body, the returned bill holds the original header object itself rather than a
        // slim copy.
        if (vo.getChildrenVO() == null) {
            result.setParentVO(vo.getParentVO());
            return result;
        }
        

        PreorderHeaderVO header = (PreorderHeaderVO) vo.getParentVO();
        PreorderItemVO[] items = (PreorderItemVO[]) vo.getChildrenVO();
        PreorderHeaderVO newHeader = new PreorderHeaderVO();
        newHeader.setPk_preorder(header.getPk_preorder());
        newHeader.setPk_corp(header.getPk_corp());
        newHeader.setTs(header.getTs());
        newHeader.setM_creceipttype(header.getM_creceipttype());
        newHeader.setCoperatorid(header.getCoperatorid());
        newHeader.setCapproveid(header.getCapproveid());
        newHeader.setDapprovedate(header.getDapprovedate());
        // fstatus 2 also copies the business type onto the header; any other value leaves it
        // unset.
        if (fstatus == 2)
            newHeader.setCbiztype(header.getCbiztype());

        result.setParentVO(newHeader);
        ArrayList itemList = new ArrayList();
        PreorderItemVO newItem = null;
        PreorderItemVO[] newItems = null;
        
        
        // For any fstatus other than 2, items carry only key and ts.
        if (fstatus != 2) {
            for (int i = 0; i < items.length; i++) {
                newItem = new PreorderItemVO();
                newItem.setPk_preorder_b(items[i].getPk_preorder_b());
                newItem.setTs(items[i].getTs());
               
                itemList.add(newItem);
            }
        }
        else {
            // For fstatus 2, each item also carries corp, quantity, warehouse, calbody, labor and
            // discount flags, inventory, dates, the five free items, row number, the second
            // inventory id, price and both discount rates.
            for (int i = 0; i < items.length; i++) {
                newItem = new PreorderItemVO(); 
                newItem.setPk_preorder_b(items[i].getPk_preorder_b());
                newItem.setTs(items[i].getTs());
                newItem.setPk_corp(items[i].getPk_corp());
                newItem.setNarrnum(items[i].getNarrnum());
                newItem.setCbodywarehouseid(items[i].getCbodywarehouseid());
                newItem.setCcalbodyid(items[i].getCcalbodyid());
                newItem.setLaborflag(items[i].getLaborflag());
                newItem.setDiscountflag(items[i].getDiscountflag());
               
                newItem.setCinventoryid(items[i].getCinventoryid());
                newItem.setDsenddate(items[i].getDsenddate());
               
                newItem.setVfree1(items[i].getVfree1());
                newItem.setVfree2(items[i].getVfree2());
                newItem.setVfree3(items[i].getVfree3());
                newItem.setVfree4(items[i].getVfree4());
                newItem.setVfree5(items[i].getVfree5());

                newItem.setCrowno(items[i].getCrowno());
                newItem.setDreceivedate(items[i].getDreceivedate());

                newItem.setCinventoryid1(items[i].getCinventoryid1());
                newItem.setNtaxnetprice(items[i].getNtaxnetprice());
                // 折扣率
                newItem.setNdiscountrate(items[i].getNdiscountrate());
                
                newItem.setNitemdiscountrate(items[i].getNitemdiscountrate());
                
                itemList.add(newItem);
            }
          
        }

        // Item order and count always match the input body, since every input item adds exactly
        // one entry.
        newItems = new PreorderItemVO[itemList.size()];
        itemList.toArray(newItems);
        result.setChildrenVO(newItems);
        return result;
    }
	
	/**
     * 获取业务单据最小档案的Primary Key
     * 
     * @param doc 档案类型
     * @param pkDoc 业务单据中的PK
     * @return 返回给定业务档案的最小档案所指向的档案的Primary Key
     */
	public static String[] getPkBasDoc(int doc,String[] pkDoc){
		// Null or empty input, or a kind outside INV_DOC..CUST_DOC, returns null.
		if(pkDoc==null||pkDoc.length<1||(doc<INV_DOC||doc>CUST_DOC))			return null;		
		String tname = null,pkname = null;
		String[] field=null;
		Object[][] tmp=null;
		String[] result=new String[pkDoc.length];
		// Picks the table, key column and result column: inventory management key to base key, or
		// customer management key to base key.
		if(INV_DOC==doc){
			tname="bd_invmandoc";field=new String[]{"pk_invbasdoc"};pkname="pk_invmandoc";
		}
		else if(CUST_DOC==doc){
			tname="bd_cumandoc";field=new String[]{"pk_cubasdoc"};pkname="pk_cumandoc";
		}
		
		tmp=CacheTool.getMultiColValue(tname,pkname,field,pkDoc);
		
		// If the lookup gives null or a different row count, an all-null array of the input length
		// comes back, so callers never see partial results.
		if(tmp==null||tmp.length!=pkDoc.length){
			return result;
		}
		else{
			// Results are positional: result[i] is the first column of tmp[i], or null when that
			// row is empty.
			for(int i=0;i<result.length;i++){
				if(tmp[i]==null||tmp[i].length<=0)			result[i]=null;
				else			result[i]=(String)tmp[i][0];
			}
			return result;
		}
	}
	/**
     * 根据业务档案获取管理档案
     * 
     * @param doc 档案类型
     * @param pkDoc1 业务单据中的PK
     * @param pk_corp 公司编码
     * @return 给定业务档案的在当前公司的档案
     */
	public static String[] getPkDocByBas(String pk_corp,int doc,String[] pkDoc1){
		// pk_corp is repeated once per key, so lookup i pairs key i with the same corp.
		if(pkDoc1==null||pkDoc1.length<1)			return null;
		String[] pk_corps=new String[pkDoc1.length];
		for(int i=0;i<pk_corps.length;i++)			pk_corps[i]=pk_corp;
		return getPkDocByBas(pk_corps,doc,pkDoc1);
	}
	/**
     * 根据业务档案获取管理档案
     * 
     * @param doc 档案类型
     * @param pkDoc1 业务单据中的PK
     * @param pk_corp2 公司编码数组
     * @return 给定业务档案的在给定公司的档案
     */
	public static String[] getPkDocByBas(String[] pk_corp2,int doc,String[] pkDoc1){
		
		// Keys and corps must be non-null with equal lengths, and the kind must be 1 or 2;
		// otherwise null is returned.
		if(pkDoc1==null||pkDoc1.length<1||(doc<INV_DOC||doc>CUST_DOC)||pk_corp2==null||pkDoc1.length!=pk_corp2.length)			return null;
		String tname=null,pkname1=null,pkname2=null;
		String[] field=null;
		Object[][] tmp=null;
		String[] result=new String[pkDoc1.length];
		if(INV_DOC==doc){
			tname="bd_invmandoc";
			field=new String[]{"pk_invmandoc"};
			pkname1="pk_invbasdoc";
			pkname2="pk_corp";
		}else if(CUST_DOC==doc){
			tname="bd_cumandoc";
			field=new String[]{"pk_cubasdoc","pk_cumandoc","custflag"};
			pkname1="pk_cubasdoc";
			pkname2="pk_corp";
		}
		// Rows are matched on two columns at once: the base key and the corp at the same index.
		tmp=CacheTool.getMultiColValue2(tname,pkname1,pkname2,field,pkDoc1,pk_corp2);
		if(INV_DOC==doc){
			// For inventory, a null or wrong-sized lookup gives an all-null result; otherwise
			// results are positional, as in getPkBasDoc.
			if(tmp==null||tmp.length!=pkDoc1.length){
				return result;
			}
			else{
				for(int i=0;i<result.length;i++){
					if(tmp[i]==null||tmp[i].length<=0)			result[i]=null;
					else			result[i]=(String)tmp[i][0];
				}
				return result;
			}
		}else if(CUST_DOC==doc){
			// For customers, a row is kept only when custflag (third column) is "0" or "2",
			// mapping base key to management key; other keys come back null. Example: keys {A, B}
			// with rows {A, mA, "0"} and {B, mB, "1"} give {mA, null}.
			HashMap map=new HashMap(pkDoc1.length);
			ArrayList list=new ArrayList(pkDoc1.length);
			if(!(tmp==null||tmp.length!=pkDoc1.length)){
				for(int i=0;i<tmp.length;i++){
					// The map is keyed by base key alone, so inputs with the same base key but
					// different corps all receive the management key of the last kept row.
					if(tmp[i]==null||tmp[i].length<=0||tmp[i][2]==null||!("0".equals(tmp[i][2].toString())||"2".equals(tmp[i][2].toString())))					continue;
					else					map.put(tmp[i][0],tmp[i][1]);
				}
			}
			
			for(int i=0;i<pkDoc1.length;i++){
				list.add(map.get(pkDoc1[i]));
			}
			// list has exactly pkDoc1.length entries, so toArray fills result in place and returns
			// it.
			list.toArray(result);
			return result;
		}
		return result;
	}
	/**
	 * 获取当前公司的管理档案
	 * @param pk_corp 公司编码
	 * @param doc 档案类型
     * @param pkDoc1 业务单据中的PK
	 * */
	public static String[] getPkDocByMan(String pk_corp,int doc,String[] pkDoc1){
		// Null or empty keys return null; otherwise pk_corp is repeated for every key.
		if(pkDoc1==null||pkDoc1.length<1)			return null;
		String[] pk_corps=new String[pkDoc1.length];
		for(int i=0;i<pk_corps.length;i++)			pk_corps[i]=pk_corp;
		return getPkDocByMan(pk_corps,doc,pkDoc1);
	}
	
	/**
	 * 获取当前公司的管理档案
	 * @param doc 档案类型
     * @param pkDoc1 业务单据中的PK
     * @param pk_corp2 公司编码数组
	 * */
	public static String[] getPkDocByMan(String[] pk_corp2,int doc,String[] pkDoc1){
		// Two steps: management keys to base keys, then base keys to management keys in the given
		// corps. A null from the first step makes the second return null.
		String[] baseid=getPkBasDoc(doc,pkDoc1);
		return getPkDocByBas(pk_corp2,doc,baseid);
	}
	
	
	// 关键信息-表头拆单信息key
	String m_headSplitKey[] = { "cbiztype", "ccustomerid",
			"creceiptcorpid", "csalecorpid", "ctermprotocolid", "ctransmodeid" };

	// 关键信息-表体
	String m_bodySplitKey[] = { "order_corp" };
	
    /**
     * Hands the bills, the three VO class names and the head and body split key arrays to
     * SplitBillVOs.getSplitVOs; null or empty input returns null.
     */
    public PreorderVO[] splitPreOrderVO(PreorderVO[] preordervo) throws BusinessException{
        PreorderVO[] result = null;
        if(preordervo == null || preordervo.length == 0)
            return null;
        result = (PreorderVO[])SplitBillVOs.getSplitVOs(getPreorderVoClassName(), 
        		getPreOrderHVOClassName(), 
        		getPreOrderBVOClassName(), 
        		preordervo, 
        		m_headSplitKey, 
        		m_bodySplitKey);
        return result;
    }
	/**
	 * Class names are plain strings, so moving or renaming the VO classes means updating these
	 * three getters.
	 */
	public String getPreorderVoClassName(){
		return "nc.vo.sp.sp015.PreorderVO";
	}

	public String getPreOrderHVOClassName(){
		return "nc.vo.sp.sp015.PreorderHeaderVO";
	}

	public String getPreOrderBVOClassName(){
		return "nc.vo.sp.sp015.PreorderItemVO";
	}

	/**
	 * A missing table or key gives 4; a present value must be a String of digits, or the cast or
	 * valueOf throws.
	 */
	protected static java.lang.Integer getParaInt(Hashtable h, String key) {
		if (h == null)
			return new Integer(4);
		String str = (String) h.get(key);
		if (str == null)
			return new Integer(4);
		return java.lang.Integer.valueOf(str);
	}

		/**
		 * A missing table or key gives false; otherwise UFBoolean parses the stored string.
		 */
		protected static UFBoolean getParaBoolean(Hashtable h, String key) {
			if (h == null)
				return new UFBoolean(false);
			String str = (String) h.get(key);
			if (str == null)
				return new UFBoolean(false);
			return new UFBoolean(str);
		}
		
	/**
     * 预发货单相关保存操作
     * 
     */
		public static void PreorderVOCheck(PreorderVO preorder, int status,
                BillModel model) throws ValidationException {
            PreorderItemVO[] items = (PreorderItemVO[]) preorder.getChildrenVO();
            PreorderHeaderVO header = (PreorderHeaderVO) preorder.getParentVO();

            String[] targetitemkey = new String[] { "laborflag", "discountflag" };
            String tname = "bd_invbasdoc";
            String pkname = "pk_invbasdoc";
            String[] field = new String[] { "laborflag", "discountflag" };
            String sourceitemkey = "cinvbasdocid";
            // laborflag and discountflag are refreshed on every item from the inventory base
            // document through cinvbasdocid before any check, because the discount branch below
            // reads discountflag.
            ClientCacheHelper.getColValue(
                    items, targetitemkey,
                    tname, pkname, field, sourceitemkey);
            if (items == null || items.length == 0)
                throw new ValidationException(NCLangRes.getInstance()
                        .getStrByID("scmsopreor", "UPPscmsopreor-000031"));// 业务数据至少需要一笔记录
            // 获取单据校验要显示的信息
            tname = "bd_corp";
            field = new String[] { "unitname" };
            pkname = "pk_corp";
            // The corp name comes from the first item's pk_corp and prefixes both error messages;
            // it stays null if the lookup gives nothing.
            Object[][] tmp = CacheTool.getMultiColValue(tname, pkname, field,
                    new String[] { items[0].getPk_corp() });
            String corpName = null;
            if (tmp != null && tmp.length > 0 && tmp[0] != null
                    && tmp[0].length > 0)
                corpName = (String) tmp[0][0];

            // Missing header labels are collected in one buffer. The last character is cut before
            // formatting, which drops the trailing separator the labels carry, as the comments on
            // them show.
            StringBuffer err = new StringBuffer();
            if (header.getAttributeValue("ccustomerid") == null
                    || header.getAttributeValue("ccustomerid").toString().trim()
                            .length() == 0) {
                err.append(NCLangRes.getInstance().getStrByID("scmsopreor",
                        "UPPscmsopreor-000033"));// 客户,
            }
            if (header.getCdeptid() == null
                    || header.getCdeptid().trim().length() == 0) {
                err.append(NCLangRes.getInstance().getStrByID("scmsopreor",
                        "UPPscmsopreor-000034"));// 部门,
            }
            if (header.getCbiztype() == null
                    || header.getCbiztype().trim().length() == 0) {
                err.append(NCLangRes.getInstance().getStrByID("scmsopreor",
                        "UPPscmsopreor-000035"));// 业务类型,
            }
            if (header.getCsalecorpid() == null
                    || header.getCsalecorpid().trim().length() == 0) {
                err.append(NCLangRes.getInstance().getStrByID("scmsopreor",
                        "UPPscmsopreor-000036"));// 销售公司
            }
            
            if (header.getNexchangeotobrate() == null
                    || header.getNexchangeotobrate().toString().length() == 0) {
                err.append(NCLangRes.getInstance().getStrByID("scmsopreor",
                    "UPPscmsopreor-000086"));/*-=notranslate=-*/
            }            
            // Currency is checked on the first item only.
            if (items[0].getAttributeValue("ccurrencytypeid") == null
                    || items[0].getAttributeValue("ccurrencytypeid").toString()
                            .trim().length() == 0) {
                err.append(NCLangRes.getInstance().getStrByID("scmsopreor",
                        "UPPscmsopreor-000037"));// 币种,
            }
            // Header errors throw at once, so the item checks below run only on a complete header.
            if (err.length() > 0) {
                String strErr1 = NCLangRes.getInstance().getStrByID("40060207",
                        "UPT40060207-000060", null, new String[] { corpName });
                // 以下字段不能为空：
                String strErr2 = NCLangRes.getInstance().getStrByID(
                        "scmsopreor", "UPPscmsopreor-000038", null,
                        new String[] { err.substring(0, err.length() - 1) });
                // 最终信息
                String strErr = strErr1 + strErr2;
                throw new ValidationException(strErr);
            }
            StringBuffer itemErrAll = new StringBuffer();
            // Item errors are gathered for all rows and thrown together after the loop, one line
            // per row with its crowno.
            for (int i = 0; i < items.length; i++) {
                PreorderItemVO oldbodyVO = items[i];
                // 发货日期不能早于制单日期
                UFDate dbilldate = header.getDbilldate();
                UFDate dreceivedate = oldbodyVO.getDreceivedate(); // 收货日期
                UFDate deliverdate = oldbodyVO.getDsenddate();
                
                // A send date before the bill date throws at once with its own message, instead of
                // being collected with the other row errors.
                if(deliverdate != null 
                        && dbilldate != null 
                        && dbilldate.after(deliverdate)
                         && dbilldate != dreceivedate) {
                     throw new ValidationException(NCLangRes.getInstance().getStrByID("scmsopreor",
                            "UPPscmsopreor-000021"));    
                }  

                // err is rebuilt for each row so every row reports only its own missing labels.
                err = new StringBuffer();
                if (items[i].getAttributeValue("cinventoryid") == null
                        || items[i].getAttributeValue("cinventoryid").toString()
                                .trim().length() == 0) {
                    err.append(model.getItemByKey("cinventoryname").getName())
                            .append(NCLangRes.getInstance().getStrByID(
                                    "SCMCOMMON", "UPPSCMCommon-000000"));

                }

                // Non-discount rows need a positive nnumber; discount rows need both summary
                // amounts; a null discountflag skips both checks.
                if (items[i].getDiscountflag() != null
                        && !items[i].getDiscountflag().booleanValue()) {
                    if (items[i].getAttributeValue("nnumber") == null
                            || items[i].getAttributeValue("nnumber").toString()
                            .trim().length() == 0||items[i].getNnumber().compareTo(PreOrderUI.zero)<=0)
                                {
                        err.append(model.getItemByKey("nnumber").getName())
                                .append(NCLangRes.getInstance().getStrByID(
                                        "SCMCOMMON", "UPPSCMCommon-000000"));
                    }
                } else if (items[i].getDiscountflag() != null
                        && items[i].getDiscountflag().booleanValue()) {
                    String[] mny = new String[] { "noriginalcursummny",
                            "nsummny" };
                    for (int m = 0; m < mny.length; m++)
                        if (items[i].getAttributeValue(mny[m]) == null
                                || items[i].getAttributeValue(mny[m]).toString()
                                        .trim().length() == 0) {
                            err.append(model.getItemByKey(mny[m]).getName())
                                    .append(NCLangRes.getInstance().getStrByID(
                                            "SCMCOMMON", "UPPSCMCommon-000000"));
                        }
                }

                // Receive date and receive time are required on every row, whatever the status.
                String[] receives = new String[] { "dreceivedate",
                        "dreceivetime" };
                for (int n = 0; n < receives.length; n++)
                    if (items[i].getAttributeValue(receives[n]) == null
                            || items[i].getAttributeValue(receives[n])
                                    .toString().trim().length() == 0) {
                        err.append(model.getItemByKey(receives[n]).getName())
                                .append(NCLangRes.getInstance().getStrByID(
                                        "SCMCOMMON", "UPPSCMCommon-000000"));
                    }

                // When status is 2 and the row is not a largess row, nsummny must be positive and
                // seven amount fields non-empty; a null blargessflag skips this block.
                if (status == 2
                        && (items[i].getBlargessflag() != null && !items[i]
                                .getBlargessflag().booleanValue())) {
                    if (items[i].getAttributeValue("nsummny") == null
                            || items[i].getAttributeValue("nsummny").toString()
                                    .trim().length() == 0
                            || ((UFDouble) items[i]
                                    .getAttributeValue("nsummny"))
                                    .compareTo(PreOrderUI.zero) <= 0
                                    ) {
                        err.append(model.getItemByKey("nsummny").getName())
                                .append(NCLangRes.getInstance().getStrByID(
                                        "SCMCOMMON", "UPPSCMCommon-000000"));
                    }

                    String[] mny = new String[] { "noriginalcurmny",
                            "noriginalcurtaxmny", "noriginalcursummny",
                            "noriginalcurdiscountmny", "ntaxmny", "nmny",
                            "ndiscountmny" };
                    for (int m = 0; m < mny.length; m++)
                        if (items[i].getAttributeValue(mny[m]) == null
                                || items[i].getAttributeValue(mny[m]).toString()
                                        .trim().length() == 0) {
                            err.append(model.getItemByKey(mny[m]).getName())
                                    .append(NCLangRes.getInstance().getStrByID(
                                            "SCMCOMMON", "UPPSCMCommon-000000"));
                        }
                }

                // Status 2 also requires corp and calbody on each row.
                if (status == 2) {
                    if (items[i].getAttributeValue("pk_corp") == null
                            || items[i].getAttributeValue("pk_corp").toString()
                                    .trim().length() == 0) {
                        err.append(model.getItemByKey("pk_corp").getName())
                                .append(NCLangRes.getInstance().getStrByID(
                                        "SCMCOMMON", "UPPSCMCommon-000000"));
                    }

                    if (items[i].getAttributeValue("ccalbodyid") == null
                            || items[i].getAttributeValue("ccalbodyid")
                                    .toString().trim().length() == 0) {
                        err.append(model.getItemByKey("ccalbodyid").getName())
                                .append(NCLangRes.getInstance().getStrByID(
                                        "SCMCOMMON", "UPPSCMCommon-000000"));
                    }
                }

                // The row message takes the row number and the labels with the last separator cut
                // off.
                if (err.length() > 0) {
                    String strErr1 = NCLangRes.getInstance().getStrByID(
                            "scmsopreor", "UPPscmsopreor-000043", null,
                            new String[] { items[i].getCrowno(),
                                    err.substring(0, err.length() - 1) });
                    itemErrAll.append(strErr1).append("\n");
                }
            }
            // Every row-level problem is reported in one exception, after the corp-name prefix.
            if (itemErrAll.length() > 0) {
                String strErr1 = NCLangRes.getInstance().getStrByID("40060207",
                        "UPT40060207-000060", null, new String[] { corpName });
                // 以下表体单据数据不能为空：
                String strErr2 = NCLangRes.getInstance().getStrByID(
                        "scmsopreor", "UPPscmsopreor-000044", null,
                        new String[] { itemErrAll.toString() });
                // 最终信息
                String strErr = strErr1 + strErr2;
                throw new ValidationException(strErr);

            }
        }
	    
	    
	    
	    /**
	     * 改变一行数据的状态 
	     */
	    public static void changRowState(BillModel model,int row){
	        // 1为新增行，其余标记为修改(2)
	        if(model.getRowState(row)!=BillModel.ADD) 
	            model.setRowState(row, BillModel.MODIFICATION);
	    }
	    
	    /**
	     * Fills only blank (null or whitespace) receipt fields on the header and items from the
	     * header customer's documents; fields that already have values are kept.
	     */
	    public static void setDefaultValue(PreorderVO vo) throws ValidationException{
	        // A bill without a header or body is left unchanged.
	        if(vo==null||vo.getParentVO()==null||vo.getChildrenVO()==null)			return ;
	        
	        PreorderHeaderVO header=(PreorderHeaderVO)vo.getParentVO();
	        PreorderItemVO[] items=(PreorderItemVO[])vo.getChildrenVO();
	              
	        String tablename = "bd_cumandoc";
	        String pkname = "pk_cumandoc";
	        String[] fields = new String[] { "pk_cusmandoc2", "pk_cusmandoc3",
	                "pk_cubasdoc", "pk_resppsn1", "pk_payterm" };
	        // Each lookup here is read at tmp[0] directly, so every lookup must return one row.
	        String[] pks = new String[] { header.getCcustomerid() };
	        Object[][] tmp = null;
	        tmp = nc.ui.scm.pub.CacheTool.getMultiColValue(tablename, pkname,
	                fields, pks);
	        // Columns follow the fields order: receipt corp, receipt customer, customer base key,
	        // responsible person and payment term.
	        String creceiptcorpid = (String) tmp[0][0];
	        String creceiptcustomerid = (String) tmp[0][1];
	        String pk_cubasdoc = (String) tmp[0][2];
	        String pk_resppsn1 = (String) tmp[0][3];
	        String pk_payterm = (String) tmp[0][4];
	        tablename = "bd_custaddr";
	        String pkname1 = "defaddrflag";
	        String pkname2 = "pk_cubasdoc";
	        fields = new String[] { "pk_custaddr" };
	        String[] pkvalue1 = new String[] { "Y" };
	        String[] pkvalue2 = new String[] { pk_cubasdoc };

	        // The default address is the bd_custaddr row with defaddrflag Y for this customer's
	        // base key.
	        tmp = nc.ui.scm.pub.CacheTool.getMultiColValue2(tablename, pkname1,
	                pkname2, fields, pkvalue1, pkvalue2);
	        String strvreceiveaddress = (String) tmp[0][0];
					
	        // The area class is read from the customer base document.
	        tablename = "bd_cubasdoc";
	        pkname = "pk_cubasdoc";
	        fields = new String[] { "pk_areacl" };
	        pks = new String[] { pk_cubasdoc };
	        tmp = nc.ui.scm.pub.CacheTool.getMultiColValue(tablename, pkname,
	                fields, pks);

	        
	        String pk_areacl = (String) tmp[0][0];
	     
	        // The address node is read from the default address row found above.
	        tablename = "bd_custaddr";
	        pkname = "PK_CUSTADDR";
	        fields = new String[] { "PK_ADDRESS" };
	        pks = new String[] { strvreceiveaddress };
	        tmp = nc.ui.scm.pub.CacheTool.getMultiColValue(tablename, pkname,
	                fields, pks);
	        String pk_crecaddrnode = (String) tmp[0][0];

	       

	        // A blank receipt corp or receipt customer falls back to the header customer itself.
	        if (creceiptcorpid == null || creceiptcorpid.trim().length() == 0)
	            creceiptcorpid = header.getCcustomerid();
	        if (creceiptcustomerid == null
	                || creceiptcustomerid.trim().length() == 0)
	            creceiptcustomerid = header.getCcustomerid();

	        if (header.getCreceiptcorpid() == null
	                || header.getCreceiptcorpid().trim().length() == 0)
	            header.setCreceiptcorpid(creceiptcorpid);
	        if (header.getCreceiptcustomerid() == null
	                || header.getCreceiptcustomerid().trim().length() == 0)
	            header.setCreceiptcustomerid(creceiptcustomerid);

	        if (header.getVreceiveaddress() == null
	                || header.getVreceiveaddress().trim().length() == 0)
	            header.setVreceiveaddress(strvreceiveaddress);
	        if (header.getCreceiptareaid() == null
	                || header.getCreceiptareaid().trim().length() == 0)
	            header.setCreceiptareaid(pk_areacl);

	        if (header.getCrecaddrnode() == null
	                || header.getCrecaddrnode().trim().length() == 0)
	            header.setCrecaddrnode(pk_crecaddrnode);

	        if (header.getCemployeeid() == null
	                || header.getCemployeeid().trim().length() == 0)
	            header.setCemployeeid(pk_resppsn1);
	        if (header.getCtermprotocolid() == null
	                || header.getCtermprotocolid().trim().length() == 0)
	            header.setCtermprotocolid(pk_payterm);

	        // Each item's receipt corp is filled from creceiptcustomerid, while the header's
	        // receipt corp uses creceiptcorpid.
	        for (int i = 0; i < items.length; i++) {
	            if (items[i].getCreceiptcorpid() == null
	                    || items[i].getCreceiptcorpid().trim().length() == 0)
	                items[i].setCreceiptcorpid(creceiptcustomerid);
	            if (items[i].getVreceiveaddress() == null
	                    || items[i].getVreceiveaddress().trim().length() == 0)
	                items[i].setVreceiveaddress(strvreceiveaddress);

	            if (items[i].getCreceiptareaid() == null
	                    || items[i].getCreceiptareaid().trim().length() == 0)
	                items[i].setCreceiptareaid(pk_areacl);

	            if (items[i].getCrecaddrnode() == null
	                    || items[i].getCrecaddrnode().trim().length() == 0)
	                items[i].setCrecaddrnode(pk_crecaddrnode);
	        }
	        
	        
	    
	       

	    }
}
