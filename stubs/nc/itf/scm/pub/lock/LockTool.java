/*
 * Stand-in for the platform's dynamic locks. The server runs in this one process and each call ends
 * before the next starts, so a lock is always granted; the ts checks guard concurrent edits.
 */
package nc.itf.scm.pub.lock;

public class LockTool {
	public static void setDynamicLockForPks(String[] pks, String user) {
	}
}
