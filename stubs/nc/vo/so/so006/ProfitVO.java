/* Stand-in for the profit module's query parameter: a head and its lines; valid when it has both. */
package nc.vo.so.so006;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProfitVO implements Serializable {
	private ProfitHeaderVO parent;

	private ProfitItemVO[] children;

	public ProfitHeaderVO getParentVO() {
		return parent;
	}

	public void setParentVO(ProfitHeaderVO parent) {
		this.parent = parent;
	}

	public ProfitItemVO[] getChildrenVO() {
		return children;
	}

	public void setChildrenVO(ProfitItemVO[] children) {
		this.children = children;
	}

	public void validate() throws nc.vo.pub.ValidationException {
		if (parent == null || children == null || children.length == 0)
			throw new nc.vo.pub.ValidationException("ProfitVO: head and lines needed");
	}
}
