/* Stand-in for the platform's message boxes: Swing option panes. */
package nc.ui.pub.beans;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialog {
	public static final int ID_YES = JOptionPane.YES_OPTION;
	public static final int ID_NO = JOptionPane.NO_OPTION;

	public static int showErrorDlg(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
		return JOptionPane.OK_OPTION;
	}

	public static int showYesNoDlg(Component parent, String title, String message) {
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
	}
}
