/* Stand-in: SKELETON */
package nc.ui.pub.linkoperate;

public interface ILinkAddData {
}
