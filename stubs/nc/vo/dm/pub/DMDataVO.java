/* Stand-in for the delivery module's general data value object: any attributes, kept by name in the order set. */
package nc.vo.dm.pub;

import java.util.LinkedHashMap;

import nc.vo.pub.CircularlyAccessibleValueObject;

@SuppressWarnings("serial")
public class DMDataVO extends CircularlyAccessibleValueObject {
	private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	private String primaryKey;

	public String[] getAttributeNames() {
		return values.keySet().toArray(new String[0]);
	}

	public Object getAttributeValue(String name) {
		return values.get(name);
	}

	public void setAttributeValue(String name, Object value) {
		values.put(name, value);
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String key) {
		primaryKey = key;
	}

	@SuppressWarnings("unchecked")
	public Object clone() {
		DMDataVO vo = (DMDataVO) super.clone();
		vo.values = (LinkedHashMap<String, Object>) values.clone();
		return vo;
	}
}
