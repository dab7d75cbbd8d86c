/* Stand-in for the platform's data of a link to maintain a bill: the bill's id. */
package nc.ui.pub.linkoperate;

public interface ILinkMaintainData {
	String getBillID();
}
