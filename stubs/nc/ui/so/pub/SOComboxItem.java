/* Stand-in for the sale module's combo box item: a code and the name shown; the code is the item's place in the box, which is what the card reads. */
package nc.ui.so.pub;

public class SOComboxItem {
	private final String name;

	public SOComboxItem(int code, String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
