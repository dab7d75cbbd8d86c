/* Stand-in for the price module's price answer: price (num), discount, net price (netnum), error flag and message of one lookup. */
package nc.vo.sp.service;

import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class PriceAskResultVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, null) {
		{
			for (String name : new String[] { "num", "discount", "netnum" })
				addField(name, UFDouble.class, false);
			addField("errflag", Integer.class, false);
			addField("errmsg", String.class, false);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	public UFDouble getNum() {
		return (UFDouble) getAttributeValue("num");
	}

	public UFDouble getDiscount() {
		return (UFDouble) getAttributeValue("discount");
	}

	public UFDouble getNetNum() {
		return (UFDouble) getAttributeValue("netnum");
	}

	/** 0 when the price was found */
	public Integer getErrFlag() {
		return (Integer) getAttributeValue("errflag");
	}
}
