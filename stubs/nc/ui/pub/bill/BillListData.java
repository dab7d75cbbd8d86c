/* Stand-in for the platform's list data: the head and body items of the template for the two list tables. */
package nc.ui.pub.bill;

import nc.vo.bd.def.DefVO;
import nc.vo.pub.bill.BillTempletVO;

public class BillListData {
	private final BillItem[] headItems;
	private final BillItem[] bodyItems;

	public BillListData(BillTempletVO templet) {
		headItems = BillData.items(templet, "head");
		bodyItems = BillData.items(templet, "body");
	}

	public BillItem[] getHeadItems() {
		return headItems;
	}

	public BillItem[] getBodyItems() {
		return bodyItems;
	}

	public BillItem getHeadItem(String key) {
		return BillData.find(headItems, key);
	}

	public BillItem getBodyItem(String key) {
		return BillData.find(bodyItems, key);
	}

	public void updateItemByDef(DefVO[] defs, String prefix, boolean head) {
		BillData.updateItemByDef(head ? headItems : bodyItems, defs, prefix);
	}
}
