/*
 * Stand-in for the free-item reference field: its text shows the inventory's free items as
 * [value1][value2]...; the free-item VO read back is the inventory's, vfree1..vfree5 taken from
 * the text in order and vfree0 the whole text.
 */
package nc.ui.scm.ic.freeitem;

import nc.ui.pub.beans.UIRefPane;
import nc.vo.scm.ic.bill.FreeVO;
import nc.vo.scm.ic.bill.InvVO;

@SuppressWarnings("serial")
public class FreeItemRefPane extends UIRefPane {
	private InvVO inv;

	/** the inventory whose free items are edited, shown in the text */
	public void setFreeItemParam(InvVO inv) {
		this.inv = inv;
		String text = inv == null ? null : inv.getFreeItemVO().getWholeFreeItem();
		setText(text == null ? "" : text);
	}

	public FreeVO getFreeVO() {
		FreeVO vo = inv == null ? new FreeVO() : inv.getFreeItemVO();
		String text = getText() == null ? "" : getText().trim();
		String[] parts = text.length() == 0 ? new String[0] : text.replaceAll("^\\[|\\]$", "").split("\\]\\[");
		for (int i = 1; i <= 5; i++)
			vo.setAttributeValue("vfree" + i, i <= parts.length ? parts[i - 1] : null);
		vo.setAttributeValue("vfree0", vo.getWholeFreeItem());
		return vo;
	}
}
