/*
 * Stand-in for the sale module's bill card tools: the price and amount item lists of a sale body,
 * editability of body items and cells, the lookups of body formulas, and the decimal digits of
 * amounts by currency (currdigit and ratedigit of bd_currtype; the local currency is the
 * corporation's parameter BD301).
 */
package nc.ui.so.so001.panel.card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	private static final Pattern LOOKUP = Pattern.compile("\\s*(\\w+)\\s*->\\s*getColValue(2?)\\s*\\(([^()]*)\\)\\s*");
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

	/**
	 * Runs the lookups "target->getColValue(table,field,pkfield,source)" and
	 * "target->getColValue2(table,field,pk1,source1,pk2,source2)" on the rows, in order; other
	 * formulas are left to the card.
	 */
	public void execBodyFormulas(String[] formulas, ArrayList<Integer> rows) {
		for (String formula : formulas) {
			Matcher m = LOOKUP.matcher(formula);
			if (!m.matches()) {
				for (Integer row : rows)
					card.execBodyFormulas(row, new String[] { formula });
				continue;
			}
			String[] a = m.group(3).trim().split("\\s*,\\s*");
			Object[][] values = m.group(2).isEmpty() ? CacheTool.getMultiColValue(a[0], a[2], new String[] { a[1] }, column(rows, a[3]))
					: CacheTool.getMultiColValue2(a[0], a[2], a[4], new String[] { a[1] }, column(rows, a[3]), column(rows, a[5]));
			for (int i = 0; i < rows.size(); i++)
				card.setBodyValueAt(values == null ? null : values[i][0], rows.get(i), m.group(1));
		}
	}

	private String[] column(List<Integer> rows, String key) {
		String[] values = new String[rows.size()];
		for (int i = 0; i < values.length; i++) {
			Object value = card.getBodyValueAt(rows.get(i), key);
			values[i] = value == null ? null : value.toString();
		}
		return values;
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
