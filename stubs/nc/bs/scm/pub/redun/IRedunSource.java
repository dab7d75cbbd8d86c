/* Stand-in for the supply-chain redundancy-source marker interface. */
package nc.bs.scm.pub.redun;

public interface IRedunSource {
}
