/* Stand-in for the supply-chain log: writes to standard error. */
package nc.vo.scm.pub;

public class SCMEnv {
	public static void out(String message) {
		System.err.println(message);
	}

	public static void out(Throwable e) {
		e.printStackTrace();
	}
}
