/* Stand-in for the supply-chain stopwatch: notes the time of each phase since the previous one and logs them all. */
package nc.vo.scm.pu;

import nc.vo.scm.pub.SCMEnv;

public class Timer {
	private final StringBuilder phases = new StringBuilder();
	private long last;

	public void start() {
		phases.setLength(0);
		last = System.currentTimeMillis();
	}

	public void addExecutePhase(String phase) {
		long now = System.currentTimeMillis();
		phases.append(phase).append(now - last).append("ms\n");
		last = now;
	}

	public void showAllExecutePhase(String title) {
		SCMEnv.out(title + "\n" + phases);
	}
}
