/* Stand-in for the platform's text field: a Swing JTextField. */
package nc.ui.pub.beans;

import javax.swing.JTextField;

@SuppressWarnings("serial")
public class UITextField extends JTextField {
	public UITextField() {
		super(12);
	}
}
