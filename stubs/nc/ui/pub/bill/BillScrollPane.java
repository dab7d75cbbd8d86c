/* Stand-in for the platform's body table pane: the table in a scroll pane, columns by body item, and the total row under it. */
package nc.ui.pub.bill;

import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class BillScrollPane extends JScrollPane {
	private final JTable table;
	/** one row over the table's columns, shown while the total row is */
	final JTable totalTable = new JTable();
	private boolean totalRowShow;

	public BillScrollPane(JTable table) {
		super(table);
		this.table = table;
		totalTable.setAutoCreateColumnsFromModel(false);
		totalTable.setColumnModel(table.getColumnModel());
		totalTable.setVisible(false);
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
		totalTable.setVisible(show);
	}
}
