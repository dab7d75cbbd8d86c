/*
 * Drives the preorder screen the way a user would, through a Screen that presses buttons by key,
 * sets head fields and body cells, runs UI calls through screen.run, and collects the messages
 * shown in screen.messages. Most tests build a bill with fillNewBill, act on the card or the list,
 * and check both the widgets and the stored bill, which they read back through PreorderBO_Client.
 * query() queues a dialog answer before pressing query; selectInList finds a bill by its code in
 * the list's head model. An empty messages list, compared as "[]", is how the tests assert that
 * nothing went wrong. One test pushes a bill into a sale order through IPreorder, reusing
 * PreorderActionsTest.orderOf, and some seed or alter tables through PreorderImplTest.Db.
 */
package nc.ui.sp.sp015;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nc.bs.framework.common.NCLocator;
import nc.impl.scm.sp.sp015.PreorderActionsTest;
import nc.impl.scm.sp.sp015.PreorderImplTest;
import nc.itf.scm.sp.sp015.IPreorder;
import nc.vo.pub.lang.UFDate;
import nc.vo.so.so001.SaleOrderVO;
import nc.vo.sp.sp015.PreorderVO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreOrderUITest {
	/**
	 * JUnit creates a new test instance for each test, so every test gets its own screen. The
	 * frame is disposed after each test.
	 */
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
		// A new card gets bill type "38" in creceipttype.
		assertEquals("38", screen.ui.getBillCardPanel().getHeadItem("creceipttype").getValueObject());
		screen.press("cancel");
		assertFalse(screen.ui.isCardshow());
		assertEquals("[]", screen.messages.toString());
	}

	/** a new bill with customer and a line of each quantity, as a user fills it */
	private void fillNewBill(String... numbers) {
		screen.press("add");
		// Header values a save needs; the UI test saveWithoutCustomerIsRefusedByTheCheck shows
		// that an empty customer is refused. The customer also fills the receipt address, area and
		// node, and kucun becomes the lines' calendar bodies.
		screen.head("ccustomerid", "CUM00000000000000001");
		screen.head("cbiztype", "BT38");
		screen.head("csalecorpid", "1000");
		screen.head("cdeptid", "DEPT0000000000000001");
		screen.head("kucun", "CALB0000000000000001");
		for (int i = 0; i < numbers.length; i++) {
			int row = i;
			// The card starts with one row after add. A row is added only when the index reaches
			// the row count, so n numbers give n lines.
			if (row >= screen.ui.getBillCardPanel().getRowCount())
				screen.run(() -> screen.ui.getBillCardPanel().getAddLineMenuItem().doClick());
			// Each line gets the inventory first and then its quantity typed into nquotenumber.
			screen.cell(row, "cinventorycode", "INVM0000000000000001");
			screen.cell(row, "nquotenumber", numbers[row]);
		}
	}

	private void fillNewBill() {
		// The default is one line of quantity 3.
		fillNewBill("3");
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
		query();
		assertFalse(screen.ui.isCardshow());
		selectInList(code);
		assertEquals(1, screen.ui.getBillListPanel().getBodyBillModel().getRowCount());
		// The list's body shows code and name of the inventory, here both "INV001".
		assertEquals("INV001 INV001", screen.ui.getBillListPanel().getBodyBillModel().getValueAt(0, "cinventorycode") + " "
				+ screen.ui.getBillListPanel().getBodyBillModel().getValueAt(0, "cinventoryname"));
		// "UCH021" switches from the list to the card with the selected bill; "UCH022" switches
		// back.
		screen.press("UCH021");
		assertTrue(screen.ui.isCardshow());
		assertEquals(code, screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject());
		assertEquals("[]", screen.messages.toString());
	}

	/** queries with the dialog's conditions as they are */
	private void query() {
		// The answer must be queued before the press because the query dialog opens during it. It
		// clicks the dialog button whose text is the look and feel's OK text, so the conditions
		// are used as they are.
		screen.answers.add(d -> Screen.find(d, javax.swing.JButton.class, b -> b.getText().equals(javax.swing.UIManager.getString("OptionPane.okButtonText"))).doClick());
		screen.press("query");
	}

	/** selects the list's row of the bill with this code */
	private void selectInList(Object code) {
		// If the code is not in the list, indexOf gives -1 and the selection call fails.
		int selected = listCodes().indexOf(code);
		screen.run(() -> screen.ui.getBillListPanel().getHeadTable().setRowSelectionInterval(selected, selected));
	}

	/** the codes of the bills the list shows */
	private java.util.List<Object> listCodes() {
		java.util.List<Object> codes = new java.util.ArrayList<Object>();
		for (int i = 0; i < screen.ui.getBillListPanel().getHeadBillModel().getRowCount(); i++)
			codes.add(screen.ui.getBillListPanel().getHeadBillModel().getValueAt(i, "vreceiptcode"));
		return codes;
	}

	@Test
	void aBillOfTwoLinesSaves() throws Exception {
		fillNewBill("3", "4");
		screen.press("save");
		assertEquals("[]", screen.messages.toString());
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		assertEquals(2, PreorderBO_Client.queryBillByPrimaryKey(pk).getBodyVO().length);
	}

	@Test
	void theCustomerFillsTheReceiptDataAndTwoLinesTheirTaxRatePricesAmountsAndTotal() throws Exception {
		fillNewBill("3", "4");
		nc.ui.pub.bill.BillCardPanel card = screen.ui.getBillCardPanel();
		assertEquals("ADDR0000000000000001 AREA0000000000000001 NODE0000000000000001", card.getHeadItem("vreceiveaddress").getValueObject() + " "
				+ card.getHeadItem("creceiptareaid").getValueObject() + " " + card.getHeadItem("crecaddrnode").getValueObject());
		assertEquals("CALB0000000000000001 CALB0000000000000001", card.getBodyValueAt(1, "ccalbodyid") + " " + card.getBodyValueAt(1, "cadvisecalbody"));
		// Both lines are selected so that find price prices each of them.
		screen.run(() -> card.getBillTable().setRowSelectionInterval(0, 1));
		click(screen.ui.boFindPrice);
		// The total row sums 3 + 4 = 7 and 33.90 + 45.20 = 79.10.
		assertEquals(7, Double.parseDouble(shown(totalRow(), 0, "nnumber")));
		assertEquals("79.10", shown(totalRow(), 0, "noriginalcursummny"));
		screen.press("save");
		assertEquals("[]", screen.messages.toString());
		assertEquals("13.00 10.00 11.30 10.00 30.00 33.90 33.90 13.00 10.00 11.30 10.00 40.00 45.20 45.20 ",
				stored("ntaxrate", "noriginalcurprice", "noriginalcurtaxprice", "noriginalcurnetprice", "noriginalcurmny", "noriginalcursummny", "nsummny"));
	}

	/** these numbers of each stored line of the card's bill, to two decimals */
	private String stored(String... keys) throws Exception {
		StringBuilder stored = new StringBuilder();
		for (nc.vo.sp.sp015.PreorderItemVO line : PreorderBO_Client.queryBillByPrimaryKey((String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject()).getBodyVO())
			for (String key : keys)
				stored.append(((nc.vo.pub.lang.UFDouble) line.getAttributeValue(key)).setScale(-2, nc.vo.pub.lang.UFDouble.ROUND_HALF_UP)).append(' ');
		return stored.toString();
	}

	/** the card's total row under the body table */
	private javax.swing.JTable totalRow() {
		javax.swing.JTable body = screen.ui.getBillCardPanel().getBillTable();
		// The total row is another showing table that shares the body table's column model.
		return Screen.find(screen.ui.getBillCardPanel(), javax.swing.JTable.class, t -> t != body && t.isShowing() && t.getColumnModel() == body.getColumnModel());
	}

	/** a cell's text as the table shows it */
	private String shown(javax.swing.JTable table, int row, String key) {
		String[] text = new String[1];
		screen.run(() -> {
			// The key gives the model column, which is converted to the view index before
			// rendering. The text is the renderer's label, so the check sees the value as it is
			// formatted on screen.
			int col = table.convertColumnIndexToView(((nc.ui.pub.bill.BillModel) table.getModel()).getBodyColByKey(key));
			text[0] = ((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(row, col), row, col)).getText();
		});
		return text[0];
	}

	@Test
	void aQuoteUnitPickedInTheLineGivesItsRateToTheQuantityAndAmounts() {
		fillNewBill();
		// With quote unit MEAS…02 the factor is 2: 3 quote units give 3 × 2 = 6, and a quote price
		// of 20 gives 20 / 2 = 10. The amount with tax is 6 × 10 × 1.13 = 67.80.
		screen.cell(0, "cquoteunit", "MEAS0000000000000002");
		screen.cell(0, "nquotenumber", "3");
		screen.cell(0, "norgqtprc", "20");
		nc.ui.pub.bill.BillCardPanel card = screen.ui.getBillCardPanel();
		StringBuilder shown = new StringBuilder(card.getBodyValueAt(0, "cquoteunit") + " " + card.getBodyValueAt(0, "cquoteunitid"));
		for (String key : new String[] { "nqtscalefactor", "nquotenumber", "nnumber", "noriginalcurprice", "noriginalcursummny" })
			shown.append(' ').append(((nc.vo.pub.lang.UFDouble) card.getBodyValueAt(0, key)).setScale(-2, nc.vo.pub.lang.UFDouble.ROUND_HALF_UP));
		assertEquals("MEAS0000000000000002 MEAS0000000000000002 2.00 3.00 6.00 10.00 67.80", shown.toString());
	}

	@Test
	void aPackQuantityTypedInALineGivesTheMainQuantityAndAQuoteQuantityThePackQuantity() throws Exception {
		fillNewBill("3", "3");
		screen.run(() -> screen.ui.getBillCardPanel().getBillTable().setRowSelectionInterval(0, 1));
		click(screen.ui.boFindPrice);
		screen.cell(0, "npacknumber", "5");
		screen.press("save");
		assertEquals("5.00 10.00 100.00 1.50 3.00 30.00 ", stored("npacknumber", "nnumber", "noriginalcurmny"));
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void everyQueriedBillShowsItsLinesInListAndCard() {
		fillNewBill("3", "4");
		screen.press("save");
		Object two = screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject();
		// A second bill with three lines, so the list must switch its body rows as the selection
		// changes: 2, then 3.
		fillNewBill("3", "4", "5");
		screen.press("save");
		Object three = screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject();
		query();
		selectInList(two);
		assertEquals(2, screen.ui.getBillListPanel().getBodyBillModel().getRowCount());
		selectInList(three);
		assertEquals(3, screen.ui.getBillListPanel().getBodyBillModel().getRowCount());
		screen.press("UCH021");
		assertEquals(three, screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject());
		assertEquals(3, screen.ui.getBillCardPanel().getRowCount());
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void copyLineThenPasteLineOfTheLineMenuAddsTheRow() {
		fillNewBill("3", "4");
		selectFirstLine();
		// The line menu is opened by pressing "line" before each of its items.
		screen.press("line");
		screen.press("copyline");
		selectFirstLine();
		screen.press("line");
		screen.press("pasteline");
		assertEquals(3, screen.ui.getBillCardPanel().getRowCount());
		// The pasted row carries the same quantity as the copied first line.
		assertEquals(screen.ui.getBillCardPanel().getBodyValueAt(1, "nnumber"), screen.ui.getBillCardPanel().getBodyValueAt(0, "nnumber"));
	}

	private void saved() {
		fillNewBill();
		screen.press("save");
	}

	private void click(nc.ui.pub.ButtonObject bo) {
		// Calls the UI's button handler directly, without locating the button in the toolbar.
		screen.run(() -> screen.ui.onButtonClicked(bo));
	}

	private Object status() {
		return screen.ui.getBillCardPanel().getHeadItem("fstatus").getValueObject();
	}

	@Test
	void editAndSaveKeepsTheChangeAndTheNextQueryFindsTheBill() throws Exception {
		saved();
		Object code = screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject();
		screen.press("edit");
		screen.cell(0, "nquotenumber", "5");
		screen.press("save");
		assertEquals("[]", screen.messages.toString());
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		// compareTo is used so the check holds whatever scale the stored UFDouble has.
		assertEquals(0, new nc.vo.pub.lang.UFDouble(5).compareTo(PreorderBO_Client.queryBillByPrimaryKey(pk).getBodyVO()[0].getNnumber()));
		query();
		assertTrue(listCodes().contains(code));
	}

	@Test
	void aLineDeletedFromASavedBillIsGoneAfterTheSave() throws Exception {
		fillNewBill("3", "4");
		screen.press("save");
		screen.press("edit");
		screen.run(() -> screen.ui.getBillCardPanel().getBillTable().setRowSelectionInterval(1, 1));
		screen.press("line");
		screen.press("delline");
		screen.press("save");
		assertEquals("[]", screen.messages.toString());
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		// Deleting row 2 leaves only the line numbered 10 stored.
		assertEquals("10", PreorderBO_Client.queryBillByPrimaryKey(pk).getBodyVO()[0].getCrowno());
		assertEquals(1, PreorderBO_Client.queryBillByPrimaryKey(pk).getBodyVO().length);
	}

	@Test
	void copyThenSaveStoresASecondBill() throws Exception {
		saved();
		String first = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		// Copying clears the code and key, so the save stores a new bill with its own primary key.
		click(screen.ui.boCopyBill);
		screen.press("save");
		assertEquals("[]", screen.messages.toString());
		String second = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		assertTrue(second != null && !second.equals(first));
		assertEquals(1, PreorderBO_Client.queryBillByPrimaryKey(second).getBodyVO().length);
	}

	@Test
	void sendAuditThenAuditThenUnauditReopensTheClosedLine() throws Exception {
		fillNewBill("3", "4");
		screen.press("save");
		assertEquals(1, status());
		click(screen.ui.boSendAudit);
		click(screen.ui.boAudit);
		assertEquals(2, status());
		selectFirstLine();
		click(screen.ui.boLineClose);
		click(screen.ui.boCancelAudit);
		assertEquals(1, status());
		assertEquals("[]", screen.messages.toString());
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		for (nc.vo.sp.sp015.PreorderItemVO item : PreorderBO_Client.queryBillByPrimaryKey(pk).getBodyVO())
			assertEquals("N", String.valueOf(item.getBlineclose()));
	}

	/** a saved bill sent and audited; its code */
	private Object audited() {
		saved();
		click(screen.ui.boSendAudit);
		click(screen.ui.boAudit);
		return screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject();
	}

	@Test
	void unauditThenAuditOrBlankOutActOnTheBillShown() {
		// Two audited bills ensure the list has more than one row, so acting on the shown bill can
		// be told apart.
		audited();
		Object shown = audited();
		query();
		java.util.List<Object> codes = listCodes();
		selectInList(shown);
		screen.press("UCH021");
		click(screen.ui.boCancelAudit);
		click(screen.ui.boAudit);
		assertEquals(2, status());
		screen.press("UCH022");
		// Unaudit and audit from the card leave the list's codes and their order unchanged. After
		// the blank out only that bill's code is gone.
		assertEquals(codes, listCodes());
		selectInList(shown);
		screen.press("UCH021");
		click(screen.ui.boCancelAudit);
		click(screen.ui.boBlankOut);
		codes.remove(shown);
		assertEquals(codes, listCodes());
		// Every message shown is the one the blank out gives.
		assertEquals(java.util.Set.of("UPPscmsopreor-000054"), new java.util.HashSet<String>(screen.messages));
	}

	@Test
	void saveWithoutCustomerIsRefusedByTheCheck() {
		fillNewBill();
		// Clearing the customer makes the save show one message naming ccustomerid, and nothing is
		// stored.
		screen.head("ccustomerid", "");
		screen.press("save");
		assertEquals(1, screen.messages.size());
		assertTrue(screen.messages.get(0).contains("ccustomerid"));
		assertEquals(null, screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject());
	}

	private void selectFirstLine() {
		screen.run(() -> screen.ui.getBillCardPanel().getBillTable().setRowSelectionInterval(0, 0));
	}

	@Test
	void closeOpenAndLineCloseLineOpenOfAnAuditedBill() {
		saved();
		click(screen.ui.boSendAudit);
		click(screen.ui.boAudit);
		// Close sets 4 and open sets 2. Closing and opening a line changes only its blineclose,
		// and the status stays 2.
		click(screen.ui.boClose);
		assertEquals(4, status());
		click(screen.ui.boOpen);
		assertEquals(2, status());
		selectFirstLine();
		click(screen.ui.boLineClose);
		assertEquals("Y", String.valueOf(screen.ui.getBillCardPanel().getBodyValueAt(0, "blineclose")));
		selectFirstLine();
		click(screen.ui.boLineOpen);
		assertEquals("N", String.valueOf(screen.ui.getBillCardPanel().getBodyValueAt(0, "blineclose")));
		assertEquals(2, status());
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void copyPrintPreviewAndBlankOut() throws Exception {
		saved();
		click(screen.ui.boCopyBill);
		// A copied bill has no code and keeps the one line.
		assertEquals(null, screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject());
		assertEquals(1, screen.ui.getBillCardPanel().getRowCount());
		screen.press("cancel");
		screen.press("print");
		// Printing raises iprintcount to "1". After preview two messages have been shown, so the
		// blank out's message is the third.
		assertEquals("1", screen.ui.getBillCardPanel().getHeadItem("iprintcount").getValueObject());
		screen.press("preview");
		assertEquals(2, screen.messages.size());
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		click(screen.ui.boBlankOut);
		assertEquals("UPPscmsopreor-000054", screen.messages.get(2));
		assertEquals(null, PreorderBO_Client.queryBillByPrimaryKey(pk));
	}

	@Test
	void findPriceFillsTheQuotePriceFromThePriceList() {
		saved();
		screen.press("edit");
		selectFirstLine();
		click(screen.ui.boFindPrice);
		assertEquals(0, new nc.vo.pub.lang.UFDouble(10).compareTo((nc.vo.pub.lang.UFDouble) screen.ui.getBillCardPanel().getBodyValueAt(0, "nqtorgprc")));
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void printsRaiseTheStoredPrintCountAndTheListRowFollows() {
		saved();
		Object code = screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject();
		// A print from the card is stored, so the list row after the query shows 1. Printing from
		// the list then raises the same row to 2.
		screen.press("print");
		query();
		selectInList(code);
		int row = screen.ui.getBillListPanel().getHeadTable().getSelectedRow();
		assertEquals("1", String.valueOf(screen.ui.getBillListPanel().getHeadBillModel().getValueAt(row, "iprintcount")));
		screen.press("print");
		assertEquals("2", String.valueOf(screen.ui.getBillListPanel().getHeadBillModel().getValueAt(row, "iprintcount")));
	}

	@Test
	void onHandTrackingCreditProfitAndFlowReachTheirModulesWithTheBill() throws Exception {
		saved();
		PreorderVO bill = PreorderBO_Client.queryBillByPrimaryKey((String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject());
		// Pushes the bill's one line, quantity 1, into a sale order; the returned key is what the
		// first message must end with.
		Object order = ((IPreorder) NCLocator.getInstance().lookup(IPreorder.class.getName())).batchPreOrderToOrder(
				new SaleOrderVO[] { PreorderActionsTest.orderOf(bill, "1") }, new UFDate("2026-12-24"))[0];
		selectFirstLine();
		click(screen.ui.m_boOnHandShowHidden);
		// The on-hand panel is found as the table whose first column is nonhandnum.
		javax.swing.JTable onhand = Screen.find(screen.ui, javax.swing.JTable.class, t -> "nonhandnum".equals(t.getColumnName(0)));
		assertEquals(0, new nc.vo.pub.lang.UFDouble(50).compareTo((nc.vo.pub.lang.UFDouble) onhand.getValueAt(0, 0)));
		screen.press("assistant");
		screen.press("orderquery");
		click(screen.ui.boCustCredit);
		click(screen.ui.boPrifit);
		click(screen.ui.boAppStatus);
		// The five presses and clicks must yield four messages; the assertion prints them when the
		// count differs.
		assertEquals(4, screen.messages.size(), screen.messages.toString());
		assertTrue(screen.messages.get(0).endsWith("\nsaleorder=" + order), screen.messages.get(0));
	}

	@Test
	void linkedQueryOpensTheAskedBillOnTheCard() {
		saved();
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		Object code = screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject();
		// Add and cancel first, so the bill shown on the card afterwards can only come from the
		// linked query.
		screen.press("add");
		screen.press("cancel");
		// The link data gives the bill key, bill type 38 and org "1000"; the card must open with
		// that bill.
		screen.run(() -> screen.ui.doQueryAction(new nc.ui.pub.linkoperate.ILinkQueryData() {
			public String getBillID() {
				return pk;
			}

			public String getBillType() {
				return "38";
			}

			public String getPkOrg() {
				return "1000";
			}
		}));
		assertTrue(screen.ui.isCardshow());
		assertEquals(code, screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject());
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void lineButtonsInsertDeleteCopyPasteAndRenumber() {
		fillNewBill();
		selectFirstLine();
		// Traced row counts: 1 line, insert gives 2, delete gives 1, copy and paste give 2, paste
		// at the tail gives 3. Renumbering then gives 10, 20, 30.
		click(screen.ui.boInsertLine);
		int afterInsert = screen.ui.getBillCardPanel().getRowCount();
		selectFirstLine();
		screen.press("line");
		screen.press("delline");
		int afterDelete = screen.ui.getBillCardPanel().getRowCount();
		selectFirstLine();
		screen.run(() -> screen.ui.getBillCardPanel().getCopyLineMenuItem().doClick());
		selectFirstLine();
		screen.run(() -> screen.ui.getBillCardPanel().getPasteLineMenuItem().doClick());
		int afterPaste = screen.ui.getBillCardPanel().getRowCount();
		click(screen.ui.boPasteLineTail);
		int afterTail = screen.ui.getBillCardPanel().getRowCount();
		click(screen.ui.boReRowNO);
		StringBuilder rownos = new StringBuilder();
		for (int i = 0; i < afterTail; i++)
			rownos.append(screen.ui.getBillCardPanel().getBodyValueAt(i, "crowno")).append(' ');
		assertEquals("2 1 2 3", afterInsert + " " + afterDelete + " " + afterPaste + " " + afterTail);
		assertEquals("10 20 30 ", rownos.toString());
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void reviseAnAuditedBillAndSave() {
		saved();
		click(screen.ui.boSendAudit);
		click(screen.ui.boAudit);
		// Modifying an audited bill and saving keeps status 2.
		click(screen.ui.boModify);
		screen.cell(0, "nquotenumber", "7");
		screen.press("save");
		assertEquals(2, status());
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void linkedAddMaintainApprove() {
		saved();
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		// Each lambda is link data that gives only the bill key. Maintain and approve open that
		// bill, and add with null opens an empty card of type 38.
		screen.run(() -> screen.ui.doMaintainAction(() -> pk));
		assertEquals(pk, screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject());
		screen.run(() -> screen.ui.doApproveAction(() -> pk));
		assertTrue(screen.ui.isCardshow());
		assertEquals(pk, screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject());
		screen.run(() -> screen.ui.doAddAction(null));
		assertEquals("38", screen.ui.getBillCardPanel().getHeadItem("creceipttype").getValueObject());
		assertEquals(null, screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject());
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void editAndSaveOfABillOpenedByLinkedMaintain() throws Exception {
		saved();
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		screen.run(() -> screen.ui.doMaintainAction(() -> pk));
		screen.press("edit");
		screen.cell(0, "nquotenumber", "9");
		screen.press("save");
		assertEquals("[]", screen.messages.toString());
		// After the save the card is no longer editable.
		assertFalse(screen.ui.getBillCardPanel().isEnabled());
		assertEquals(0, new nc.vo.pub.lang.UFDouble(9).compareTo(PreorderBO_Client.queryBillByPrimaryKey(pk).getBodyVO()[0].getNnumber()));
	}

	@Test
	void lineCloseAndLineOpenThenASwitchThenCloseTheBill() {
		fillNewBill("3", "4");
		screen.press("save");
		click(screen.ui.boSendAudit);
		click(screen.ui.boAudit);
		for (nc.ui.pub.ButtonObject line : new nc.ui.pub.ButtonObject[] { screen.ui.boLineClose, screen.ui.boLineOpen }) {
			screen.run(() -> screen.ui.getBillCardPanel().getBillTable().setRowSelectionInterval(1, 1));
			click(line);
			screen.press("UCH022");
			screen.press("UCH021");
			assertEquals(line == screen.ui.boLineClose ? "Y" : "N", String.valueOf(screen.ui.getBillCardPanel().getBodyValueAt(1, "blineclose")));
		}
		click(screen.ui.boClose);
		assertEquals(4, status());
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void aRefusedUnauditKeepsTheBillSelected() throws Exception {
		audited();
		Object shown = audited();
		String pk = (String) screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject();
		query();
		java.util.List<Object> codes = listCodes();
		selectInList(shown);
		// Updating the line status changes the bill's stored ts, so both cancel-audit clicks are
		// refused with the stale-ts message. The list keeps its bills.
		PreorderBO_Client.updateLineStatus(PreorderBO_Client.queryBillByPrimaryKey(pk)); // another user changes its ts
		click(screen.ui.boCancelAudit);
		click(screen.ui.boCancelAudit);
		screen.press("UCH021");
		screen.press("UCH022");
		assertEquals(codes, listCodes());
		assertEquals(java.util.List.of("UPPSCMCommon-000409: UPPsopub-000115", "UPPSCMCommon-000409: UPPsopub-000115"), screen.messages);
	}

	@Test
	void aFailedOnHandQueryStopsTheSaveWithItsMessage() throws Exception {
		fillNewBill();
		// Renaming the on-hand table makes the on-hand query fail during the save; the finally
		// block restores the name even when the press throws.
		PreorderImplTest.Db.execute("alter table ic_onhandnum rename to ic_onhandnum_away");
		try {
			screen.press("save");
		} finally {
			PreorderImplTest.Db.execute("alter table ic_onhandnum_away rename to ic_onhandnum");
		}
		assertEquals(1, screen.messages.size(), screen.messages.toString());
		// The single message carries the database's name of the missing table, and the bill is not
		// stored.
		assertTrue(screen.messages.get(0).contains("IC_ONHANDNUM"), screen.messages.get(0));
		assertEquals(null, screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject());
	}

	@Test
	void unauditAndSendAuditWithNoBillSelectedKeepTheListsBills() {
		audited();
		Object shown = audited();
		query();
		Object first = listCodes().get(0);
		// With no bill selected, cancel audit and send audit leave the list as it was. The last
		// message is the one send audit gives, and a bill can still be selected and opened
		// afterwards.
		screen.run(() -> screen.ui.getBillListPanel().getHeadTable().clearSelection());
		click(screen.ui.boCancelAudit);
		click(screen.ui.boSendAudit);
		assertEquals("UPPSCMCommon-000199", screen.messages.get(screen.messages.size() - 1));
		selectInList(first);
		screen.press("UCH021");
		assertEquals(first, screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject());
	}

	@Test
	void aLoadedLineWithoutItsStoredQuoteRateGetsItFromItsQuantities() throws Exception {
		fillNewBill();
		screen.cell(0, "cquoteunit", "MEAS0000000000000002");
		screen.cell(0, "nquotenumber", "3");
		screen.press("save");
		Object code = screen.ui.getBillCardPanel().getHeadItem("vreceiptcode").getValueObject();
		// Clears the stored quote factor. On load it is recomputed from the quantities: 6 main
		// over 3 quote gives 2.
		PreorderImplTest.Db.execute("update so_preorder_b set nqtscalefactor = null where pk_preorder = '" + screen.ui.getBillCardPanel().getHeadItem("pk_preorder").getValueObject() + "'");
		query();
		selectInList(code);
		screen.press("UCH021");
		assertEquals(0, new nc.vo.pub.lang.UFDouble(2).compareTo((nc.vo.pub.lang.UFDouble) screen.ui.getBillCardPanel().getBodyValueAt(0, "nqtscalefactor")));
	}

	@Test
	void insertLineWithNoLineSelectedAddsALine() {
		fillNewBill();
		screen.run(() -> screen.ui.getBillCardPanel().getBillTable().clearSelection());
		// With no row selected, insert appends a row numbered 20 after the existing 10.
		click(screen.ui.boInsertLine);
		assertEquals(2, screen.ui.getBillCardPanel().getRowCount());
		assertEquals("20", screen.ui.getBillCardPanel().getBodyValueAt(1, "crowno"));
		assertEquals("[]", screen.messages.toString());
	}

	@Test
	void theTotalRowFollowsTheLinesAfterTheCurrencyIsCleared() {
		fillNewBill();
		// After the currency is cleared, a quantity change to 5 still updates the total row.
		screen.head("ccurrencytypeid", "");
		screen.cell(0, "nquotenumber", "5");
		assertEquals(5, Double.parseDouble(shown(totalRow(), 0, "nnumber")));
	}
}
