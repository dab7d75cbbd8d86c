/*
 * Stand-in for the sale module's data control: locks the keys of a bill's head and rows, checks the
 * workflow state (no approval flows are defined here, so every bill may take its action) and writes
 * the business-exception log to the supply-chain log.
 */
package nc.impl.scm.so.pub;

import java.util.ArrayList;
import java.util.List;

import nc.itf.scm.pub.lock.LockTool;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.scm.pub.SCMEnv;

public class DataControlDMO {
	public void lockPkForVo(AggregatedValueObject vo) {
		List<String> pks = new ArrayList<String>();
		pks.add(vo.getParentVO().getPrimaryKey());
		if (vo.getChildrenVO() != null)
			for (CircularlyAccessibleValueObject item : vo.getChildrenVO())
				if (item.getPrimaryKey() != null)
					pks.add(item.getPrimaryKey());
		LockTool.setDynamicLockForPks(pks.toArray(new String[0]), null);
	}

	public void checkWorkflowState(AggregatedValueObject vo) {
	}

	public void insertBusinessExceptionlog(AggregatedValueObject vo, String message, String button, String operator, String date) {
		SCMEnv.out(date + " " + operator + " " + button + " " + (vo == null ? null : vo.getParentVO().getPrimaryKey()) + ": " + message);
	}
}
