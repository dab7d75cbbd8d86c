/* Stand-in for the base-data person record (table bd_psndoc); the key is all this module reads. */
package nc.vo.bd.b06;

import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class PsndocVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta("bd_psndoc", "pk_psndoc") {
		{
			addField("pk_psndoc", String.class, true);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}
}
