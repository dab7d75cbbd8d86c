/* Stand-in for the platform's card data: the head, body and tail items built from the template, and the body model. */
package nc.ui.pub.bill;

import java.util.ArrayList;
import java.util.List;

import nc.vo.bd.def.DefVO;
import nc.vo.pub.bill.BillTempletVO;

public class BillData {
	private final BillItem[] headItems;
	private final BillItem[] bodyItems;
	private final BillItem[] tailItems;
	private final BillModel model;

	public BillData(BillTempletVO templet) {
		headItems = items(templet, "head");
		bodyItems = items(templet, "body");
		tailItems = items(templet, "tail");
		model = new BillModel(bodyItems);
	}

	static BillItem[] items(BillTempletVO templet, String position) {
		int pos = "head".equals(position) ? BillItem.HEAD : "body".equals(position) ? BillItem.BODY : BillItem.TAIL;
		List<BillItem> list = new ArrayList<BillItem>();
		for (String[] item : templet.getItems())
			if (item[0].equals(position))
				list.add(new BillItem(pos, item[1], item[2], item.length > 3 ? item[3] : "", item.length > 4 ? item[4] : null));
		return list.toArray(new BillItem[0]);
	}

	static BillItem find(BillItem[] items, String key) {
		for (BillItem item : items)
			if (item.getKey().equals(key))
				return item;
		return null;
	}

	static BillItem[] shown(BillItem[] items) {
		List<BillItem> list = new ArrayList<BillItem>();
		for (BillItem item : items)
			if (item.isShow())
				list.add(item);
		return list.toArray(new BillItem[0]);
	}

	public BillItem[] getHeadItems() {
		return headItems;
	}

	public BillItem[] getBodyItems() {
		return bodyItems;
	}

	public BillItem[] getTailItems() {
		return tailItems;
	}

	public BillItem getHeadItem(String key) {
		return find(headItems, key);
	}

	public BillItem getBodyItem(String key) {
		return find(bodyItems, key);
	}

	public BillItem getTailItem(String key) {
		return find(tailItems, key);
	}

	public BillModel getBillModel() {
		return model;
	}

	/** Shows the user-defined items prefix1..prefixN that have a definition. */
	public void updateItemByDef(DefVO[] defs, String prefix, boolean head) {
		updateItemByDef(head ? headItems : bodyItems, defs, prefix);
	}

	static void updateItemByDef(BillItem[] items, DefVO[] defs, String prefix) {
		if (defs == null)
			return;
		for (int i = 0; i < defs.length; i++) {
			BillItem item = find(items, prefix + (i + 1));
			if (item != null && defs[i] != null)
				item.setShow(true);
		}
	}

	/** Runs the formulas on the head items: each target head item takes its result. */
	public void execHeadFormulas(String[] formulas) {
		BillFormula.exec(formulas, this::headValue, (key, value) -> {
			if (getHeadItem(key) != null)
				getHeadItem(key).setValue(value);
		});
	}

	Object headValue(String key) {
		BillItem item = getHeadItem(key);
		return item == null ? null : item.getValueObject();
	}

	/**
	 * This stub always returns true and runs no validate formula, whereas the platform's card data
	 * evaluates the items' validate formulas and gives false when one fails.
	 */
	public boolean execValidateFormulas() {
		return true;
	}
}
