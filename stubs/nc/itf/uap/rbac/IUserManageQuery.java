/* Stand-in: SKELETON */
package nc.itf.uap.rbac;

public interface IUserManageQuery {
}
