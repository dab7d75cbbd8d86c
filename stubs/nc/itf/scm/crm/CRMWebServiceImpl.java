/* Stand-in for the CRM server: keeps each bill it receives, as {bill type, user, head map, body map, action}. */
package nc.itf.scm.crm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.pub.AggregatedValueObject;

public class CRMWebServiceImpl implements ICRMWebService {
	private final List<Object[]> received = new ArrayList<Object[]>();

	public synchronized void synchronizeCRM(AggregatedValueObject vo, String billtype, String userid, HashMap<String, String> head, HashMap<String, String[]> body, int crmaction) {
		received.add(new Object[] { billtype, userid, head, body, Integer.valueOf(crmaction) });
	}

	public synchronized List<Object[]> getReceived() {
		return new ArrayList<Object[]>(received);
	}
}
