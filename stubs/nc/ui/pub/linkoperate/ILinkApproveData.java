/* Stand-in for the platform's data of a link to approve a bill: the bill's id. */
package nc.ui.pub.linkoperate;

public interface ILinkApproveData {
	String getBillID();
}
