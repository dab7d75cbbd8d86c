/* Stand-in for the base-data stock organization (table bd_calbody): its key and name. */
package nc.vo.bd.b45;

import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class CalbodyVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta("bd_calbody", "pk_calbody") {
		{
			for (String name : new String[] { "pk_calbody", "bodyname" })
				addField(name, String.class, true);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	public String getPk_calbody() {
		return (String) getAttributeValue("pk_calbody");
	}

	public String getBodyname() {
		return (String) getAttributeValue("bodyname");
	}
}
