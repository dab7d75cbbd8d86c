/* Stand-in for the inventory module's free-item value object: the inventory and its free items vfree1..vfree5 (vfree0 the joined text). */
package nc.vo.scm.ic.bill;

import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class FreeVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, null) {
		{
			for (String name : new String[] { "cinventoryid", "vfree0", "vfree1", "vfree2", "vfree3", "vfree4",
					"vfree5" })
				addField(name, String.class, false);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	public void setCinventoryid(String id) {
		setAttributeValue("cinventoryid", id);
	}

	/** the filled free items vfree1..vfree5 as "[value]..."; null when none is filled */
	public String getWholeFreeItem() {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			Object value = getAttributeValue("vfree" + i);
			if (value != null && value.toString().trim().length() > 0)
				text.append('[').append(value.toString().trim()).append(']');
		}
		return text.length() == 0 ? null : text.toString();
	}
}
