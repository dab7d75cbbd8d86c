/*
 * Stand-in for the sale module's data control: locks the keys of a bill's head and rows until the
 * action frees them (a key locked already is refused), checks the workflow state (no approval
 * flows are defined here, so every bill may take its action) and writes the business-exception
 * log to the supply-chain log.
 */
package nc.impl.scm.so.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.scm.pub.SCMEnv;

public class DataControlDMO {
	/** by head key, the keys locked with it and not yet freed, in this one server process */
	private static final Map<String, List<String>> LOCKED = new HashMap<String, List<String>>();

	public UFBoolean lockPkForVo(AggregatedValueObject vo) throws BusinessException {
		List<String> pks = pks(vo);
		synchronized (LOCKED) {
			for (List<String> locked : LOCKED.values())
				for (String pk : pks)
					if (locked.contains(pk))
						throw new BusinessException("locked by another operation: " + pk);
			LOCKED.put(pks.get(0), pks);
		}
		return UFBoolean.TRUE;
	}

	/** frees the keys locked with the bill's head, whatever rows the bill holds now */
	public void freePkForVo(AggregatedValueObject vo) {
		synchronized (LOCKED) {
			LOCKED.remove(vo.getParentVO().getPrimaryKey());
		}
	}

	private static List<String> pks(AggregatedValueObject vo) {
		List<String> pks = new ArrayList<String>();
		pks.add(vo.getParentVO().getPrimaryKey());
		if (vo.getChildrenVO() != null)
			for (CircularlyAccessibleValueObject item : vo.getChildrenVO())
				if (item.getPrimaryKey() != null)
					pks.add(item.getPrimaryKey());
		return pks;
	}

	public void checkWorkflowState(AggregatedValueObject vo) {
	}

	public void insertBusinessExceptionlog(AggregatedValueObject vo, String message, String button, String operator, String date) {
		SCMEnv.out(date + " " + operator + " " + button + " " + (vo == null ? null : vo.getParentVO().getPrimaryKey()) + ": " + message);
	}
}
