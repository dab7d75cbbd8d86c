/*
 * Stand-in for the platform's service locator. lookup(name) gives the in-process
 * implementation of the named interface, one instance per name, built by reflection
 * from the table below.
 */
package nc.bs.framework.common;

import java.util.HashMap;
import java.util.Map;

public class NCLocator {
	private static final NCLocator INSTANCE = new NCLocator();

	private static final Map<String, String> IMPLEMENTATIONS = new HashMap<String, String>();

	static {
		IMPLEMENTATIONS.put("nc.itf.scm.sp.sp015.IPreorder", "nc.impl.scm.sp.sp015.PreorderImpl");
		IMPLEMENTATIONS.put("nc.itf.scm.sp.sp015.IPreorderQuery", "nc.impl.scm.sp.sp015.PreorderImpl");
		IMPLEMENTATIONS.put("nc.itf.uap.busibean.ISysInitQry", "nc.itf.uap.busibean.SysInitQryImpl");
		IMPLEMENTATIONS.put("nc.itf.scm.crm.ICRMWebService", "nc.itf.scm.crm.CRMWebServiceImpl");
		IMPLEMENTATIONS.put("nc.itf.uap.pf.IPFBusiAction", "nc.itf.uap.pf.PFBusiActionImpl");
		IMPLEMENTATIONS.put("nc.itf.uap.rbac.IUserManageQuery", "nc.itf.uap.rbac.UserManageQueryImpl");
		IMPLEMENTATIONS.put("nc.itf.uap.sf.ICreateCorpQueryService", "nc.itf.uap.sf.CreateCorpQueryServiceImpl");
	}

	private final Map<String, Object> services = new HashMap<String, Object>();

	public static NCLocator getInstance() {
		return INSTANCE;
	}

	public synchronized Object lookup(String name) {
		Object service = services.get(name);
		if (service == null) {
			String impl = IMPLEMENTATIONS.get(name);
			if (impl == null)
				throw new IllegalArgumentException("no service " + name);
			try {
				service = Class.forName(impl).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create " + impl, e);
			}
			services.put(name, service);
		}
		return service;
	}
}
