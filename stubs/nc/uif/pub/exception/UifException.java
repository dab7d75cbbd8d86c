/* Stand-in for the UI framework's checked exception thrown by its business-object client. */
package nc.uif.pub.exception;

@SuppressWarnings("serial")
public class UifException extends Exception {
	public UifException(String message) {
		super(message);
	}
}
