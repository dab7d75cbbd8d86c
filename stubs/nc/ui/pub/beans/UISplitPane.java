/* Stand-in for the platform's split pane: a Swing JSplitPane. */
package nc.ui.pub.beans;

import javax.swing.JSplitPane;

@SuppressWarnings("serial")
public class UISplitPane extends JSplitPane {
	public UISplitPane(int orientation) {
		super(orientation);
	}
}
