/* Stand-in for the platform's exception of a failed action script. */
package nc.vo.uap.pf;

import nc.vo.pub.BusinessException;

@SuppressWarnings("serial")
public class PFBusinessException extends BusinessException {
	public PFBusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
