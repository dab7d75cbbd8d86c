/* Stand-in for the supply-chain panel colouring: body rows marked as in error are painted red on the card's table until reset. */
package nc.ui.scm.pub.panel;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import nc.ui.pub.bill.BillCardPanel;

public class SetColor {
	public static void setErrRowColor(BillCardPanel card, ArrayList<Integer> rows) {
		marked(card).addAll(rows);
		card.getBillTable().repaint();
	}

	public static void reSetErrRowColor(BillCardPanel card, ArrayList<Integer> rows) {
		marked(card).removeAll(rows);
		card.getBillTable().repaint();
	}

	public static void resetColor(BillCardPanel card, ArrayList<Integer> rows) {
		reSetErrRowColor(card, rows);
	}

	public static void resetColor(BillCardPanel card) {
		marked(card).clear();
		card.getBillTable().repaint();
	}

	/** the table's marked rows; the first call gives the table its painting renderer */
	@SuppressWarnings("unchecked")
	private static Set<Integer> marked(BillCardPanel card) {
		JTable table = card.getBillTable();
		Set<Integer> rows = (Set<Integer>) table.getClientProperty(SetColor.class);
		if (rows == null) {
			Set<Integer> marked = new HashSet<Integer>();
			table.putClientProperty(SetColor.class, marked);
			table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col) {
					Component c = super.getTableCellRendererComponent(t, value, selected, focus, row, col);
					if (!selected)
						c.setBackground(marked.contains(row) ? Color.RED : t.getBackground());
					return c;
				}
			});
			rows = marked;
		}
		return rows;
	}
}
