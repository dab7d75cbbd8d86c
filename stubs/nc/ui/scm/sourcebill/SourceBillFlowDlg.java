/* Stand-in for the supply-chain bill-flow dialog (source and derived bills); there is no bill-flow record here, so it shows the bill it was asked about. */
package nc.ui.scm.sourcebill;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class SourceBillFlowDlg {
	private final Component parent;
	private final String text;

	public SourceBillFlowDlg(Component parent, String billType, String billId, String busiType, String operator,
			String billCode) {
		this.parent = parent;
		this.text = "billtype=" + billType + "\nbillid=" + billId + "\nbillcode=" + billCode + "\nbiztype=" + busiType
				+ "\noperator=" + operator;
	}

	public void showModal() {
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(parent, text, "SourceBillFlow", JOptionPane.INFORMATION_MESSAGE);
	}
}
