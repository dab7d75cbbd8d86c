/* Stand-in for the platform's reference model: keeps the filter that the window sets on a reference. */
package nc.ui.bd.ref;

public class AbstractRefModel {
	private String wherePart;
	private String pk_corp;
	private String[] userParameter;
	private String[] filterPks;

	public void setWherePart(String wherePart) {
		this.wherePart = wherePart;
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
}
