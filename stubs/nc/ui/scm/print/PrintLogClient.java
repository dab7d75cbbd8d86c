/* Stand-in for the supply-chain print log: the print listener of a PrintEntry; records each print on the bill's row (its new print count and a new ts) and tells its listeners the bill's new ts and print count. */
package nc.ui.scm.print;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.bs.scm.pub.smart.RichDMO;
import nc.ui.pub.print.PrintEntry;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.scm.pub.smart.ISmartVO;
import nc.vo.scm.print.ScmPrintlogVO;

public class PrintLogClient {
	/** the head value object of each bill type, whose row keeps the bill's print count */
	private static final Map<String, String> BILL_HEADS = Map.of("38", "nc.vo.sp.sp015.PreorderHeaderVO");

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
		Integer count = (before == null ? 0 : before) + 1;
		ISmartVO bill;
		try {
			bill = (ISmartVO) Class.forName(BILL_HEADS.get(printInfo.getAttributeValue("cbilltypecode"))).getDeclaredConstructor().newInstance();
			bill.setAttributeValue(bill.getVOMeta().getPkName(), billId);
			bill.setAttributeValue("iprintcount", count);
			new RichDMO().executeUpdateBatch(new ISmartVO[] { bill }, new String[] { "iprintcount" }, new String[] { bill.getVOMeta().getPkName() });
		} catch (Exception e) {
			throw new BusinessRuntimeException(e.getMessage());
		}
		for (IFreshTsListener listener : listeners)
			listener.freshTs(billId, (String) bill.getAttributeValue("ts"), count);
	}
}
