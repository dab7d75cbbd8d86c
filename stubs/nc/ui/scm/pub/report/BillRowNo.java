/*
 * Stand-in for the supply-chain row-number tool. The row-number column holds positive decimal
 * numbers rising with the rows: 10, 20, 30... New rows get numbers spread between their
 * neighbours' (the row before plus 10 each at the end); when there is no room left, all rows are
 * renumbered 10, 20... The bill type changes nothing here.
 */
package nc.ui.scm.pub.report;

import java.math.BigDecimal;
import java.math.RoundingMode;

import nc.ui.pub.bill.BillCardPanel;
import nc.ui.pub.bill.BillEditEvent;
import nc.ui.pub.bill.BillItem;

public class BillRowNo {
	private static final BigDecimal STEP = BigDecimal.TEN;

	/** row numbers may be typed: afterEditWhenRowNo checks them */
	public static void loadRowNoItem(BillCardPanel card, String key) {
		BillItem item = card.getBodyItem(key);
		if (item != null)
			item.setEdit(true);
	}

	/** numbers the last row */
	public static void addLineRowNo(BillCardPanel card, String billType, String key) {
		number(card, key, card.getRowCount() - 1, 1);
	}

	/** numbers the last count rows */
	public static void addLineRowNos(BillCardPanel card, String billType, String key, int count) {
		number(card, key, card.getRowCount() - count, count);
	}

	/** numbers the selected row, just inserted */
	public static void insertLineRowNo(BillCardPanel card, String billType, String key) {
		number(card, key, card.getBillTable().getSelectedRow(), 1);
	}

	/** numbers the count rows inserted before row end */
	public static void insertLineRowNos(BillCardPanel card, String billType, String key, int end, int count) {
		number(card, key, end - count, count);
	}

	/** numbers the count rows pasted before the selected row */
	public static void pasteLineRowNo(BillCardPanel card, String billType, String key, int count) {
		number(card, key, card.getBillTable().getSelectedRow() - count, count);
	}

	/** renumbers every row 10, 20, 30... */
	public static void addNewRowNo(BillCardPanel card, String billType, String key) {
		for (int row = 0; row < card.getRowCount(); row++)
			card.setBodyValueAt(STEP.multiply(BigDecimal.valueOf(row + 1)).toPlainString(), row, key);
	}

	/** a typed number that is not positive or that another row has is taken back */
	public static void afterEditWhenRowNo(BillCardPanel card, BillEditEvent e, String billType) {
		BigDecimal no = value(card.getBodyValueAt(e.getRow(), e.getKey()));
		if (no == null || no.signum() <= 0 || twin(card, e.getKey(), e.getRow(), no) >= 0)
			card.setBodyValueAt(e.getOldValue(), e.getRow(), e.getKey());
	}

	/** false, with the first wrong row selected, when a row's number is empty, not positive or another row's */
	public static boolean verifyRowNosCorrect(BillCardPanel card, String key) {
		for (int row = 0; row < card.getRowCount(); row++) {
			BigDecimal no = value(card.getBodyValueAt(row, key));
			if (no == null || no.signum() <= 0 || twin(card, key, row, no) >= 0) {
				card.getBillTable().getSelectionModel().setSelectionInterval(row, row);
				return false;
			}
		}
		return true;
	}

	private static void number(BillCardPanel card, String key, int from, int count) {
		int to = Math.min(card.getRowCount(), from + count);
		if (from < 0 || from >= to)
			return;
		BigDecimal low = from == 0 ? BigDecimal.ZERO : value(card.getBodyValueAt(from - 1, key));
		BigDecimal high = to < card.getRowCount() ? value(card.getBodyValueAt(to, key)) : null;
		BigDecimal step = high == null ? STEP : high.subtract(low == null ? high : low).divide(BigDecimal.valueOf(to - from + 1), 2, RoundingMode.DOWN);
		if (low == null || step.signum() <= 0) {
			addNewRowNo(card, null, key);
			return;
		}
		for (int row = from; row < to; row++) {
			low = low.add(step);
			card.setBodyValueAt(low.stripTrailingZeros().toPlainString(), row, key);
		}
	}

	/** another row with the same number, or -1 */
	private static int twin(BillCardPanel card, String key, int row, BigDecimal no) {
		for (int other = 0; other < card.getRowCount(); other++)
			if (other != row && no.equals(value(card.getBodyValueAt(other, key))))
				return other;
		return -1;
	}

	private static BigDecimal value(Object no) {
		try {
			return no == null ? null : new BigDecimal(no.toString().trim()).stripTrailingZeros();
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
