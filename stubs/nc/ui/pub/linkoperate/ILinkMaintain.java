/* Stand-in for the platform's mark of a bill UI opened from elsewhere to maintain a bill (see ILinkMaintainData). */
package nc.ui.pub.linkoperate;

public interface ILinkMaintain {
}
