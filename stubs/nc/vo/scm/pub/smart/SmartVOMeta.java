/* Stand-in for the supply-chain smart-VO table description: table, primary key and fields in column order. */
package nc.vo.scm.pub.smart;

import java.io.Serializable;
import java.util.LinkedHashMap;

@SuppressWarnings("serial")
public class SmartVOMeta implements Serializable {
	private final String table;

	private final String pkName;

	private final LinkedHashMap<String, SmartFieldMeta> fields = new LinkedHashMap<String, SmartFieldMeta>();

	public SmartVOMeta(String table, String pkName) {
		this.table = table;
		this.pkName = pkName;
	}

	protected void addField(String name, Class<?> type, boolean persistence) {
		fields.put(name, new SmartFieldMeta(name, type, persistence));
	}

	public String getTable() {
		return table;
	}

	public String getPkName() {
		return pkName;
	}

	public LinkedHashMap<String, SmartFieldMeta> getColumnsIndexByName() {
		return fields;
	}
}
