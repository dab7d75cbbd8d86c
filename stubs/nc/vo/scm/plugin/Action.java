/* Stand-in: SKELETON */
package nc.vo.scm.plugin;

public class Action {
}
