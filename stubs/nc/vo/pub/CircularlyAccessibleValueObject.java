/* Stand-in for the platform's value object read and written by attribute name, with an edit status. */
package nc.vo.pub;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class CircularlyAccessibleValueObject implements Serializable, Cloneable {
	private int status = VOStatus.UNCHANGED;

	public abstract String[] getAttributeNames();

	public abstract Object getAttributeValue(String name);

	public abstract void setAttributeValue(String name, Object value);

	public abstract String getPrimaryKey();

	public abstract void setPrimaryKey(String key);

	public void validate() throws ValidationException {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
