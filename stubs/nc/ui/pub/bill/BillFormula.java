/*
 * Stand-in for the platform's formula evaluation as the bill card runs it: a formula
 * "target->expression" writes the expression's value to the target item; an expression is an item
 * key, null, a number, getColValue(table,field,keyfield,source),
 * getColValue2(table,field,keyfield1,source1,keyfield2,source2) (the base-data column of the row
 * whose key columns equal the sources' values, read through CacheTool) or iif(a = b, then, else).
 */
package nc.ui.pub.bill;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import nc.ui.scm.pub.cache.CacheTool;

final class BillFormula {
	private BillFormula() {
	}

	/** Runs the formulas in order (none for null): values gives an item's value by key, target takes a result by key. */
	static void exec(String[] formulas, Function<String, Object> values, BiConsumer<String, Object> target) {
		if (formulas == null)
			return;
		for (String formula : formulas) {
			int arrow = formula.indexOf("->");
			target.accept(formula.substring(0, arrow).trim(), value(formula.substring(arrow + 2), values));
		}
	}

	/** the value of one expression */
	static Object value(String expression, Function<String, Object> values) {
		String e = expression.trim();
		int open = e.indexOf('(');
		if (open < 0)
			return "null".equals(e) ? null : e.matches("-?\\d+(\\.\\d+)?") ? e : values.apply(e);
		String name = e.substring(0, open).trim();
		List<String> a = split(e.substring(open + 1, e.lastIndexOf(')')), ',');
		if ("iif".equals(name)) {
			List<String> test = split(a.get(0), '=');
			return Objects.equals(value(test.get(0), values), value(test.get(1), values)) ? value(a.get(1), values) : value(a.get(2), values);
		}
		if ("getColValue".equals(name))
			return first(CacheTool.getMultiColValue(a.get(0), a.get(2), new String[] { a.get(1) }, key(a.get(3), values)));
		if ("getColValue2".equals(name))
			return first(CacheTool.getMultiColValue2(a.get(0), a.get(2), a.get(4), new String[] { a.get(1) },
					key(a.get(3), values), key(a.get(5), values)));
		throw new IllegalArgumentException("formula function " + name);
	}

	private static Object first(Object[][] rows) {
		return rows == null ? null : rows[0][0];
	}

	private static String[] key(String expression, Function<String, Object> values) {
		Object v = value(expression, values);
		return new String[] { v == null ? null : v.toString() };
	}

	/** the trimmed parts of the text between the separators outside parentheses */
	private static List<String> split(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		int depth = 0, start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (c == separator && depth == 0) {
				parts.add(text.substring(start, i).trim());
				start = i + 1;
			}
		}
		parts.add(text.substring(start).trim());
		return parts;
	}
}
