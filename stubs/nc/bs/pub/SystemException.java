/* Stand-in for the platform's server system exception. */
package nc.bs.pub;

@SuppressWarnings("serial")
public class SystemException extends Exception {
	public SystemException(String message) {
		super(message);
	}
}
