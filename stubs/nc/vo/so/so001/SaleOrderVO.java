/* Stand-in for the sale-order module's bill value object (bill type 30): a head and its rows. */
package nc.vo.so.so001;

import java.util.Arrays;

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

	public SaleorderHVO getHeadVO() {
		return (SaleorderHVO) parent;
	}

	public SaleorderBVO[] getBodyVOs() {
		return Arrays.copyOf(children, children.length, SaleorderBVO[].class);
	}

	public String getPk_corp() {
		return (String) parent.getAttributeValue("pk_corp");
	}

	public String getPrimaryKey() {
		return parent.getPrimaryKey();
	}
}
