/* Stand-in for the sale-order module's bill value object (bill type 30). */
package nc.vo.so.so001;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

@SuppressWarnings("serial")
public class SaleOrderVO extends AggregatedValueObject {
	private CircularlyAccessibleValueObject parent;

	private CircularlyAccessibleValueObject[] children;

	public CircularlyAccessibleValueObject getParentVO() {
		return parent;
	}

	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parent = parent;
	}

	public CircularlyAccessibleValueObject[] getChildrenVO() {
		return children;
	}

	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		this.children = children;
	}
}
