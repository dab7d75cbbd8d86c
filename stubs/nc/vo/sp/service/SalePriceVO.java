/* Stand-in for the price module's price request: customer, inventory, unit, currency, quantity, date, free items and price type/tariff/policy/area of one lookup. */
package nc.vo.sp.service;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class SalePriceVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, null) {
		{
			for (String name : new String[] { "cropid", "customerid", "customerbaseid", "customerclass",
					"salestrucid", "inventoryid", "inventorybaseid", "currencyid", "measdocid", "pricetypeid",
					"pricetariffid", "pricepolicyid", "receiptareaid", "free1", "free2", "free3", "free4",
					"free5" })
				addField(name, String.class, false);
			addField("number", UFDouble.class, false);
			addField("systemdata", UFDate.class, false);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	private String text(String name) {
		return (String) getAttributeValue(name);
	}

	public void setCropID(String pk) {
		setAttributeValue("cropid", pk);
	}

	public void setCustomerID(String id) {
		setAttributeValue("customerid", id);
	}

	public void setCustomerBaseID(String id) {
		setAttributeValue("customerbaseid", id);
	}

	public void setCustomerClass(String id) {
		setAttributeValue("customerclass", id);
	}

	public void setSaleStrucid(String id) {
		setAttributeValue("salestrucid", id);
	}

	/** the date the price must be valid on */
	public void setSystemData(UFDate date) {
		setAttributeValue("systemdata", date);
	}

	public String getInventoryID() {
		return text("inventoryid");
	}

	public void setInventoryID(String id) {
		setAttributeValue("inventoryid", id);
	}

	public void setInventoryBaseID(String id) {
		setAttributeValue("inventorybaseid", id);
	}

	public void setCurrencyID(String id) {
		setAttributeValue("currencyid", id);
	}

	public UFDouble getNumber() {
		return (UFDouble) getAttributeValue("number");
	}

	public void setNumber(UFDouble number) {
		setAttributeValue("number", number);
	}

	public String getMeasdocid() {
		return text("measdocid");
	}

	public void setMeasdocid(String id) {
		setAttributeValue("measdocid", id);
	}

	public String getPriceTypeid() {
		return text("pricetypeid");
	}

	public void setPriceTypeid(String id) {
		setAttributeValue("pricetypeid", id);
	}

	public String getPricetariffid() {
		return text("pricetariffid");
	}

	public void setPricetariffid(String id) {
		setAttributeValue("pricetariffid", id);
	}

	public String getPricePolicyid() {
		return text("pricepolicyid");
	}

	public void setPricePolicyid(String id) {
		setAttributeValue("pricepolicyid", id);
	}

	public String getReceiptAreaid() {
		return text("receiptareaid");
	}

	public void setReceiptAreaid(String id) {
		setAttributeValue("receiptareaid", id);
	}

	public String getFree1() {
		return text("free1");
	}

	public void setFree1(String value) {
		setAttributeValue("free1", value);
	}

	public String getFree2() {
		return text("free2");
	}

	public void setFree2(String value) {
		setAttributeValue("free2", value);
	}

	public String getFree3() {
		return text("free3");
	}

	public void setFree3(String value) {
		setAttributeValue("free3", value);
	}

	public String getFree4() {
		return text("free4");
	}

	public void setFree4(String value) {
		setAttributeValue("free4", value);
	}

	public String getFree5() {
		return text("free5");
	}

	public void setFree5(String value) {
		setAttributeValue("free5", value);
	}
}
