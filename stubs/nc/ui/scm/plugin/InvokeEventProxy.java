/*
 * Stand-in for the supply-chain plugin proxy of a bill window: hands the window's edits, row
 * changes, clicks and actions to the plugins of the module and bill type. No plugin is installed
 * for any bill in this build, so every event passes: nothing vetoes an edit, a click or an action.
 */
package nc.ui.scm.plugin;

import nc.ui.pub.ButtonObject;
import nc.ui.pub.bill.BillEditEvent;
import nc.ui.so.pub.plugin.SOPluginUI;
import nc.vo.pub.BusinessException;

public class InvokeEventProxy {
	public InvokeEventProxy(String module, String billType, SOPluginUI ui) {
	}

	public boolean beforeEdit(BillEditEvent e) {
		return true;
	}

	public void afterEdit(BillEditEvent e) {
	}

	public void bodyRowChange(BillEditEvent e) {
	}

	public void beforeButtonClicked(ButtonObject bo) throws BusinessException {
	}

	public void afterButtonClicked(ButtonObject bo) throws BusinessException {
	}

	/** action: one of nc.vo.scm.plugin.Action */
	public void beforeAction(int action, Object data) throws BusinessException {
	}

	public void afterAction(int action, Object data) throws BusinessException {
	}

	public void setButtonStatus() {
	}
}
