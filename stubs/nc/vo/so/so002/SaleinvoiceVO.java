/* Stand-in for the sale-invoice bill value object (bill type 32): a head and its rows. */
package nc.vo.so.so002;

import java.util.Arrays;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

@SuppressWarnings("serial")
public class SaleinvoiceVO extends AggregatedValueObject {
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

	public SaleinvoiceHVO getHeadVO() {
		return (SaleinvoiceHVO) parent;
	}

	public SaleinvoiceBVO[] getItemVOs() {
		return Arrays.copyOf(children, children.length, SaleinvoiceBVO[].class);
	}

	public String getPk_corp() {
		return (String) parent.getAttributeValue("pk_corp");
	}

	public String getPrimaryKey() {
		return parent.getPrimaryKey();
	}
}
