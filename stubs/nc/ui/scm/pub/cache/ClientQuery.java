/* Shared by the client stand-ins: runs one query with its parameters on the embedded database and gives its rows; a database failure is thrown unchecked. */
package nc.ui.scm.pub.cache;

import java.util.Arrays;
import java.util.List;

import nc.bs.scm.pub.smart.SmartDMO;
import nc.vo.pub.BusinessRuntimeException;

public class ClientQuery {
	public static List<Object[]> rows(String sql, Object... params) {
		try {
			return new SmartDMO().query(sql, Arrays.asList(params));
		} catch (Exception e) {
			throw new BusinessRuntimeException(e.getMessage());
		}
	}
}
