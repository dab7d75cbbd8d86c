/* Stand-in for the supply-chain print log: the print listener of a PrintEntry; counts the prints of each bill (in memory) and tells its listeners the bill's ts and new print count. */
package nc.ui.scm.print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.ui.pub.print.PrintEntry;
import nc.vo.scm.print.ScmPrintlogVO;

public class PrintLogClient {
	private static final HashMap<String, Integer> PRINTS = new HashMap<String, Integer>();

	private final List<IFreshTsListener> listeners = new ArrayList<IFreshTsListener>();
	private PrintEntry printEntry;
	private ScmPrintlogVO printInfo;

	public void addFreshTsListener(IFreshTsListener listener) {
		listeners.add(listener);
	}

	public void setPrintEntry(PrintEntry entry) {
		printEntry = entry;
	}

	/** the bill the next print is for; an iprintcount attribute gives its count so far */
	public void setPrintInfo(ScmPrintlogVO info) {
		printInfo = info;
	}

	/** Called by the print entry after it printed. */
	public void afterPrint() {
		String billId = (String) printInfo.getAttributeValue("cbillid");
		Integer before = (Integer) printInfo.getAttributeValue("iprintcount");
		PRINTS.putIfAbsent(billId, before == null ? 0 : before);
		Integer count = PRINTS.merge(billId, 1, Integer::sum);
		for (IFreshTsListener listener : listeners)
			listener.freshTs(billId, (String) printInfo.getAttributeValue("ts"), count);
	}
}
