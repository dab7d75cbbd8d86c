/* Stand-in for the platform's panel: a Swing JPanel. */
package nc.ui.pub.beans;

import java.awt.LayoutManager;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UIPanel extends JPanel {
	public UIPanel() {
		super();
	}

	public UIPanel(LayoutManager layout) {
		super(layout);
	}
}
