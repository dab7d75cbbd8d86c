/* Stand-in for the platform's action-script base: the run's parameter and calls by class and method name. */
package nc.bs.pub.compiler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import nc.vo.pub.BusinessException;
import nc.vo.pub.compiler.PfParameterVO;
import nc.vo.pub.lang.UFDateTime;

public abstract class AbstractCompiler2 {
	/** the current run's parameter; the script sets it first in runComClass */
	protected PfParameterVO m_tmpVo;

	public abstract Object runComClass(PfParameterVO vo) throws BusinessException;

	protected Object getVo() {
		return m_tmpVo.m_preValueVo;
	}

	protected Object getUserObj() {
		return m_tmpVo.m_userObj;
	}

	protected String getOperator() {
		return m_tmpVo.m_operator;
	}

	protected UFDateTime getUserDate() {
		return m_tmpVo.m_currentDate == null ? null : new UFDateTime(m_tmpVo.m_currentDate);
	}

	/**
	 * Calls method of a new className object. args lists the arguments, comma separated, each
	 * "&KEY:type" for the value set under KEY in keyHas, passed as that type. The result is also
	 * kept in returnHas under the method name.
	 */
	protected Object runClass(String className, String method, String args, PfParameterVO vo,
			Hashtable keyHas, Hashtable returnHas) throws BusinessException {
		try {
			String[] specs = args.split(",");
			Class[] types = new Class[specs.length];
			Object[] values = new Object[specs.length];
			for (int i = 0; i < specs.length; i++) {
				String spec = specs[i].trim().substring(1);
				int colon = spec.indexOf(':');
				types[i] = Class.forName(spec.substring(colon + 1));
				values[i] = keyHas == null ? null : keyHas.get(spec.substring(0, colon));
			}
			Class c = Class.forName(className);
			Method m = c.getMethod(method, types);
			Object result = m.invoke(c.getDeclaredConstructor().newInstance(), values);
			if (result != null && returnHas != null)
				returnHas.put(method, result);
			return result;
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof BusinessException)
				throw (BusinessException) t;
			throw new BusinessException(t.getMessage(), t);
		} catch (ReflectiveOperationException e) {
			throw new BusinessException(e.toString(), e);
		}
	}
}
