/* Stand-in: SKELETON */
package nc.ui.so.pub.plugin;

public class SOPluginUI {
}
