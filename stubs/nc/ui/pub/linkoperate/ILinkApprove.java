/* Stand-in for the platform's mark of a bill UI opened from elsewhere to approve a bill (see ILinkApproveData). */
package nc.ui.pub.linkoperate;

public interface ILinkApprove {
}
