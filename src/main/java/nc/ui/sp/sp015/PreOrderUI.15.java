/*
 * Handles price lookup and button states for the preorder bill screen, built on the SCM bill UI
 * base class. The two pricing methods first group body rows by the key from getSalePriceVOKey.
 * They clear the amount columns of those rows, subject to the edit-row rules, and send one request
 * per key through CUnCoupling. They then report per-row errors with 1-based row numbers and return
 * a map from Integer row index to PriceAskResultVO. Both read the shared fields m_editFlag and
 * bodyEditRow to decide which rows are cleared or reported. switchButtonStatus sets buttons from
 * m_editFlag and a status code, then lets the held bill, the card or list view, on-hand settings
 * and plugins adjust them.
 */
package nc.ui.sp.sp015;

import java.util.ArrayList;
import java.util.HashMap;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.MessageDialog;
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
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.service.PriceAskResultVO;
import nc.vo.sp.service.SalePriceVO;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderVO;

/**
 * 功能：预订单界面类
 */
public class PreOrderUI extends SCMBillUI
implements ILinkQuery, ILinkAdd, ILinkMaintain, BillTableMouseListener,
		ICheckRetVO, PreOrderBillStatus, IBillExtendFun, BillLineInfoListener,
		IBillModelSortPrepareListener, BillTotalListener,IFreshTsListener,
		ILinkApprove {

	// 按钮
	protected ButtonObject boAudit;
	/**
	 * These buttons are switched on and off by switchButtonStatus through setButton, according to
	 * the edit flag and the bill status.
	 */
	protected ButtonObject boBlankOut,boCancelAudit;
	protected ButtonObject boClose, boOpen, boLineClose,
			boLineOpen,boInsertLine,boPasteLineTail,boCopyBill,boExecute,boModify;
	protected ButtonObject boCustCredit, boPrifit,m_boOnHandShowHidden,boReRowNO,boSendAudit;
	/**
	 * The bill held by the screen. When it is non-null, its header fstatus, not the status
	 * argument, drives the extended buttons in switchButtonStatus.
	 */
	PreorderVO m_currentbill = null;
	
	//编辑标志：<0:浏览状态>=0:编辑状态
    int m_editFlag = -1;
    
    //记录正在编辑的表体行
	int bodyEditRow = -1;
    
    //对所有非变价行重新取价，返回表体行号到取价结果的映射
    protected HashMap soFindAllPrice()
    {
		// Returns null, not an empty map, when there is no card or no body rows, so callers must
		// check the result for null.
		if(getBillCardPanel() == null || 
			getBillCardPanel().getRowCount() == 0)
			return null ;
		
		String key = null ;
		SalePriceVO pricevo = null , tempvo = null;
		
    	// hallpricevo keeps one SalePriceVO per key and hrow keeps the row indexes that share that
    	// key, so one price result can later be given to every row of the group.
    	HashMap hallpricevo = new HashMap();//取价参数vo
    	HashMap hrow = new HashMap();//取价的参数vo对应的表体行列表
    	ArrayList rowlist = null ;
    	
		// A bodyEditRow of -1 means no row is being edited. bEditSource then stays false, and only
		// the m_editFlag test can spare a row from clearing.
		int selrow = bodyEditRow;//编辑行
		boolean bEditSource = false ;//编辑行的源项行标识
		if(selrow >= 0)
			bEditSource = (getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b") != null &&
					getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b").toString().trim().length() > 0 );
		
		//循环表体所有行
		int loop = getBillCardPanel().getRowCount();
    	// Rows for which isChangePrice is true keep their price fields untouched and take no part
    	// in the lookup.
    	for(int i=0 ; i<loop ; i++)
    	{
    		//非变价情况
    		if(!isChangePrice(i))
    		{
    			//清除价格项行
    			clearPriecItem(i);
    			//获得行取价参数
    			pricevo = getPriceParam(i);
	    		// When getPriceParam returns null the row is not grouped; its price items were
	    		// still cleared above, but its amount columns are left as they are.
	    		if(pricevo != null)	
	    		{
	    			key = getSalePriceVOKey(pricevo) ;
	    			//取价条件相同的行合并为一个取价参数，数量累加
	    			tempvo = (SalePriceVO)hallpricevo.get(key);
	    			// Example: rows 0 and 2 share a key with quantities 3 and 5. Row 0's
	    			// SalePriceVO is stored, then its number becomes 8 through getMnyAdd, and hrow
	    			// holds [0, 2] for that key.
	    			if(tempvo == null)
	    				hallpricevo.put(key,pricevo);
	    			else
	    				tempvo.setNumber((PreOrderUtilS.getMnyAdd(tempvo.getNumber(),pricevo.getNumber())));
	    			
	    			rowlist = (ArrayList)hrow.get(key);
	    			if(rowlist == null )
	    			{
	    				rowlist = new ArrayList();
	    				hrow.put(key,rowlist);
	    			}
	    			
	    			rowlist.add(new Integer(i));
	    		
					//清除行业务金额项
			    	int pricerow = i ;//価格項の行
			    	// Example with m_editFlag 2 and bodyEditRow 3. If row 3 has no pk_preorder_b,
			    	// rows carrying one keep their amounts and only the others are cleared. If row
			    	// 3 has one, row 3 and the rows without one are cleared, while other rows such
			    	// as row 1 keep their amounts.
			    	boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") != null &&
			    	getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0 ;
			    	//说明：
			    	//编辑状态且编辑行是新增且价格项行是源项行，不清除
			    	//编辑状态且编辑行是源项行且价格项行是源项行，只清除编辑行
			    	if( !(m_editFlag == 2 && !bEditSource && bSource) &&
		    			!(bEditSource && bSource && pricerow != selrow) )
						getBillCardPanel().clearRowData(i, getPriceMnyKey());
	    		}
	    			
    		}
    	
    	}
    	
    	//存在需求取价的行
    	int pricecount = hallpricevo.size();
		SalePriceVO[] pricevos = null;
		if(pricecount > 0 )
		{
			// Requests go out in the map's iteration order and results are matched back by index,
			// so pricevos[i] pairs with resultvos[i]. The lookup must therefore return results in
			// request order.
			pricevos = (SalePriceVO[])hallpricevo.values().toArray(new SalePriceVO[pricecount]);
			//取价后象
			PriceAskResultVO[] resultvos  = null ;
			boolean bshowError = true;
			try
			{
				resultvos =	 (PriceAskResultVO[])CUnCoupling.getISO2PRUIFindprice(pricevos);
			}
			catch(Exception e)
			{
				// On an exception the message is shown once and bshowError is cleared, so no
				// second dialog follows. resultvos stays null and the method returns null below.
				showErrorMessage(e.getMessage());
				bshowError = false ;
				SCMEnv.out(e.getMessage());
			}
			
			// A call that succeeds but yields no results shows a general message and ends with
			// null.
			if(bshowError && (resultvos == null || resultvos.length <= 0)	)
			{
				showErrorMessage(nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000042"));
				bshowError = false ;
				return null ;
			}	
			
			if(bshowError)
			{
				//取价提示信息
				StringBuffer sb = new StringBuffer();
				for(int i=0; i<resultvos.length ; i++ )
				{
					// A non-zero errFlag marks a failed key. Each row of that key gets its own
					// message with a 1-based number, so a failure on rows 0 and 2 reports rows 1
					// and 3. Rows spared by the clearing rule are left out.
					if(resultvos[i].getErrFlag() != null &&
							(resultvos[i].getErrFlag().intValue() != 0))
					{
						key=getSalePriceVOKey(pricevos[i]);
						rowlist=(ArrayList)hrow.get(key);
						int size=rowlist.size();
						for(int j=0;j<size;j++)
						{
							int rowNo = ((Integer)rowlist.get(j)).intValue() + 1;
					    	int pricerow = rowNo - 1;//価格項の行
					    	boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") != null &&
					    	getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0 ;
					    	if( !(m_editFlag == 2 && !bEditSource && bSource) &&
						    	!(bEditSource && bSource && pricerow != selrow) )
								sb.append(nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000099",null,new String[]{String.valueOf(rowNo),
							resultvos[i].getAttributeValue("errmsg").toString()}));
						}
					}
				}
				if(sb.length() > 0 && sb.toString() != null)
					showErrorMessage(sb.toString());
			}
			
			//取价失败时没有结果可回填
			if(resultvos == null)
				return null ;
			
			//按表体行组织取价结果
			HashMap hprice = new HashMap();
			// Results with a non-zero errFlag are mapped too. Rows of the same key share one
			// result object, keyed by each row's Integer index.
			int loop1 = resultvos.length ;
			for(int i = 0 ; i < loop1 ; i++)
			{
				key = getSalePriceVOKey(pricevos[i]) ;
				rowlist = (ArrayList)hrow.get(key);
				if(rowlist != null)
				{
					int alSize = rowlist.size();
					for(int j = 0 ; j < alSize ; j++)
					{
						hprice.put(rowlist.get(j), resultvos[i]);
					}
				}
			}
			
			return hprice ;
			
		}
		else
			return null ;

	}
	
    //按指定的取价键重新取价，返回表体行号到取价结果的映射
    protected HashMap soFindPrice(String[] rowKeys)
    {
		// Only groups whose key appears in rowKeys are priced. A null or empty rowKeys returns
		// null at once.
		if(rowKeys == null || rowKeys.length == 0)
			return null ;
		
		String key = null ;
		SalePriceVO pricevo = null , tempvo = null;
    	HashMap hallpricevo = new HashMap();//取价参数vo
    	HashMap hrow = new HashMap();
    	ArrayList rowlist = null ;
    	
		// Unlike soFindAllPrice, every row is grouped here, without the isChangePrice test and
		// without clearPriecItem. rowKeys alone then decides which groups are sent.
		int loop = getBillCardPanel().getRowCount();
    	for(int i=0 ; i<loop ; i++)
    	{
    			pricevo = getPriceParam(i);
	    		if(pricevo != null)	
	    		{
	    			key = getSalePriceVOKey(pricevo) ;
	    			tempvo = (SalePriceVO)hallpricevo.get(key);
	    			if(tempvo == null)
	    				hallpricevo.put(key,pricevo);
	    			else
	    				tempvo.setNumber((PreOrderUtilS.getMnyAdd(tempvo.getNumber(),pricevo.getNumber())));
	    			
	    			rowlist = (ArrayList)hrow.get(key);
	    			if(rowlist == null )
	    			{
	    				rowlist = new ArrayList();
	    				hrow.put(key,rowlist);
	    			}
	    			
	    			rowlist.add(new Integer(i));	    			
	    		}
    	}
    	
		int selrow = bodyEditRow;
		boolean bEditSource = false ;
		if(selrow >= 0)
			bEditSource = (getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b") != null &&
					getBillCardPanel().getBodyValueAt(selrow, "pk_preorder_b").toString().trim().length() > 0 );
    	
    	//存在需求取价的行
    	int pricecount = rowKeys.length;
		ArrayList alpricevo = new ArrayList(); 
		// A key not found among the grouped rows is ignored. A key listed twice is added twice, so
		// its request is sent twice and the later result replaces the earlier one for its rows in
		// the returned map.
		for(int i=0 ; i<pricecount ; i++)
		{
			tempvo = (SalePriceVO)hallpricevo.get(rowKeys[i]);
			if(tempvo != null)
			{
				alpricevo.add(tempvo);
				
				rowlist = (ArrayList)hrow.get(rowKeys[i]);
				if(rowlist != null)
				{
					int alSize = rowlist.size();
					for(int j = 0 ; j < alSize ; j++)
					{
						if( rowlist.get(j) != null )
						{
							Integer iRow = (Integer)rowlist.get(j);
							//是否编辑的源项行
					    	int pricerow = iRow.intValue();//価格項の行
					    	// This is the same sparing rule as in soFindAllPrice, applied only to
					    	// rows of the requested keys.
					    	boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") != null &&
					    	getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0 ;
					    	//说明：
					    	//编辑状态且编辑行是新增且价格项行是源项行，不清除
					    	//编辑状态且编辑行是源项行且价格项行是源项行，只清除编辑行
					    	if( !(m_editFlag == 2 && !bEditSource && bSource) &&
				    			!(bEditSource && bSource && pricerow != selrow) )
								getBillCardPanel().clearRowData(pricerow, getPriceMnyKey());
						}
					}
				}

			}
		}
		
    	//存在需求取价的行
    	pricecount = alpricevo.size();
		SalePriceVO[] pricevos = null;
		boolean bshowError = true;
		if(pricecount > 0 )
		{
			pricevos = (SalePriceVO[])alpricevo.toArray(new SalePriceVO[pricecount]);
			//取价后象
			PriceAskResultVO[] resultvos  = null ;
			// Start time for the elapsed-time log, which is written only when results come back.
			long s = System.currentTimeMillis(); 
			try
			{
				resultvos =	(PriceAskResultVO[])CUnCoupling.getISO2PRUIFindprice(pricevos);
			}
			catch(Exception e)
			{
				// Clearing bshowError stops the empty-result dialog in the else branch. An
				// exception therefore shows exactly one dialog and the method returns null.
				bshowError = false ;
				MessageDialog.showErrorDlg(getBillCardPanel(), nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCOMMON","UPPSCMCommon-000059"), e.getMessage());
				SCMEnv.out(e.getMessage());
			}
			
			StringBuffer sb = new StringBuffer();
			if(resultvos  != null && resultvos.length>0)
			{
				for(int i=0; i<resultvos.length ; i++ )
				{
					// Error rows use the same 1-based numbering and the same sparing rule as
					// soFindAllPrice.
					if(resultvos[i].getErrFlag() != null &&
							(resultvos[i].getErrFlag().intValue() != 0) && bshowError)
					{
						key=getSalePriceVOKey(pricevos[i]);
						rowlist=(ArrayList)hrow.get(key);
						int size=rowlist.size();
						for(int j=0;j<size;j++)
						{
							int rowNo = ((Integer)rowlist.get(j)).intValue() + 1;
					    	int pricerow = rowNo - 1;//価格項の行
					    	boolean bSource = getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b") != null &&
					    	getBillCardPanel().getBodyValueAt(pricerow, "pk_preorder_b").toString().trim().length() > 0 ;
					    	if( !(m_editFlag == 2 && !bEditSource && bSource) &&
						    	!(bEditSource && bSource && pricerow != selrow) )
								sb.append(nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000099",null,new String[]{String.valueOf(rowNo),
							resultvos[i].getAttributeValue("errmsg").toString()}));
						}
					}
				}
				// Reported errors do not stop the mapping; the results, failed ones included, are
				// still returned.
				if(sb.length() > 0 )
				{
					if(sb.toString() != null)
						showErrorMessage(sb.toString());
					if(resultvos == null || resultvos.length == 0)
						return null;
				}
				//按表体行组织取价结果
			HashMap hprice = new HashMap();
			// Every row of each priced key maps to that key's result, in the same way as in
			// soFindAllPrice.
			int loop1 = resultvos.length ;
			for(int i = 0 ; i < loop1 ; i++)
			{
				key = getSalePriceVOKey(pricevos[i]) ;
				rowlist = (ArrayList)hrow.get(key);
				if(rowlist != null)
				{
					int alSize = rowlist.size();
					for(int j = 0 ; j < alSize ; j++)
					{
						hprice.put(rowlist.get(j), resultvos[i]);
					}
				}
			}
			
			long s1 = System.currentTimeMillis();
			// Logs the lookup time in milliseconds, measured from the start time above.
			SCMEnv.out("取价时间：<#" + (s1 - s) + "#>毫秒");
			
			return hprice ;
			}
			else
			{
				// Reached when the call returned null or an empty array. The dialog appears only
				// if no exception dialog has already been shown.
				if(bshowError)
				{
					MessageDialog.showErrorDlg(getBillCardPanel(), nc.ui.ml.NCLangRes.getInstance().getStrByID("SCMCOMMON","UPPSCMCommon-000059"), 
						nc.ui.ml.NCLangRes.getInstance().getStrByID("scmsopreor","UPPscmsopreor-000042"));
					bshowError = false;
				}
				return null;
			}
			
		}
		else
			return null ;

	}
    
    //转换按纽状态
    protected void switchButtonStatus(int status){
		// 设置按纽的状态
		if(m_editFlag== -1) // -1 < 0 状态，表单据的浏览和列表态
		{
			// In browse state (m_editFlag -1), the status values 0, 1, 2, 9 and 4 each pick a
			// button set. Any other status leaves buttons unchanged here, and so does an
			// m_editFlag outside -1, 0, 1 and 2.
			if (status == 0) // 0完全自由 
			{
				setButton(boAdd, true);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boCancelAudit, true);
				setButton(boExecute, false);
				setButton(boSwith, false);
				setButton(boCopyBill, false); //单据复制
				setButton(boPreview, false);
				setButton(boPrint, false);
				setButton(boModify, false);
				setButton(boAssistant, false);
			}
			else if (status == 1) // 1 已保存初态
			{
				// Among the browse states, only status 1 enables boEdit and boSendAudit. boAudit
				// is enabled here and again in the status 7 block below.
				setButton(boAdd, true);
				setButton(boEdit, true);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boSendAudit, true);
				setButton(boExecute, true);
				setButton(boAudit, true);
				setButton(boCancelAudit, false);	//反审
				setButton(boBlankOut, true);	//作废
				setButton(boClose, false);  
				setButton(boOpen, false);   
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boModify, false);	//变价
				setButton(boCopyBill, true);   //单据复制
				setButton(boPreview, true);
				setButton(boPrint, true);
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);
			}
			else if(status == 2) // 2审批中
			{
				// Across all branches, status 2 is the only case that enables boModify and
				// boClose.
				setButton(boAdd, true);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boSendAudit, false);
				setButton(boQuery, true);
				setButton(boExecute, true);
				setButton(boAudit, false);
				setButton(boCancelAudit, true);	//反审
				setButton(boBlankOut, false);	//作废
				setButton(boCopyBill, true);   //单据复制
				setButton(boClose, true); 
				setButton(boOpen, false); 
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boPreview, true);
				setButton(boPrint, true);
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boModify, true);	//变价
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);
								
			}
			else if(status == 9) // 9取消
			{
				setButton(boAdd, true);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boExecute, true);	//执行
				setButton(boAudit, false);
				setButton(boCancelAudit, false);	//反审
				setButton(boSendAudit, false);
				setButton(boBlankOut, true);	//作废
				setButton(boCopyBill, true);   //单据复制
				setButton(boClose, false); 
				setButton(boOpen, false); 
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boPreview, true);
				setButton(boPrint, true);				
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boModify, false);	//变价
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);
				
			}
			else if(status == 4) // 4按正常流程结束
			{
				// Status 4 is the only case in this method that enables boOpen.
				setButton(boAdd, true);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boSendAudit, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boExecute, true);	//执行
				setButton(boAudit, false);
				setButton(boCancelAudit, false);	//反审
				setButton(boBlankOut, false);	//作废
				setButton(boCopyBill, true);   //单据复制
				setButton(boClose, false); 
				setButton(boOpen, true);
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boPreview, true);
				setButton(boPrint, true);
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boModify, false);	//变价
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);

			}
		} // end if -1
		else if (m_editFlag== 0) // 0 编辑状态
		{
			// Edit flags 0, 1 and 2 set the same buttons, except boOrderQuery, which stays on only
			// when m_editFlag is 2.
			setButton(boAdd, false);
			setButton(boEdit, false);
			setButton(boSave, true);
			setButton(boCopyBill, false);   //单据复制
			setButton(boCancel, true);
			setButton(boLine, true);
			setButton(boAddLine, true); 
			setButton(boDelLine, true);
			setButton(boCopyLine, true); //从复制
			setButton(boPasteLine, true); //到复制
			setButton(boInsertLine, true); //插行
			setButton(boPasteLineTail,true); //粘贴本单据
			setButton(boReRowNO,true); //重排行号
			setButton(boQuery, false);
			setButton(boExecute, false);			
			setButton(boPreview, false);
			setButton(boPrint, false);
			setButton(boSwith, false);
			setButton(boAssistant, true);
			setButton(boModify, false);	//变价
			setButton(boOrderQuery, false);
			setButton(boCustCredit, true); //客户额度
			setButton(boPrifit, true);
		}
		else if (m_editFlag== 1) // 1 编辑状态
		{
			setButton(boAdd, false);
			setButton(boEdit, false);
			setButton(boSave, true);
			setButton(boCancel, true);
			setButton(boCopyBill, false);   //单据复制
			setButton(boLine, true);
			setButton(boAddLine, true); 
			setButton(boDelLine, true);
			setButton(boCopyLine, true); //从复制
			setButton(boPasteLine, true); //到复制
			setButton(boInsertLine, true); //插行
			setButton(boPasteLineTail,true); //粘贴本单据
			setButton(boReRowNO,true); //重排行号
			setButton(boQuery, false);
			setButton(boExecute, false);			
			setButton(boPreview, false);
			setButton(boPrint, false);
			setButton(boSwith, false);
			setButton(boAssistant, true);
			setButton(boModify, false);	//变价
			setButton(boOrderQuery, false);
			setButton(boCustCredit, true); //客户额度
			setButton(boPrifit, true);
		}
		else if (m_editFlag== 2) // 2 编辑状态
		{
			setButton(boAdd, false);
			setButton(boEdit, false);
			setButton(boSave, true);
			setButton(boCancel, true);
			setButton(boCopyBill, false);   //单据复制
			setButton(boLine, true);
			setButton(boAddLine, true); 
			setButton(boDelLine, true);
			setButton(boCopyLine, true); //从复制
			setButton(boPasteLine, true); //到复制
			setButton(boInsertLine, true); //插行
			setButton(boPasteLineTail,true); //粘贴本单据
			setButton(boReRowNO,true); //重排行号
			setButton(boQuery, false);
			setButton(boExecute, false);			
			setButton(boPreview, false);
			setButton(boPrint, false);
			setButton(boSwith, false);
			setButton(boAssistant, true);
			setButton(boModify, false);	//变价
			setButton(boOrderQuery, true);
			setButton(boCustCredit, true); //客户额度
			setButton(boPrifit, true);
		}
		// Status 7 is tested after the edit-flag branches and regardless of m_editFlag, so its
		// settings override anything set above, including in edit state.
		if(status==7){
				setButton(boAdd, false);
				setButton(boEdit, false);
				setButton(boSave, false);
				setButton(boCancel, false);
				setButton(boLine, false);
				setButton(boQuery, true);
				setButton(boSendAudit, false);
				setButton(boExecute, true);
				setButton(boAudit, true);
				setButton(boCancelAudit, true);	//反审
				setButton(boBlankOut, true);	//作废
				setButton(boClose, false); 
				setButton(boOpen, false); 
				setButton(boLineClose, false);
				setButton(boLineOpen, false);
				setButton(boPreview, true);
				setButton(boPrint, true);
				setButton(boSwith, true);
				setButton(boAssistant, true);
				setButton(boModify, false);	//变价
				setButton(boCopyBill, false);
				setButton(boOrderQuery, true);
				setButton(boCustCredit, true); //客户额度
				setButton(boPrifit, true);
		}
		
		// When a bill is held, the extended buttons follow its header fstatus, which can differ
		// from the status argument.
		if(m_currentbill!=null){
			setExtendBtnsStat(m_currentbill.getHeaderVO().getFstatus());
		}else{
			setExtendBtnsStat(status);
		}

		// In card view the on-hand toggle is enabled. In list view it is disabled, and assistant,
		// preview and print depend on whether the list head has any rows, overriding the values
		// set above.
		if (m_strShowState.equals("表单")){//表单态下启用现存量显示按钮
			setButton(m_boOnHandShowHidden ,true);
		}else{ //如果单据为空，则不能打印，预览等
			if(this.getBillListPanel().getHeadBillModel().getRowCount()<=0){
				setButton(boAssistant, false);
				setButton(boPreview, false);
				setButton(boPrint, false);				
			}else{
				setButton(boAssistant, true);
				setButton(boPreview, true);
				setButton(boPrint, true);	
			}
			setButton(m_boOnHandShowHidden ,false);
		}
				
		//现存量功能设置
		setStatusHCIContract(status);
		{
			//通知插件刷新按钮状态
			getPluginProxy().setButtonStatus();
		}
		
		// Repaints the card so the new enabled states show.
		getBillCardPanel().updateUI();
	}
    
}
