/* Stand-in for the platform's approval-flow state dialog; there is no approval flow engine here, so it shows the bill it was asked about. */
package nc.ui.pub.workflownote;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class FlowStateDlg {
	private final Component parent;
	private final String text;

	public FlowStateDlg(Component parent, String billType, String bizType, String billId) {
		this.parent = parent;
		this.text = "billtype=" + billType + "\nbiztype=" + bizType + "\nbillid=" + billId + "\nno approval flow";
	}

	public void showModal() {
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(parent, text, "FlowState", JOptionPane.INFORMATION_MESSAGE);
	}
}
