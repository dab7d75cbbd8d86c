/* Stand-in for the platform's bill value object: one head and its rows. */
package nc.vo.pub;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class AggregatedValueObject implements Serializable, Cloneable {
	public abstract CircularlyAccessibleValueObject getParentVO();

	public abstract void setParentVO(CircularlyAccessibleValueObject parent);

	public abstract CircularlyAccessibleValueObject[] getChildrenVO();

	public abstract void setChildrenVO(CircularlyAccessibleValueObject[] children);
}
