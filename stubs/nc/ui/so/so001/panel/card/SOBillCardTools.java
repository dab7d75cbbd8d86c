/*
 * Stand-in for the sale module's bill card tools: the price and amount item lists of a sale body,
 * editability of body items and cells, body formulas on rows (run by the card), and the decimal digits of
 * amounts by currency (currdigit and ratedigit of bd_currtype; the local currency is the
 * corporation's parameter BD301).
 */
package nc.ui.so.so001.panel.card;

import java.util.ArrayList;
import java.util.Arrays;

import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.bill.BillCardPanel;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillListPanel;
import nc.ui.pub.para.SysInitBO_Client;
import nc.ui.scm.pub.cache.CacheTool;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.lang.UFBoolean;

public class SOBillCardTools {
	private final BillCardPanel card;

	public SOBillCardTools(BillCardPanel card, ClientEnvironment env) {
		this.card = card;
	}

	/** local-currency prices and amounts */
	public static String[] getSaleOrderItems_Price_Mny_NoOriginal() {
		return new String[] { "nprice", "ntaxprice", "nnetprice", "ntaxnetprice", "nmny", "ntaxmny", "nsummny", "ndiscountmny" };
	}

	/** original-currency prices before discount */
	public static String[] getSaleOrderItems_Price() {
		return new String[] { "noriginalcurprice", "noriginalcurtaxprice" };
	}

	/** original-currency net prices and amounts */
	public static String[] getSaleOrderItems_NetPrice_Mny() {
		return new String[] { "noriginalcurnetprice", "noriginalcurtaxnetprice", "noriginalcurmny", "noriginalcurtaxmny",
				"noriginalcursummny", "noriginalcurdiscountmny" };
	}

	public void setBodyItemEnable(String[] keys, boolean enabled) {
		for (String key : keys)
			if (card.getBodyItem(key) != null)
				card.getBodyItem(key).setEnabled(enabled);
	}

	public void setBodyCellsEdit(String[] keys, int row, boolean editable) {
		for (String key : keys)
			card.setCellEditable(row, key, editable);
	}

	/** Runs the formulas on the rows, as the card runs them. */
	public void execBodyFormulas(String[] formulas, ArrayList<Integer> rows) {
		for (Integer row : rows)
			card.execBodyFormulas(row, formulas);
	}

	/** card items (head ones when head is true) take the digits of the currency, the local currency and the rate */
	public static void setCardPanelByCurrency(BillCardPanel card, String currency, String pk_corp, UFBoolean head, String rateKey,
			String[] orgKeys, String[] localKeys, String[] orgKeys2, String[] localKeys2) {
		setDigits(head.booleanValue() ? card.getBillData().getHeadItems() : card.getBillData().getBodyItems(), currency, pk_corp,
				rateKey, orgKeys, localKeys, orgKeys2, localKeys2);
	}

	/** as setCardPanelByCurrency, for the list's head or body items */
	public static void setListPanelByCurrency(BillListPanel list, String currency, String pk_corp, UFBoolean head, String rateKey,
			String[] orgKeys, String[] localKeys, String[] orgKeys2, String[] localKeys2) {
		setDigits(head.booleanValue() ? list.getHeadBillModel().getBodyItems() : list.getBodyBillModel().getBodyItems(), currency,
				pk_corp, rateKey, orgKeys, localKeys, orgKeys2, localKeys2);
	}

	/** keys[0] and keys[2] take the currency's digits, keys[1] and keys[3] the local currency's */
	private static void setDigits(BillItem[] items, String currency, String pk_corp, String rateKey, String[]... keys) {
		String local;
		try {
			local = (String) SysInitBO_Client.queryBatchParaValues(pk_corp, new String[] { "BD301" }).get("BD301");
		} catch (BusinessException e) {
			throw new BusinessRuntimeException(e.getMessage());
		}
		Object[][] digits = CacheTool.getMultiColValue("bd_currtype", "pk_currtype", new String[] { "currdigit", "ratedigit" }, new String[] { currency, local });
		if (digits == null)
			return;
		for (BillItem item : items)
			for (int k = 0; k < keys.length; k++) {
				Object d = item.getKey().equals(rateKey) ? digits[0][1] : keys[k] != null && Arrays.asList(keys[k]).contains(item.getKey()) ? digits[k % 2][0] : null;
				if (d != null)
					item.setDecimalDigits(((Number) d).intValue());
			}
	}
}
