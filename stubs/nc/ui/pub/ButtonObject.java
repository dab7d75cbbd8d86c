/* Stand-in for the platform's toolbar button: a name, a hint, an enabled flag and child buttons. */
package nc.ui.pub;

import java.util.ArrayList;
import java.util.List;

public class ButtonObject {
	private String name;
	private final String hint;
	private final String code;
	private boolean enabled = true;
	private final List<ButtonObject> children = new ArrayList<ButtonObject>();

	public ButtonObject(String name) {
		this(name, name, 0, name);
	}

	public ButtonObject(String name, String hint, int power, String code) {
		this.name = name;
		this.hint = hint;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHint() {
		return hint;
	}

	public String getCode() {
		return code;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addChildButton(ButtonObject child) {
		children.add(child);
	}

	public ButtonObject[] getChildButtonGroup() {
		return children.toArray(new ButtonObject[0]);
	}

	public String toString() {
		return name;
	}
}
