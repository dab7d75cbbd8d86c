/*
 * Drives a card-and-list screen for preorder bills through the card panel and list panel. The
 * bills and headers loaded by a query are held in arrays, together with the selected row, the bill
 * on the card and an edit mode. A query fills the arrays and returns to list state. Revise sets
 * the edit mode and moves to the card. Save reads the changed bill off the card, checks it and
 * sends it through PfUtilClient.processAction under an action chosen by the edit mode, then
 * updates the arrays and buttons. Paste actions keep alInvs in step with the body rows by
 * inserting entries from m_oCopy.
 */
package nc.ui.sp.sp015;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import nc.ui.ml.NCLangRes;
import nc.ui.pf.query.ICheckRetVO;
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
import nc.ui.scm.print.BillPrintTool;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.panel.SetColor;
import nc.ui.scm.pub.report.BillRowNo;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.pub.InvAttrCellRenderer;
import nc.vo.pub.ValidationException;
import nc.vo.scm.plugin.Action;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.scm.pub.smart.ObjectUtils;
import nc.vo.sp.sp015.PreOrderBillStatus;
import nc.vo.sp.sp015.PreorderHeaderVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;

public class PreOrderUI extends SCMBillUI
    implements ILinkQuery, ILinkAdd, ILinkMaintain, BillTableMouseListener, ICheckRetVO, PreOrderBillStatus, IBillExtendFun, BillLineInfoListener, IBillModelSortPrepareListener, BillTotalListener, IFreshTsListener, ILinkApprove
{
	    /**
	     * Bills from the last query; a new save appends one more. m_selectRow indexes into this
	     * array.
	     */
	    PreorderVO m_bills[];
	    /**
	     * Header VOs kept parallel to m_bills and shown in the list head; rebuilt alongside
	     * m_bills after a new save.
	     */
	    PreorderHeaderVO m_headers[];
	    /**
	     * Bill currently on the card. Printing in list state sets it from m_bills[m_selectRow],
	     * and a new save re-reads it from the card.
	     */
	    PreorderVO m_currentbill;
	    /**
	     * Edit mode: -1 after a query or a successful save. In onSave, 0 takes the KEEP path, 2
	     * takes the REVISE path and any other value takes MODIFY. Paste unlocks two cells only
	     * when it is 2.
	     */
	    int m_editFlag = -1;
	    /**
	     * Set true by a successful save and false when save throws.
	     */
	    private boolean saveflag = true;
	    /**
	     * Reset to -1 by both paste actions.
	     */
	    int bodyEditRow = -1;
	    /**
	     * One object per body row; paste inserts at the pasted row's index so the index of an
	     * entry matches its row, and the list goes to the free-item renderer.
	     */
	    protected ArrayList<Object> alInvs = new ArrayList<Object>();
	    /**
	     * Read by paste at the offset from the first pasted row: entry 0 for the first new row,
	     * entry 1 for the second.
	     */
	    Object m_oCopy[];
	    /**
	     * Row limit checked on save when not null; e.g. a limit of 20 with 21 body rows stops the
	     * save with a validation message.
	     */
	    protected Integer SO_01;
	    /**
	     * onPasteLineToTail does nothing when this is zero or below.
	     */
	    private int m_iCopyRowCount;
	    /**
	     * Records where revise started: false when it switched from the list, true when the card
	     * was already shown.
	     */
	    boolean m_biscardadd;

	    public void onPasteLine()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("common", "UC001-0000015"));
	        
	        // Nothing happens unless checkPasteLine agrees.
	        if(checkPasteLine())
	        {
	            bodyEditRow = -1;
	            int iBefore = getBillCardPanel().getRowCount();
	            int rowOld = getBillCardPanel().getBillTable().getSelectedRow();
	            // A selection of -1 (nothing selected) or one past the row count stops the paste
	            // before anything changes.
	            if(rowOld < 0 || rowOld > iBefore)
	                return;
	            // Automatic calculation is switched off while rows are pasted and set back to the
	            // saved value at the end.
	            boolean bisCalculate = getBillCardPanel().getBillModel().isNeedCalculate();
	            getBillCardPanel().getBillModel().setNeedCalculate(false);
	            long t1 = System.currentTimeMillis();
	            getBillCardPanel().pasteLine();
	            long lTime = System.currentTimeMillis() - t1;
	            // Splits the elapsed milliseconds for the log; e.g. 65500 gives 65500/60000 = 1
	            // minute, 65 % 60 = 5 seconds and 500 milliseconds.
	            SCMEnv.out((new StringBuilder()).append("========================执行<getBillCardPanel().pasteLine()>占用的时间为：").append(lTime / 60000L).append("分").append(lTime / 1000L % 60L).append("秒").append(lTime % 1000L).append("毫秒===============").toString());
	            int rowNew = getBillCardPanel().getBillTable().getSelectedRow();
	            ArrayList<Integer> aryrow = new ArrayList<Integer>();
				// The loop treats rows rowOld up to rowNew - 1 as the pasted rows; e.g. rowOld 3
				// and rowNew 5 handle rows 3 and 4 with copy entries 0 and 1.
				for(int i=rowOld;i<rowNew;i++){
	                int indexCopy = i - rowOld;
	                if(null!=alInvs){
	                	alInvs.add(i, m_oCopy[indexCopy]);
	                }
	                // Clears the row key so the pasted row does not carry the key of the line it
	                // was copied from.
	                getBillCardPanel().setBodyValueAt(null, i, "pk_preorder_b");
	                // Only in revise mode are the largess flag and inventory code opened for
	                // editing on pasted rows.
	                if(2 == m_editFlag)
	                {
	                    getBillCardPanel().setCellEditable(i, "blargessflag", true);
	                    getBillCardPanel().setCellEditable(i, "cinventorycode", true);
	                }
	                // Rows whose price changed are gathered so they can be coloured together
	                // below.
	                if(isChangePrice(i))
	                	aryrow.add(i);
	            }

	            if(aryrow.size()>0){
	            	// Marks changed-price rows in the error colour and refreshes the free-item
	            	// renderer with the updated alInvs.
	            	SetColor.setErrRowColor(getBillCardPanel(), aryrow);
	                InvAttrCellRenderer ficr = new InvAttrCellRenderer();
		            ficr.setFreeItemRenderer(getBillCardPanel(), alInvs); 
	            }
	            
	            setAssistUnit(rowOld, rowNew);
	            // Subtracts the paste time from the total since t1, so this figure covers the row
	            // loop and setAssistUnit.
	            lTime = System.currentTimeMillis() - t1 - lTime;
	            SCMEnv.out((new StringBuilder()).append("========================执行<setAssistUnit>占用的时间为：").append(lTime / 60000L).append("分").append(lTime / 1000L % 60L).append("秒").append(lTime % 1000L).append("毫秒===============").toString());
	            int iAfter = getBillCardPanel().getRowCount();
	            int iRow = iAfter - iBefore;
	            // Row numbers are redone only when rows existed before, rows exist after and the
	            // count grew.
	            if(iBefore > 0 && iAfter > 0 && iRow > 0)
	                BillRowNo.pasteLineRowNo(getBillCardPanel(), getBillType(), getRowNoItemKey(), iRow);
	            lTime = System.currentTimeMillis() - t1 - lTime;
	            SCMEnv.out((new StringBuilder()).append("========================执行<pasteLineRowNo>占用的时间为：").append(lTime / 60000L).append("分").append(lTime / 1000L % 60L).append("秒").append(lTime % 1000L).append("毫秒===============").toString());
	            getBillCardPanel().getBillTable().clearSelection();
	            getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
	        }
	        else
	        {
	            return;
	        }
	    }

	    public void onPasteLineToTail()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("common", "UC001-0000015"));
	        // With no copied rows there is nothing to append, so the method returns before
	        // touching the table.
	        if(m_iCopyRowCount <= 0)
	            return;
	        if(checkPasteLine())
	        {
	            bodyEditRow = -1;
	            boolean bisCalculate = getBillCardPanel().getBillModel().isNeedCalculate();
	            getBillCardPanel().getBillModel().setNeedCalculate(false);
	            int iBefore = getBillCardPanel().getRowCount();
	            getBillCardPanel().pasteLineToTail();
	            int iAfter = getBillCardPanel().getRowCount();
	            ArrayList<Integer> aryrow = new ArrayList<Integer>();
				// Appended rows run from the old row count to the new one; e.g. 4 rows before and
				// 2 pasted gives rows 4 and 5, using copy entries 0 and 1.
				for(int i=iBefore;i<iAfter;i++){
	                int indexCopy = i - iBefore;
	                if(null!=alInvs){
	                	alInvs.add(i, m_oCopy[indexCopy]);
	                }
	                if(isChangePrice(i))
	                	aryrow.add(i);
	                // The copied line's key is cleared, just as in onPasteLine.
	                getBillCardPanel().setBodyValueAt(null, i, "pk_preorder_b");
	                if(2 == m_editFlag)
	                {
	                    getBillCardPanel().setCellEditable(i, "blargessflag", true);
	                    getBillCardPanel().setCellEditable(i, "cinventorycode", true);
	                }
	            }
	            
	            if(aryrow.size()>0){
	            	SetColor.setErrRowColor(getBillCardPanel(), aryrow);
	                InvAttrCellRenderer ficr = new InvAttrCellRenderer();
		            ficr.setFreeItemRenderer(getBillCardPanel(), alInvs); 
	            }
				
	            setAssistUnit(iBefore, iAfter);
	            int iRow = iAfter - iBefore;
	            if(iBefore > 0 && iAfter > 0 && iRow > 0)
	                BillRowNo.addLineRowNos(getBillCardPanel(), getBillType(), getRowNoItemKey(), iRow);
	            getBillCardPanel().getBillModel().setNeedCalculate(bisCalculate);
	        }
	        else
	        {
	            return;
	        }
	    }

	    public void onPreview()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("scmpub", "UPPscmpub-000178"));
	        // Preview goes through the same routine as printing, with the preview flag set.
	        onPrint(true);
	    }

	    public void onPrint()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("scmpub", "UPPscmpub-000622"));
	        onPrint(false);
	    }

	    public void onPrint(boolean previewflag)
	    {
	        // In list state the selected bill is first loaded onto the card, because the bill to
	        // print is read back from the card further down.
	        if("列表".equals(m_strShowState))
	            if(m_bills == null || m_bills.length == 0 || m_selectRow < 0 || m_selectRow > m_bills.length)
	            {
	                // With no loaded bills or no selection, an error is shown and nothing is
	                // printed.
	                showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000069"));
	                showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000069"));
	                return;
	            } else
	            {
	                m_currentbill = m_bills[m_selectRow];
	                PreorderHeaderVO header = (PreorderHeaderVO)m_currentbill.getParentVO();
	                if(m_currentbill != null)
	                {
	                    getBillCardPanel().setBillValueVO(m_currentbill);
	                    getBillCardPanel().execHeadLoadFormulas();
	                    getBillCardPanel().getBillModel().execLoadFormula();
	                    UIRefPane refCalbody = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	                    refCalbody.getUITextField().setText(header.getVreceiveaddress());
	                    // The head discount rate and currency come from the first body row of the
	                    // bill.
	                    getBillCardPanel().getHeadItem("ndiscountrate").setValue(m_currentbill.getBodyVO()[0].getNdiscountrate());
	                    Object oCurrency = m_currentbill.getBodyVO()[0].getCcurrencytypeid();
	                    if(oCurrency != null && oCurrency.toString().length() != 0)
	                        setPanelByCurrency(oCurrency.toString());
	                }
	                getBillCardPanel().updateUI();
	                initFreeItem();
	                initScalefactor();
	            }
	        // The current total-row setting is saved, the total row is hidden for printing, and
	        // the finally block puts it back even when printing fails.
	        boolean total = getBillCardPanel().getBodyPanel().isTatolRow();
	        try
	        {
	            getBillCardPanel().getBodyPanel().setTotalRowShow(false);
	            ArrayList<PreorderVO> alPrintVO = new ArrayList<PreorderVO>(1);
	            PreorderVO preordervo = (PreorderVO)getBillCardPanel().getBillValueVO(PreorderVO.class.getName(), PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName());
	            UIRefPane vreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	            // The receive address shown in the reference field's text box is copied into the
	            // header of the VO that gets printed.
	            preordervo.getHeaderVO().setVreceiveaddress(vreceiveaddress.getUITextField().getText());
	            alPrintVO.add(preordervo);
	            BillPrintTool printTool = new BillPrintTool(this, getNodeCode(), alPrintVO, getBillCardPanel().getBillData(), null, getCorpPrimaryKey(), getOperator(), "vreceiptcode", "pk_preorder");
	            // Preview prints from the card; otherwise list state prints a batch from the list
	            // panel and card state prints the current card.
	            if(previewflag)
	                printTool.onCardPrintPreview(getBillCardPanel(), getBillListPanel(), "38");
	            else
	            if(!isCardshow())
	                printTool.onBatchPrint(getBillListPanel(), "38", getPrintLogClient());
	            else
	                printTool.onCardPrint(getBillCardPanel(), getBillListPanel(), "38", getPrintLogClient());
	        }
	        catch(Exception e)
	        {
	            // Printing errors are only written to the log; no message is shown.
	            SCMEnv.out(e);
	        } finally {
	            getBillCardPanel().getBodyPanel().setTotalRowShow(total);
	        }
	       
	    }

	    public void onQuery()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon", "UPPSCMCommon-000360"));
	        // A dialog result of 2 ends the query with a hint and loads nothing.
	        if(2 == getQueryConditionDlg().showModal())
	        {
	            showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon", "UPPSCMCommon-000031"));
	            return;
	        }
	        try
	        {
	            if(isCardshow())
	                onSwith();
	            getBillListPanel().getHeadBillModel().clearBodyData();
	            getBillListPanel().getBodyBillModel().clearBodyData();
	            String headWhere = getQueryConditionDlg().getWhereSQL();
	            // The where clause is always narrowed to the current company and rows with dr = 0;
	            // e.g. "a=1" becomes "a=1 and (so_preorder.pk_corp = '<corp>') and so_preorder.dr
	            // = 0".
	            if(headWhere != null)
	                headWhere = (new StringBuilder()).append(headWhere).append(" and (so_preorder.pk_corp = '").append(getCorpPrimaryKey()).append("') and so_preorder.dr = 0").toString();
	            else
	                headWhere = (new StringBuilder()).append(" (so_preorder.pk_corp = '").append(getCorpPrimaryKey()).append("') and so_preorder.dr = 0 ").toString();
	            m_bills = PreorderBO_Client.queryBillsByWhere(headWhere);
	            if(m_bills != null && m_bills.length > 0)
	            {
	                m_headers = new PreorderHeaderVO[m_bills.length];
	                for(int i = 0; i < m_bills.length; i++)
	                {
	                    m_headers[i] = (PreorderHeaderVO)m_bills[i].getParentVO();
	                    // Bill source is 1 when the header's receipt type is "38" and 2 for any
	                    // other type.
	                    if(m_headers[i].getM_creceipttype().equals("38"))
	                        m_headers[i].setBillsource(new Integer(1));
	                    else
	                        m_headers[i].setBillsource(new Integer(2));
	                }

	                getBillListPanel().setHeaderValueVO(m_headers);
	                getBillListPanel().getHeadBillModel().execLoadFormula();
	                showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon", "UPPSCMCommon-000041"));
	            } else
	            {
	                getBillListPanel().getHeadBillModel().clearBodyData();
	                getBillListPanel().getBodyBillModel().clearBodyData();
	                m_headers = null;
	                showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000072"));
	            }
	            // Whether or not rows were found, the screen returns to list state with no
	            // selection and no edit mode.
	            switchButtonStatus(0);
	            getBillListPanel().getHeadTable().clearSelection();
	            m_editFlag = -1;
	            m_strShowState = "列表";
	            m_selectRow = -1;
	            getBillListPanel().updateUI();
	        }
	        catch(Exception e)
	        {
	            showErrorMessage(e.getMessage());
	            handleException(e);
	        }
	    }

	    private void onRevise()
	    {
	        showHintMessage(NCLangRes.getInstance().getStrByID("SCMCommon", "UPPSCMCommon-000290"));
	        m_editFlag = 2;
	        // Revise always ends on the card; m_biscardadd records whether that needed a switch
	        // from the list.
	        if(!isCardshow())
	        {
	            m_biscardadd = false;
	            onSwith();
	        } else
	        {
	            m_biscardadd = true;
	        }
	        getBillCardPanel().setEnabled(true);
	        changRefCnd(m_editFlag);
	        setNoEditItem();
	        // Receipt type and source code are locked when the selected bill's receipt type is
	        // "38" and unlocked otherwise.
	        if(m_bills != null && m_selectRow < m_bills.length)
	        {
	            PreorderHeaderVO header = (PreorderHeaderVO)m_bills[m_selectRow].getParentVO();
	            if(header.getM_creceipttype().equals("38"))
	            {
	                getBillCardPanel().getBodyItem("creceipttype").getComponent().setEnabled(false);
	                getBillCardPanel().getBodyItem("vsourcecode").getComponent().setEnabled(false);
	            } else
	            {
	                getBillCardPanel().getBodyItem("creceipttype").getComponent().setEnabled(true);
	                getBillCardPanel().getBodyItem("vsourcecode").getComponent().setEnabled(true);
	            }
	        }
	        if(m_currentbill != null)
	        {
	            UIRefPane refCalbody = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	            PreorderHeaderVO header = m_currentbill.getHeaderVO();
	            refCalbody.getUITextField().setText(header.getVreceiveaddress());
	            // As in printing, the head discount rate is taken from the first body row.
	            getBillCardPanel().getHeadItem("ndiscountrate").setValue(m_currentbill.getChildrenVO()[0].getAttributeValue("ndiscountrate"));
	        }
	        // Rows whose price changed are coloured as soon as revising starts.
	        SetColor.setErrRowColor(getBillCardPanel(), getchangePriceRow());
	        switchButtonStatus(m_editFlag);
	        getBillCardPanel().updateValue();
	    }

	    public void onSave()
	    {
	        if(m_editFlag != 2)
	            showHintMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000312"));
	        else
	            showHintMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000321"));
	        try
	        {
	    		getPluginProxy().beforeAction(Action.SAVE, null);
	            getBillCardPanel().stopEditing();
	            // Blank lines are removed before the row check, so a card holding only blank lines
	            // fails as having no rows.
	            cleanNullLine();
	            if(getBillCardPanel().getRowCount() == 0)
	                throw new ValidationException(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000031"));
	            if(SO_01 != null && SO_01.intValue() < getBillCardPanel().getRowCount())
	                throw new ValidationException(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000012", null, new String[] {
	                    String.valueOf(SO_01.intValue())
	                }));
	            // Bad row numbers end the save without an error dialog.
	            if(!BillRowNo.verifyRowNosCorrect(getBillCardPanel(), getRowNoItemKey()))
	                return;
	            getBillCardPanel().getBillData().execValidateFormulas();
	            if (!checkProline()) {	//检查配件及派生配件是否录入
		          return;
		        }
	            PreorderVO changevo = (PreorderVO)getBillCardPanel().getBillValueChangeVO(PreorderVO.class.getName(), PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName());
	            setDefaultData(changevo);
	            PreorderVOCheck(changevo);
	            // When any row changed price the user must confirm; answering no keeps the
	            // colouring and stops the save.
	            if(getchangePriceRow().size() > 0){
		      			int bl = showYesNoMessage(NCLangRes.getInstance().getStrByID("40060207",
		                "UPT40060207-000084"));
			    		// 4 is the "yes" answer of the dialog
			    		if (bl != 4)  {
					          showHintMessage(NCLangRes.getInstance().getStrByID("scmcommon",
					            "UPPSCMCommon-000291"));
					          return;
					        }else{
					        	SetColor.resetColor(getBillCardPanel());
					        }
		      		}
	            ObjectUtils.objectReference(changevo);
	            // Each save path checks available stock first and returns without saving when that
	            // check fails.
	            if(m_editFlag == 0)
	            {
	            	if (!checkATP(changevo)) {
	  	              return;
	  	            }
	                // KEEP returns a list whose third entry is the map used to refresh the card
	                // after a new save.
	                ArrayList keylist = (ArrayList)PfUtilClient.processAction("KEEP", getBillType(), getClientEnvironment().getDate().toString(), changevo);
	                updateCurrentVO(changevo, keylist);
	                updateUIAfterNewSave(changevo, (HashMap)keylist.get(2));
	                getPluginProxy().afterAction(Action.SAVE, null);
	                // The saved bill is read back from the card, with the address text taken from
	                // the reference field as in printing.
	                m_currentbill = (PreorderVO)getBillCardPanel().getBillValueVO(PreorderVO.class.getName(), PreorderHeaderVO.class.getName(), PreorderItemVO.class.getName());
	                UIRefPane vreceiveaddress = (UIRefPane)getBillCardPanel().getHeadItem("vreceiveaddress").getComponent();
	                m_currentbill.getHeaderVO().setVreceiveaddress(vreceiveaddress.getUITextField().getText());
	                // The arrays are rebuilt one entry longer with the new bill last and selected;
	                // e.g. 3 loaded bills give arrays of 4 with m_selectRow 3. When m_headers is
	                // null, earlier bills are not carried over.
	                int headssize = 0;
	                if(m_headers != null && m_bills != null)
	                    headssize = m_bills.length;
	                Vector<PreorderHeaderVO> headersVector = new Vector<PreorderHeaderVO>(headssize + 1);
	                Vector<PreorderVO> billsVector = new Vector<PreorderVO>(headssize + 1);
					for(int m=0;m<headssize;m++){
	                    headersVector.add(m_bills[m].getHeaderVO());
	                    billsVector.add(m_bills[m]);
	                }

	                headersVector.add(changevo.getHeaderVO());
	                billsVector.add(m_currentbill);
	                m_headers = new PreorderHeaderVO[headssize + 1];
	                m_bills = new PreorderVO[headssize + 1];
	                headersVector.copyInto(m_headers);
	                billsVector.copyInto(m_bills);

	                m_selectRow = headssize;
	            } else
	            if(m_editFlag == 2)
	            {
	            	if (!checkATP(changevo)) {
	  	              return;
	  	            }
	                // Revise sends the changed VO and receives a map that updates the card.
	                HashMap map = (HashMap)PfUtilClient.processAction("REVISE", getBillType(), getClientEnvironment().getDate().toString(), changevo, changevo);
	                updateUIForUpdate(changevo, map);
	            } else
	            {
	            	if (!checkATP(changevo)) {
	  	              return;
	  	            }
	                // MODIFY returns a list: entry 0 is the bill code, written to both the VO and
	                // the head field, and entry 1 is the update map.
	                ArrayList list = (ArrayList)PfUtilClient.processAction("MODIFY", getBillType(), getClientEnvironment().getDate().toString(), changevo, changevo);
	                String code = (String)list.get(0);
	                changevo.getHeaderVO().setVreceiptcode(code);
	                getBillCardPanel().getHeadItem("vreceiptcode").setValue(code);
	                updateUIForUpdate(changevo, (HashMap)list.get(1));
	            }
	              if(m_editFlag != 2)
	                showHintMessage(NCLangRes.getInstance().getStrByID("SCMCOMMON", "UPPSCMCommon-000006"));
	            else
	                showHintMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000073"));
	            
	            // When the free-item column is shown, its renderer is reset with no row objects.
	            BillItem freeitem = getBillCardPanel().getBodyItem("vfree0");
	            if(freeitem!=null&&freeitem.isShow()){
	            	InvAttrCellRenderer ficr = new InvAttrCellRenderer();
		            ficr.setFreeItemRenderer(getBillCardPanel(), null); 
	            }
	            // After any successful save the edit mode clears, buttons follow the saved bill's
	            // status and the card is locked.
	            m_editFlag = -1;
	            saveflag = true;
	            switchButtonStatus(m_currentbill.getHeaderVO().getFstatus());
	            
	            getBillCardPanel().updateValue();
	            getBillCardPanel().setEnabled(false);
	        }
	        catch(Exception e)
	        {
	            // On failure the edit mode is kept so the user can correct the card and save
	            // again; the message wording depends on whether this was a revise.
	            SCMEnv.out(e);
	            if(m_editFlag != 2)
	                showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000096", null, new String[] {
	                    e.getMessage()
	                }));
	            else
	                showErrorMessage(NCLangRes.getInstance().getStrByID("scmsopreor", "UPPscmsopreor-000097", null, new String[]{
	                    e.getMessage()
	             }));
	            saveflag = false;
	        }
	    }

	    /**
	     * Returns the indexes of rows whose price changed, or an empty list whenever isFindPrice
	     * is false, so callers never get null.
	     */
	    private ArrayList<Integer> getchangePriceRow(){
	    	int count = this.getBillCardPanel().getRowCount();
	    	ArrayList<Integer> aryrow = new ArrayList<Integer>();
	    	if(!isFindPrice()){
	    		return aryrow;
	    	}
	    	for(int i = 0;i<count;i++){
	    		if(isChangePrice(i)){
	    			aryrow.add(i);
	    		}
	    	}
	    	return aryrow;
	    	
	    }

}
