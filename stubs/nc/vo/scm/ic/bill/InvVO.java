/* Stand-in for the inventory module's inventory value object: ids, names, units and conversion of one inventory, with its free items. */
package nc.vo.scm.ic.bill;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class InvVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, "cinventoryid") {
		{
			for (String name : new String[] { "cinventoryid", "cinvmanid", "cinventorycode", "invname", "invspec",
					"invtype", "pk_measdoc", "measdocname", "castunitid", "castunitname" })
				addField(name, String.class, false);
			addField("isastuommgt", Integer.class, false);
			addField("issolidconvrate", Integer.class, false);
			addField("discountflag", UFBoolean.class, false);
			addField("laborflag", UFBoolean.class, false);
			addField("hsl", UFDouble.class, false);
		}
	};

	private FreeVO freeItemVO;

	public SmartVOMeta getVOMeta() {
		return META;
	}

	private String text(String name) {
		return (String) getAttributeValue(name);
	}

	public String getCinventoryid() {
		return text("cinventoryid");
	}

	public void setCinventoryid(String id) {
		setAttributeValue("cinventoryid", id);
	}

	/** the inventory's base document id */
	public String getCinvmanid() {
		return text("cinvmanid");
	}

	public String getCinventorycode() {
		return text("cinventorycode");
	}

	public String getInvname() {
		return text("invname");
	}

	public String getInvspec() {
		return text("invspec");
	}

	public String getInvtype() {
		return text("invtype");
	}

	public String getPk_measdoc() {
		return text("pk_measdoc");
	}

	public String getMeasdocname() {
		return text("measdocname");
	}

	public String getCastunitid() {
		return text("castunitid");
	}

	public void setCastunitid(String id) {
		setAttributeValue("castunitid", id);
	}

	public String getCastunitname() {
		return text("castunitname");
	}

	public void setCastunitname(String name) {
		setAttributeValue("castunitname", name);
	}

	/** 1 when the inventory has assistant units */
	public Integer getIsAstUOMmgt() {
		return (Integer) getAttributeValue("isastuommgt");
	}

	/** 1 when the assistant unit's rate is fixed */
	public Integer getIsSolidConvRate() {
		return (Integer) getAttributeValue("issolidconvrate");
	}

	public UFBoolean getDiscountflag() {
		return (UFBoolean) getAttributeValue("discountflag");
	}

	public UFBoolean getLaborflag() {
		return (UFBoolean) getAttributeValue("laborflag");
	}

	/** the assistant unit's conversion rate */
	public UFDouble getHsl() {
		return (UFDouble) getAttributeValue("hsl");
	}

	/** the free items; an empty one is made on first use */
	public FreeVO getFreeItemVO() {
		if (freeItemVO == null)
			freeItemVO = new FreeVO();
		return freeItemVO;
	}

	public void setFreeItemVO(FreeVO vo) {
		freeItemVO = vo;
	}

	public void setFreeItemValue(String name, String value) {
		getFreeItemVO().setAttributeValue(name, value);
	}
}
