/* Stand-in for the platform's label: a Swing JLabel; a label type other than the plain one (1) draws the caption marked, in blue. */
package nc.ui.pub.beans;

import java.awt.Color;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class UILabel extends JLabel {
	public UILabel(String text) {
		super(text);
	}

	public void setILabelType(int labelType) {
		setForeground(labelType == 1 ? Color.BLACK : Color.BLUE);
	}
}
