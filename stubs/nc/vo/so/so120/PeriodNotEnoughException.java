/* Stand-in for the credit module's exception PeriodNotEnoughException. */
package nc.vo.so.so120;

import nc.vo.pub.BusinessException;

@SuppressWarnings("serial")
public class PeriodNotEnoughException extends BusinessException {
	public PeriodNotEnoughException(String message) {
		super(message);
	}
}
