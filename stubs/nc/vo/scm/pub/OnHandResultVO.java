/* Stand-in for the inventory module's on-hand result: one line of quantities (nonhandnum, nastnum, natp, nforedayatp) with its dimensions. */
package nc.vo.scm.pub;

import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

@SuppressWarnings("serial")
public class OnHandResultVO extends SmartVO {
	private static final SmartVOMeta META = new SmartVOMeta(null, null) {
		{
			for (String name : new String[] { "ccorpid", "ccalbodyid", "cwhid", "cinvid", "castunitid", "vbatch" })
				addField(name, String.class, false);
			for (String name : new String[] { "nonhandnum", "nastnum", "natp", "nforedayatp" })
				addField(name, UFDouble.class, false);
		}
	};

	public SmartVOMeta getVOMeta() {
		return META;
	}
}
