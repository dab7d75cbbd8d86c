/*
 * Stand-in for the supply-chain calculator of one body row's quantity, prices and amounts after
 * the field key was edited. descriptions[i] names the part that body field keys[i] plays: num,
 * taxrate, discountrate, itemdiscountrate (rates in percent), price, taxprice, netprice,
 * taxnetprice, mny, taxmny, summny, discountmny, rate, and "local" before one of the prices or
 * amounts for its local-currency copy (the value times rate). "qt" before num or a price names the
 * quote unit's; qtscalefactor (main units in one quote unit, 1 when none) turns an edited quote
 * quantity or price into the main unit's before the rest is derived; packnum is the pack unit's
 * quantity and scalefactor its main units in one pack unit, so an edited pack quantity gives the
 * main quantity, and each edit that gives the main quantity gives the pack quantity back where the
 * row has a rate. prior[0] 5 lets the tax-inclusive price lead, 6 the price without tax; prior[1]
 * 7 turns a net price or amount edit into a new item discount rate, 8 into a new price. An amount
 * edit keeps the quantity. Unknown parts are left; with no price yet, an edited quote or pack
 * quantity gives the quantities alone.
 */
package nc.ui.scm.pub.panel;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import nc.ui.pub.bill.BillCardPanel;
import nc.vo.pub.lang.UFDouble;

public class RelationsCal {
	private static final MathContext MC = MathContext.DECIMAL64;
	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
	private static final String[] MONEY = { "price", "taxprice", "netprice", "taxnetprice", "mny", "taxmny", "summny", "discountmny", "qtprice", "qttaxprice", "qtnetprice", "qttaxnetprice" };

	public static void calculate(int row, BillCardPanel card, int[] prior, String key, String[] descriptions, String[] keys, String bodyClass, String headClass) {
		Map<String, String> fields = new HashMap<String, String>();
		Map<String, BigDecimal> v = new HashMap<String, BigDecimal>();
		String edited = null;
		for (int i = 0; i < keys.length; i++) {
			fields.put(descriptions[i], keys[i]);
			Object value = card.getBodyValueAt(row, keys[i]);
			if (value != null && value.toString().trim().length() > 0)
				v.put(descriptions[i], new BigDecimal(value.toString().trim()));
			if (keys[i].equals(key))
				edited = descriptions[i];
		}
		if (edited == null)
			return;
		BigDecimal factor = v.getOrDefault("qtscalefactor", BigDecimal.ONE);
		String source = edited;
		if (edited.matches("qt(num|price|taxprice|netprice|taxnetprice)") && v.get(edited) != null) {
			edited = edited.substring(2);
			v.put(edited, edited.equals("num") ? v.get(source).multiply(factor, MC) : v.get(source).divide(factor, MC));
		} else if (edited.equals("packnum") && v.get(edited) != null) {
			edited = "num";
			v.put(edited, v.get(source).multiply(v.getOrDefault("scalefactor", BigDecimal.ONE), MC));
		}
		BigDecimal num = v.getOrDefault("num", BigDecimal.ZERO);
		BigDecimal tax = BigDecimal.ONE.add(v.getOrDefault("taxrate", BigDecimal.ZERO).divide(HUNDRED, MC));
		BigDecimal disc = v.getOrDefault("discountrate", HUNDRED).divide(HUNDRED, MC);
		BigDecimal itemDisc = v.getOrDefault("itemdiscountrate", HUNDRED).divide(HUNDRED, MC);
		BigDecimal price = v.get("price"), taxPrice = v.get("taxprice"), taxNet = null;
		if (edited.equals("price") && price != null)
			taxPrice = price.multiply(tax, MC);
		else if (edited.equals("taxprice") && taxPrice != null)
			price = taxPrice.divide(tax, MC);
		else if (edited.matches("netprice|taxnetprice|mny|summny")) {
			BigDecimal given = v.get(edited);
			if (given == null || edited.endsWith("mny") && num.signum() == 0)
				return;
			taxNet = edited.endsWith("mny") ? given.divide(num, MC) : given;
			if (!edited.startsWith("tax") && !edited.startsWith("sum"))
				taxNet = taxNet.multiply(tax, MC);
			if (prior[1] == 7 && taxPrice != null && taxPrice.multiply(disc).signum() != 0)
				itemDisc = taxNet.divide(taxPrice.multiply(disc, MC), MC);
			else if (disc.multiply(itemDisc).signum() != 0) {
				taxPrice = taxNet.divide(disc.multiply(itemDisc, MC), MC);
				price = taxPrice.divide(tax, MC);
			}
		} else if (prior[0] == 5 && taxPrice != null)
			price = taxPrice.divide(tax, MC);
		else if (price != null)
			taxPrice = price.multiply(tax, MC);
		Map<String, BigDecimal> out = new HashMap<String, BigDecimal>();
		if (edited.equals("num")) {
			out.put("num", num);
			BigDecimal pack = v.get("scalefactor");
			if (pack != null && pack.signum() != 0)
				out.put("packnum", num.divide(pack, MC));
		}
		if (price == null || taxPrice == null) {
			// a quantity typed before any price still gives the main and pack quantities
			write(row, card, out, fields, source);
			return;
		}
		out.put("itemdiscountrate", itemDisc.multiply(HUNDRED));
		out.put("price", price);
		out.put("taxprice", taxPrice);
		out.put("netprice", price.multiply(disc).multiply(itemDisc, MC));
		out.put("taxnetprice", taxPrice.multiply(disc).multiply(itemDisc, MC));
		out.put("mny", out.get("netprice").multiply(num, MC));
		out.put("summny", out.get("taxnetprice").multiply(num, MC));
		out.put("taxmny", out.get("summny").subtract(out.get("mny")));
		out.put("discountmny", taxPrice.multiply(num, MC).subtract(out.get("summny")));
		out.put("qtnum", num.divide(factor, MC));
		for (int i = 0; i < 4; i++)
			out.put("qt" + MONEY[i], out.get(MONEY[i]).multiply(factor, MC));
		if (v.get("rate") != null)
			for (String money : MONEY)
				out.put("local" + money, out.get(money).multiply(v.get("rate"), MC));
		write(row, card, out, fields, source);
	}

	/** writes each worked-out part to its body field, all but the edited one */
	private static void write(int row, BillCardPanel card, Map<String, BigDecimal> out, Map<String, String> fields, String source) {
		for (Map.Entry<String, BigDecimal> e : out.entrySet())
			if (fields.containsKey(e.getKey()) && !e.getKey().equals(source))
				card.setBodyValueAt(new UFDouble(e.getValue().setScale(8, RoundingMode.HALF_UP)), row, fields.get(e.getKey()));
	}
}
