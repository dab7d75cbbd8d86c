/* Stand-in for the platform's print engine: shows the text of a bill in a dialog (preview) or writes it to standard output (print), then tells its print listener. */
package nc.ui.pub.print;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nc.ui.scm.print.PrintLogClient;

public class PrintEntry {
	private final Component parent;
	private final String title;
	private final String text;
	private PrintLogClient listener;

	public PrintEntry(Component parent, String title, String text) {
		this.parent = parent;
		this.title = title;
		this.text = text;
	}

	public void setPrintListener(PrintLogClient listener) {
		this.listener = listener;
	}

	private int show(Object[] options) {
		JTextArea area = new JTextArea(text, 20, 80);
		area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		area.setEditable(false);
		return JOptionPane.showOptionDialog(parent, new JScrollPane(area), title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
	}

	/** Shows the text; its Print button prints it. */
	public void preview() {
		if (!GraphicsEnvironment.isHeadless() && show(new Object[] { "Print", "Close" }) == 0)
			print(false);
	}

	/** Writes the text, after asking with the text shown when ask is set and there is a screen. */
	public void print(boolean ask) {
		if (ask && !GraphicsEnvironment.isHeadless() && show(new Object[] { "Print", "Cancel" }) != 0)
			return;
		System.out.println(title + "\n" + text);
		if (listener != null)
			listener.afterPrint();
	}
}
