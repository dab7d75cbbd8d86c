/* Stand-in for the profit module's query parameter: a head and its lines. */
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
}
