/* Stand-in for the platform's server-side action service: runs a bill's action script. */
package nc.itf.uap.pf;

import java.util.HashMap;

import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.pf.PfUtilWorkFlowVO;

public interface IPFBusiAction {
	Object processAction(String actionName, String billType, String currentDate,
			PfUtilWorkFlowVO workflow, AggregatedValueObject billvo, Object userObj,
			HashMap eParam) throws BusinessException;
}
