/*
 * Stand-in for the supply-chain user-defined item tool. The items vdef1..vdefN that a corporation
 * uses on a bill type are the rows of table bd_defused (headflag Y for the head, N for the body,
 * idx the item's number). An edited vdefN reference also gives its key to pk_defdocN.
 */
package nc.ui.scm.pub.def;

import java.util.List;

import nc.ui.pub.bill.BillData;
import nc.ui.pub.bill.BillItem;
import nc.ui.pub.bill.BillModel;
import nc.ui.scm.pub.cache.ClientQuery;
import nc.vo.bd.def.DefVO;

public class DefSetTool {
	public static DefVO[] getDefHead(String pk_corp, String billType) {
		return defs(pk_corp, billType, "Y");
	}

	public static DefVO[] getDefBody(String pk_corp, String billType) {
		return defs(pk_corp, billType, "N");
	}

	/** a definition at index idx-1 for each item used, null elsewhere; null when none is used */
	private static DefVO[] defs(String pk_corp, String billType, String head) {
		List<Object[]> rows = ClientQuery.rows("select idx from bd_defused where pk_corp = ? and objcode = ? and headflag = ? order by idx", pk_corp, billType, head);
		if (rows.isEmpty())
			return null;
		DefVO[] defs = new DefVO[((Number) rows.get(rows.size() - 1)[0]).intValue()];
		for (Object[] row : rows)
			defs[((Number) row[0]).intValue() - 1] = new DefVO();
		return defs;
	}

	public static void afterEditHead(BillData data, String defKey, String pkKey) {
		BillItem def = data.getHeadItem(defKey);
		BillItem pk = data.getHeadItem(pkKey);
		if (def != null && pk != null)
			pk.setValue(def.getValueObject());
	}

	public static void afterEditBody(BillModel model, int row, String defKey, String pkKey) {
		if (model.getBodyColByKey(pkKey) >= 0)
			model.setValueAt(model.getValueAt(row, defKey), row, pkKey);
	}
}
