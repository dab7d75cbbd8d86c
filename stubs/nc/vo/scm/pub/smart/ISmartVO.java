/* Stand-in for the supply-chain interface of a value object described by a SmartVOMeta. */
package nc.vo.scm.pub.smart;

public interface ISmartVO {
	SmartVOMeta getVOMeta();

	Object getAttributeValue(String name);

	void setAttributeValue(String name, Object value);

	String getPrimaryKey();
}
