/* Stand-in for the platform's data of a link to add a bill; this module reads none of it. */
package nc.ui.pub.linkoperate;

public interface ILinkAddData {
}
