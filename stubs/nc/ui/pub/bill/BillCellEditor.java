/* Stand-in for the platform's table cell editor around a text field. */
package nc.ui.pub.bill;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class BillCellEditor extends DefaultCellEditor {
	public BillCellEditor(JTextField field) {
		super(field);
	}
}
