/* Stand-in for the platform's logged-on user record. */
package nc.vo.sm;

public class UserVO {
	private final String primaryKey;
	private final String userName;

	public UserVO(String primaryKey, String userName) {
		this.primaryKey = primaryKey;
		this.userName = userName;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public String getUserName() {
		return userName;
	}
}
