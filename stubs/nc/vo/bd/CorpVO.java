/* Stand-in for the platform's company record. */
package nc.vo.bd;

public class CorpVO {
	private final String primaryKey;
	private final String unitname;

	public CorpVO(String primaryKey, String unitname) {
		this.primaryKey = primaryKey;
		this.unitname = unitname;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public String getUnitname() {
		return unitname;
	}
}
