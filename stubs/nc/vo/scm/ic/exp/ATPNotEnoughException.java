/* Stand-in for the inventory module's exception ATPNotEnoughException. */
package nc.vo.scm.ic.exp;

import nc.vo.pub.BusinessException;

@SuppressWarnings("serial")
public class ATPNotEnoughException extends BusinessException {
	public ATPNotEnoughException(String message) {
		super(message);
	}
}
