/* Stand-in for the credit module's dialog: shows the customer and product line it is handed. */
package nc.ui.so.credit;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import nc.vo.so.pub.CustCreditVO;

public class CustCreditDlg {
	/** Shows the parameter (when there is a screen) and returns the text shown. */
	public static String show(CustCreditVO para) {
		String text = "pk_cumandoc=" + para.getPk_cumandoc() + "\ncproductline=" + para.getCproductline();
		if (!GraphicsEnvironment.isHeadless()) {
			javax.swing.JDialog dialog = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE).createDialog("CustCredited");
			dialog.setModal(false);
			dialog.setVisible(true);
		}
		return text;
	}
}
