/* Stand-in for the supply-chain print-log listener: told a printed bill's ts and print count. */
package nc.ui.scm.print;

public interface IFreshTsListener {
	void freshTs(String sBillID, String sTS, Integer iPrintCount);
}
