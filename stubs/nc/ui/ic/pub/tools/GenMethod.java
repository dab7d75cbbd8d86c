/*
 * Stand-in for the inventory module's client call of its services. The on-hand query
 * (querytByRefreshVO with an OnHandRefreshVO) is the one service here: it sums table ic_onhandnum
 * over the corporation, stock organization, inventory and, when given, warehouse of the query.
 */
package nc.ui.ic.pub.tools;

import java.util.ArrayList;
import java.util.List;

import nc.ui.scm.pub.cache.ClientQuery;
import nc.vo.pub.BusinessException;
import nc.vo.scm.pub.OnHandRefreshVO;
import nc.vo.scm.pub.OnHandResultVO;

public class GenMethod {
	private static final String[] KEYS = { "ccorpid", "ccalbodyid", "cinvid", "cwhid" };
	private static final String[] COLUMNS = { "pk_corp", "ccalbodyid", "cinventoryid", "cwarehouseid" };
	private static final String[] QUANTITIES = { "nonhandnum", "nastnum", "natp", "nforedayatp" };

	/** the service's answer: for the on-hand query, one result line */
	public static Object callICService(String className, String methodName, Class[] types, Object[] args) throws BusinessException {
		if (!"querytByRefreshVO".equals(methodName) || args.length != 1 || !(args[0] instanceof OnHandRefreshVO))
			throw new BusinessException("no inventory service " + className + "." + methodName);
		OnHandRefreshVO query = (OnHandRefreshVO) args[0];
		OnHandResultVO result = new OnHandResultVO();
		StringBuilder sql = new StringBuilder("select coalesce(sum(nonhandnum), 0), coalesce(sum(nastnum), 0),"
				+ " coalesce(sum(natp), 0), coalesce(sum(nforedayatp), 0) from ic_onhandnum where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		for (int i = 0; i < KEYS.length; i++) {
			Object value = query.getAttributeValue(KEYS[i]);
			result.setAttributeValue(KEYS[i], value);
			if (i < 3 || value != null && value.toString().trim().length() > 0) {
				sql.append(" and ").append(COLUMNS[i]).append(" = ?");
				params.add(value);
			}
		}
		Object[] sums = ClientQuery.rows(sql.toString(), params.toArray()).get(0);
		for (int i = 0; i < QUANTITIES.length; i++)
			result.setAttributeValue(QUANTITIES[i], sums[i]);
		return new OnHandResultVO[] { result };
	}
}
