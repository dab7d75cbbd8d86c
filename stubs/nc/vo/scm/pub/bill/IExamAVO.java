/* Stand-in for the supply-chain interface of a bill that credit and period checks examine. */
package nc.vo.scm.pub.bill;

public interface IExamAVO {
	String getBillTypeCode();

	String getActionCode();
}
