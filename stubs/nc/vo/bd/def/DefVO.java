/* Stand-in for the base-data definition of one user-defined item (vdef1, vdef2...); this module only passes them on. */
package nc.vo.bd.def;

public class DefVO {
}
