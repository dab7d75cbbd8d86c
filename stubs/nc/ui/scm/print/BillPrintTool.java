/* Stand-in for the supply-chain bill printing: lays out each bill's shown head, body and tail items (from the card's BillData) as text and prints it through a PrintEntry, logging each print with a PrintLogClient. */
package nc.ui.scm.print;

import java.awt.Component;
import java.util.List;

import nc.ui.pub.bill.BillCardPanel;
import nc.ui.pub.bill.BillData;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillListPanel;
import nc.ui.pub.print.PrintEntry;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.scm.print.ScmPrintlogVO;

/**
 * Preview joins every bill's text into one entry, while printing makes one entry per bill, titled
 * with the node code and that bill's code; card printing passes true to print and batch printing
 * false. Before each print the one log client is given that bill's details and entry, so it must
 * finish with one bill before the next begins.
 */
public class BillPrintTool {
	private final Component parent;
	private final String nodeCode;
	private final List<? extends AggregatedValueObject> vos;
	private final BillData billData;
	private final String corp;
	private final String operator;
	private final String billCodeKey;
	private final String billIdKey;

	/** templateId is not used: the layout comes from billData. */
	public BillPrintTool(Component parent, String nodeCode, List<? extends AggregatedValueObject> vos,
			BillData billData, String templateId, String corp, String operator, String billCodeKey, String billIdKey) {
		this.parent = parent;
		this.nodeCode = nodeCode;
		this.vos = vos;
		this.billData = billData;
		this.corp = corp;
		this.operator = operator;
		this.billCodeKey = billCodeKey;
		this.billIdKey = billIdKey;
	}

	public void onCardPrintPreview(BillCardPanel card, BillListPanel list, String billType) {
		StringBuilder text = new StringBuilder();
		for (AggregatedValueObject vo : vos)
			text.append(text(vo)).append('\n');
		new PrintEntry(parent, nodeCode, text.toString()).preview();
	}

	public void onCardPrint(BillCardPanel card, BillListPanel list, String billType, PrintLogClient log) {
		print(billType, log, true);
	}

	public void onBatchPrint(BillListPanel list, String billType, PrintLogClient log) {
		print(billType, log, false);
	}

	private void print(String billType, PrintLogClient log, boolean ask) {
		for (AggregatedValueObject vo : vos) {
			CircularlyAccessibleValueObject head = vo.getParentVO();
			ScmPrintlogVO info = new ScmPrintlogVO();
			info.setCbillid((String) head.getAttributeValue(billIdKey));
			info.setCbilltypecode(billType);
			info.setCoperatorid(operator);
			info.setIoperatetype(Integer.valueOf(0));
			info.setPk_corp(corp);
			info.setTs(head.getAttributeValue("ts") == null ? null : head.getAttributeValue("ts").toString());
			info.setAttributeValue("iprintcount", head.getAttributeValue("iprintcount"));
			log.setPrintInfo(info);
			PrintEntry entry = new PrintEntry(parent, nodeCode + " " + head.getAttributeValue(billCodeKey), text(vo));
			entry.setPrintListener(log);
			log.setPrintEntry(entry);
			entry.print(ask);
		}
	}

	private String text(AggregatedValueObject vo) {
		StringBuilder text = new StringBuilder();
		for (BillItem[] items : new BillItem[][] { billData.getHeadItems(), billData.getTailItems() })
			for (BillItem item : items)
				if (item.isShow())
					text.append(item.getName()).append(": ").append(value(vo.getParentVO(), item)).append('\n');
		for (BillItem item : billData.getBodyItems())
			if (item.isShow())
				text.append(item.getName()).append('\t');
		text.append('\n');
		if (vo.getChildrenVO() != null)
			for (CircularlyAccessibleValueObject row : vo.getChildrenVO()) {
				for (BillItem item : billData.getBodyItems())
					if (item.isShow())
						text.append(value(row, item)).append('\t');
				text.append('\n');
			}
		return text.toString();
	}

	private static Object value(CircularlyAccessibleValueObject vo, BillItem item) {
		Object value = vo.getAttributeValue(item.getKey());
		return value == null ? "" : value;
	}
}
