package nc.ui.sp.sp015;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreOrderUITest {
	private final Screen screen = new Screen();

	@AfterEach
	void close() {
		screen.run(() -> screen.frame.dispose());
	}

	@Test
	void addThenCancelGoesToTheCardAndBack() {
		assertFalse(screen.ui.isCardshow());
		screen.press("add");
		assertTrue(screen.ui.isCardshow());
		assertEquals("38", screen.ui.getBillCardPanel().getHeadItem("creceipttype").getValueObject());
		screen.press("cancel");
		assertFalse(screen.ui.isCardshow());
		assertEquals("[]", screen.messages.toString());
	}

	/** a new bill with customer and one line, as a user fills it */
	private void fillNewBill() {
		screen.press("add");
		screen.head("ccustomerid", "CUM0000000000000001");
		screen.head("cbiztype", "BT38");
		screen.head("csalecorpid", "1000");
		screen.head("cdeptid", "DEPT000000000000001");
		screen.head("kucun", "CALB000000000000001");
		screen.run(() -> screen.ui.getBillCardPanel().getAddLineMenuItem().doClick());
		screen.cell(0, "cinventorycode", "INVM000000000000001");
		screen.cell(0, "nnumber", "3");
	}

	@Test
	void saveKeepsANewBillAndGivesItsCodeBack() {
		fillNewBill();
		screen.press("save");
		assertEquals("[]", screen.messages.toString());
		assertTrue(screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject() != null);
	}

	@Test
	void queryListsTheSavedBillAndTheSwitchOpensItOnTheCard() {
		fillNewBill();
		screen.press("save");
		Object code = screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject();
		screen.answers.add(d -> Screen.find(d, javax.swing.JButton.class, b -> b.getText().equals(javax.swing.UIManager.getString("OptionPane.okButtonText"))).doClick());
		screen.press("query");
		assertFalse(screen.ui.isCardshow());
		javax.swing.JTable heads = screen.ui.getBillListPanel().getHeadTable();
		int row = -1;
		for (int i = 0; i < heads.getRowCount(); i++)
			if (code.equals(screen.ui.getBillListPanel().getHeadBillModel().getValueAt(i, "vreceiptcode")))
				row = i;
		int selected = row;
		screen.run(() -> heads.setRowSelectionInterval(selected, selected));
		assertEquals(1, screen.ui.getBillListPanel().getBodyBillModel().getRowCount());
		screen.press("UCH021");
		assertTrue(screen.ui.isCardshow());
		assertEquals(code, screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject());
		assertEquals("[]", screen.messages.toString());
	}

	private void saved() {
		fillNewBill();
		screen.press("save");
	}

	private void click(nc.ui.pub.ButtonObject bo) {
		screen.run(() -> screen.ui.onButtonClicked(bo));
	}

	private Object status() {
		return screen.ui.getBillCardPanel().getHeadItem("fstatus").getValueObject();
	}

	@Test
	void editAndSaveKeepsTheChange() {
		saved();
		screen.press("edit");
		screen.cell(0, "nnumber", "5");
		screen.press("save");
		assertEquals("[]", screen.messages.toString());
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		screen.run(() -> {
			try {
				assertEquals(0, new nc.vo.pub.lang.UFDouble(5).compareTo(PreorderBO_Client.queryBillByPrimaryKey(pk).getBodyVO()[0].getNnumber()));
			} catch (nc.vo.pub.BusinessException e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	void sendAuditThenAuditThenUnaudit() {
		saved();
		assertEquals(1, status());
		click(screen.ui.boSendAudit);
		click(screen.ui.boAudit);
		assertEquals(2, status());
		click(screen.ui.boCancelAudit);
		assertEquals(1, status());
		assertEquals("[]", screen.messages.toString());
	}
}
