/*
 * Holds one preorder item row as attributes keyed by column name, with typed casts over
 * getAttributeValue and setAttributeValue as in the head class. It also validates two required
 * columns and orders rows by crowno through compareTo. It exposes the fixed index pairing of
 * calculation descriptions to item keys, and isPriceOrMnyKey tells price and amount keys from
 * quantity and rate keys.
 */
package nc.vo.sp.sp015;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.ValidationException;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

/**
 * 销售预订单表体，表 so_preorder_b；属性按名存取，类型由 PreorderItemVOMeta 给出。
 */
@SuppressWarnings("serial")
public class PreorderItemVO extends SmartVO implements Comparable<PreorderItemVO> {
	/**
	 * Shared by every instance through getVOMeta, as in PreorderHeaderVO.
	 */
	private static final SmartVOMeta META = new PreorderItemVOMeta();

	public SmartVOMeta getVOMeta() {
		return META;
	}

	/**
	 * 必输项为空时不通过。
	 */
	public void validate() throws ValidationException {
		// Only null fails, so a zero nnumber passes this check. Checks stop at the first missing
		// column, with cinventoryid checked first.
		String[] required = new String[] { "cinventoryid", "nnumber" };
		for (int i = 0; i < required.length; i++) {
			if (getAttributeValue(required[i]) == null)
				throw new ValidationException(required[i] + " 不能为空");
		}
	}

	public String getPk_preorder_b() {
		return (String) getAttributeValue("pk_preorder_b");
	}

	public void setPk_preorder_b(String pk_preorder_b) {
		setAttributeValue("pk_preorder_b", pk_preorder_b);
	}

	public String getPk_preorder() {
		return (String) getAttributeValue("pk_preorder");
	}

	public void setPk_preorder(String pk_preorder) {
		setAttributeValue("pk_preorder", pk_preorder);
	}

	public String getPk_corp() {
		return (String) getAttributeValue("pk_corp");
	}

	public void setPk_corp(String pk_corp) {
		setAttributeValue("pk_corp", pk_corp);
	}

	/**
	 * 表体行按行号 crowno 排序。
	 */
	public int compareTo(PreorderItemVO other) {
		// Compares numerically, so crowno "10" sorts after "9", where string order would put it
		// first, and "10" equals "10.0" because BigDecimal.compareTo ignores scale. A null crowno
		// throws NullPointerException and non-numeric text throws NumberFormatException; either
		// aborts a sort.
		return new java.math.BigDecimal(getCrowno()).compareTo(new java.math.BigDecimal(other.getCrowno()));
	}

	public String getCrowno() {
		return (String) getAttributeValue("crowno");
	}

	public void setCrowno(String crowno) {
		setAttributeValue("crowno", crowno);
	}

	public String getCinventoryid() {
		return (String) getAttributeValue("cinventoryid");
	}

	public void setCinventoryid(String cinventoryid) {
		setAttributeValue("cinventoryid", cinventoryid);
	}

	/**
	 * cinventoryid1 is a separate attribute from cinventoryid; only cinventoryid is checked by
	 * validate.
	 */
	public String getCinventoryid1() {
		return (String) getAttributeValue("cinventoryid1");
	}

	public void setCinventoryid1(String cinventoryid1) {
		setAttributeValue("cinventoryid1", cinventoryid1);
	}

	/**
	 * The setter for ccalbodyid is near the end of the class; setCbodycalbodyid writes a different
	 * key, cbodycalbodyid.
	 */
	public String getCcalbodyid() {
		return (String) getAttributeValue("ccalbodyid");
	}

	/**
	 * cinventorycode has a getter only; write it through setAttributeValue by name.
	 */
	public String getCinventorycode() {
		return (String) getAttributeValue("cinventorycode");
	}

	/**
	 * nnumber, required by validate, has no typed setter and is written through
	 * setAttributeValue("nnumber", ...). It is also the first calculation key, paired with "num".
	 */
	public UFDouble getNnumber() {
		return (UFDouble) getAttributeValue("nnumber");
	}

	public UFDouble getNarrnum() {
		return (UFDouble) getAttributeValue("narrnum");
	}

	public void setNarrnum(UFDouble narrnum) {
		setAttributeValue("narrnum", narrnum);
	}

	public UFBoolean getBlineclose() {
		return (UFBoolean) getAttributeValue("blineclose");
	}

	public void setBlineclose(UFBoolean blineclose) {
		setAttributeValue("blineclose", blineclose);
	}

	/**
	 * carrangeid, darrdate and cbodycalbodyid are write-only here; read them through
	 * getAttributeValue by name.
	 */
	public void setCarrangeid(String carrangeid) {
		setAttributeValue("carrangeid", carrangeid);
	}

	public void setDarrdate(UFDate darrdate) {
		setAttributeValue("darrdate", darrdate);
	}

	public UFBoolean getLaborflag() {
		return (UFBoolean) getAttributeValue("laborflag");
	}

	public void setLaborflag(UFBoolean laborflag) {
		setAttributeValue("laborflag", laborflag);
	}

	public UFBoolean getDiscountflag() {
		return (UFBoolean) getAttributeValue("discountflag");
	}

	public void setDiscountflag(UFBoolean discountflag) {
		setAttributeValue("discountflag", discountflag);
	}

	/**
	 * blargessflag, hsl, nexchangeotobrate and ccurrencytypeid have getters only in this class.
	 */
	public UFBoolean getBlargessflag() {
		return (UFBoolean) getAttributeValue("blargessflag");
	}

	public String getCbatchid() {
		return (String) getAttributeValue("cbatchid");
	}

	public void setCbatchid(String cbatchid) {
		setAttributeValue("cbatchid", cbatchid);
	}

	public String getCastunitid() {
		return (String) getAttributeValue("castunitid");
	}

	public void setCastunitid(String castunitid) {
		setAttributeValue("castunitid", castunitid);
	}

	public String getCbodywarehouseid() {
		return (String) getAttributeValue("cbodywarehouseid");
	}

	public void setCbodywarehouseid(String cbodywarehouseid) {
		setAttributeValue("cbodywarehouseid", cbodywarehouseid);
	}

	public void setCbodycalbodyid(String cbodycalbodyid) {
		setAttributeValue("cbodycalbodyid", cbodycalbodyid);
	}

	public String getCreceiptcorpid() {
		return (String) getAttributeValue("creceiptcorpid");
	}

	public void setCreceiptcorpid(String creceiptcorpid) {
		setAttributeValue("creceiptcorpid", creceiptcorpid);
	}

	public UFDouble getNitemdiscountrate() {
		return (UFDouble) getAttributeValue("nitemdiscountrate");
	}

	public void setNitemdiscountrate(UFDouble nitemdiscountrate) {
		setAttributeValue("nitemdiscountrate", nitemdiscountrate);
	}

	public UFDouble getNexchangeotobrate() {
		return (UFDouble) getAttributeValue("nexchangeotobrate");
	}

	public String getCcurrencytypeid() {
		return (String) getAttributeValue("ccurrencytypeid");
	}

	/**
	 * nnetprice sits at the same index in getKeys() as "localnetprice" in getDescriptions(), and
	 * nmny likewise pairs with "localmny". The noriginalcur keys pair with the unprefixed
	 * descriptions.
	 */
	public UFDouble getNnetprice() {
		return (UFDouble) getAttributeValue("nnetprice");
	}

	public void setNnetprice(UFDouble nnetprice) {
		setAttributeValue("nnetprice", nnetprice);
	}

	public UFDouble getNtaxnetprice() {
		return (UFDouble) getAttributeValue("ntaxnetprice");
	}

	public void setNtaxnetprice(UFDouble ntaxnetprice) {
		setAttributeValue("ntaxnetprice", ntaxnetprice);
	}

	public UFDouble getNmny() {
		return (UFDouble) getAttributeValue("nmny");
	}

	public void setNmny(UFDouble nmny) {
		setAttributeValue("nmny", nmny);
	}

	public UFDouble getHsl() {
		return (UFDouble) getAttributeValue("hsl");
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

	public String getVfree1() {
		return (String) getAttributeValue("vfree1");
	}

	public void setVfree1(String vfree1) {
		setAttributeValue("vfree1", vfree1);
	}

	public String getVfree2() {
		return (String) getAttributeValue("vfree2");
	}

	public void setVfree2(String vfree2) {
		setAttributeValue("vfree2", vfree2);
	}

	public String getVfree3() {
		return (String) getAttributeValue("vfree3");
	}

	public void setVfree3(String vfree3) {
		setAttributeValue("vfree3", vfree3);
	}

	public String getVfree4() {
		return (String) getAttributeValue("vfree4");
	}

	public void setVfree4(String vfree4) {
		setAttributeValue("vfree4", vfree4);
	}

	public String getVfree5() {
		return (String) getAttributeValue("vfree5");
	}

	public void setVfree5(String vfree5) {
		setAttributeValue("vfree5", vfree5);
	}

	public String getPricetariffid() {
		return (String) getAttributeValue("pricetariffid");
	}

	public void setPricetariffid(String pricetariffid) {
		setAttributeValue("pricetariffid", pricetariffid);
	}

	/**
	 * ts here is a String too; the item and the head each carry their own ts and dr.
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

	public String getVreceiveaddress() {
		return (String) getAttributeValue("vreceiveaddress");
	}

	public void setVreceiveaddress(String vreceiveaddress) {
		setAttributeValue("vreceiveaddress", vreceiveaddress);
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

	public UFDouble getNdiscountrate() {
		return (UFDouble) getAttributeValue("ndiscountrate");
	}

	public void setNdiscountrate(UFDouble ndiscountrate) {
		setAttributeValue("ndiscountrate", ndiscountrate);
	}

	public void setCcalbodyid(String ccalbodyid) {
		setAttributeValue("ccalbodyid", ccalbodyid);
	}

	/** 单价金额计算（RelationsCal）的项目描述，与 getKeys() 的表体项一一对应 */
	private static final String[] DESCRIPTIONS = { "num", "taxrate", "discountrate", "itemdiscountrate", "rate",
			"qtnum", "qtscalefactor", "packnum", "scalefactor",
			"price", "taxprice", "netprice", "taxnetprice", "mny", "taxmny", "summny", "discountmny",
			"localprice", "localtaxprice", "localnetprice", "localtaxnetprice", "localmny", "localtaxmny",
			"localsummny", "localdiscountmny", "qtprice", "qttaxprice", "qtnetprice", "qttaxnetprice",
			"localqtprice", "localqttaxprice", "localqtnetprice", "localqttaxnetprice" };

	/**
	 * Must stay index-aligned with DESCRIPTIONS; both hold 33 entries. For example, index 9 pairs
	 * "price" with "noriginalcurprice" and index 17 pairs "localprice" with "nprice". The first
	 * nine entries must also remain the quantity and rate items, since isPriceOrMnyKey cuts at
	 * index 9.
	 */
	private static final String[] KEYS = { "nnumber", "ntaxrate", "ndiscountrate", "nitemdiscountrate",
			"nexchangeotobrate", "nquotenumber", "nqtscalefactor", "npacknumber", "scalefactor",
			"noriginalcurprice", "noriginalcurtaxprice", "noriginalcurnetprice",
			"noriginalcurtaxnetprice", "noriginalcurmny", "noriginalcurtaxmny", "noriginalcursummny",
			"noriginalcurdiscountmny", "nprice", "ntaxprice", "nnetprice", "ntaxnetprice", "nmny", "ntaxmny",
			"nsummny", "ndiscountmny", "norgqtprc", "norgqttaxprc", "norgqtnetprc", "norgqttaxnetprc", "nqtprc",
			"nqttaxprc", "nqtnetprc", "nqttaxnetprc" };

	/**
	 * Returns a fresh copy, so callers may change it without touching the shared DESCRIPTIONS.
	 */
	public static String[] getDescriptions() {
		return DESCRIPTIONS.clone();
	}

	/**
	 * Also a copy; editing it leaves the KEYS read by isPriceOrMnyKey unchanged.
	 */
	public static String[] getKeys() {
		return KEYS.clone();
	}

	/** 价格或金额项：计算项中数量、税率、折扣率、汇率、报价数量、报价换算率、辅数量、换算率之后的各项 */
	public static boolean isPriceOrMnyKey(String key) {
		// subList(9, 33) keeps noriginalcurprice through nqttaxnetprice. "nmny" gives true,
		// "nnumber" and "nexchangeotobrate" give false, and a key absent from KEYS, or null, also
		// gives false.
		return java.util.Arrays.asList(KEYS).subList(9, KEYS.length).contains(key);
	}
}
