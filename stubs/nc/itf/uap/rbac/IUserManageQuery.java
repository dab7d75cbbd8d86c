/* Stand-in for the platform's user query service: the person record bound to a user in a corporation. */
package nc.itf.uap.rbac;

import nc.vo.bd.b06.PsndocVO;
import nc.vo.pub.BusinessException;

public interface IUserManageQuery {
	PsndocVO getPsndocByUserid(String pk_corp, String userid) throws BusinessException;
}
