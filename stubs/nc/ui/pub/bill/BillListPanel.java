/*
 * Stand-in for the platform's bill list panel: a head table of bills over a body table of the
 * selected bill's lines, both built from the list data of the template (items not shown are kept
 * as hidden columns). A head row selected is told to the edit listeners as a row change whose
 * source is the head table; a double click on the head table to the mouse listeners.
 */
package nc.ui.pub.bill;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import nc.ui.pub.beans.UIPanel;
import nc.vo.pub.CircularlyAccessibleValueObject;

@SuppressWarnings("serial")
public class BillListPanel extends UIPanel {
	private final JTable headTable = new JTable();
	private final JTable bodyTable = new JTable();
	private BillListData listData;
	private BillModel headModel = new BillModel(new BillItem[0]);
	private BillModel bodyModel = new BillModel(new BillItem[0]);
	private final List<BillEditListener> editListeners = new ArrayList<BillEditListener>();
	private final List<BillTableMouseListener> mouseListeners = new ArrayList<BillTableMouseListener>();

	public BillListPanel() {
		super(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(headTable), new JScrollPane(bodyTable));
		split.setResizeWeight(0.5);
		add(split, BorderLayout.CENTER);
		headTable.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && headTable.getSelectedRow() >= 0)
				for (BillEditListener l : editListeners)
					l.bodyRowChange(new BillEditEvent(headTable, null, null, null, headTable.getSelectedRow(), BillItem.HEAD));
		});
		headTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					for (BillTableMouseListener l : mouseListeners)
						l.mouse_doubleclick(new BillMouseEnent(headTable.rowAtPoint(e.getPoint()), 0));
			}
		});
	}

	public void setListData(BillListData data) {
		listData = data;
		headModel = new BillModel(data.getHeadItems());
		bodyModel = new BillModel(data.getBodyItems());
		show(headTable, headModel);
		show(bodyTable, bodyModel);
		revalidate();
	}

	/** the model's columns in the table, those of items not shown taken out; each value shown as its item shows it */
	static void show(JTable table, BillModel model) {
		table.setModel(model);
		table.createDefaultColumnsFromModel();
		table.setDefaultRenderer(Object.class, SHOWN);
		for (BillItem item : model.getBodyItems())
			if (!item.isShow())
				table.removeColumn(table.getColumnModel().getColumn(table.convertColumnIndexToView(model.getBodyColByKey(item.getKey()))));
	}

	private static final TableCellRenderer SHOWN = new DefaultTableCellRenderer() {
		public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col) {
			BillItem item = ((BillModel) t.getModel()).getBodyItems()[t.convertColumnIndexToModel(col)];
			return super.getTableCellRendererComponent(t, item.shown(value), selected, focus, row, col);
		}
	};

	public BillItem getHeadItem(String key) {
		return listData == null ? null : listData.getHeadItem(key);
	}

	public BillModel getHeadBillModel() {
		return headModel;
	}

	public BillModel getBodyBillModel() {
		return bodyModel;
	}

	public JTable getHeadTable() {
		return headTable;
	}

	public JTable getBodyTable() {
		return bodyTable;
	}

	public void setHeaderValueVO(CircularlyAccessibleValueObject[] heads) {
		headModel.setBodyDataVO(heads);
	}

	public void setBodyValueVO(CircularlyAccessibleValueObject[] bodies) {
		bodyModel.setBodyDataVO(bodies);
	}

	public void addEditListener(BillEditListener l) {
		editListeners.add(l);
	}

	public void addMouseListener(BillTableMouseListener l) {
		mouseListeners.add(l);
	}
}
