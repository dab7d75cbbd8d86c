/* Stand-in for the CRM module's service marker interface. */
package nc.itf.scm.crm;

public interface ICRMService {
}
