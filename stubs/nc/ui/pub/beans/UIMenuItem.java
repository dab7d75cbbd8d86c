/* Stand-in for the platform's menu item: a Swing JMenuItem. */
package nc.ui.pub.beans;

import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class UIMenuItem extends JMenuItem {
	public UIMenuItem(String text) {
		super(text);
	}
}
