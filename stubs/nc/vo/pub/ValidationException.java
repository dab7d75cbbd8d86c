/* Stand-in for the platform's exception for a value object that fails its checks. */
package nc.vo.pub;

@SuppressWarnings("serial")
public class ValidationException extends BusinessException {
	public ValidationException(String message) {
		super(message);
	}
}
