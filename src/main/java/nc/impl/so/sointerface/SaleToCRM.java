/*
 * Pushes a sales order, sales invoice or preorder to the CRM web service after flattening it into
 * two maps. Each synchronizeSO overload fills a string map with the header key, the customer's
 * basic-document id from queryCcustomerbasid, the currency and an exchange rate, and collects
 * every body line's primary key into one array. It then looks up ICRMWebService through NCLocator
 * and calls synchronizeCRM with a bill-type code, the current user and the caller's crmaction.
 * Each overload logs its failures; BusinessException passes through unchanged and any other
 * exception is wrapped in one.
 */
package nc.impl.so.sointerface;

import java.util.HashMap;

import javax.naming.NamingException;

import nc.vo.so.so001.SaleorderBVO;
import nc.vo.so.so002.SaleinvoiceBVO;
import nc.vo.sp.sp015.PreorderItemVO;

public class SaleToCRM extends nc.bs.scm.pub.smart.SmartDMO {
	public SaleToCRM() throws NamingException, nc.bs.pub.SystemException {
		super();
	}

	public void synchronizeSO(nc.vo.so.so001.SaleOrderVO saleordervo,int crmaction) throws nc.vo.pub.BusinessException {
		try{
			String pk_corp = saleordervo.getPk_corp();
	
			HashMap<String,String> ele_head = new HashMap<String,String>();
	//		key,value
			ele_head.put("csaleid",saleordervo.getPrimaryKey());
			// The customer id is translated to its basic-document id within pk_corp before
			// sending.
			ele_head.put("ccustomerbasid",queryCcustomerbasid(pk_corp, saleordervo.getHeadVO().getCcustomerid()));
			ele_head.put("ccurrencytypeid",saleordervo.getHeadVO().getCcurrencytypeid());
			Object nexchangeotobrate = saleordervo.getHeadVO().getAttributeValue("nexchangeotobrate");
			// When the header holds no rate, one is looked up for the currency on the bill date,
			// and the result is sent as its toString text.
			if(nexchangeotobrate == null)
				nexchangeotobrate = new nc.vo.so.pub.SOCurrencyRateUtil(pk_corp).getExchangeRate(saleordervo.getHeadVO().getCcurrencytypeid(),saleordervo.getHeadVO().getDbilldate().toString());
			ele_head.put("nexchangeotobrate",nexchangeotobrate.toString());
			
			HashMap<String,String[]> ele_body = new HashMap<String,String[]>();	
			SaleorderBVO[] items = (SaleorderBVO[]) saleordervo.getBodyVOs();
			// One array entry per line, in line order, sent under the single key corder_bid.
			String[] bids = new String[items.length];
			int len=items.length;
			for(int i = 0;i<len;i++)
			{
				bids[i] = items[i].getPrimaryKey();
			}		
			ele_body.put("corder_bid",bids);
			nc.itf.scm.crm.ICRMWebService crmservice  = (nc.itf.scm.crm.ICRMWebService) nc.bs.framework.common.NCLocator.getInstance().lookup(nc.itf.scm.crm.ICRMWebService.class.getName());
			// Sales orders are sent with code "30"; the invoice and preorder overloads both send
			// "32".
			crmservice.synchronizeCRM(saleordervo,"30",nc.vo.so.pub.SOGenMethod.getBSUser(),ele_head,ele_body,crmaction);
		}catch(nc.vo.pub.BusinessException e){
			nc.vo.scm.pub.SCMEnv.out(e);
			throw e;
		}catch(Exception e){
			nc.vo.scm.pub.SCMEnv.out(e);
			throw new nc.vo.pub.BusinessException(e);
		}
	}
	public void synchronizeSO(nc.vo.so.so002.SaleinvoiceVO invoicevo,int crmaction) throws nc.vo.pub.BusinessException {
		try{
			String pk_corp = invoicevo.getPk_corp();
			HashMap<String,String> ele_head = new HashMap<String,String>();
	//		key,value
			ele_head.put("csaleid",invoicevo.getPrimaryKey());
			// Invoices send the receiving corporation under creceiptcorpbasid rather than a
			// customer field.
			ele_head.put("creceiptcorpbasid",queryCcustomerbasid(pk_corp, invoicevo.getHeadVO().getCreceiptcorpid()));
			ele_head.put("ccurrencytypeid",invoicevo.getHeadVO().getCcurrencyid());
			Object nexchangeotobrate = invoicevo.getHeadVO().getAttributeValue("nexchangeotobrate");
			if(nexchangeotobrate == null)
				nexchangeotobrate = new nc.vo.so.pub.SOCurrencyRateUtil(pk_corp).getExchangeRate(invoicevo.getHeadVO().getCcurrencyid(),invoicevo.getHeadVO().getDbilldate().toString());
			ele_head.put("nexchangeotobrate",nexchangeotobrate.toString());
			HashMap<String,String[]> ele_body = new HashMap<String,String[]>();	
			SaleinvoiceBVO[] items =  invoicevo.getItemVOs();
			String[] bids = new String[items.length];
			int len=items.length;
			for(int i = 0;i<len;i++)
			{
				bids[i] = items[i].getPrimaryKey();
			}		
			ele_body.put("cinvoice_bid",bids);
			nc.itf.scm.crm.ICRMWebService crmservice  = (nc.itf.scm.crm.ICRMWebService) nc.bs.framework.common.NCLocator.getInstance().lookup(nc.itf.scm.crm.ICRMWebService.class.getName());
			crmservice.synchronizeCRM(invoicevo,"32",nc.vo.so.pub.SOGenMethod.getBSUser(),ele_head,ele_body,crmaction);
		}catch(nc.vo.pub.BusinessException e){
			nc.vo.scm.pub.SCMEnv.out(e);
			throw e;
		}catch(Exception e){
			nc.vo.scm.pub.SCMEnv.out(e);
			throw new nc.vo.pub.BusinessException(e);
		}
	}


	public void synchronizeSO(nc.vo.sp.sp015.PreorderVO preordervo,int crmaction) throws nc.vo.pub.BusinessException {
		try{
			String pk_corp = preordervo.getPk_corp();
			HashMap<String,String> ele_head = new HashMap<String,String>();
	//		key,value
			ele_head.put("csaleid",preordervo.getHeaderVO().getPrimaryKey());
			// The preorder reads its ids through getHeaderVO and reuses the invoice key names
			// creceiptcorpbasid and cinvoice_bid together with code "32".
			ele_head.put("creceiptcorpbasid",queryCcustomerbasid(pk_corp, preordervo.getHeaderVO().getCreceiptcorpid()));
			ele_head.put("ccurrencytypeid",preordervo.getHeaderVO().getCcurrencytypeid());
			Object nexchangeotobrate = preordervo.getHeaderVO().getAttributeValue("nexchangeotobrate");
			if(nexchangeotobrate == null)
				nexchangeotobrate = new nc.vo.so.pub.SOCurrencyRateUtil(pk_corp).getExchangeRate(preordervo.getHeaderVO().getCcurrencytypeid(),preordervo.getHeaderVO().getDbilldate().toString());
			ele_head.put("nexchangeotobrate",nexchangeotobrate.toString());
			HashMap<String,String[]> ele_body = new HashMap<String,String[]>();	
			PreorderItemVO[] items =  preordervo.getBodyVO();
			String[] bids = new String[items.length];
			int len=items.length;
			for(int i = 0;i<len;i++)
			{
				bids[i] = items[i].getPrimaryKey();
			}		
			ele_body.put("cinvoice_bid",bids);
			nc.itf.scm.crm.ICRMWebService crmservice  = (nc.itf.scm.crm.ICRMWebService) nc.bs.framework.common.NCLocator.getInstance().lookup(nc.itf.scm.crm.ICRMWebService.class.getName());
			crmservice.synchronizeCRM(preordervo,"32",nc.vo.so.pub.SOGenMethod.getBSUser(),ele_head,ele_body,crmaction);
		}catch(nc.vo.pub.BusinessException e){
			nc.vo.scm.pub.SCMEnv.out(e);
			throw e;
		}catch(Exception e){
			nc.vo.scm.pub.SCMEnv.out(e);
			throw new nc.vo.pub.BusinessException(e);
		}
	}
	/**
	 * Returns pk_cubasdoc for the given corporation and customer; a null argument is concatenated
	 * as the literal text null, so it is compared as that text rather than as an SQL NULL.
	 */
	private String queryCcustomerbasid(String pk_corp,String ccustomerid) throws java.sql.SQLException{
		// 单引号转义，避免拼接SQL被注入
		String corp = pk_corp == null ? null : pk_corp.replace("'", "''");
		String customer = ccustomerid == null ? null : ccustomerid.replace("'", "''");
		Object[] obj = selectBy2("select pk_cubasdoc from bd_cumandoc where pk_corp='"+corp+"' and pk_cumandoc='"+customer+"'");
		// The result is treated as an array of rows, each an Object array, so this takes the first
		// column of the first row.
		return ((Object[])obj[0])[0].toString();

	}
}
