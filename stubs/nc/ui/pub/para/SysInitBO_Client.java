/* Stand-in for the platform's client of the parameter service: forwards to ISysInitQry. */
package nc.ui.pub.para;

import java.util.Hashtable;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.busibean.ISysInitQry;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class SysInitBO_Client {
	private static ISysInitQry service() {
		return (ISysInitQry) NCLocator.getInstance().lookup(ISysInitQry.class.getName());
	}

	public static Hashtable queryBatchParaValues(String pk_corp, String[] initcodes) throws BusinessException {
		return service().queryBatchParaValues(pk_corp, initcodes);
	}

	/** the parameter as a boolean (Y, true or 1 is true); null when not set */
	public static UFBoolean getParaBoolean(String pk_corp, String initcode) throws BusinessException {
		String value = service().getParaString(pk_corp, initcode);
		return value == null ? null : new UFBoolean(value);
	}
}
