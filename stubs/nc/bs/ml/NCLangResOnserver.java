/* Stand-in for the platform's server language resources: gives the resource id itself. */
package nc.bs.ml;

public class NCLangResOnserver {
	private static final NCLangResOnserver INSTANCE = new NCLangResOnserver();

	public static NCLangResOnserver getInstance() {
		return INSTANCE;
	}

	public String getStrByID(String module, String id) {
		return id;
	}

	public String getStrByID(String module, String id, String defaultValue, String[] params) {
		return id;
	}
}
