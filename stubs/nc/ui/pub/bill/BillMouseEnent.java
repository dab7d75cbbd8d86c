/* Stand-in for the platform's mouse event on a bill table: the row and the position (head or body). */
package nc.ui.pub.bill;

public class BillMouseEnent {
	private final int row;
	private final int pos;

	public BillMouseEnent(int row, int pos) {
		this.row = row;
		this.pos = pos;
	}

	public int getRow() {
		return row;
	}

	public int getPos() {
		return pos;
	}
}
