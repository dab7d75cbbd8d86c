/* Stand-in for the platform's body table pane: the table in a scroll pane, columns by body item. */
package nc.ui.pub.bill;

import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class BillScrollPane extends JScrollPane {
	private final JTable table;
	private boolean totalRowShow;

	public BillScrollPane(JTable table) {
		super(table);
		this.table = table;
	}

	public JTable getTable() {
		return table;
	}

	/** The item key of a table (view) column. */
	public String getBodyKeyByCol(int col) {
		return ((BillModel) table.getModel()).getBodyItems()[table.convertColumnIndexToModel(col)].getKey();
	}

	public void addTableSortListener() {
		table.setAutoCreateRowSorter(false);
	}

	public boolean isTatolRow() {
		return totalRowShow;
	}

	public void setTotalRowShow(boolean show) {
		totalRowShow = show;
	}
}
