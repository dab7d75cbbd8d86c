/* Stand-in for the platform's unchecked business exception. */
package nc.vo.pub;

@SuppressWarnings("serial")
public class BusinessRuntimeException extends RuntimeException {
	public BusinessRuntimeException(String message) {
		super(message);
	}
}
