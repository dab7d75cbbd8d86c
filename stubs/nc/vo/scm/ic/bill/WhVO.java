/* Stand-in for the inventory module's warehouse value object: corporation, stock organization and warehouse. */
package nc.vo.scm.ic.bill;

import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class WhVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, "cwarehouseid") {
		{
			for (String name : new String[] { "pk_corp", "pk_calbody", "cwarehouseid", "cwarehousename" })
				addField(name, String.class, false);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	public void setPk_corp(String pk) {
		setAttributeValue("pk_corp", pk);
	}

	public void setPk_calbody(String pk) {
		setAttributeValue("pk_calbody", pk);
	}

	public void setCwarehouseid(String id) {
		setAttributeValue("cwarehouseid", id);
	}

	public void setCwarehousename(String name) {
		setAttributeValue("cwarehousename", name);
	}
}
