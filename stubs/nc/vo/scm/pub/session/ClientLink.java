/* Stand-in for the supply-chain session data a client hands to the server: corp, user and logon date. */
package nc.vo.scm.pub.session;

import java.io.Serializable;

import nc.vo.pub.lang.UFDate;

@SuppressWarnings("serial")
public class ClientLink implements Serializable {
	private final String corp;

	private final String user;

	private final UFDate logonDate;

	public ClientLink(String corp, String user, UFDate logonDate) {
		this.corp = corp;
		this.user = user;
		this.logonDate = logonDate;
	}

	public String getCorp() {
		return corp;
	}

	public String getUser() {
		return user;
	}

	public UFDate getLogonDate() {
		return logonDate;
	}
}
