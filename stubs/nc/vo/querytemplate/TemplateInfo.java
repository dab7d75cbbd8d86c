/* Stand-in: SKELETON */
package nc.vo.querytemplate;

public class TemplateInfo {
}
