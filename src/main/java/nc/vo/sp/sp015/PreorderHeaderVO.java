/*
 * Holds one preorder head row as attributes keyed by column name. Every typed getter and setter is
 * a cast over getAttributeValue or a call to setAttributeValue, the shared META supplies the table
 * and field types, and validate checks three required columns. Columns with no accessor here, such
 * as ctransmodeid, vnote and vdef1 to vdef20, are reached only through the attribute methods by
 * name.
 */
package nc.vo.sp.sp015;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.ValidationException;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

/**
 * 销售预订单表头，表 so_preorder；属性按名存取，类型由 PreorderHeaderVOMeta 给出。
 */
@SuppressWarnings("serial")
public class PreorderHeaderVO extends SmartVO {
	/**
	 * One meta object is shared by every instance, since getVOMeta returns this static field.
	 */
	private static final SmartVOMeta META = new PreorderHeaderVOMeta();

	public SmartVOMeta getVOMeta() {
		return META;
	}

	/**
	 * 必输项为空时不通过。
	 */
	public void validate() throws ValidationException {
		// Only null counts as missing, so an empty string for ccustomerid passes. Checks run in
		// this order, so a head missing both pk_corp and dbilldate reports pk_corp.
		String[] required = new String[] { "pk_corp", "ccustomerid", "dbilldate" };
		for (int i = 0; i < required.length; i++) {
			if (getAttributeValue(required[i]) == null)
				throw new ValidationException(required[i] + " 不能为空");
		}
	}

	/**
	 * pk_preorder is the key column named in the meta; PreorderItemVO has an attribute of the same
	 * name.
	 */
	public String getPk_preorder() {
		return (String) getAttributeValue("pk_preorder");
	}

	public void setPk_preorder(String pk_preorder) {
		setAttributeValue("pk_preorder", pk_preorder);
	}

	public String getVreceiptcode() {
		return (String) getAttributeValue("vreceiptcode");
	}

	public void setVreceiptcode(String vreceiptcode) {
		setAttributeValue("vreceiptcode", vreceiptcode);
	}

	public String getPk_corp() {
		return (String) getAttributeValue("pk_corp");
	}

	public void setPk_corp(String pk_corp) {
		setAttributeValue("pk_corp", pk_corp);
	}

	/**
	 * The cast needs the stored value to be an Integer; any other type stored under "fstatus"
	 * throws ClassCastException here.
	 */
	public Integer getFstatus() {
		return (Integer) getAttributeValue("fstatus");
	}

	/**
	 * PreOrderQuery compares fstatus as a number, not as quoted text.
	 */
	public void setFstatus(Integer fstatus) {
		setAttributeValue("fstatus", fstatus);
	}

	public String getCapproveid() {
		return (String) getAttributeValue("capproveid");
	}

	public void setCapproveid(String capproveid) {
		setAttributeValue("capproveid", capproveid);
	}

	/**
	 * dapprovedate is a UFDate while daudittime below is a UFDateTime, so each getter casts to a
	 * different class.
	 */
	public UFDate getDapprovedate() {
		return (UFDate) getAttributeValue("dapprovedate");
	}

	public void setDapprovedate(UFDate dapprovedate) {
		setAttributeValue("dapprovedate", dapprovedate);
	}

	public UFDateTime getDaudittime() {
		return (UFDateTime) getAttributeValue("daudittime");
	}

	public void setDaudittime(UFDateTime daudittime) {
		setAttributeValue("daudittime", daudittime);
	}

	public String getCoperatorid() {
		return (String) getAttributeValue("coperatorid");
	}

	public void setCoperatorid(String coperatorid) {
		setAttributeValue("coperatorid", coperatorid);
	}

	public UFDate getDmakedate() {
		return (UFDate) getAttributeValue("dmakedate");
	}

	public void setDmakedate(UFDate dmakedate) {
		setAttributeValue("dmakedate", dmakedate);
	}

	/**
	 * dbilldate is required by validate and is the column PreOrderQuery bounds with >= and <= for
	 * its date range.
	 */
	public UFDate getDbilldate() {
		return (UFDate) getAttributeValue("dbilldate");
	}

	public void setDbilldate(UFDate dbilldate) {
		setAttributeValue("dbilldate", dbilldate);
	}

	public UFDateTime getDbilltime() {
		return (UFDateTime) getAttributeValue("dbilltime");
	}

	public void setDbilltime(UFDateTime dbilltime) {
		setAttributeValue("dbilltime", dbilltime);
	}

	public UFDateTime getDmoditime() {
		return (UFDateTime) getAttributeValue("dmoditime");
	}

	public void setDmoditime(UFDateTime dmoditime) {
		setAttributeValue("dmoditime", dmoditime);
	}

	public String getCbiztype() {
		return (String) getAttributeValue("cbiztype");
	}

	public void setCbiztype(String cbiztype) {
		setAttributeValue("cbiztype", cbiztype);
	}

	/**
	 * There is no setCcustomerid; the customer, required by validate, is set through
	 * setAttributeValue("ccustomerid", ...).
	 */
	public String getCcustomerid() {
		return (String) getAttributeValue("ccustomerid");
	}

	public String getCreceiptcustomerid() {
		return (String) getAttributeValue("creceiptcustomerid");
	}

	public void setCreceiptcustomerid(String creceiptcustomerid) {
		setAttributeValue("creceiptcustomerid", creceiptcustomerid);
	}

	public String getCreceiptcorpid() {
		return (String) getAttributeValue("creceiptcorpid");
	}

	public void setCreceiptcorpid(String creceiptcorpid) {
		setAttributeValue("creceiptcorpid", creceiptcorpid);
	}

	public String getCreceiptareaid() {
		return (String) getAttributeValue("creceiptareaid");
	}

	public void setCreceiptareaid(String creceiptareaid) {
		setAttributeValue("creceiptareaid", creceiptareaid);
	}

	public String getCrecaddrnode() {
		return (String) getAttributeValue("crecaddrnode");
	}

	public void setCrecaddrnode(String crecaddrnode) {
		setAttributeValue("crecaddrnode", crecaddrnode);
	}

	public String getVreceiveaddress() {
		return (String) getAttributeValue("vreceiveaddress");
	}

	public void setVreceiveaddress(String vreceiveaddress) {
		setAttributeValue("vreceiveaddress", vreceiveaddress);
	}

	/**
	 * ccurrencytypeid here, and nexchangeotobrate, cdeptid and csalecorpid below, have getters
	 * only; they are written through setAttributeValue by name.
	 */
	public String getCcurrencytypeid() {
		return (String) getAttributeValue("ccurrencytypeid");
	}

	public UFDouble getNexchangeotobrate() {
		return (UFDouble) getAttributeValue("nexchangeotobrate");
	}

	public UFDouble getNdiscountrate() {
		return (UFDouble) getAttributeValue("ndiscountrate");
	}

	public void setNdiscountrate(UFDouble ndiscountrate) {
		setAttributeValue("ndiscountrate", ndiscountrate);
	}

	public String getCemployeeid() {
		return (String) getAttributeValue("cemployeeid");
	}

	public void setCemployeeid(String cemployeeid) {
		setAttributeValue("cemployeeid", cemployeeid);
	}

	public String getCdeptid() {
		return (String) getAttributeValue("cdeptid");
	}

	public String getCsalecorpid() {
		return (String) getAttributeValue("csalecorpid");
	}

	public String getCcalbodyid() {
		return (String) getAttributeValue("ccalbodyid");
	}

	public void setCcalbodyid(String ccalbodyid) {
		setAttributeValue("ccalbodyid", ccalbodyid);
	}

	public String getCtermprotocolid() {
		return (String) getAttributeValue("ctermprotocolid");
	}

	public void setCtermprotocolid(String ctermprotocolid) {
		setAttributeValue("ctermprotocolid", ctermprotocolid);
	}

	public Integer getIprintcount() {
		return (Integer) getAttributeValue("iprintcount");
	}

	public void setIprintcount(Integer iprintcount) {
		setAttributeValue("iprintcount", iprintcount);
	}

	/**
	 * billsource is write-only here; read it with getAttributeValue("billsource"), whose meta type
	 * is Integer.
	 */
	public void setBillsource(Integer billsource) {
		setAttributeValue("billsource", billsource);
	}

	public UFDate getDabatedate() {
		return (UFDate) getAttributeValue("dabatedate");
	}

	public void setDabatedate(UFDate dabatedate) {
		setAttributeValue("dabatedate", dabatedate);
	}

	public UFDate getDreceivedate() {
		return (UFDate) getAttributeValue("dreceivedate");
	}

	public void setDreceivedate(UFDate dreceivedate) {
		setAttributeValue("dreceivedate", dreceivedate);
	}

	public UFDate getDsenddate() {
		return (UFDate) getAttributeValue("dsenddate");
	}

	public void setDsenddate(UFDate dsenddate) {
		setAttributeValue("dsenddate", dsenddate);
	}

	/**
	 * ts is kept as a String, not a UFDateTime, matching its meta type.
	 */
	public String getTs() {
		return (String) getAttributeValue("ts");
	}

	public void setTs(String ts) {
		setAttributeValue("ts", ts);
	}

	public Integer getDr() {
		return (Integer) getAttributeValue("dr");
	}

	public void setDr(Integer dr) {
		setAttributeValue("dr", dr);
	}

	/** 来源单据类型：本单据新增时为 "38" */
	public String getM_creceipttype() {
		// The attribute key is "creceipttype"; the M_ prefix exists only in the method names.
		return (String) getAttributeValue("creceipttype");
	}

	public void setM_creceipttype(String creceipttype) {
		setAttributeValue("creceipttype", creceipttype);
	}
}
