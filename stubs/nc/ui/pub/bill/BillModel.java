/*
 * Stand-in for the platform's body table model: one column per body item of the layout and one
 * row of values per body line, with a row state (0 unchanged, 1 added, 2 changed). Values typed
 * in the table are turned into the item's type and reported to the card's edit listeners.
 */
package nc.ui.pub.bill;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.VOStatus;

@SuppressWarnings("serial")
public class BillModel extends AbstractTableModel {
	public static final int NORMAL = 0;
	public static final int ADD = 1;
	public static final int MODIFICATION = 2;

	private final BillItem[] items;
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private final List<Integer> states = new ArrayList<Integer>();
	private final List<Object[]> deleted = new ArrayList<Object[]>();
	/** while set, each change works out the card's total row again */
	private boolean needCalculate = true;
	private boolean editable;
	private BillCardPanel card;

	public BillModel(BillItem[] items) {
		this.items = items;
	}

	void setCard(BillCardPanel card) {
		this.card = card;
	}

	void setEditable(boolean editable) {
		this.editable = editable;
	}

	public BillItem[] getBodyItems() {
		return items;
	}

	public BillItem getItemByKey(String key) {
		int col = getBodyColByKey(key);
		return col < 0 ? null : items[col];
	}

	public int getBodyColByKey(String key) {
		for (int i = 0; i < items.length; i++)
			if (items[i].getKey().equals(key))
				return i;
		return -1;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return items.length;
	}

	public String getColumnName(int col) {
		return items[col].getName();
	}

	public Object getValueAt(int row, int col) {
		return row < 0 || row >= rows.size() || col < 0 ? null : rows.get(row)[col];
	}

	public Object getValueAt(int row, String key) {
		return getValueAt(row, getBodyColByKey(key));
	}

	public void setValueAt(Object value, int row, String key) {
		int col = getBodyColByKey(key);
		if (col >= 0 && row >= 0 && row < rows.size()) {
			rows.get(row)[col] = items[col].convert(value);
			changed(row);
			fireTableCellUpdated(row, col);
		}
	}

	/** an unchanged row that gets a value is a changed row */
	private void changed(int row) {
		if (states.get(row) == NORMAL)
			states.set(row, MODIFICATION);
	}

	public boolean isCellEditable(int row, int col) {
		return editable && items[col].isEdit() && items[col].isEnabled()
				&& (card == null || card.isCellEditable(row, items[col].getKey()));
	}

	/** A value typed in the table (the card asked the before-edit listeners first): stored, a reference's key also in its id item, then reported. */
	public void setValueAt(Object value, int row, int col) {
		Object old = getValueAt(row, col);
		rows.get(row)[col] = items[col].convert(value);
		changed(row);
		fireTableCellUpdated(row, col);
		if (items[col].getIdColName() != null)
			setValueAt(value, row, items[col].getIdColName());
		if (card != null) {
			// the cell was typed in the item's component, which holds the value for the listeners
			items[col].setValue(value);
			card.fireAfterEdit(new BillEditEvent(items[col].getComponent(), old, rows.get(row)[col], items[col].getKey(), row, BillItem.BODY));
		}
	}

	public int getRowState(int row) {
		return states.get(row);
	}

	public void setRowState(int row, int state) {
		states.set(row, state);
	}

	public void addLine() {
		insertRow(rows.size());
	}

	public void insertRow(int row) {
		rows.add(row, new Object[items.length]);
		states.add(row, ADD);
		fireTableRowsInserted(row, row);
	}

	public void delLine(int[] selected) {
		int[] sorted = selected.clone();
		java.util.Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--) {
			int row = sorted[i];
			if (states.get(row) != ADD)
				deleted.add(rows.get(row));
			rows.remove(row);
			states.remove(row);
		}
		fireTableDataChanged();
	}

	List<Object[]> copyRows() {
		List<Object[]> copy = new ArrayList<Object[]>();
		for (Object[] row : rows)
			copy.add(row.clone());
		return copy;
	}

	/** Puts back rows kept by copyRows; every row is unchanged again. */
	void restoreRows(List<Object[]> saved) {
		clearBodyData();
		for (Object[] row : saved) {
			rows.add(row.clone());
			states.add(NORMAL);
		}
		fireTableDataChanged();
	}

	public void clearBodyData() {
		rows.clear();
		states.clear();
		deleted.clear();
		fireTableDataChanged();
	}

	/** Fills the rows from body VOs by attribute name; every row starts unchanged. */
	public void setBodyDataVO(CircularlyAccessibleValueObject[] vos) {
		rows.clear();
		states.clear();
		deleted.clear();
		if (vos != null)
			for (CircularlyAccessibleValueObject vo : vos) {
				Object[] row = new Object[items.length];
				for (int c = 0; c < items.length; c++)
					row[c] = items[c].convert(vo.getAttributeValue(items[c].getKey()));
				rows.add(row);
				states.add(NORMAL);
			}
		fireTableDataChanged();
	}

	/** Builds one VO of the class for a row, setting each attribute the class knows. */
	CircularlyAccessibleValueObject toVO(int row, Class<?> voClass) {
		int state = states.get(row);
		return toVO(rows.get(row), state == ADD ? VOStatus.NEW : state == MODIFICATION ? VOStatus.UPDATED : VOStatus.UNCHANGED, voClass);
	}

	private CircularlyAccessibleValueObject toVO(Object[] values, int status, Class<?> voClass) {
		try {
			CircularlyAccessibleValueObject vo = (CircularlyAccessibleValueObject) voClass.getDeclaredConstructor().newInstance();
			List<String> names = java.util.Arrays.asList(vo.getAttributeNames());
			for (int c = 0; c < items.length; c++)
				if (names.contains(items[c].getKey()))
					vo.setAttributeValue(items[c].getKey(), values[c]);
			vo.setStatus(status);
			return vo;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public CircularlyAccessibleValueObject[] getBodyValueVOs(String className) {
		Class<?> voClass = forName(className);
		CircularlyAccessibleValueObject[] vos = (CircularlyAccessibleValueObject[]) java.lang.reflect.Array.newInstance(voClass, rows.size());
		for (int i = 0; i < rows.size(); i++)
			vos[i] = toVO(i, voClass);
		return vos;
	}

	/** The added and changed rows, then the deleted ones marked DELETED. */
	public CircularlyAccessibleValueObject[] getBodyValueChangeVOs(String className) {
		Class<?> voClass = forName(className);
		List<CircularlyAccessibleValueObject> list = new ArrayList<CircularlyAccessibleValueObject>();
		for (int i = 0; i < rows.size(); i++)
			if (states.get(i) != NORMAL)
				list.add(toVO(i, voClass));
		for (Object[] values : deleted)
			list.add(toVO(values, VOStatus.DELETED, voClass));
		return list.toArray((CircularlyAccessibleValueObject[]) java.lang.reflect.Array.newInstance(voClass, 0));
	}

	static Class<?> forName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public boolean isNeedCalculate() {
		return needCalculate;
	}

	public void setNeedCalculate(boolean needCalculate) {
		this.needCalculate = needCalculate;
		if (needCalculate)
			reCalcurateAll();
	}

	/** a change works out the card's total row again while the model calculates */
	public void fireTableChanged(TableModelEvent e) {
		super.fireTableChanged(e);
		if (needCalculate)
			reCalcurateAll();
	}

	/** Runs the items' load formulas on every row; the rows keep their states. */
	public void execLoadFormula() {
		for (int row = 0; row < rows.size(); row++) {
			int state = states.get(row);
			for (BillItem item : items)
				execFormulas(row, item.getLoadFormula());
			states.set(row, state);
		}
	}

	public void execFormulas(String[] formulas) {
		for (int row = 0; row < rows.size(); row++)
			execFormulas(row, formulas);
	}

	/** Runs the formulas on one row: each target column takes its result. */
	void execFormulas(int row, String[] formulas) {
		BillFormula.exec(formulas, key -> getValueAt(row, key), (key, value) -> setValueAt(value, row, key));
	}

	public void reCalcurateAll() {
		if (card != null)
			card.total();
	}

	public void setRowSort(boolean rowSort) {
	}

	public void setSortPrepareListener(IBillModelSortPrepareListener listener) {
	}
}
