/* Stand-in for the platform's mark of a bill UI opened from elsewhere to query a bill (see ILinkQueryData). */
package nc.ui.pub.linkoperate;

public interface ILinkQuery {
}
