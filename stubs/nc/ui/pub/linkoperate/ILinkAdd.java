/* Stand-in for the platform's mark of a bill UI opened from elsewhere to add a bill (see ILinkAddData). */
package nc.ui.pub.linkoperate;

public interface ILinkAdd {
}
