/* Stand-in for the supply-chain print-log record: the bill (id, type, ts), corp, operator and operation type of one print. */
package nc.vo.scm.print;

import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class ScmPrintlogVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, null) {
		{
			for (String name : new String[] { "cbillid", "cbilltypecode", "coperatorid", "pk_corp", "ts" })
				addField(name, String.class, false);
			addField("ioperatetype", Integer.class, false);
			addField("iprintcount", Integer.class, false);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	public void setCbillid(String id) {
		setAttributeValue("cbillid", id);
	}

	public void setCbilltypecode(String code) {
		setAttributeValue("cbilltypecode", code);
	}

	public void setCoperatorid(String id) {
		setAttributeValue("coperatorid", id);
	}

	public void setIoperatetype(Integer type) {
		setAttributeValue("ioperatetype", type);
	}

	public void setPk_corp(String pk) {
		setAttributeValue("pk_corp", pk);
	}

	public void setTs(String ts) {
		setAttributeValue("ts", ts);
	}
}
