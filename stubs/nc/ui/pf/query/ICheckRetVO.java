/* Stand-in for the platform's mark of a bill UI the workflow can ask for its bill; nothing here asks. */
package nc.ui.pf.query;

public interface ICheckRetVO {
}
