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
}
