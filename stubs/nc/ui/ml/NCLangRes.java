/* Stand-in for the platform's language resources: gives back the resource id itself (with any parameters after it). */
package nc.ui.ml;

public class NCLangRes {
	private static final NCLangRes INSTANCE = new NCLangRes();

	public static NCLangRes getInstance() {
		return INSTANCE;
	}

	public String getStrByID(String module, String id) {
		return id;
	}

	public String getStrByID(String module, String id, String defaultValue, String[] params) {
		return params == null || params.length == 0 ? id : id + " " + String.join(",", params);
	}
}
