/* Stand-in for the supply-chain debug output: the message goes to the log. */
package nc.vo.scm.pub.smart;

import nc.vo.scm.pub.SCMEnv;

public class SCMRuntimeDebug {
	public static void showDebug(String message) {
		SCMEnv.out(message);
	}
}
