/* Stand-in for the sale-order module's exception helper. */
package nc.vo.so.pub;

import nc.vo.pub.BusinessException;

public class ExceptionUtils {
	/** A BusinessException as it is, anything else wrapped in one with its message. */
	public static BusinessException wrappBusinessExceptionForSO(Exception e) {
		if (e instanceof BusinessException)
			return (BusinessException) e;
		return new BusinessException(e.getMessage(), e);
	}
}
