/* Stand-in for the profit module's dialog: shows the currency and the lines it is handed. */
package nc.ui.so.so006;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import nc.vo.so.so006.ProfitItemVO;
import nc.vo.so.so006.ProfitVO;

public class ProfitDlg {
	/** Shows the parameter, one line per profit line (when there is a screen), and returns the text shown. */
	public static String show(ProfitVO para) {
		StringBuilder text = new StringBuilder("currencyid=" + para.getParentVO().getCurrencyid());
		for (ProfitItemVO item : para.getChildrenVO())
			text.append('\n').append(item.getCode()).append(' ').append(item.getName()).append(' ')
					.append(item.getSize()).append(' ').append(item.getNumber()).append(" x ")
					.append(item.getNnetprice()).append(" = ").append(item.getNmny());
		if (!GraphicsEnvironment.isHeadless()) {
			javax.swing.JDialog dialog = new JOptionPane(text.toString(), JOptionPane.INFORMATION_MESSAGE).createDialog("Prifit");
			dialog.setModal(false);
			dialog.setVisible(true);
		}
		return text.toString();
	}
}
