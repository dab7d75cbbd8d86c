/* Stand-in for the profit module's query line: one product with its quantity, net price, amount. */
package nc.vo.so.so006;

import java.io.Serializable;

import nc.vo.pub.lang.UFDouble;

@SuppressWarnings("serial")
public class ProfitItemVO implements Serializable {
	private String cbodycalbodyid, cbodycalbodyname, cbodywarehouseid, cbodywarehousename;

	private String cinventoryid, code, name, size, cbatchid;

	private UFDouble number, nnetprice, nmny;

	public void setCbodycalbodyid(String v) {
		cbodycalbodyid = v;
	}

	public void setCbodycalbodyname(String v) {
		cbodycalbodyname = v;
	}

	public void setCbodywarehouseid(String v) {
		cbodywarehouseid = v;
	}

	public void setCbodywarehousename(String v) {
		cbodywarehousename = v;
	}

	public void setCinventoryid(String v) {
		cinventoryid = v;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String v) {
		code = v;
	}

	public String getName() {
		return name;
	}

	public void setName(String v) {
		name = v;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String v) {
		size = v;
	}

	public void setCbatchid(String v) {
		cbatchid = v;
	}

	public UFDouble getNumber() {
		return number;
	}

	public void setNumber(UFDouble v) {
		number = v;
	}

	public UFDouble getNnetprice() {
		return nnetprice;
	}

	public void setNnetprice(UFDouble v) {
		nnetprice = v;
	}

	public UFDouble getNmny() {
		return nmny;
	}

	public void setNmny(UFDouble v) {
		nmny = v;
	}
}
