/*
 * Stand-in for the sale module's bill-code service: a new code is the bill type, the date and a
 * four-digit number one above the highest code of that prefix in the bill's head table.
 */
package nc.impl.scm.so.pub;

import java.util.Arrays;
import java.util.List;

import nc.bs.scm.pub.smart.SmartDMO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.scm.pub.bill.IExamAVO;
import nc.vo.scm.pub.smart.ISmartVO;

public class CheckValueValidityImpl extends SmartDMO {
	public CheckValueValidityImpl() throws Exception {
	}

	public String getSysBillNO(AggregatedValueObject vo) throws java.sql.SQLException {
		String prefix = ((IExamAVO) vo).getBillTypeCode() + java.time.LocalDate.now().toString().replace("-", "");
		List<Object[]> rows = query("select max(vreceiptcode) from " + ((ISmartVO) vo.getParentVO()).getVOMeta().getTable() + " where vreceiptcode like ?", Arrays.asList(prefix + "____"));
		String last = (String) rows.get(0)[0];
		int next = last == null ? 1 : Integer.parseInt(last.substring(prefix.length())) + 1;
		return prefix + String.format("%04d", next);
	}
}
