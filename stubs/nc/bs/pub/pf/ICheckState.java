/* Stand-in for the platform workflow interface ICheckState, by which the platform calls the bill's server class. */
package nc.bs.pub.pf;

public interface ICheckState {
}
