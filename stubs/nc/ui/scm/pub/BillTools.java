/* Stand-in for the supply-chain bill tools: extra items of the card's body popup menu. */
package nc.ui.scm.pub;

import java.awt.event.ActionListener;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.bill.BillCardPanel;

public class BillTools {
	/** a body menu item named as the button, last in the menu; the listener, when given, gets its clicks */
	public static void addBodyMenuItem(BillCardPanel card, ButtonObject bo, ActionListener l) {
		UIMenuItem item = new UIMenuItem(bo.getName());
		if (l != null)
			item.addActionListener(l);
		card.addBodyMenuItem(item);
	}

	/** the body menu item that renumbers the rows */
	public static void addReSortRowNoToPopMenu(BillCardPanel card, ActionListener l) {
		addBodyMenuItem(card, new ButtonObject(NCLangRes.getInstance().getStrByID("common", "SCMCOMMON000000283")), l);
	}
}
