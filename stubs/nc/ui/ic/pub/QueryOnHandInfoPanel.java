/* Stand-in for the inventory module's on-hand panel under a bill card: a table of the on-hand, assistant, available and forecast available quantities that the on-hand service gives for the line. */
package nc.ui.ic.pub;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import nc.ui.ic.pub.tools.GenMethod;
import nc.ui.ic.service.IQueryOnHandInfoPanel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.vo.pub.BusinessException;
import nc.vo.scm.pub.OnHandRefreshVO;
import nc.vo.scm.pub.OnHandResultVO;
import nc.vo.scm.pub.SCMEnv;

@SuppressWarnings("serial")
public class QueryOnHandInfoPanel extends UIPanel implements IQueryOnHandInfoPanel {
	private static final String[] KEYS = { "nonhandnum", "nastnum", "natp", "nforedayatp" };
	private final DefaultTableModel model = new DefaultTableModel(KEYS, 0);

	public QueryOnHandInfoPanel(BillLineInfoListener listener, boolean option) {
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	public void showData(OnHandRefreshVO query) {
		model.setRowCount(0);
		if (query == null)
			return;
		try {
			for (OnHandResultVO vo : (OnHandResultVO[]) GenMethod.callICService("nc.bs.ic.pub.InvOnHandBO", "querytByRefreshVO",
					new Class[] { OnHandRefreshVO.class }, new Object[] { query })) {
				Object[] row = new Object[KEYS.length];
				for (int i = 0; i < KEYS.length; i++)
					row[i] = vo.getAttributeValue(KEYS[i]);
				model.addRow(row);
			}
		} catch (BusinessException e) {
			SCMEnv.out(e.getMessage());
		}
	}
}
