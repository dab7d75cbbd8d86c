/* Stand-in for the supply-chain plugin action codes told to the plugins before and after a bill action. */
package nc.vo.scm.plugin;

public class Action {
	public static final int SAVE = 0;
	public static final int DELETE = 1;
	public static final int AUDIT = 2;
	public static final int UNAUDIT = 3;
}
