/* Stand-in for the platform's combo entry: a value and its shown name. */
package nc.ui.pub.beans.constenum;

public class DefaultConstEnum {
	private final Object value;
	private final String name;

	public DefaultConstEnum(Object value, String name) {
		this.value = value;
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
