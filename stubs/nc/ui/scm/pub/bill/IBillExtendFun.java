/* Stand-in for the supply-chain mark of a bill window open to extending functions; nothing here calls through it. */
package nc.ui.scm.pub.bill;

public interface IBillExtendFun {
}
