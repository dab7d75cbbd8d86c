/*
 * Stand-in for the platform's bill item: one head, body or tail field of the layout. A head or
 * tail item holds its value in its component (a reference field, or a combo box whose value is
 * the chosen index); a body item is a column whose values live in the BillModel.
 */
package nc.ui.pub.bill;

import javax.swing.JComponent;

import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIRefPane;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

public class BillItem {
	public static final int HEAD = 0;
	public static final int BODY = 1;
	public static final int TAIL = 2;
	public static final int INTEGER = 1;
	public static final int DECIMAL = 2;
	public static final int DATE = 3;
	public static final int BOOLEAN = 4;
	public static final int COMBO = 6;
	private static final java.util.List<String> TYPES = java.util.Arrays.asList("string", "integer", "decimal",
			"date", "boolean", "ref", "combo");

	private final String key;
	private final int pos;
	private int dataType;
	/** -1 until given: a number shows as it is */
	private int decimalDigits = -1;
	private final String[] loadFormula;
	private boolean show;
	private boolean edit;
	private boolean enabled = true;
	private boolean isNull;
	private JComponent component;
	/** the reference model class a "ref:<class>" type names */
	private String refModelClass;
	/** the body item a "ref=<item>" type names, which takes the key chosen in this reference */
	private String idColName;
	private UILabel captionLabel;

	public BillItem(int pos, String key, String type, String flags, String loadFormula) {
		this.pos = pos;
		this.key = key;
		this.loadFormula = loadFormula == null ? null : new String[] { loadFormula };
		if (type.startsWith("ref:")) {
			refModelClass = type.substring(4);
			type = "ref";
		} else if (type.startsWith("ref=")) {
			idColName = type.substring(4);
			type = "ref";
		}
		this.dataType = Math.max(0, TYPES.indexOf(type));
		this.show = flags.indexOf('s') >= 0;
		this.edit = flags.indexOf('e') >= 0;
		this.isNull = flags.indexOf('n') >= 0;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return key;
	}

	public int getPos() {
		return pos;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	/** the formula that fills the item when a bill is loaded (the layout's fifth field), or null */
	public String[] getLoadFormula() {
		return loadFormula;
	}

	/** a number as the item shows it: with the item's digits once it has them */
	Object shown(Object value) {
		return dataType == DECIMAL && decimalDigits >= 0 && value instanceof UFDouble ? ((UFDouble) value).setScale(-decimalDigits, UFDouble.ROUND_HALF_UP) : value;
	}

	public String getIdColName() {
		return idColName;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (component != null)
			component.setEnabled(enabled && edit);
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public void setFillEnabled(boolean fillEnabled) {
	}

	public void setWithIndex(boolean withIndex) {
	}

	public UILabel getCaptionLabel() {
		if (captionLabel == null)
			captionLabel = new UILabel(key);
		return captionLabel;
	}

	private nc.ui.bd.ref.AbstractRefModel refModel() {
		try {
			return (nc.ui.bd.ref.AbstractRefModel) Class.forName(refModelClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no reference model " + refModelClass, e);
		}
	}

	public JComponent getComponent() {
		if (component == null)
			component = dataType == COMBO ? new UIComboBox() : refModelClass == null ? new UIRefPane() : new UIRefPane(refModel());
		return component;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}

	/** The head value as text, or null when empty. */
	public String getValue() {
		Object value = getValueObject();
		return value == null ? null : value.toString();
	}

	/** A head or tail value as the field holds it: a combo box's index, else the text (null when empty). */
	public Object getValueObject() {
		JComponent c = getComponent();
		if (c instanceof UIComboBox) {
			int index = ((UIComboBox) c).getSelectedIndex();
			return index < 0 ? null : Integer.valueOf(index);
		}
		String text = ((UIRefPane) c).getRefPK();
		return text == null || text.trim().length() == 0 ? null : text.trim();
	}

	public void setValue(Object value) {
		JComponent c = getComponent();
		if (c instanceof UIComboBox) {
			UIComboBox combo = (UIComboBox) c;
			int index = value == null || value.toString().length() == 0 ? -1 : Integer.parseInt(value.toString().trim());
			combo.setSelectedIndex(index < combo.getItemCount() ? index : -1);
		} else
			((UIRefPane) c).setPK(dataType == DECIMAL ? shown(convert(value)) : value);
	}

	public void clearViewData() {
		setValue(null);
	}

	/** Turns a typed or stored value into this item's type; empty text is null. */
	public Object convert(Object value) {
		if (value == null || value.toString().trim().length() == 0)
			return null;
		String s = value.toString().trim();
		if (dataType == INTEGER || dataType == COMBO)
			return value instanceof Integer ? value : Integer.valueOf(new java.math.BigDecimal(s).intValue());
		if (dataType == DECIMAL)
			return value instanceof UFDouble ? value : new UFDouble(s);
		if (dataType == DATE)
			return value instanceof UFDate ? value : new UFDate(s);
		if (dataType == BOOLEAN)
			return value instanceof UFBoolean ? value : UFBoolean.valueOf("Y".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s));
		return s;
	}
}
