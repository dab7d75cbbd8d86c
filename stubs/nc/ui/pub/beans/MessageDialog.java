/*
 * Stand-in for the platform's message boxes: Swing option panes. The answers come back as the
 * platform's codes, which the callers compare with: OK 1, cancel 2, yes 4, no 8.
 */
package nc.ui.pub.beans;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialog {
	public static final int ID_OK = 1;
	public static final int ID_CANCEL = 2;
	public static final int ID_YES = 4;
	public static final int ID_NO = 8;

	public static int showErrorDlg(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
		return ID_OK;
	}

	public static int showWarningDlg(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
		return ID_OK;
	}

	public static int showOkCancelDlg(Component parent, String title, String message) {
		return answer(JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION), ID_OK);
	}

	public static int showYesNoDlg(Component parent, String title, String message) {
		return answer(JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION), ID_YES);
	}

	public static int showYesNoCancelDlg(Component parent, String title, String message) {
		return answer(JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION), ID_YES);
	}

	/** the first option (OK or yes) gives first; a closed box counts as cancel */
	private static int answer(int option, int first) {
		if (option == JOptionPane.YES_OPTION)
			return first;
		return option == JOptionPane.NO_OPTION ? ID_NO : ID_CANCEL;
	}
}
