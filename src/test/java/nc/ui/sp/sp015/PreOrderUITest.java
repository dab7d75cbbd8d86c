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
}
