/*
 * Stand-in for the platform's reference field. There is no reference browser here: the field is
 * a text box whose text is the reference's key, so the key, code and name read back are the
 * typed text. The filter settings are kept for the reference model.
 */
package nc.ui.pub.beans;

import java.awt.BorderLayout;

import nc.ui.bd.ref.AbstractRefModel;

@SuppressWarnings("serial")
public class UIRefPane extends UIPanel {
	private final UITextField textField = new UITextField();
	private final AbstractRefModel refModel;

	public UIRefPane() {
		this(new AbstractRefModel());
	}

	/** a reference field over the given model (the template names the model class) */
	public UIRefPane(AbstractRefModel refModel) {
		super(new BorderLayout());
		this.refModel = refModel;
		add(textField, BorderLayout.CENTER);
	}

	public UITextField getUITextField() {
		return textField;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEditable(enabled);
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public String getRefPK() {
		String text = textField.getText();
		return text == null || text.trim().length() == 0 ? null : text.trim();
	}

	public String[] getRefPKs() {
		String pk = getRefPK();
		return pk == null ? null : pk.split("\\s*,\\s*");
	}

	public String getRefCode() {
		return getRefPK();
	}

	public String getRefName() {
		return getRefPK();
	}

	public Object getRefValue(String field) {
		return getRefPK();
	}

	public void setPK(Object pk) {
		textField.setText(pk == null ? "" : pk.toString());
	}

	public AbstractRefModel getRefModel() {
		return refModel;
	}

	public void setWhereString(String where) {
		refModel.setWherePart(where);
	}

	public void setAutoCheck(boolean autoCheck) {
	}

	public void setReturnCode(boolean returnCode) {
	}

	public void setMultiSelectedEnabled(boolean multi) {
	}

	public void setTreeGridNodeMultiSelected(boolean multi) {
	}

	public void setMaxValue(double max) {
	}

	public void setMinValue(double min) {
	}

	public void setMaxLength(int length) {
		textField.setColumns(Math.min(length, 20));
	}
}
