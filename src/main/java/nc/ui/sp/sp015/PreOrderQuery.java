/*
 * Collects preorder query conditions in a modal dialog. The constructor builds one labelled text
 * field per CONDITIONS row, and showModal blocks until OK or Cancel hides the dialog. getWhereSQL
 * is read afterwards to turn the filled fields into SQL.
 */
package nc.ui.sp.sp015;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nc.ui.pub.beans.MessageDialog;
import nc.vo.querytemplate.TemplateInfo;

/**
 * 预订单查询条件对话框：单据号、单据日期起止、客户、单据状态，未填的条件不参与查询。
 * getWhereSQL() 给出表 so_preorder 上的条件，全部未填时为 null。
 */
@SuppressWarnings("serial")
public class PreOrderQuery extends JDialog {
	/** 条件的字段、比较符 */
	private static final String[][] CONDITIONS = { { "so_preorder.vreceiptcode", "=" },
			{ "so_preorder.dbilldate", ">=" }, { "so_preorder.dbilldate", "<=" },
			{ "so_preorder.ccustomerid", "=" }, { "so_preorder.fstatus", "=" } };

	/**
	 * fields[i] belongs to CONDITIONS[i], and getWhereSQL relies on that shared index.
	 */
	private final JTextField[] fields = new JTextField[CONDITIONS.length];

	private int result = MessageDialog.ID_CANCEL;

	public PreOrderQuery(Container parent, TemplateInfo tempinfo) {
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), ModalityType.APPLICATION_MODAL);
		JPanel conds = new JPanel(new GridLayout(0, 2, 4, 2));
		for (int i = 0; i < CONDITIONS.length; i++) {
			conds.add(new JLabel(CONDITIONS[i][0] + " " + CONDITIONS[i][1]));
			fields[i] = new JTextField(20);
			// The name joins column and operator, e.g. "so_preorder.dbilldate>=", so the two date
			// fields get different names.
			fields[i].setName(CONDITIONS[i][0] + CONDITIONS[i][1]);
			conds.add(fields[i]);
		}
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> close(MessageDialog.ID_OK));
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> close(MessageDialog.ID_CANCEL));
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(conds, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	private void close(int answer) {
		result = answer;
		setVisible(false);
	}

	/** 显示对话框，确定返回 1，取消或关闭返回 2 */
	public int showModal() {
		// Reset here so that closing by the title bar after an earlier OK still reports cancel;
		// only close() changes it.
		result = MessageDialog.ID_CANCEL;
		setVisible(true);
		return result;
	}

	/** 已填条件的 and 连接；单据状态按数值比较，其余按字符串 */
	public String getWhereSQL() {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < CONDITIONS.length; i++) {
			String value = fields[i].getText().trim();
			if (value.length() == 0)
				continue;
			if (where.length() > 0)
				where.append(" and ");
			where.append(CONDITIONS[i][0]).append(' ').append(CONDITIONS[i][1]).append(' ');
			// Status text goes through Integer.parseInt, so non-numeric status text throws
			// NumberFormatException out of this method.
			if (CONDITIONS[i][0].endsWith("fstatus"))
				where.append(Integer.parseInt(value));
			else
				where.append('\'').append(value.replace("'", "''")).append('\'');
		}
		return where.length() == 0 ? null : where.toString();
	}
}
