/* Stand-in for the platform's reference model: keeps the filter and the dynamic-column settings that the window sets on a reference. */
package nc.ui.bd.ref;

public class AbstractRefModel {
	/** a reference starts filtering nothing out */
	private String wherePart = "1 = 1";
	private String pk_corp;
	private String[] userParameter;
	private String[] filterPks;
	private boolean dynamicCol;
	private String dynamicColClassName;

	public void setWherePart(String wherePart) {
		this.wherePart = wherePart;
	}

	/** appends a condition (" and ...") to the filter */
	public void addWherePart(String part) {
		wherePart = (wherePart == null ? "1 = 1" : wherePart) + part;
	}

	public String getWherePart() {
		return wherePart;
	}

	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}

	public void setUserParameter(String[] userParameter) {
		this.userParameter = userParameter;
	}

	public String[] getFilterPks() {
		return filterPks;
	}

	public void setFilterPks(String[] filterPks, int mode) {
		this.filterPks = filterPks;
	}

	/** columns added at run time by the named class */
	public void setIsDynamicCol(boolean dynamicCol) {
		this.dynamicCol = dynamicCol;
	}

	public void setDynamicColClassName(String className) {
		dynamicColClassName = className;
	}
}
