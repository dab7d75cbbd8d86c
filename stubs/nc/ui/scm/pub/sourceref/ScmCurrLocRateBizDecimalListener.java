/*
 * Stand-in for the supply-chain exchange-rate precision listener of a bill model: when a row's
 * currency changes, or the rows are loaded, the rate items take the decimal digits of that
 * currency's rates (column ratedigit of bd_currtype).
 */
package nc.ui.scm.pub.sourceref;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillModel;
import nc.ui.scm.pub.cache.CacheTool;

public class ScmCurrLocRateBizDecimalListener implements TableModelListener {
	private final BillModel model;
	private final String currencyKey;
	private final String[] rateKeys;

	public ScmCurrLocRateBizDecimalListener(BillModel model, String currencyKey, String[] rateKeys, String pk_corp) {
		this.model = model;
		this.currencyKey = currencyKey;
		this.rateKeys = rateKeys;
		model.addTableModelListener(this);
	}

	public void tableChanged(TableModelEvent e) {
		int col = model.getBodyColByKey(currencyKey);
		int row = Math.max(e.getFirstRow(), 0);
		if (col < 0 || row >= model.getRowCount() || e.getColumn() != TableModelEvent.ALL_COLUMNS && e.getColumn() != col)
			return;
		Object currency = model.getValueAt(row, col);
		Object digits = ((Object[]) CacheTool.getColumnValue("bd_currtype", "pk_currtype", "ratedigit", new String[] { currency == null ? null : currency.toString() }))[0];
		if (digits != null)
			for (String key : rateKeys) {
				BillItem item = model.getItemByKey(key);
				if (item != null)
					item.setDecimalDigits(((Number) digits).intValue());
			}
	}
}
