/* Stand-in for the CRM web service the sale module pushes bills to. */
package nc.itf.scm.crm;

import java.util.HashMap;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;

public interface ICRMWebService {
	void synchronizeCRM(AggregatedValueObject vo, String billtype, String userid, HashMap<String, String> head, HashMap<String, String[]> body, int crmaction) throws BusinessException;
}
