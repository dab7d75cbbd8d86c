/* Stand-in for the platform's edit event of a bill item: the item, the old and new value, the row and the position. */
package nc.ui.pub.bill;

import java.util.EventObject;

@SuppressWarnings("serial")
public class BillEditEvent extends EventObject {
	private final Object oldValue;
	private final Object value;
	private final String key;
	private final int row;
	private final int pos;

	public BillEditEvent(Object source, Object oldValue, Object value, String key, int row, int pos) {
		super(source);
		this.oldValue = oldValue;
		this.value = value;
		this.key = key;
		this.row = row;
		this.pos = pos;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

	public int getRow() {
		return row;
	}

	public int getPos() {
		return pos;
	}
}
