/* Stand-in for the credit module's exception CreditNotEnoughException. */
package nc.vo.so.so120;

import nc.vo.pub.BusinessException;

@SuppressWarnings("serial")
public class CreditNotEnoughException extends BusinessException {
	public CreditNotEnoughException(String message) {
		super(message);
	}
}
