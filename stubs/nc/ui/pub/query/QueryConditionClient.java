/* Stand-in for the platform's query-template dialog: the conditions its template offers. */
package nc.ui.pub.query;

import nc.vo.pub.query.QueryConditionVO;

public class QueryConditionClient {
	private QueryConditionVO[] conditions;

	public QueryConditionVO[] getConditionDatas() {
		return conditions;
	}

	public void setConditionDatas(QueryConditionVO[] conditions) {
		this.conditions = conditions;
	}
}
