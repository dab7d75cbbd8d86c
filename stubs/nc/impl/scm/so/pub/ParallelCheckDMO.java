/*
 * Stand-in for the sale module's concurrency check: the ts of the bill's head and of each stored
 * row must equal the ts in the database, else the bill was changed or deleted by another.
 */
package nc.impl.scm.so.pub;

import java.util.Arrays;
import java.util.List;

import nc.bs.ml.NCLangResOnserver;
import nc.bs.scm.pub.smart.SmartDMO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.VOStatus;
import nc.vo.scm.pub.smart.ISmartVO;

public class ParallelCheckDMO extends SmartDMO {
	public ParallelCheckDMO() throws Exception {
	}

	public void checkVoNoChanged(AggregatedValueObject vo) throws BusinessException, java.sql.SQLException {
		check((ISmartVO) vo.getParentVO());
		if (vo.getChildrenVO() != null)
			for (CircularlyAccessibleValueObject item : vo.getChildrenVO())
				if (item.getStatus() != VOStatus.NEW)
					check((ISmartVO) item);
	}

	private void check(ISmartVO vo) throws BusinessException, java.sql.SQLException {
		List<Object[]> rows = query("select ts from " + vo.getVOMeta().getTable() + " where " + vo.getVOMeta().getPkName() + " = ?", Arrays.asList(vo.getPrimaryKey()));
		if (rows.isEmpty() || !String.valueOf(rows.get(0)[0]).equals(vo.getAttributeValue("ts")))
			throw new BusinessException(NCLangResOnserver.getInstance().getStrByID("sopub", "UPPsopub-000115"));
	}
}
