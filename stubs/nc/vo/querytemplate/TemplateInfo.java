/* Stand-in for the query-template key: organization, current corp, function node and user the query dialog loads its template for. */
package nc.vo.querytemplate;

public class TemplateInfo {
	private String pkOrg;
	private String currentCorpPk;
	private String funNode;
	private String userid;

	public void setPk_Org(String pk) {
		pkOrg = pk;
	}

	public void setCurrentCorpPk(String pk) {
		currentCorpPk = pk;
	}

	public void setFunNode(String code) {
		funNode = code;
	}

	public void setUserid(String id) {
		userid = id;
	}
}
