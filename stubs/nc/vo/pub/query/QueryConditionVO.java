/* Stand-in for the platform's query-template condition: one field the query dialog offers. */
package nc.vo.pub.query;

import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class QueryConditionVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, null) {
		{
			addField("fieldcode", String.class, false);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}

	/** the table.column the condition is on, such as so_preorder.pk_corp */
	public String getFieldCode() {
		return (String) getAttributeValue("fieldcode");
	}
}
