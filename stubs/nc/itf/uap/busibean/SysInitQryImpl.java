/* Stand-in for the platform's parameter service: the values are the rows of table pub_sysinit. */
package nc.itf.uap.busibean;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import nc.bs.scm.pub.smart.SmartDMO;
import nc.vo.pub.BusinessException;

public class SysInitQryImpl extends SmartDMO implements ISysInitQry {
	public SysInitQryImpl() throws Exception {
	}

	public String getParaString(String pk_corp, String initcode) throws BusinessException {
		return (String) queryBatchParaValues(pk_corp, new String[] { initcode }).get(initcode);
	}

	/** code to value of each parameter set for the corporation */
	public Hashtable queryBatchParaValues(String pk_corp, String[] initcodes) throws BusinessException {
		Hashtable<String, String> values = new Hashtable<String, String>();
		try {
			for (String code : initcodes) {
				List<Object[]> rows = query("select initvalue from pub_sysinit where pk_corp = ? and initcode = ?", Arrays.asList(pk_corp, code));
				if (rows.size() > 0 && rows.get(0)[0] != null)
					values.put(code, (String) rows.get(0)[0]);
			}
		} catch (java.sql.SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		}
		return values;
	}
}
