/* Stand-in for the platform's parameter query service. */
package nc.itf.uap.busibean;

import java.util.Hashtable;

import nc.vo.pub.BusinessException;

public interface ISysInitQry {
	String getParaString(String pk_corp, String initcode) throws BusinessException;

	Hashtable queryBatchParaValues(String pk_corp, String[] initcodes) throws BusinessException;
}
