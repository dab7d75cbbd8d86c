/*
 * Stand-in for the supply-chain bill service. checkDefDataType checks user-defined items against
 * their definitions; no item definitions are kept here, so every bill passes.
 */
package nc.bs.scm.pub.bill;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;

public class ScmImpl {
	public void checkDefDataType(AggregatedValueObject vo) throws BusinessException {
	}
}
