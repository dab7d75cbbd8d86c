/* Stand-in for the sale module's plugin context: the bill window and bill type a plugin would work on; no plugin reads it here. */
package nc.ui.so.pub.plugin;

import nc.ui.scm.pub.template1.SCMBillUI;

public class SOPluginUI {
	public SOPluginUI(SCMBillUI ui, String billType) {
	}
}
