/*
 * Stand-in for the platform's client-side action runner: hands a bill's action to IPFBusiAction.
 * The server gets its own copy of the bill and of the user object, as it does over the wire.
 */
package nc.ui.pub.pf;

import java.awt.Container;
import java.util.HashMap;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.pf.IPFBusiAction;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.pf.PfUtilWorkFlowVO;

public class PfUtilClient {
	/** Set by the platform while a bill is made from another bill; nothing here does that. */
	public static boolean makeFlag = false;

	private static boolean success = false;

	/** Whether the last action ran through without an exception. */
	public static boolean isSuccess() {
		return success;
	}

	public static Object processAction(String actionName, String billType, String currentDate,
			AggregatedValueObject billvo) throws BusinessException {
		return run(actionName, billType, currentDate, billvo, null, null);
	}

	public static Object processAction(String actionName, String billType, String currentDate,
			AggregatedValueObject billvo, Object userObj) throws BusinessException {
		return run(actionName, billType, currentDate, billvo, userObj, null);
	}

	public static Object processAction(Container parent, String actionName, String billType,
			String currentDate, AggregatedValueObject billvo, Object userObj, String beforeUIClass,
			Object checkVo) throws BusinessException {
		return run(actionName, billType, currentDate, billvo, userObj, null);
	}

	/** An action that may go through an approval flow; there is no flow here, it runs directly. */
	public static Object processActionFlow(Container parent, String actionName, String billType,
			String currentDate, AggregatedValueObject billvo, Object userObj)
			throws BusinessException {
		return run(actionName, billType, currentDate, billvo, userObj, null);
	}

	/** An action that sends no message on; userObj is the assistant parameter. */
	public static Object processActionNoSendMessage(Container parent, String actionName,
			String billType, String currentDate, AggregatedValueObject billvo, Object userObj,
			String beforeUIClass, Object checkVo) throws BusinessException {
		HashMap eParam = new HashMap();
		eParam.put("nosendmessage", "nosendmessage");
		return run(actionName, billType, currentDate, billvo, userObj, eParam);
	}

	private static Object run(String actionName, String billType, String currentDate,
			AggregatedValueObject billvo, Object userObj, HashMap eParam) throws BusinessException {
		success = false;
		IPFBusiAction action = (IPFBusiAction) NCLocator.getInstance().lookup(
				IPFBusiAction.class.getName());
		Object result = action.processAction(actionName, billType, currentDate,
				new PfUtilWorkFlowVO(), (AggregatedValueObject) copy(billvo), copy(userObj), eParam);
		success = true;
		return result;
	}

	private static Object copy(Object o) throws BusinessException {
		if (!(o instanceof java.io.Serializable))
			return o;
		try {
			return nc.vo.scm.pub.smart.ObjectUtils.objectReference(o);
		} catch (Exception e) {
			throw new BusinessException(e.getMessage());
		}
	}
}
