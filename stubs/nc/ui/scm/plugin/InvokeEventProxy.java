/* Stand-in: SKELETON */
package nc.ui.scm.plugin;

public class InvokeEventProxy {
}
