/* Stand-in for the platform's template service: loads the bill type's layout resource. */
package nc.ui.pub.bill;

import nc.vo.pub.bill.BillTempletVO;

public class BillUIUtil {
	public static BillTempletVO getDefaultTempletStatic(String billType, String busiType, String user,
			String corp, String nodeKey, String orgType) {
		return new BillTempletVO(billType);
	}
}
