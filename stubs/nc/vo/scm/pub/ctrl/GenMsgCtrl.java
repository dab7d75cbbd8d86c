/* Stand-in for the supply-chain message output: error text goes to the log. */
package nc.vo.scm.pub.ctrl;

import nc.vo.scm.pub.SCMEnv;

public class GenMsgCtrl {
	public static void printErr(String message) {
		SCMEnv.out(message);
	}
}
