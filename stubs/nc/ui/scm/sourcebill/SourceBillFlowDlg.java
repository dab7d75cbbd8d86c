/*
 * Stand-in for the supply-chain bill-flow dialog (source and derived bills): shows the bill it was asked about and,
 * as its forward bills, the sale orders whose rows came from it.
 */
package nc.ui.scm.sourcebill;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.JOptionPane;

import nc.bs.scm.pub.smart.SmartDMO;

public class SourceBillFlowDlg {
	private final Component parent;
	private final String text;

	public SourceBillFlowDlg(Component parent, String billType, String billId, String busiType, String operator,
			String billCode) {
		this.parent = parent;
		StringBuilder orders = new StringBuilder();
		try {
			for (Object[] row : new SmartDMO().query("select distinct csaleid from so_saleorder_b where csourcebillid = ? and dr = 0 order by csaleid", Arrays.asList(billId)))
				orders.append("\nsaleorder=").append(row[0]);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		this.text = "billtype=" + billType + "\nbillid=" + billId + "\nbillcode=" + billCode + "\nbiztype=" + busiType
				+ "\noperator=" + operator + orders;
	}

	public void showModal() {
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(parent, text, "SourceBillFlow", JOptionPane.INFORMATION_MESSAGE);
	}
}
