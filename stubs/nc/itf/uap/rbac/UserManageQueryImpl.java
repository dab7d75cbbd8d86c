/* Stand-in for the platform's user query service: the person of bd_psndoc whose cuserid is the user, in the corporation. */
package nc.itf.uap.rbac;

import java.util.Arrays;
import java.util.List;

import nc.bs.scm.pub.smart.SmartDMO;
import nc.vo.bd.b06.PsndocVO;
import nc.vo.pub.BusinessException;

public class UserManageQueryImpl extends SmartDMO implements IUserManageQuery {
	public UserManageQueryImpl() throws Exception {
	}

	/** null when no person of the corporation is bound to the user */
	public PsndocVO getPsndocByUserid(String pk_corp, String userid) throws BusinessException {
		try {
			List<Object[]> rows = query("select pk_psndoc from bd_psndoc where pk_corp = ? and cuserid = ? order by pk_psndoc", Arrays.asList(pk_corp, userid));
			if (rows.isEmpty())
				return null;
			PsndocVO vo = new PsndocVO();
			vo.setPrimaryKey((String) rows.get(0)[0]);
			return vo;
		} catch (java.sql.SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
}
