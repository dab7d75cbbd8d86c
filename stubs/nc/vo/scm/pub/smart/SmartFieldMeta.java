/* Stand-in for the supply-chain smart-VO field description: attribute name, column, value type, stored or not. */
package nc.vo.scm.pub.smart;

import java.io.Serializable;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.bd.SmartVODataUtils;

@SuppressWarnings("serial")
public class SmartFieldMeta implements Serializable {
	private final String name;

	private final Class<?> type;

	private final boolean persistence;

	public SmartFieldMeta(String name, Class<?> type, boolean persistence) {
		this.name = name;
		this.type = type;
		this.persistence = persistence;
	}

	public String getName() {
		return name;
	}

	public String getColumn() {
		return name;
	}

	public boolean isPersistence() {
		return persistence;
	}

	/** the value in this field's type; a blank value is null */
	public Object convert(Object value) {
		if (value == null || type.isInstance(value))
			return value;
		if (type == UFDouble.class)
			return SmartVODataUtils.getUFDouble(value);
		if (type == UFBoolean.class)
			return SmartVODataUtils.getUFBoolean(value);
		if (type == Integer.class)
			return SmartVODataUtils.getInteger(value);
		if (type == UFDate.class)
			return SmartVODataUtils.getUFDate(value);
		if (type == UFDateTime.class)
			return SmartVODataUtils.getUFDateTime(value);
		return SmartVODataUtils.getString(value);
	}
}
