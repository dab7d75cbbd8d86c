/* Stand-in for the credit module's query parameter: customer and product line. */
package nc.vo.so.pub;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CustCreditVO implements Serializable {
	private String pk_cumandoc;

	private String cproductline;

	public String getPk_cumandoc() {
		return pk_cumandoc;
	}

	public void setPk_cumandoc(String pk_cumandoc) {
		this.pk_cumandoc = pk_cumandoc;
	}

	public String getCproductline() {
		return cproductline;
	}

	public void setCproductline(String cproductline) {
		this.cproductline = cproductline;
	}
}
