/* Stand-in for the supply-chain session data a client hands to the server: here its logon date, taken from the client session. */
package nc.vo.scm.pub.session;

import java.io.Serializable;

import nc.vo.pub.lang.UFDate;

@SuppressWarnings("serial")
public class ClientLink implements Serializable {
	private final UFDate logonDate;

	public ClientLink(nc.ui.pub.ClientEnvironment env) {
		this.logonDate = env.getDate();
	}

	public UFDate getLogonDate() {
		return logonDate;
	}
}
