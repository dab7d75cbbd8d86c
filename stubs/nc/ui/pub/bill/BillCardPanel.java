/*
 * Stand-in for the platform's bill card: head and tail fields laid out from the template around
 * the body table, values read and written by item key or as value objects, a body popup menu
 * for the line actions, and edit events handed to the listeners.
 */
package nc.ui.pub.bill;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.beans.UIRefPane;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ValidationException;

@SuppressWarnings("serial")
public class BillCardPanel extends JPanel {
	private BillData billData;
	private final JPanel headPanel = new JPanel();
	private final JPanel tailPanel = new JPanel();
	private final JTable table = new JTable() {
		public boolean editCellAt(int row, int col, java.util.EventObject e) {
			BillItem item = getBillModel().getBodyItems()[convertColumnIndexToModel(col)];
			return fireBeforeEdit(new BillEditEvent(item.getComponent(), getBillModel().getValueAt(row, item.getKey()),
					null, item.getKey(), row, BillItem.BODY)) && super.editCellAt(row, col, e);
		}
	};
	private final BillScrollPane bodyPanel = new BillScrollPane(table);
	private final JPopupMenu bodyMenu = new JPopupMenu();
	private final List<UIMenuItem> bodyMenuItems = new ArrayList<UIMenuItem>();
	private final UIMenuItem addLineItem = menuItem("UC001-0000012");
	private final UIMenuItem delLineItem = menuItem("UC001-0000013");
	private final UIMenuItem insertLineItem = menuItem("UC001-0000016");
	private final UIMenuItem copyLineItem = menuItem("UC001-0000014");
	private final UIMenuItem pasteLineItem = menuItem("UC001-0000015");
	private final UIMenuItem pasteLineToTailItem = menuItem("SCMCOMMON000000266");
	private final List<BillEditListener> editListeners = new ArrayList<BillEditListener>();
	private final Set<String> lockedCells = new HashSet<String>();
	private final Map<String, Object> savedHead = new HashMap<String, Object>();
	private List<Object[]> savedBody;
	private List<Object[]> copiedRows = new ArrayList<Object[]>();
	private boolean bodyMenuShow = true;
	private BillTotalListener totalListener;
	private boolean enabled;

	public BillCardPanel() {
		super(new BorderLayout());
		add(headPanel, BorderLayout.NORTH);
		JPanel body = new JPanel(new BorderLayout());
		body.add(bodyPanel, BorderLayout.CENTER);
		body.add(bodyPanel.totalTable, BorderLayout.SOUTH);
		add(body, BorderLayout.CENTER);
		add(tailPanel, BorderLayout.SOUTH);
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0)
				for (BillEditListener l : editListeners)
					l.bodyRowChange(new BillEditEvent(table, null, null, null, table.getSelectedRow(), BillItem.BODY));
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger() && bodyMenuShow)
					bodyMenu.show(table, e.getX(), e.getY());
			}
		});
	}

	private UIMenuItem menuItem(String id) {
		UIMenuItem item = new UIMenuItem(nc.ui.ml.NCLangRes.getInstance().getStrByID("common", id));
		addBodyMenuItem(item);
		return item;
	}

	public void addBodyMenuItem(UIMenuItem item) {
		bodyMenuItems.add(item);
		bodyMenu.add(item);
	}

	/** Lays out the head and tail fields and the body columns of the data. */
	public void setBillData(BillData data) {
		billData = data;
		layoutFields(headPanel, data.getHeadItems());
		layoutFields(tailPanel, data.getTailItems());
		BillModel model = data.getBillModel();
		model.setCard(this);
		BillListPanel.show(table, model);
		BillModel totals = new BillModel(data.getBodyItems());
		totals.addLine();
		bodyPanel.totalTable.setModel(totals);
		bodyPanel.totalTable.setDefaultRenderer(Object.class, table.getDefaultRenderer(Object.class));
		setEnabled(enabled);
		revalidate();
	}

	private void layoutFields(JPanel panel, BillItem[] items) {
		panel.removeAll();
		BillItem[] shown = BillData.shown(items);
		panel.setLayout(new GridLayout(0, 8, 4, 2));
		for (BillItem item : shown) {
			panel.add(item.getCaptionLabel());
			panel.add(item.getComponent());
			listen(item);
		}
	}

	/** Reports a head or tail field's change to the listeners when the field is left. */
	private void listen(BillItem item) {
		JComponent c = item.getComponent();
		if (c instanceof UIComboBox)
			((UIComboBox) c).addActionListener(e -> fireAfterEdit(new BillEditEvent(c, null, item.getValueObject(), item.getKey(), -1, item.getPos())));
		else if (c instanceof UIRefPane) {
			Object[] old = new Object[1];
			((UIRefPane) c).getUITextField().addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					old[0] = item.getValueObject();
				}

				public void focusLost(FocusEvent e) {
					Object now = item.getValueObject();
					if (now == null ? old[0] != null : !now.equals(old[0]))
						fireAfterEdit(new BillEditEvent(c, old[0], now, item.getKey(), -1, item.getPos()));
				}
			});
		}
	}

	void fireAfterEdit(BillEditEvent e) {
		for (BillEditListener l : new ArrayList<BillEditListener>(editListeners))
			l.afterEdit(e);
	}

	boolean fireBeforeEdit(BillEditEvent e) {
		for (BillEditListener l : editListeners)
			if (l instanceof BillEditListener2 && !((BillEditListener2) l).beforeEdit(e))
				return false;
		return true;
	}

	public BillData getBillData() {
		return billData;
	}

	public BillModel getBillModel() {
		return billData.getBillModel();
	}

	public JTable getBillTable() {
		return table;
	}

	public BillScrollPane getBodyPanel() {
		return bodyPanel;
	}

	public BillItem getHeadItem(String key) {
		return billData.getHeadItem(key);
	}

	public BillItem getTailItem(String key) {
		return billData.getTailItem(key);
	}

	public BillItem getBodyItem(String key) {
		return billData.getBodyItem(key);
	}

	private BillItem[] headTailItems() {
		BillItem[] head = billData.getHeadItems();
		BillItem[] all = java.util.Arrays.copyOf(head, head.length + billData.getTailItems().length);
		System.arraycopy(billData.getTailItems(), 0, all, head.length, billData.getTailItems().length);
		return all;
	}

	public BillItem[] getHeadShowItems() {
		return BillData.shown(billData.getHeadItems());
	}

	public BillItem[] getBodyShowItems() {
		return BillData.shown(billData.getBodyItems());
	}

	public void setHeadItem(String key, Object value) {
		BillItem item = getHeadItem(key);
		if (item != null)
			item.setValue(value);
	}

	/** the tail item of the key, or the head item when the tail has none */
	public void setTailItem(String key, Object value) {
		BillItem item = getTailItem(key) != null ? getTailItem(key) : getHeadItem(key);
		if (item != null)
			item.setValue(value);
	}

	public int getRowCount() {
		return getBillModel().getRowCount();
	}

	public Object getBodyValueAt(int row, String key) {
		return getBillModel().getValueAt(row, key);
	}

	public void setBodyValueAt(Object value, int row, String key) {
		getBillModel().setValueAt(value, row, key);
	}

	public void setCellEditable(int row, String key, boolean editable) {
		if (editable)
			lockedCells.remove(row + "/" + key);
		else
			lockedCells.add(row + "/" + key);
	}

	boolean isCellEditable(int row, String key) {
		return !lockedCells.contains(row + "/" + key);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		if (billData == null)
			return;
		for (BillItem item : headTailItems())
			item.getComponent().setEnabled(enabled && item.isEdit());
		getBillModel().setEditable(enabled);
	}

	/** Empties the head, tail and body for a new bill. */
	public void addNew() {
		for (BillItem item : headTailItems())
			item.clearViewData();
		getBillModel().clearBodyData();
		lockedCells.clear();
	}

	public void stopEditing() {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	public void addLine() {
		stopEditing();
		getBillModel().addLine();
	}

	public void insertLine() {
		stopEditing();
		int row = table.getSelectedRow();
		getBillModel().insertRow(row < 0 ? 0 : row);
	}

	public void delLine() {
		stopEditing();
		int[] rows = table.getSelectedRows();
		if (rows.length > 0)
			getBillModel().delLine(rows);
	}

	/** Keeps the values of the selected rows for a later paste. */
	public void copyLine() {
		stopEditing();
		copiedRows = new ArrayList<Object[]>();
		BillModel model = getBillModel();
		for (int row : table.getSelectedRows()) {
			Object[] values = new Object[model.getColumnCount()];
			for (int c = 0; c < values.length; c++)
				values[c] = model.getValueAt(row, c);
			copiedRows.add(values);
		}
	}

	/** Pastes before the selected row, which stays selected below the pasted rows. */
	public void pasteLine() {
		int row = table.getSelectedRow();
		paste(row < 0 ? 0 : row);
		if (row >= 0)
			table.setRowSelectionInterval(row + copiedRows.size(), row + copiedRows.size());
	}

	public void pasteLineToTail() {
		paste(getRowCount());
	}

	private void paste(int at) {
		stopEditing();
		BillModel model = getBillModel();
		BillItem[] items = model.getBodyItems();
		for (int i = 0; i < copiedRows.size(); i++) {
			model.insertRow(at + i);
			for (int c = 0; c < items.length; c++)
				model.setValueAt(copiedRows.get(i)[c], at + i, items[c].getKey());
		}
	}

	/** Empties the given columns of one row. */
	public void clearRowData(int row, String[] keys) {
		if (keys != null)
			for (String key : keys)
				setBodyValueAt(null, row, key);
	}

	/** Builds the bill of the named classes from the head, tail and body. */
	public AggregatedValueObject getBillValueVO(String billClass, String headClass, String bodyClass) {
		return bill(billClass, headClass, getBillModel().getBodyValueVOs(bodyClass));
	}

	/** The bill with the head and only the added, changed and deleted body rows. */
	public AggregatedValueObject getBillValueChangeVO(String billClass, String headClass, String bodyClass) {
		return bill(billClass, headClass, getBillModel().getBodyValueChangeVOs(bodyClass));
	}

	private AggregatedValueObject bill(String billClass, String headClass, CircularlyAccessibleValueObject[] body) {
		stopEditing();
		try {
			AggregatedValueObject bill = (AggregatedValueObject) BillModel.forName(billClass).getDeclaredConstructor().newInstance();
			CircularlyAccessibleValueObject head = (CircularlyAccessibleValueObject) BillModel.forName(headClass).getDeclaredConstructor().newInstance();
			List<String> names = java.util.Arrays.asList(head.getAttributeNames());
			for (BillItem item : headTailItems())
				if (names.contains(item.getKey()))
					head.setAttributeValue(item.getKey(), item.convert(item.getValueObject()));
			bill.setParentVO(head);
			bill.setChildrenVO(body);
			return bill;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Shows a bill: the head and tail from the parent, the body from the children. */
	public void setBillValueVO(AggregatedValueObject bill) {
		CircularlyAccessibleValueObject head = bill.getParentVO();
		for (BillItem item : headTailItems())
			item.setValue(head == null ? null : head.getAttributeValue(item.getKey()));
		getBillModel().setBodyDataVO(bill.getChildrenVO());
		lockedCells.clear();
	}

	/** Keeps the shown values so that resumeValue can bring them back; they are the bill's unchanged state now. */
	public void updateValue() {
		savedHead.clear();
		for (BillItem item : headTailItems())
			savedHead.put(item.getKey(), item.getValueObject());
		savedBody = getBillModel().copyRows();
		getBillModel().restoreRows(savedBody);
	}

	public void resumeValue() {
		stopEditing();
		for (BillItem item : headTailItems())
			item.setValue(savedHead.get(item.getKey()));
		if (savedBody != null)
			getBillModel().restoreRows(savedBody);
	}

	/** Refuses a bill with an empty required head, tail or body field, naming the fields. */
	public void dataNotNullValidate() throws ValidationException {
		stopEditing();
		StringBuilder missing = new StringBuilder();
		for (BillItem item : headTailItems())
			if (item.isShow() && item.isNull() && item.getValueObject() == null)
				missing.append(item.getName()).append(' ');
		for (BillItem item : billData.getBodyItems())
			if (item.isShow() && item.isNull())
				for (int row = 0; row < getRowCount(); row++)
					if (getBodyValueAt(row, item.getKey()) == null)
						missing.append(row + 1).append(':').append(item.getName()).append(' ');
		if (missing.length() > 0)
			throw new ValidationException(nc.ui.ml.NCLangRes.getInstance().getStrByID("common", "UC000-0000006") + " " + missing.toString().trim());
	}

	public void addEditListener(BillEditListener l) {
		editListeners.add(l);
	}

	public void addBodyTotalListener(BillTotalListener l) {
		totalListener = l;
	}

	/** The total row: each number column's total as the listener works it out. */
	void total() {
		if (totalListener == null)
			return;
		BillModel totals = (BillModel) bodyPanel.totalTable.getModel();
		for (BillItem item : totals.getBodyItems())
			if (item.getDataType() == BillItem.DECIMAL)
				totals.setValueAt(totalListener.calcurateTotal(item.getKey()), 0, item.getKey());
	}

	public void setTatolRowShow(boolean show) {
		bodyPanel.setTotalRowShow(show);
	}

	public void setBodyMenuShow(boolean show) {
		bodyMenuShow = show;
	}

	/**
	 * This stub's body is empty, so head edit formulas never run by themselves here, whereas the
	 * platform's card runs an edited head item's edit formulas on its own once this is set to
	 * true.
	 */
	public void setAutoExecHeadEditFormula(boolean auto) {
	}

	/** the value of a formula's expression on the head items */
	public Object execHeadFormula(String formula) {
		return BillFormula.value(formula, billData::headValue);
	}

	public void execHeadFormulas(String[] formulas) {
		billData.execHeadFormulas(formulas);
	}

	public void execHeadLoadFormulas() {
		for (BillItem item : billData.getHeadItems())
			execHeadFormulas(item.getLoadFormula());
	}

	public void execBodyFormulas(int row, String[] formulas) {
		getBillModel().execFormulas(row, formulas);
	}

	public UIMenuItem[] getBodyMenuItems() {
		return bodyMenuItems.toArray(new UIMenuItem[0]);
	}

	public UIMenuItem getAddLineMenuItem() {
		return addLineItem;
	}

	public UIMenuItem getDelLineMenuItem() {
		return delLineItem;
	}

	public UIMenuItem getInsertLineMenuItem() {
		return insertLineItem;
	}

	public UIMenuItem getCopyLineMenuItem() {
		return copyLineItem;
	}

	public UIMenuItem getPasteLineMenuItem() {
		return pasteLineItem;
	}

	public UIMenuItem getPasteLineToTailMenuItem() {
		return pasteLineToTailItem;
	}

	/** Hands the six line items of the body menu to one listener. */
	public void addLineMenuListener(ActionListener l) {
		for (UIMenuItem item : new UIMenuItem[] { addLineItem, delLineItem, insertLineItem, copyLineItem, pasteLineItem, pasteLineToTailItem })
			item.addActionListener(l);
	}

	public String getTitle() {
		return getName();
	}

	public String getBusiType() {
		return null;
	}

	public String getOperator() {
		nc.vo.sm.UserVO user = nc.ui.pub.ClientEnvironment.getInstance().getUser();
		return user == null ? null : user.getPrimaryKey();
	}

	public String getCorp() {
		nc.vo.bd.CorpVO corp = nc.ui.pub.ClientEnvironment.getInstance().getCorporation();
		return corp == null ? null : corp.getPrimaryKey();
	}
}
