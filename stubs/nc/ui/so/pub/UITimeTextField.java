/* Stand-in for the sale module's time field: a text field that takes only a time's characters, as HH:mm:ss. */
package nc.ui.so.pub;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

@SuppressWarnings("serial")
public class UITimeTextField extends JTextField {
	public UITimeTextField() {
		super(8);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr) throws BadLocationException {
				String now = fb.getDocument().getText(0, fb.getDocument().getLength());
				String next = now.substring(0, offset) + (text == null ? "" : text) + now.substring(offset + length);
				if (next.matches("([0-2]\\d?)?(:([0-5]\\d?)?){0,2}"))
					super.replace(fb, offset, length, text, attr);
			}
		});
	}
}
