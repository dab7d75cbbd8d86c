/*
 * Tests the preorder server side directly: IPreorder and IPreorderQuery found through NCLocator,
 * plus PreorderDMO, BusinessControlDMO and SaleToCRM. newBill and saved build a two-line bill of
 * corp 1001 and store it; PreorderActionsTest reuses them, and it also reuses SERVICE and QUERY.
 * Db runs plain SQL to seed rows in other modules' tables (pub_sysinit, so_saleorder_b,
 * bd_cumandoc, bd_currrate, so_sale and others) that the code under test reads. The CRM tests do
 * not check storage; last returns the most recent call recorded by the CRMWebServiceImpl
 * registered for ICRMWebService, and the tests check that.
 */
package nc.impl.scm.sp.sp015;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import nc.bs.framework.common.NCLocator;
import nc.bs.scm.pub.smart.SmartDMO;
import nc.impl.scm.so.pub.BusinessControlDMO;
import nc.itf.scm.crm.CRMWebServiceImpl;
import nc.itf.scm.crm.ICRMWebService;
import nc.impl.so.sointerface.SaleToCRM;
import nc.itf.scm.sp.sp015.IPreorder;
import nc.itf.scm.sp.sp015.IPreorderQuery;
import nc.vo.pub.BusinessException;
import nc.vo.pub.VOStatus;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.so.so001.SaleOrderVO;
import nc.vo.so.so001.SaleorderBVO;
import nc.vo.so.so001.SaleorderHVO;
import nc.vo.so.so002.SaleinvoiceBVO;
import nc.vo.so.so002.SaleinvoiceHVO;
import nc.vo.so.so002.SaleinvoiceVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;
import org.junit.jupiter.api.Test;

public class PreorderImplTest {
	/**
	 * Looked up once per class. SERVICE_DMO casts it to PreorderImpl, so the lookup must return
	 * that class itself.
	 */
	static final IPreorder SERVICE = (IPreorder) NCLocator.getInstance().lookup(IPreorder.class.getName());
	static final IPreorderQuery QUERY = (IPreorderQuery) NCLocator.getInstance().lookup(IPreorderQuery.class.getName());

	/** SQL the tests run to set up other modules' rows */
	public static class Db extends nc.bs.pub.DataManageObject {
		/**
		 * A new Db is built for each execute call, only to obtain a connection.
		 */
		Db() throws Exception {
		}

		public static void execute(String sql) throws Exception {
			// try-with-resources closes the statement and then the connection, even when the SQL
			// fails.
			try (java.sql.Connection con = new Db().getConnection(); java.sql.Statement stmt = con.createStatement()) {
				stmt.execute(sql);
			}
		}
	}

	/** a new bill of corp 1001 with two lines of 1 and 2 */
	static PreorderVO newBill() {
		// The constructor argument gives the two body items that the loop below fills.
		PreorderVO vo = new PreorderVO(2);
		vo.getHeaderVO().setPk_corp("1001");
		// Status 1 is the status the unaudit tests expect to get back to.
		vo.getHeaderVO().setFstatus(1);
		vo.getHeaderVO().setDbilldate(new UFDate("2026-12-24"));
		vo.getHeaderVO().setAttributeValue("ccustomerid", "CUST0000000000000001");
		for (int i = 0; i < 2; i++) {
			PreorderItemVO item = vo.getBodyVO()[i];
			// Row numbers "10" and "20". The tests look up lines and ts entries by these strings.
			item.setCrowno("" + (i + 1) * 10);
			item.setCinventoryid("INV00000000000000001");
			// Quantities 1 and 2, so a stored bill totals 3.
			item.setAttributeValue("nnumber", "" + (i + 1));
			item.setBlineclose(UFBoolean.FALSE);
			// Items marked NEW so the insert stores them.
			item.setStatus(VOStatus.NEW);
		}
		return vo;
	}

	/** the stored bill, after saving a new one */
	static PreorderVO saved() throws BusinessException {
		// insertPreorder returns [primary key, receipt code, ts map]. Only the key is used here,
		// to read the stored bill back.
		ArrayList result = SERVICE.insertPreorder(newBill());
		return QUERY.queryBillByPrimaryKey((String) result.get(0));
	}

	@Test
	void insertAssignsCodeStoresLinesAndReturnsTs() throws Exception {
		PreorderVO bill = newBill();
		ArrayList result = SERVICE.insertPreorder(bill);
		String pk = (String) result.get(0);
		// The generated receipt code starts with the bill type "38".
		assertTrue(((String) result.get(1)).startsWith("38"));
		HashMap ts = (HashMap) result.get(2);
		// The ts map holds String arrays. Under the head key the first element is the header ts,
		// and under a row number such as "20" it is that line's new primary key. The insert also
		// sets both on the objects passed in.
		assertEquals(bill.getHeaderVO().getTs(), ((String[]) ts.get(pk))[0]);
		assertEquals(bill.getBodyVO()[1].getPk_preorder_b(), ((String[]) ts.get("20"))[0]);

		PreorderVO stored = QUERY.queryBillByPrimaryKey(pk);
		assertEquals(result.get(1), stored.getHeaderVO().getVreceiptcode());
		assertEquals(2, stored.getBodyVO().length);
		assertEquals(2, QUERY.queryItemsByPk(pk).length);
		// 1 + 2 = 3: both quantities were stored.
		assertEquals(new UFDouble(3), stored.getBodyVO()[0].getNnumber().add(stored.getBodyVO()[1].getNnumber()));
	}

	@Test
	void insertRefusesAnEmptyBillAndImportRefusesATakenCode() throws Exception {
		PreorderVO empty = newBill();
		// A bill with no lines is refused before anything is stored.
		empty.setChildrenVO(null);
		assertEquals("UPPscmsopreor-000124", assertThrows(BusinessException.class, () -> SERVICE.insertPreorder(empty)).getMessage());

		PreorderVO imported = newBill();
		// An import keeps the given receipt code, and a second import with the same code is
		// refused.
		imported.getHeaderVO().setVreceiptcode("IMPORT-1");
		SERVICE.savePreOrderForImport(imported);
		assertEquals(1, QUERY.queryHeadsByWhere("vreceiptcode = 'IMPORT-1'").length);
		PreorderVO again = newBill();
		again.getHeaderVO().setVreceiptcode("IMPORT-1");
		assertEquals("UPPSCMCommon-000068", assertThrows(BusinessException.class, () -> SERVICE.savePreOrderForImport(again)).getMessage());
	}

	@Test
	void updateChangesAddsAndDeletesLinesAndReviseKeepsThem() throws Exception {
		PreorderVO bill = saved();
		String oldTs = bill.getHeaderVO().getTs();
		bill.getBodyVO()[0].setAttributeValue("nnumber", "5");
		bill.getBodyVO()[0].setStatus(VOStatus.UPDATED);
		bill.getBodyVO()[1].setStatus(VOStatus.DELETED);
		PreorderItemVO added = (PreorderItemVO) bill.getBodyVO()[0].clone();
		added.setPrimaryKey(null);
		added.setCrowno("30");
		added.setStatus(VOStatus.NEW);
		bill.setChildrenVO(new PreorderItemVO[] { bill.getBodyVO()[0], bill.getBodyVO()[1], added });
		ArrayList result = SERVICE.updatePreorder(bill);
		assertEquals(bill.getHeaderVO().getVreceiptcode(), result.get(0));

		PreorderVO stored = QUERY.queryBillByPrimaryKey(bill.getHeaderVO().getPrimaryKey());
		// Every update writes a new header ts.
		assertNotEquals(oldTs, stored.getHeaderVO().getTs());
		assertEquals(2, stored.getBodyVO().length);
		assertEquals(new UFDouble(5), QUERY.queryItemsBybids(new String[] { bill.getBodyVO()[0].getPrimaryKey() })[0].getNnumber());

		stored.getHeaderVO().setAttributeValue("vnote", "revised");
		// Revise stores the header change and returns a ts map keyed by the head's primary key.
		HashMap ts = SERVICE.revisePreOrder(stored);
		assertTrue(ts.containsKey(stored.getHeaderVO().getPrimaryKey()));
		assertEquals("revised", QUERY.queryBillByPrimaryKey(stored.getHeaderVO().getPrimaryKey()).getHeaderVO().getAttributeValue("vnote"));
	}

	@Test
	void queriesFindBillsHeadsAndLinesByCondition() throws Exception {
		PreorderVO bill = saved();
		String pk = bill.getHeaderVO().getPrimaryKey();
		// Columns are qualified with their table because the bill queries join head and body; see
		// the so_preorder_b.crowno filter below.
		String where = "so_preorder.pk_preorder = '" + pk + "'";
		PreorderVO[] bills = QUERY.queryBillsByWhere(where);
		assertEquals(1, bills.length);
		assertEquals(2, bills[0].getBodyVO().length);
		assertEquals(1, QUERY.queryHeadsByWhere(where + " and so_preorder_b.crowno = '20'").length);
		// queryAllHeadData and queryAllBodyData exist only on the implementation. The body
		// overload with a condition narrows two lines to the one with crowno 10.
		assertEquals(1, SERVICE_DMO().queryAllHeadData(where).length);
		assertEquals(1, SERVICE_DMO().queryAllBodyData(pk, "crowno = '10'").length);
		assertEquals(2, SERVICE_DMO().queryAllBodyData(pk).length);
		// An unknown key gives null, not an exception.
		assertNull(QUERY.queryBillByPrimaryKey("NONE"));
	}

	static PreorderImpl SERVICE_DMO() {
		return (PreorderImpl) SERVICE;
	}

	@Test
	void querySysInitReadsTheParameterTable() throws Exception {
		// Seeds parameter SA02 = 'Y' for corp 1002. The argument list is [corp, array of parameter
		// codes].
		Db.execute("insert into pub_sysinit values ('1002', 'SA02', 'Y')");
		ArrayList al = new ArrayList();
		al.add("1002");
		al.add(new String[] { "SA02", "SO01" });
		ArrayList result = QUERY.querySysInit(al);
		// result[0] is a Hashtable from parameter code to value; result[1] is UFBoolean.TRUE for
		// this data.
		assertEquals("Y", ((Hashtable) result.get(0)).get("SA02"));
		assertEquals(UFBoolean.TRUE, result.get(1));
	}

	@Test
	void auditUnauditAndBlankOut() throws Exception {
		PreorderVO bill = saved();
		String pk = bill.getHeaderVO().getPrimaryKey();
		// Audit sets status 2 and returns the new header ts under the bill's key.
		HashMap ts = SERVICE.auditPreorder((PreorderVO) bill.clone());
		assertEquals(2, QUERY.queryBillByPrimaryKey(pk).getHeaderVO().getFstatus());
		assertEquals(QUERY.queryBillByPrimaryKey(pk).getHeaderVO().getTs(), ts.get(pk));

		// Unaudit is called with a clone of the bill as it was before the audit and brings the
		// status back to 1.
		SERVICE.unAuditPreorder((PreorderVO) bill.clone());
		assertEquals(1, QUERY.queryBillByPrimaryKey(pk).getHeaderVO().getFstatus());

		// One undeleted sale order row whose csourcebillid is this bill makes the unaudit refuse.
		// The blank out that follows still goes through with that row present.
		Db.execute("insert into so_saleorder_b (corder_bid, csourcebillid, dr) values ('ORDERROW', '" + pk + "', 0)");
		assertEquals("UPPscmsopreor-000128", assertThrows(BusinessException.class, () -> SERVICE.unAuditPreorder((PreorderVO) bill.clone())).getMessage());

		SERVICE.blankOutPreorder(bill);
		assertNull(QUERY.queryBillByPrimaryKey(pk));
	}

	@Test
	void closeAndLineCloseWriteStatusAndRefuseAStaleTs() throws Exception {
		PreorderVO bill = saved();
		String pk = bill.getHeaderVO().getPrimaryKey();
		// Sets status 4 and closes every line in memory. openAndclosePreorder stores both and
		// returns three ts entries: the head and two lines.
		bill.getHeaderVO().setFstatus(4);
		for (PreorderItemVO item : bill.getBodyVO())
			item.setBlineclose(UFBoolean.TRUE);
		HashMap<String, String> ts = SERVICE.openAndclosePreorder((PreorderVO) bill.clone());
		PreorderVO stored = QUERY.queryBillByPrimaryKey(pk);
		assertEquals(4, stored.getHeaderVO().getFstatus());
		assertEquals(UFBoolean.TRUE, stored.getBodyVO()[1].getBlineclose());
		assertEquals(3, ts.size());

		assertEquals("UPPsopub-000115", assertThrows(BusinessException.class, () -> SERVICE.updateLineStatus(bill)).getMessage());
		stored.getBodyVO()[0].setBlineclose(UFBoolean.FALSE);
		SERVICE.updateLineStatus(stored);
		assertEquals(UFBoolean.FALSE, QUERY.queryItemsBybids(new String[] { stored.getBodyVO()[0].getPrimaryKey() })[0].getBlineclose());
	}

	@Test
	void rewriteArrangesLinesAndClosesTheFinishedBill() throws Exception {
		PreorderVO bill = saved();
		String pk = bill.getHeaderVO().getPrimaryKey();
		String[] bids = { bill.getBodyVO()[0].getPrimaryKey(), bill.getBodyVO()[1].getPrimaryKey() };
		// Element 1 of the arrange query holds the lines still open for arranging; both are before
		// the rewrite.
		assertEquals(2, ((Object[]) QUERY.queryBillsforArrange("so_preorder.pk_preorder = '" + pk + "'")[1]).length);

		// Arranges each line's full quantity, 1 and 2, identified by row number and line key.
		// queryAfterRewrite takes a condition that begins with " and".
		SERVICE.rewritePreorderNarrnum(new String[] { "10", "20" }, bids, new UFDouble[] { new UFDouble(1), new UFDouble(2) }, new UFBoolean[] { null, null });
		HashMap after = QUERY.queryAfterRewrite(" and so_preorder.pk_preorder = '" + pk + "'");
		Object[] row = (Object[]) after.get(bids[1]);
		assertEquals(4, ((Number) row[0]).intValue());
		assertEquals("Y", row[3]);

		assertEquals("UPT40060207-000092\n", assertThrows(BusinessException.class,
				() -> SERVICE.rewritePreorderNarrnum(new String[] { "10" }, new String[] { bids[0] }, new UFDouble[] { new UFDouble(1) }, new UFBoolean[] { null })).getMessage());
	}

	@Test
	void checkTsWhenToOrderRefusesAStaleTs() throws Exception {
		PreorderVO bill = saved();
		// The head and line maps from key to ts are taken from the just-saved bill, so the first
		// check passes. The audit then writes a new head ts, and the same maps are refused.
		Hashtable head = new Hashtable();
		head.put(bill.getHeaderVO().getPrimaryKey(), bill.getHeaderVO().getTs());
		Hashtable items = new Hashtable();
		items.put(bill.getBodyVO()[0].getPrimaryKey(), bill.getBodyVO()[0].getTs());
		SERVICE.checkTSWhenToOrder(head, items);

		SERVICE.auditPreorder((PreorderVO) bill.clone());
		assertEquals("UPPsopub-000115", assertThrows(BusinessException.class, () -> SERVICE.checkTSWhenToOrder(head, items)).getMessage());
	}

	@Test
	void sendAuditAndWorkflowCallbacksWriteTheStatus() throws Exception {
		PreorderVO bill = saved();
		String pk = bill.getHeaderVO().getPrimaryKey();
		PreorderDMO dmo = new PreorderDMO();
		// sendAudit returns one ts entry and sets status 7. A PreorderVO with no data is refused.
		HashMap<String, String> ts = dmo.sendAudit((PreorderVO) bill.clone());
		assertEquals(1, ts.size());
		assertEquals(7, QUERY.queryBillByPrimaryKey(pk).getHeaderVO().getFstatus());
		assertEquals("UPPscmsopreor-000108", assertThrows(BusinessException.class, () -> dmo.sendAudit(new PreorderVO())).getMessage());

		// Each workflow callback in turn leaves this head status: checkGoing 7, checkPass 2,
		// checkNoPass 8, backGoing 7, backNoState 1. Each also writes the same value as a string
		// into the first line's vdef20.
		int[] expected = { 7, 2, 8, 7, 1 };
		for (int i = 0; i < expected.length; i++) {
			switch (i) {
			case 0 -> dmo.checkGoing(pk, "USER", "2026-12-24", null);
			case 1 -> dmo.checkPass(pk, "USER", "2026-12-24", null);
			case 2 -> dmo.checkNoPass(pk, "USER", "2026-12-24", null);
			case 3 -> dmo.backGoing(pk, "USER", "2026-12-24", null);
			default -> dmo.backNoState(pk, "USER", "2026-12-24", null);
			}
			PreorderVO stored = QUERY.queryBillByPrimaryKey(pk);
			assertEquals(expected[i], stored.getHeaderVO().getFstatus());
			assertEquals("" + expected[i], stored.getBodyVO()[0].getAttributeValue("vdef20"));
		}
		// After backNoState, getPkAndTs1 reports status "1".
		assertEquals("1", dmo.getPkAndTs1(bill).get("fstatus"));
		assertEquals(2, ((PreorderVO) dmo.CRMQueryBillByID(pk)).getBodyVO().length);
		Object[] datas = dmo.queryAllBillDatas("so_preorder.pk_preorder = '" + pk + "'", "crowno = '20'");
		assertEquals(1, ((Object[]) datas[0]).length);
		assertEquals(1, ((Object[]) datas[1]).length);
	}

	@Test
	void synchronizeScmPushesThePreorderToCrm() throws Exception {
		// Maps receipt corp CORP…02 to base record BAS…02, which synchronizeSCM puts into the
		// pushed head as creceiptcorpbasid.
		Db.execute("insert into bd_cumandoc (pk_cumandoc, pk_cubasdoc, pk_corp) values ('CORP0000000000000002', 'BAS00000000000000002', '1001')");
		PreorderVO bill = saved();
		bill.getHeaderVO().setCreceiptcorpid("CORP0000000000000002");
		bill.getHeaderVO().setAttributeValue("nexchangeotobrate", "1");
		new PreorderDMO().synchronizeSCM(bill, 1);
		// A recorded call is an array: [0] the bill type code sent, [2] the head map, [3] the body
		// map of per-line arrays, here with one entry for each of the two lines.
		Object[] call = last();
		assertEquals("32", call[0]);
		assertEquals("BAS00000000000000002", ((HashMap) call[2]).get("creceiptcorpbasid"));
		assertEquals(2, ((String[]) ((HashMap) call[3]).get("cinvoice_bid")).length);
	}

	@Test
	void saleToCrmPushesSaleOrdersAndInvoicesWithTheirRate() throws Exception {
		// Seeds the customer's base record and a USD rate of 7.1 dated before the order's date.
		// The push sends that rate formatted with eight decimals.
		Db.execute("insert into bd_cumandoc (pk_cumandoc, pk_cubasdoc, pk_corp) values ('CUST0000000000000003', 'BAS00000000000000003', '1001')");
		Db.execute("insert into bd_currrate values ('1001', 'USD', '2026-12-01', 7.1)");
		SaleorderHVO head = new SaleorderHVO();
		head.setAttributeValue("csaleid", "SALE0000000000000003");
		head.setAttributeValue("pk_corp", "1001");
		head.setAttributeValue("ccustomerid", "CUST0000000000000003");
		head.setAttributeValue("ccurrencytypeid", "USD");
		head.setAttributeValue("dbilldate", "2026-12-24");
		SaleorderBVO row = new SaleorderBVO();
		row.setAttributeValue("corder_bid", "SROW0000000000000003");
		SaleOrderVO order = new SaleOrderVO();
		order.setParentVO(head);
		order.setChildrenVO(new SaleorderBVO[] { row });
		new SaleToCRM().synchronizeSO(order, 2);
		Object[] call = last();
		assertEquals("30", call[0]);
		assertEquals("BAS00000000000000003", ((HashMap) call[2]).get("ccustomerbasid"));
		assertEquals("7.10000000", ((HashMap) call[2]).get("nexchangeotobrate"));
		assertEquals("SROW0000000000000003", ((String[]) ((HashMap) call[3]).get("corder_bid"))[0]);

		SaleinvoiceHVO invoiceHead = new SaleinvoiceHVO();
		invoiceHead.setAttributeValue("pk_corp", "1001");
		invoiceHead.setAttributeValue("creceiptcorpid", "CUST0000000000000003");
		invoiceHead.setAttributeValue("nexchangeotobrate", "1");
		SaleinvoiceVO invoice = new SaleinvoiceVO();
		invoice.setParentVO(invoiceHead);
		invoice.setChildrenVO(new SaleinvoiceBVO[] { new SaleinvoiceBVO() });
		// For an invoice the base record comes from creceiptcorpid. An id with no bd_cumandoc row
		// makes the push throw.
		new SaleToCRM().synchronizeSO(invoice, 3);
		assertEquals("BAS00000000000000003", ((HashMap) last()[2]).get("creceiptcorpbasid"));

		invoiceHead.setAttributeValue("creceiptcorpid", "UNKNOWN");
		assertThrows(BusinessException.class, () -> new SaleToCRM().synchronizeSO(invoice, 3));
	}

	static Object[] last() {
		// Throws if nothing has been recorded yet, since the index would be -1.
		java.util.List<Object[]> calls = ((CRMWebServiceImpl) NCLocator.getInstance().lookup(ICRMWebService.class.getName())).getReceived();
		return calls.get(calls.size() - 1);
	}

	@Test
	void businessControlSetsPreorderAndSaleOrderStates() throws Exception {
		PreorderVO bill = saved();
		String pk = bill.getHeaderVO().getPrimaryKey();
		BusinessControlDMO dmo = new BusinessControlDMO();
		// Auditing type 38 through BusinessControlDMO writes the approver onto the preorder.
		dmo.setBillAudit("38", pk, "USER", "2026-12-24", 2);
		assertEquals("USER", QUERY.queryBillByPrimaryKey(pk).getHeaderVO().getCapproveid());

		// Seeds a sale order head, one row and its execute record, all starting at status 1.
		Db.execute("insert into so_sale (csaleid, fstatus, dr) values ('SALE0000000000000001', 1, 0)");
		Db.execute("insert into so_saleorder_b (corder_bid, csaleid, frowstatus, dr) values ('SROW0000000000000001', 'SALE0000000000000001', 1, 0)");
		Db.execute("insert into so_saleexecute (csaleid, creceipttype) values ('SALE0000000000000001', '30')");
		// Each step pairs a call with the status expected afterwards on both the head and the row.
		// The step name is the assertion message, so a failure names its step.
		String[][] steps = { { "Audit", "2" }, { "Freeze", "3" }, { "UNFreeze", "2" }, { "Close", "4" }, { "Free", "1" }, { "Finish", "6" }, { "BlankOut", "5" } };
		for (String[] step : steps) {
			switch (step[0]) {
			case "Audit" -> dmo.setBillAudit("30", "SALE0000000000000001", "USER", "2026-12-24", 2);
			case "Freeze" -> dmo.setBillFreeze("SALE0000000000000001", "30");
			case "UNFreeze" -> dmo.setBillUNFreeze("SALE0000000000000001", "30");
			case "Close" -> dmo.setBillClose("SALE0000000000000001", "30");
			case "Free" -> dmo.setBillFree("SALE0000000000000001", "30");
			case "Finish" -> dmo.setBillFinish("SALE0000000000000001", "30");
			default -> dmo.setBillBlankOut("SALE0000000000000001", "30");
			}
			Object[] row = (Object[]) new SmartDMO().selectBy2("select so_sale.fstatus, frowstatus from so_sale, so_saleorder_b where so_sale.csaleid = so_saleorder_b.csaleid and so_sale.csaleid = 'SALE0000000000000001'")[0];
			assertEquals(step[1] + "," + step[1], row[0] + "," + row[1], step[0]);
		}
		// By the end of the steps the execute record's bsquareendflag is 'Y'.
		assertEquals("Y", ((Object[]) new SmartDMO().selectBy2("select bsquareendflag from so_saleexecute where csaleid = 'SALE0000000000000001'")[0])[0]);
		// The same audit call on types 3C and 4331 writes approver, status 2 and a non-null audit
		// time into so_saleinvoice and so_salereceive.
		for (String[] type : new String[][] { { "3C", "so_saleinvoice" }, { "4331", "so_salereceive" } }) {
			Db.execute("insert into " + type[1] + " (csaleid, fstatus, dr) values ('SALE0000000000000004', 1, 0)");
			dmo.setBillAudit(type[0], "SALE0000000000000004", "USER", "2026-12-24", 2);
			Object[] row = (Object[]) new SmartDMO().selectBy2("select capproveid, fstatus, daudittime from " + type[1] + " where csaleid = 'SALE0000000000000004'")[0];
			assertEquals("USER,2,true", row[0] + "," + row[1] + "," + (row[2] != null), type[0]);
		}
	}
}
