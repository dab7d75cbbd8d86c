/* Stand-in for the platform's action service: runs nc.bs.pub.action.N_<billtype>_<ACTION>. */
package nc.itf.uap.pf;

import java.util.HashMap;

import nc.bs.pub.compiler.AbstractCompiler2;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;
import nc.vo.pub.pf.PfUtilWorkFlowVO;
import nc.vo.uap.pf.PFBusinessException;

public class PFBusiActionImpl implements IPFBusiAction {
	/**
	 * The workflow and eParam arguments are not read in this stub, which only runs the action
	 * script, while the platform's action service uses the workflow argument to check and drive
	 * the approval flow.
	 */
	public Object processAction(String actionName, String billType, String currentDate,
			PfUtilWorkFlowVO workflow, AggregatedValueObject billvo, Object userObj,
			HashMap eParam) throws BusinessException {
		PfParameterVO vo = new PfParameterVO();
		vo.m_preValueVo = billvo;
		vo.m_userObj = userObj;
		vo.m_currentDate = currentDate;
		String action = actionName;
		// 审批、弃审的动作编码后跟操作员主键
		for (String flow : new String[] { "UNAPPROVE", "APPROVE" }) {
			if (actionName.startsWith(flow) && actionName.length() > flow.length()) {
				action = flow;
				vo.m_operator = actionName.substring(flow.length());
			}
		}
		AbstractCompiler2 script;
		try {
			script = (AbstractCompiler2) Class.forName("nc.bs.pub.action.N_" + billType + "_" + action)
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PFBusinessException(e.toString(), e);
		}
		return script.runComClass(vo);
	}
}
