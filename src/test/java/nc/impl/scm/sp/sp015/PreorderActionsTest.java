/*
 * Runs each action of bill type "38" through PfUtilClient.processAction or processActionFlow and
 * checks the result by reading the bill back by primary key. The tests build and look up bills
 * with PreorderImplTest's newBill, saved, SERVICE and QUERY, so every test creates its own bills.
 * One test follows a bill through keep, modify, send, approve, unapprove, revise and blank out in
 * that order, because each step needs the state the step before left. Other tests cover stale-ts
 * refusals, a bill of the wrong type, and pushing audited preorders into sale orders, including
 * the write-back of ordered quantities and line-close flags and the rollback when an order is
 * refused.
 */
package nc.impl.scm.sp.sp015;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import nc.ui.pub.pf.PfUtilClient;
import nc.vo.pub.BusinessException;
import nc.vo.pub.VOStatus;
import nc.vo.pub.lang.UFDate;
import nc.vo.so.so001.SaleOrderVO;
import nc.vo.so.so001.SaleorderBVO;
import nc.vo.so.so001.SaleorderHVO;
import nc.vo.sp.sp015.PreorderItemVO;
import nc.vo.sp.sp015.PreorderVO;
import org.junit.jupiter.api.Test;

/** each bill-38 action through PfUtilClient, the action script and the server on H2 */
public class PreorderActionsTest {
	/**
	 * The business date passed to every action; it matches the bill date newBill sets.
	 */
	static final String DATE = "2026-12-24";

	/**
	 * Reads the bill back through the query service, so assertions see what was stored rather than
	 * the object in hand; after a blank out it returns null.
	 */
	static PreorderVO stored(String pk) throws BusinessException {
		return PreorderImplTest.QUERY.queryBillByPrimaryKey(pk);
	}

	@Test
	void keepModifySendApproveUnapproveReviseAndBlankOut() throws Exception {
		// KEEP returns a list whose first element is the new bill's primary key.
		ArrayList kept = (ArrayList) PfUtilClient.processAction("KEEP", "38", DATE, PreorderImplTest.newBill());
		String pk = (String) kept.get(0);
		assertTrue(PfUtilClient.isSuccess());

		PreorderVO bill = stored(pk);
		bill.getHeaderVO().setAttributeValue("vnote", "edited");
		ArrayList modified = (ArrayList) PfUtilClient.processAction("MODIFY", "38", DATE, bill);
		// MODIFY returns the receipt code first, and the edited vnote is then found in storage.
		assertEquals(bill.getHeaderVO().getVreceiptcode(), modified.get(0));
		assertEquals("edited", stored(pk).getHeaderVO().getAttributeValue("vnote"));

		// SAVE through the flow path is the send step; afterwards the stored status is 7.
		PfUtilClient.processActionFlow(null, "SAVE", "38", DATE, stored(pk), null);
		assertEquals(7, stored(pk).getHeaderVO().getFstatus());

		PreorderVO toApprove = stored(pk);
		// A clone is approved, so toApprove keeps the ts it had before approval. The second
		// approve with it is therefore refused with the same message as the other stale-ts cases,
		// and isSuccess then reports the failure.
		HashMap approved = (HashMap) PfUtilClient.processActionFlow(null, "APPROVEUSER0000000000001", "38", DATE, (PreorderVO) toApprove.clone(), null);
		assertEquals("2", approved.get("fstatus"));
		BusinessException twice = assertThrows(BusinessException.class,
				() -> PfUtilClient.processActionFlow(null, "APPROVEUSER0000000000001", "38", DATE, toApprove, null));
		assertEquals("UPPsopub-000115", twice.getMessage());
		assertTrue(!PfUtilClient.isSuccess());

		// Unapproving a fresh copy brings the status back, returned as the string "1".
		HashMap unapproved = (HashMap) PfUtilClient.processAction("UNAPPROVEUSER0000000000001", "38", DATE, stored(pk));
		assertEquals("1", unapproved.get("fstatus"));

		PreorderVO revised = stored(pk);
		revised.getBodyVO()[0].setAttributeValue("nnumber", "9");
		// Only a line marked UPDATED has its changed quantity written by REVISE. The returned map
		// is keyed by the line's crowno, and the stored quantity comes back with eight decimals.
		revised.getBodyVO()[0].setStatus(VOStatus.UPDATED);
		HashMap ts = (HashMap) PfUtilClient.processAction("REVISE", "38", DATE, revised);
		assertTrue(ts.containsKey(revised.getBodyVO()[0].getCrowno()));
		assertEquals("9.00000000", stored(pk).getBodyVO()[0].getNnumber().toString());

		// After a blank out the bill can no longer be queried, so stored returns null.
		PfUtilClient.processAction("BLANKOUT", "38", DATE, stored(pk));
		assertNull(stored(pk));
	}

	@Test
	void aRefusedSendAuditFreesItsLockForTheNextOne() throws Exception {
		// stale is the bill as first saved. The MODIFY on a fresh copy gives the stored bill a
		// newer ts, so the SAVE with stale is refused. The following SAVE with a fresh copy shows
		// that the refusal leaves nothing behind that blocks the next send.
		PreorderVO stale = PreorderImplTest.saved();
		String pk = stale.getHeaderVO().getPrimaryKey();
		PfUtilClient.processAction("MODIFY", "38", DATE, stored(pk));
		assertEquals("UPPsopub-000115", assertThrows(BusinessException.class,
				() -> PfUtilClient.processActionFlow(null, "SAVE", "38", DATE, stale, null)).getMessage());
		PfUtilClient.processActionFlow(null, "SAVE", "38", DATE, stored(pk), null);
		assertEquals(7, stored(pk).getHeaderVO().getFstatus());
	}

	@Test
	void aScriptRefusesABillOfAnotherType() {
		// A SaleOrderVO sent under bill type 38 is refused by the action script.
		assertEquals("UPPsopub-000258", assertThrows(BusinessException.class,
				() -> PfUtilClient.processAction("KEEP", "38", DATE, new SaleOrderVO())).getMessage());
	}

	/** a sale order of bill's lines, line i ordered numbers[i] */
	public static SaleOrderVO orderOf(PreorderVO bill, String... numbers) {
		// The corp matches newBill's, and each row points back to the preorder head and to line i
		// through csourcebillid and csourcebillbodyid. numbers must not be longer than the bill's
		// lines, or indexing the body throws.
		SaleorderHVO head = new SaleorderHVO();
		head.setAttributeValue("pk_corp", "1001");
		SaleorderBVO[] rows = new SaleorderBVO[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			rows[i] = new SaleorderBVO();
			rows[i].setAttributeValue("crowno", bill.getBodyVO()[i].getCrowno());
			rows[i].setAttributeValue("csourcebillid", bill.getHeaderVO().getPrimaryKey());
			rows[i].setAttributeValue("csourcebillbodyid", bill.getBodyVO()[i].getPrimaryKey());
			rows[i].setAttributeValue("nnumber", numbers[i]);
		}
		SaleOrderVO order = new SaleOrderVO();
		order.setParentVO(head);
		order.setChildrenVO(rows);
		return order;
	}

	@Test
	void preordersPushedToASaleOrderAreStoredAndWrittenBack() throws Exception {
		PreorderVO three = PreorderImplTest.newBill();
		PreorderItemVO extra = (PreorderItemVO) three.getBodyVO()[1].clone();
		extra.setCrowno("30");
		three.setChildrenVO(new PreorderItemVO[] { three.getBodyVO()[0], three.getBodyVO()[1], extra });
		PreorderVO[] bills = { PreorderImplTest.saved(), stored((String) PreorderImplTest.SERVICE.insertPreorder(three).get(0)) };
		for (PreorderVO bill : bills)
			PreorderImplTest.SERVICE.auditPreorder((PreorderVO) bill.clone());
		// Bill 0 (quantities 1 and 2) is ordered 1 and 1, so its second line is only partly
		// ordered. Bill 1 is ordered in full.
		SaleOrderVO[] orders = { orderOf(bills[0], "1", "1"), orderOf(bills[1], "1", "2", "2") };
		// Returns one key per order. The key of orders[1] is also set on that order, and the key
		// of orders[0] is written into its rows' csaleid.
		Object[] keys = PreorderImplTest.SERVICE.batchPreOrderToOrder(orders, new UFDate(DATE));
		assertEquals(orders[1].getPrimaryKey(), keys[1]);
		assertEquals(keys[0], orders[0].getBodyVOs()[1].getAttributeValue("csaleid"));

		StringBuilder lines = new StringBuilder();
		for (PreorderVO bill : bills)
			for (PreorderItemVO item : stored(bill.getHeaderVO().getPrimaryKey()).getBodyVO())
				lines.append(item.getNarrnum().intValue()).append(item.getBlineclose()).append(' ');
		// Traced per line as ordered/quantity: bill 0 gives 1/1 closed and 1/2 open; bill 1 gives
		// 1/1, 2/2 and 2/2, all closed, so the string is "1Y 1N 1Y 2Y 2Y ".
		assertEquals("1Y 1N 1Y 2Y 2Y ", lines.toString());
		// Among audited, open lines of these two bills, only bill 0's partly ordered second line
		// is still offered for arranging.
		Object[] offered = PreorderImplTest.QUERY.queryBillsforArrange("so_preorder.fstatus = 2 and so_preorder_b.blineclose = 'N' and so_preorder.pk_preorder in ('"
				+ bills[0].getHeaderVO().getPrimaryKey() + "', '" + bills[1].getHeaderVO().getPrimaryKey() + "')");
		PreorderItemVO[] offeredLines = (PreorderItemVO[]) offered[1];
		assertEquals(1, offeredLines.length);
		assertEquals(bills[0].getBodyVO()[1].getPrimaryKey(), offeredLines[0].getPrimaryKey());
	}

	@Test
	void aRefusedOrderLeavesNothingStoredAndTheBillUnaudits() throws Exception {
		PreorderVO bill = PreorderImplTest.saved();
		PreorderImplTest.SERVICE.auditPreorder((PreorderVO) bill.clone());
		// Counts so_sale rows before and after, so the test can show that the refused batch stored
		// no order.
		String sql = "select count(*) from so_sale";
		Object sales = ((Object[]) new nc.bs.scm.pub.smart.SmartDMO().selectBy2(sql)[0])[0];
		// Ordering 3 of a line whose quantity is 2 is refused.
		assertThrows(BusinessException.class, () -> PreorderImplTest.SERVICE.batchPreOrderToOrder(new SaleOrderVO[] { orderOf(bill, "1", "3") }, new UFDate(DATE)));
		assertEquals(sales, ((Object[]) new nc.bs.scm.pub.smart.SmartDMO().selectBy2(sql)[0])[0]);
		// The unaudit succeeds only if no sale order rows point at the bill, as
		// auditUnauditAndBlankOut in PreorderImplTest shows, so it confirms nothing was left
		// linked to it.
		PreorderImplTest.SERVICE.unAuditPreorder(stored(bill.getHeaderVO().getPrimaryKey()));
	}
}
