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
import nc.vo.sp.sp015.PreorderVO;
import org.junit.jupiter.api.Test;

/** each bill-38 action through PfUtilClient, the action script and the server on H2 */
class PreorderActionsTest {
	static final String DATE = "2026-12-24";

	static PreorderVO stored(String pk) throws BusinessException {
		return PreorderImplTest.QUERY.queryBillByPrimaryKey(pk);
	}

	@Test
	void keepModifySendApproveUnapproveReviseAndBlankOut() throws Exception {
		ArrayList kept = (ArrayList) PfUtilClient.processAction("KEEP", "38", DATE, PreorderImplTest.newBill());
		String pk = (String) kept.get(0);
		assertTrue(PfUtilClient.isSuccess());

		PreorderVO bill = stored(pk);
		bill.getHeaderVO().setAttributeValue("vnote", "edited");
		ArrayList modified = (ArrayList) PfUtilClient.processAction("MODIFY", "38", DATE, bill);
		assertEquals(bill.getHeaderVO().getVreceiptcode(), modified.get(0));
		assertEquals("edited", stored(pk).getHeaderVO().getAttributeValue("vnote"));

		PfUtilClient.processActionFlow(null, "SAVE", "38", DATE, stored(pk), null);
		assertEquals(7, stored(pk).getHeaderVO().getFstatus());

		PreorderVO toApprove = stored(pk);
		HashMap approved = (HashMap) PfUtilClient.processActionFlow(null, "APPROVEUSER0000000000001", "38", DATE, (PreorderVO) toApprove.clone(), null);
		assertEquals("2", approved.get("fstatus"));
		BusinessException twice = assertThrows(BusinessException.class,
				() -> PfUtilClient.processActionFlow(null, "APPROVEUSER0000000000001", "38", DATE, toApprove, null));
		assertEquals("UPPsopub-000115", twice.getMessage());
		assertTrue(!PfUtilClient.isSuccess());

		HashMap unapproved = (HashMap) PfUtilClient.processAction("UNAPPROVEUSER0000000000001", "38", DATE, stored(pk));
		assertEquals("1", unapproved.get("fstatus"));

		PreorderVO revised = stored(pk);
		revised.getBodyVO()[0].setAttributeValue("nnumber", "9");
		revised.getBodyVO()[0].setStatus(VOStatus.UPDATED);
		HashMap ts = (HashMap) PfUtilClient.processAction("REVISE", "38", DATE, revised);
		assertTrue(ts.containsKey(revised.getBodyVO()[0].getCrowno()));
		assertEquals("9.00000000", stored(pk).getBodyVO()[0].getNnumber().toString());

		PfUtilClient.processAction("BLANKOUT", "38", DATE, stored(pk));
		assertNull(stored(pk));
	}

	@Test
	void aScriptRefusesABillOfAnotherType() {
		assertEquals("UPPsopub-000258", assertThrows(BusinessException.class,
				() -> PfUtilClient.processAction("KEEP", "38", DATE, new SaleOrderVO())).getMessage());
	}

	@Test
	void preordersPushedToASaleOrderAreStored() throws Exception {
		SaleorderHVO head = new SaleorderHVO();
		head.setAttributeValue("pk_corp", "1001");
		SaleorderBVO row = new SaleorderBVO();
		row.setStatus(VOStatus.NEW);
		SaleOrderVO order = new SaleOrderVO();
		order.setParentVO(head);
		order.setChildrenVO(new SaleorderBVO[] { row });
		Object[] keys = PreorderImplTest.SERVICE.batchPreOrderToOrder(new SaleOrderVO[] { order }, new UFDate(DATE));
		assertEquals(head.getPrimaryKey(), keys[0]);
		assertEquals(keys[0], row.getAttributeValue("csaleid"));
	}
}
