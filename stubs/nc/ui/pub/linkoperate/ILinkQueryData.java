/* Stand-in for the platform's data of a link to look at a bill: its id, type and organization. */
package nc.ui.pub.linkoperate;

public interface ILinkQueryData {
	String getBillID();

	String getBillType();

	String getPkOrg();
}
