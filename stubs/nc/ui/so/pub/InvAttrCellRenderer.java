/*
 * Stand-in for the sale module's free-item cell renderer: in the card's vfree0 column, the rows
 * with no inventory in the list (one inventory VO per body row) are greyed, as they take no free
 * items. With no list the column is drawn plainly again.
 */
package nc.ui.so.pub;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import nc.ui.pub.bill.BillCardPanel;

public class InvAttrCellRenderer {
	public void setFreeItemRenderer(BillCardPanel card, ArrayList<?> invs) {
		JTable table = card.getBillTable();
		int col = table.convertColumnIndexToView(card.getBillModel().getBodyColByKey("vfree0"));
		if (col < 0)
			return;
		table.getColumnModel().getColumn(col).setCellRenderer(invs == null ? null : new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
				Component c = super.getTableCellRendererComponent(t, value, selected, focus, row, column);
				if (!selected)
					c.setBackground(row < invs.size() && invs.get(row) != null ? t.getBackground() : Color.LIGHT_GRAY);
				return c;
			}
		});
		table.repaint();
	}
}
