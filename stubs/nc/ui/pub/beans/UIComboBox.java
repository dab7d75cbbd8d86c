/* Stand-in for the platform's combo box: a Swing JComboBox of any items. */
package nc.ui.pub.beans;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class UIComboBox extends JComboBox<Object> {
	public void setTranslate(boolean translate) {
	}
}
