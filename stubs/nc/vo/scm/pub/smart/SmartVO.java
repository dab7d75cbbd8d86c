/* Stand-in for the supply-chain smart value object: values kept by attribute name, typed by its SmartVOMeta. */
package nc.vo.scm.pub.smart;

import java.util.LinkedHashMap;

import nc.vo.pub.CircularlyAccessibleValueObject;

@SuppressWarnings("serial")
public abstract class SmartVO extends CircularlyAccessibleValueObject implements ISmartVO {
	private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public abstract SmartVOMeta getVOMeta();

	public String[] getAttributeNames() {
		return getVOMeta().getColumnsIndexByName().keySet().toArray(new String[0]);
	}

	public Object getAttributeValue(String name) {
		return values.get(name);
	}

	/** a field of the meta takes the value in its type; other names are kept as given */
	public void setAttributeValue(String name, Object value) {
		SmartFieldMeta field = getVOMeta().getColumnsIndexByName().get(name);
		values.put(name, field == null ? value : field.convert(value));
	}

	public String getPrimaryKey() {
		return (String) getAttributeValue(getVOMeta().getPkName());
	}

	public void setPrimaryKey(String key) {
		setAttributeValue(getVOMeta().getPkName(), key);
	}

	@SuppressWarnings("unchecked")
	public Object clone() {
		SmartVO vo = (SmartVO) super.clone();
		vo.values = (LinkedHashMap<String, Object>) values.clone();
		return vo;
	}
}
