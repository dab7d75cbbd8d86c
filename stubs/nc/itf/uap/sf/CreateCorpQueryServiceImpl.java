/* Stand-in for the platform's corporation setup query service: a product is enabled when table sm_productenabled has its code for the corporation. */
package nc.itf.uap.sf;

import java.util.Arrays;
import java.util.Hashtable;

import nc.bs.scm.pub.smart.SmartDMO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class CreateCorpQueryServiceImpl extends SmartDMO implements ICreateCorpQueryService {
	public CreateCorpQueryServiceImpl() throws Exception {
	}

	public Hashtable queryProductEnabled(String pk_corp, String[] productCodes) throws BusinessException {
		Hashtable<String, UFBoolean> enabled = new Hashtable<String, UFBoolean>();
		try {
			for (String code : productCodes)
				enabled.put(code, UFBoolean.valueOf(!query("select 1 from sm_productenabled where pk_corp = ? and productcode = ?", Arrays.asList(pk_corp, code)).isEmpty()));
		} catch (java.sql.SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		}
		return enabled;
	}
}
