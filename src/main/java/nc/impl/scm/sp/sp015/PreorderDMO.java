/*
 * Drives the approval status of a preorder header and reports database keys with their timestamps
 * back to the caller. sendAudit writes a new fstatus to the stored header through a batch update
 * on the shared RichDMO, then re-reads timestamps. The workflow callbacks each pass the bill id to
 * BusinessControlDMO.setBillAudit under bill type "38" with a fixed status code. synchronizeSCM
 * hands a preorder to SaleToCRM. getPkAndTs and getPkAndFstatus read fresh values by primary key,
 * so they reflect any update only when called after it.
 */
package nc.impl.scm.sp.sp015;

import com.borland.jbcl.util.CheckState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.naming.NamingException;

import nc.bs.ml.NCLangResOnserver;
import nc.bs.pub.SystemException;
import nc.bs.pub.pf.IBackCheckState;
import nc.bs.pub.pf.ICheckState;
import nc.bs.scm.pub.redun.IRedunSource;
import nc.bs.scm.pub.smart.RichDMO;
import nc.impl.scm.so.pub.BusinessControlDMO;
import nc.impl.so.sointerface.SaleToCRM;
import nc.itf.scm.crm.ICRMService;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.so.pub.GeneralSqlString;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

public class PreorderDMO	extends nc.impl.scm.sp.sp015.PreorderImpl implements CheckState, IBackCheckState, IRedunSource ,ICRMService,ICheckState
{
	public PreorderDMO() throws NamingException, SystemException {
		super();
	}

	//保存->送审
	public HashMap<String,String> sendAudit(PreorderVO preorder) throws SQLException, BusinessException {
		// A missing VO or header is rejected up front with a localized message, before any
		// database work is attempted.
		if(preorder==null||preorder.getHeaderVO()==null){
			throw new BusinessException(NCLangResOnserver.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000108"));
		}
		try {
			PreorderHeaderVO header = preorder.getHeaderVO();
			header.setFstatus(7);//审批中

			// Only fstatus is written, matched on pk_preorder, so other header fields in the VO
			// are not written even if they differ from the stored row.
			String[] needupdateitem = new String[]{"fstatus"};
			String[] whereitem = new String[]{"pk_preorder"};
			getRichDMO().executeUpdateBatch(new PreorderHeaderVO[] {header}, needupdateitem, whereitem);

			// Clearing the children on the caller's VO makes getPkAndTs return only the header's
			// key-to-ts entry and skip the body query entirely.
			preorder.setChildrenVO(null);
			return getPkAndTs(preorder);
		}  catch (Exception e) {
			// Any failure, including one from the update, is logged and rethrown as a
			// BusinessException carrying only the message text, not the original exception as
			// cause.
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}	
	}

	/**
	 * Adds the stored status under the extra key "fstatus" to the key-to-ts map, e.g. a
	 * header-only VO with status 7 gives {headerPk: ts, fstatus: "7"}; if no status is found,
	 * fstatus maps to null.
	 */
	public HashMap<String,String> getPkAndTs1(PreorderVO vo) throws SQLException, SystemException, NamingException{
		HashMap<String,String> pktots=null;
		pktots=getPkAndTs(vo);

		HashMap<String,String> pktofstatus=getPkAndFstatus(vo);
		pktots.put("fstatus", pktofstatus.get("fstatus"));	
		return pktots;
	}
	public void backGoing(String billId,String approveId,String approveDate,String backNote) throws Exception {
		try {
			// The elapsed milliseconds are only logged; the actual change is setBillAudit with
			// code 7, the same code sendAudit writes and labels as in approval.
			long s=System.currentTimeMillis();
			SCMEnv.out("审批订单后台更改审批状态开始...[正在审批]："); 
			BusinessControlDMO dmo = new BusinessControlDMO();
			dmo.setBillAudit("38",billId,approveId,approveDate,7);
			SCMEnv.out("审批订单后台更改审批状态用时[正在审批]："+"["+(System.currentTimeMillis()-s)+"]"+"ms"); 
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}
	public void backNoState(String billId,String approveId,String approveDate,String backNote) throws Exception {
		try {
			long s=System.currentTimeMillis();
			SCMEnv.out("驳回订单后台更改审批状态开始...[驳回]"); 
			BusinessControlDMO dmo = new BusinessControlDMO();
			// Rejection passes null for approver and date, uses code 1, and wraps failures in the
			// unchecked BusinessRuntimeException instead of BusinessException.
			dmo.setBillAudit("38",billId,null,null,1);
			SCMEnv.out("驳回订单后台更改审批状态用时[驳回]："+"["+(System.currentTimeMillis()-s)+"]"+"ms"); 
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessRuntimeException(e.getMessage());
		}
	}
	//for crm
	public Object[] queryAllBillDatas(String sheadsql,String sbodysql) throws BusinessException{
		// The heads of the head condition, and the lines of those heads that meet the body condition.
		CircularlyAccessibleValueObject[] heads = queryAllHeadData(sheadsql);
		ArrayList<CircularlyAccessibleValueObject> items = new ArrayList<CircularlyAccessibleValueObject>();
		for (CircularlyAccessibleValueObject head : heads)
			items.addAll(Arrays.asList(queryAllBodyData(head.getPrimaryKey(), sbodysql)));
		return new Object[] { heads, items.toArray(new PreorderItemVO[items.size()]) };
	}
	public AggregatedValueObject CRMQueryBillByID(String billid)
	throws BusinessException {
		return queryBillByPrimaryKey(billid);
	}
	public void synchronizeSCM(AggregatedValueObject scmvo,int crmaction)
	throws BusinessException {
		try{
			// A VO that is not a PreorderVO fails this cast, and the catch wraps the resulting
			// exception; the static PreorderVO type selects the preorder overload of
			// synchronizeSO.
			PreorderVO preorder = (PreorderVO) scmvo;
			SaleToCRM impl = new SaleToCRM();
			impl.synchronizeSO(preorder,crmaction);
		}catch(Exception e){
			throw new BusinessException(e);
		}

	}

	public boolean checkGoing(String billId,String ApproveId,String ApproveDate,String checkNote) throws Exception {
		// Unlike the other callbacks, a failure here is only logged and reported as false rather
		// than thrown.
		try {
			BusinessControlDMO dmo = new BusinessControlDMO();
			dmo.setBillAudit("38",billId,ApproveId,ApproveDate,7);
			return true;
		} catch(Exception e) {SCMEnv.out(">>>>>>>发票审批流中间审核人审核时异常:"+e);return false;}
	}

	public boolean checkNoPass(String billId,String ApproveId,String ApproveDate,String checkNote) throws Exception {
		try {
			long s=System.currentTimeMillis();
			SCMEnv.out("审批订单后台更改审批状态开始...[审批未通过]："); 
			BusinessControlDMO dmo = new BusinessControlDMO();
			// Code 8 is the one the log labels as approval not passed; checkPass uses code 2,
			// which its log labels as approval passed.
			dmo.setBillAudit("38",billId,ApproveId,ApproveDate,8);
			SCMEnv.out("审批订单后台更改审批状态用时[审批未通过]："+"["+(System.currentTimeMillis()-s)+"]"+"ms"); 
			return true;
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	public boolean checkPass(String billId,String ApproveId,String ApproveDate,String checkNote) throws Exception {
		try {
			long s=System.currentTimeMillis();
			SCMEnv.out("审批订单后台更改审批状态开始...[审批通过]："); 
			BusinessControlDMO dmo = new BusinessControlDMO();
			dmo.setBillAudit("38",billId,ApproveId,ApproveDate,2);
			SCMEnv.out("审批订单后台更改审批状态用时[审批通过]："+"["+(System.currentTimeMillis()-s)+"]"+"ms"); 
			return true;
		} catch (Exception e) {
			SCMEnv.out(e.getMessage());
			throw new BusinessException(e.getMessage());
		}
	}

	
	
	/**
	 * Reads only pk_preorder and fstatus of the stored header; returns null for a null VO or
	 * parent, and an empty map when the row or its status is not found.
	 */
	private HashMap<String,String> getPkAndFstatus(PreorderVO vo) throws SQLException, SystemException, NamingException{
		PreorderHeaderVO headvo=null;
		if(vo==null||vo.getParentVO()==null){
			return null;}

		HashMap<String,String> mapresult =new HashMap<String,String>();	
		String[] headname=new String[]{"pk_preorder","fstatus"};

		headvo=vo.getHeaderVO();
		headvo = (PreorderHeaderVO) getRichDMO().selectByKey(PreorderHeaderVO.class,headname, headvo.getPrimaryKey());

		if(headvo!=null&&headvo.getPrimaryKey()!=null&&headvo.getFstatus()!=null){
			mapresult.put("fstatus", headvo.getFstatus().toString());		
		}

		return mapresult;
	}

	/**
	 * Created on first use and reused for every later query and update made through this instance.
	 */
	private RichDMO getRichDMO() throws SystemException, NamingException {
		if (m_richdmo == null)
			m_richdmo = new RichDMO();

		return m_richdmo;
	}

	//查询表头及表体的主键与时间戳
	private HashMap<String,String> getPkAndTs(PreorderVO vo) 
	throws SQLException, SystemException, NamingException{
		// Maps primary key to stored ts for the header and each body row, e.g. a preorder with two
		// body rows gives up to three entries; returns null for a null VO or parent.
		PreorderHeaderVO headvo=null;
		if(vo==null||vo.getParentVO()==null){
			return null;}

		HashMap<String,String> mapresult =new HashMap<String,String>();	
		String[] headname=new String[]{"pk_preorder","ts"};

		headvo=vo.getHeaderVO();
		headvo = (PreorderHeaderVO) getRichDMO().selectByKey(PreorderHeaderVO.class,headname, headvo.getPrimaryKey());

		if(headvo!=null&&headvo.getPrimaryKey()!=null&&headvo.getTs()!=null){
			mapresult.put(headvo.getPrimaryKey(), headvo.getTs());		
		}
		//子表
		if(vo.getBodyVO()==null||vo.getBodyVO().length<=0){
			return mapresult;}
		// All row keys are gathered into one IN condition so a single query fetches every row's
		// ts.
		String[] itemname=new String[]{"pk_preorder_b","ts"};
		PreorderItemVO[] items = vo.getBodyVO();
		String[] bodyprimarykey = new String[items.length];//子表主键
		int loop = items.length;
		for(int i=0;i<loop;i++){
			bodyprimarykey[i]=items[i].getPk_preorder_b();
		}
		String where = " pk_preorder_b  in"+GeneralSqlString.formSubSql("pk_preorder_b", bodyprimarykey);
		PreorderItemVO[] itemvo=(PreorderItemVO[])getRichDMO().selectBy(PreorderItemVO.class,itemname,where);
		if(itemvo!=null&&itemvo.length>0){
			int loop1 = itemvo.length;
			for(int i=0;i<loop1;i++){
				// Rows whose key or ts comes back null are skipped, and rows not found produce no
				// entry, so the map need not hold one entry per body row.
				if(itemvo[i].getPrimaryKey()!=null&&itemvo[i].getTs()!=null){
					mapresult.put(itemvo[i].getPrimaryKey(), itemvo[i].getTs());}
			}
		}
		else{return mapresult;}
		return mapresult;

	}
}
