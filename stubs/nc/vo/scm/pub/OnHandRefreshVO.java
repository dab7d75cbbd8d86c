/* Stand-in for the inventory module's on-hand query: the dimensions asked for (corp, stock organization, warehouse, inventory, unit, free items...) and the ball* flags saying which dimensions to show. */
package nc.vo.scm.pub;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class OnHandRefreshVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, null) {
		{
			for (String name : new String[] { "ccorpid", "ccalbodyid", "cwhid", "cinvbasdoc", "cinvid", "invcode",
					"castunitid", "vbatch", "vfree1", "vfree2", "vfree3", "vfree4", "vfree5", "cspaceid",
					"cproviderid", "userid" })
				addField(name, String.class, false);
			addField("hsl", UFDouble.class, false);
			addField("logindate", UFDate.class, false);
			for (String name : new String[] { "all", "ballcalbody", "ballstor", "ballbatch", "ballautunit",
					"ballfreeitem", "ballspace", "ballcust", "ballhsl" })
				addField(name, UFBoolean.class, false);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	public void setCcorpid(String id) {
		setAttributeValue("ccorpid", id);
	}

	public void setCcalbodyid(String id) {
		setAttributeValue("ccalbodyid", id);
	}

	public void setCwhid(String id) {
		setAttributeValue("cwhid", id);
	}

	public void setCInvBasDoc(String id) {
		setAttributeValue("cinvbasdoc", id);
	}

	public void setCinvid(String id) {
		setAttributeValue("cinvid", id);
	}

	public void setCastUnitID(String id) {
		setAttributeValue("castunitid", id);
	}

	public void setDLoginDate(UFDate date) {
		setAttributeValue("logindate", date);
	}

	public void setBallCalbody(UFBoolean b) {
		setAttributeValue("ballcalbody", b);
	}

	public void setBallStor(UFBoolean b) {
		setAttributeValue("ballstor", b);
	}

	public void setBallbatch(UFBoolean b) {
		setAttributeValue("ballbatch", b);
	}

	public void setBallAstunit(UFBoolean b) {
		setAttributeValue("ballautunit", b);
	}

	public void setBallFreeitem(UFBoolean b) {
		setAttributeValue("ballfreeitem", b);
	}

	public void setBallSpace(UFBoolean b) {
		setAttributeValue("ballspace", b);
	}

	public void setBallCust(UFBoolean b) {
		setAttributeValue("ballcust", b);
	}
}
