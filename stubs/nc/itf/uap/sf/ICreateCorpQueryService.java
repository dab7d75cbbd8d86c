/* Stand-in for the platform's corporation setup query service: which products (modules) a corporation has enabled. */
package nc.itf.uap.sf;

import java.util.Hashtable;

import nc.vo.pub.BusinessException;

public interface ICreateCorpQueryService {
	/** product code to UFBoolean for each code asked */
	Hashtable queryProductEnabled(String pk_corp, String[] productCodes) throws BusinessException;
}
