/*
 * Stand-in for the supply-chain bill window base of the platform: a Swing panel with the card and
 * list panels of a bill, the standard buttons shown on a toolbar (a button with children opens
 * them as a menu), a status line for hints and message boxes. A click reaches onButtonClicked; a
 * line item of the card's body menu reaches onMenuItemClick. The host that opens the window calls
 * initialize().
 */
package nc.ui.scm.pub.template1;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import nc.ui.pub.ButtonObject;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.bill.BillCardPanel;
import nc.ui.pub.bill.BillData;
import nc.ui.pub.bill.BillEditListener;
import nc.ui.pub.bill.BillEditListener2;
import nc.ui.pub.bill.BillListPanel;
import nc.vo.pub.lang.UFBoolean;

@SuppressWarnings("serial")
public abstract class SCMBillUI extends UIPanel implements BillEditListener, BillEditListener2 {
	/** "列表" (list) or "表单" (card); the window starts in the list */
	protected String m_strShowState = "列表";
	protected int m_selectRow = -1;

	protected ButtonObject boQuery = new ButtonObject("query");
	protected ButtonObject boAdd = new ButtonObject("add");
	protected ButtonObject boEdit = new ButtonObject("edit");
	protected ButtonObject boSave = new ButtonObject("save");
	protected ButtonObject boCancel = new ButtonObject("cancel");
	protected ButtonObject boLine = new ButtonObject("line");
	protected ButtonObject boAddLine = new ButtonObject("addline");
	protected ButtonObject boDelLine = new ButtonObject("delline");
	protected ButtonObject boCopyLine = new ButtonObject("copyline");
	protected ButtonObject boPasteLine = new ButtonObject("pasteline");
	protected ButtonObject boPrint = new ButtonObject("print");
	protected ButtonObject boPreview = new ButtonObject("preview");
	protected ButtonObject boAssistant = new ButtonObject("assistant");
	protected ButtonObject boOrderQuery = new ButtonObject("orderquery");
	protected ButtonObject boSwith;
	protected ButtonObject[] aryButtonGroup;
	protected ButtonObject[] aryListButtonGroup;

	private BillCardPanel billCardPanel;
	private BillListPanel billListPanel;
	private final JToolBar toolBar = new JToolBar();
	private final JLabel statusLine = new JLabel(" ");
	private final Map<ButtonObject, AbstractButton> shown = new IdentityHashMap<ButtonObject, AbstractButton>();
	private ButtonObject[] buttons = new ButtonObject[0];

	public SCMBillUI() {
		super(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(statusLine, BorderLayout.SOUTH);
	}

	protected abstract void initialize();

	public abstract void onButtonClicked(ButtonObject bo);

	public abstract void onMenuItemClick(ActionEvent e);

	public BillCardPanel getBillCardPanel() {
		if (billCardPanel == null) {
			billCardPanel = new BillCardPanel();
			billCardPanel.addLineMenuListener(e -> onMenuItemClick(e));
		}
		return billCardPanel;
	}

	public BillListPanel getBillListPanel() {
		if (billListPanel == null)
			billListPanel = new BillListPanel();
		return billListPanel;
	}

	/** the card takes the data, then the window sets its items from its parameters and other settings */
	protected void setCardPanel(BillData bd) {
		getBillCardPanel().setBillData(bd);
		setCardPanelByPara(bd);
		setCardPanelByOther(bd);
	}

	protected void setCardPanelByPara(BillData bd) {
	}

	protected void setCardPanelByOther(BillData bd) {
	}

	/** the standard edit: keeps the card's values for a cancel and opens the card for input */
	protected void onEdit() {
		getBillCardPanel().updateValue();
		getBillCardPanel().setEnabled(true);
	}

	protected void initVariable() {
	}

	protected void initState() {
	}

	protected void initCurrency() {
	}

	protected void initBodyComboBox() {
	}

	/** shows the buttons of the current group as their objects now say */
	protected void setButtonsState() {
		for (ButtonObject bo : buttons) {
			updateButton(bo);
			for (ButtonObject child : bo.getChildButtonGroup())
				updateButton(child);
		}
	}

	protected ButtonObject[] getBillButtons() {
		return "列表".equals(m_strShowState) ? aryListButtonGroup : aryButtonGroup;
	}

	/** puts the buttons on the toolbar */
	protected void setButtons(ButtonObject[] group) {
		buttons = group == null ? new ButtonObject[0] : group;
		toolBar.removeAll();
		shown.clear();
		for (ButtonObject bo : buttons) {
			JButton button = new JButton();
			ButtonObject[] children = bo.getChildButtonGroup();
			if (children.length == 0) {
				button.addActionListener(e -> onButtonClicked(bo));
			} else {
				JPopupMenu menu = new JPopupMenu();
				for (ButtonObject child : children) {
					JMenuItem item = new JMenuItem();
					item.addActionListener(e -> onButtonClicked(child));
					menu.add(item);
					shown.put(child, item);
					updateButton(child);
				}
				button.addActionListener(e -> menu.show(button, 0, button.getHeight()));
			}
			toolBar.add(button);
			shown.put(bo, button);
			updateButton(bo);
		}
		toolBar.revalidate();
		toolBar.repaint();
	}

	protected void updateButton(ButtonObject bo) {
		AbstractButton button = shown.get(bo);
		if (button != null) {
			button.setText(bo.getName());
			button.setToolTipText(bo.getHint());
			button.setEnabled(bo.isEnabled());
		}
	}

	public ClientEnvironment getClientEnvironment() {
		return ClientEnvironment.getInstance();
	}

	public String getCorpPrimaryKey() {
		return getClientEnvironment().getCorporation().getPrimaryKey();
	}

	/** the function node the host opened this window as */
	public String getModuleCode() {
		return moduleCode;
	}

	private String moduleCode;

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	/** a "Y"/"N" parameter of the table, null when it is not there */
	protected UFBoolean getParaBoolean(Hashtable htpara, String key) {
		Object value = htpara == null ? null : htpara.get(key);
		return value == null || value.toString().trim().length() == 0 ? null : new UFBoolean(value.toString().trim());
	}

	/** a number parameter of the table, null when it is not there */
	protected Integer getParaInt(Hashtable htpara, String key) {
		Object value = htpara == null ? null : htpara.get(key);
		return value == null || value.toString().trim().length() == 0 ? null : Integer.valueOf(value.toString().trim());
	}

	public void showHintMessage(String msg) {
		statusLine.setText(msg == null || msg.length() == 0 ? " " : msg);
	}

	public void showErrorMessage(String msg) {
		MessageDialog.showErrorDlg(this, null, msg);
	}

	public void showWarningMessage(String msg) {
		MessageDialog.showWarningDlg(this, null, msg);
	}

	public int showOkCancelMessage(String msg) {
		return MessageDialog.showOkCancelDlg(this, null, msg);
	}

	public int showYesNoCancelMessage(String msg) {
		return MessageDialog.showYesNoCancelDlg(this, null, msg);
	}
}
