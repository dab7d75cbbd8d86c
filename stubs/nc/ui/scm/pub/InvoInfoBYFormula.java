/*
 * Stand-in for the supply-chain inventory information reader: fills inventory VOs that carry only
 * their management key (cinventoryid) from bd_invmandoc, bd_invbasdoc and bd_measdoc (assistunit
 * 'Y' marks an inventory with assistant units), and the assistant unit from the inventory's default
 * bd_convert row.
 */
package nc.ui.scm.pub;

import java.util.List;

import nc.ui.scm.pub.cache.ClientQuery;
import nc.vo.scm.ic.bill.InvVO;

public class InvoInfoBYFormula {
	private static final String SQL = "select m.pk_invbasdoc, b.invcode, b.invname, b.invspec, b.invtype, b.pk_measdoc, d.measname,"
			+ " b.laborflag, b.discountflag, c.pk_measdoc, a.measname, c.mainmeasrate, c.fixedflag, b.assistunit"
			+ " from bd_invmandoc m join bd_invbasdoc b on b.pk_invbasdoc = m.pk_invbasdoc"
			+ " left join bd_measdoc d on d.pk_measdoc = b.pk_measdoc"
			+ " left join bd_convert c on c.pk_invbasdoc = b.pk_invbasdoc and c.defaultflag = 'Y'"
			+ " left join bd_measdoc a on a.pk_measdoc = c.pk_measdoc where m.pk_invmandoc = ?";
	private static final String[] NAMES = { "cinvmanid", "cinventorycode", "invname", "invspec", "invtype", "pk_measdoc",
			"measdocname", "laborflag", "discountflag", "castunitid", "castunitname", "hsl" };

	/** the same VOs, each filled from its inventory's rows (left as it is when none); the options change nothing here */
	public InvVO[] getQuryInvVOs(InvVO[] vos, boolean option1, boolean option2, int option3) {
		for (InvVO vo : vos) {
			List<Object[]> rows = vo == null || vo.getCinventoryid() == null ? List.of() : ClientQuery.rows(SQL, vo.getCinventoryid());
			if (rows.isEmpty())
				continue;
			Object[] row = rows.get(0);
			for (int i = 0; i < NAMES.length; i++)
				vo.setAttributeValue(NAMES[i], row[i]);
			vo.setAttributeValue("isastuommgt", "Y".equals(row[13]) ? 1 : 0);
			vo.setAttributeValue("issolidconvrate", "Y".equals(row[12]) ? 1 : 0);
		}
		return vos;
	}
}
