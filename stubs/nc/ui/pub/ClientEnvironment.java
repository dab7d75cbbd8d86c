/* Stand-in for the platform's client session: the logged-on user, company and business date, set by the launcher. */
package nc.ui.pub;

import nc.vo.bd.CorpVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.sm.UserVO;

public class ClientEnvironment {
	private static final ClientEnvironment INSTANCE = new ClientEnvironment();
	private UserVO user;
	private CorpVO corporation;
	private UFDate date;

	public static ClientEnvironment getInstance() {
		return INSTANCE;
	}

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}

	public CorpVO getCorporation() {
		return corporation;
	}

	public void setCorporation(CorpVO corporation) {
		this.corporation = corporation;
	}

	public UFDate getDate() {
		return date;
	}

	public void setDate(UFDate date) {
		this.date = date;
	}
}
