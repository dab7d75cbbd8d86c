/*
 * Describes the columns of the preorder head for SmartVO. The constructor names the table and key
 * column, then registers each column name with the Java class of its value, which
 * PreorderHeaderVO's getters cast to.
 */
package nc.vo.sp.sp015;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVOMeta;

/**
 * PreorderHeaderVO 的字段元数据：表 so_preorder，主键 pk_preorder。
 */
public class PreorderHeaderVOMeta extends SmartVOMeta {
	public PreorderHeaderVOMeta() {
		// The key column given here is also registered below as an ordinary String field.
		super("so_preorder", "pk_preorder");
		// Every field passes true as the third argument.
		addField("pk_preorder", String.class, true);
		addField("vreceiptcode", String.class, true);
		addField("pk_corp", String.class, true);
		addField("fstatus", Integer.class, true);
		addField("capproveid", String.class, true);
		addField("dapprovedate", UFDate.class, true);
		addField("daudittime", UFDateTime.class, true);
		addField("coperatorid", String.class, true);
		addField("dmakedate", UFDate.class, true);
		addField("dbilldate", UFDate.class, true);
		addField("dbilltime", UFDateTime.class, true);
		addField("dmoditime", UFDateTime.class, true);
		addField("cbiztype", String.class, true);
		addField("ccustomerid", String.class, true);
		addField("creceiptcustomerid", String.class, true);
		addField("creceiptcorpid", String.class, true);
		addField("creceiptareaid", String.class, true);
		addField("crecaddrnode", String.class, true);
		// creceipttype is read and written in PreorderHeaderVO by getM_creceipttype and
		// setM_creceipttype.
		addField("creceipttype", String.class, true);
		addField("vreceiveaddress", String.class, true);
		addField("ccurrencytypeid", String.class, true);
		addField("nexchangeotobrate", UFDouble.class, true);
		addField("ndiscountrate", UFDouble.class, true);
		addField("cemployeeid", String.class, true);
		addField("cdeptid", String.class, true);
		addField("csalecorpid", String.class, true);
		addField("ccalbodyid", String.class, true);
		addField("ctermprotocolid", String.class, true);
		// ctransmodeid has no accessor in PreorderHeaderVO and is reached only by attribute name.
		addField("ctransmodeid", String.class, true);
		addField("iprintcount", Integer.class, true);
		addField("billsource", Integer.class, true);
		addField("dabatedate", UFDate.class, true);
		addField("dreceivedate", UFDate.class, true);
		addField("dsenddate", UFDate.class, true);
		// vnote and the twenty fields vdef1 to vdef20 are String-typed and likewise have no typed
		// accessors.
		addField("vnote", String.class, true);
		addField("vdef1", String.class, true);
		addField("vdef2", String.class, true);
		addField("vdef3", String.class, true);
		addField("vdef4", String.class, true);
		addField("vdef5", String.class, true);
		addField("vdef6", String.class, true);
		addField("vdef7", String.class, true);
		addField("vdef8", String.class, true);
		addField("vdef9", String.class, true);
		addField("vdef10", String.class, true);
		addField("vdef11", String.class, true);
		addField("vdef12", String.class, true);
		addField("vdef13", String.class, true);
		addField("vdef14", String.class, true);
		addField("vdef15", String.class, true);
		addField("vdef16", String.class, true);
		addField("vdef17", String.class, true);
		addField("vdef18", String.class, true);
		addField("vdef19", String.class, true);
		addField("vdef20", String.class, true);
		// ts is registered as String and dr as Integer. Changing a type here also needs the cast
		// in the matching PreorderHeaderVO getter changed, since getTs and getDr cast to these
		// classes.
		addField("ts", String.class, true);
		addField("dr", Integer.class, true);
	}
}
