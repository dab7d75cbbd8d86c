/* Stand-in for the UI framework's business-object client: reads the rows of a value object's table that meet a condition. */
package nc.ui.trade.business;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import nc.ui.scm.pub.cache.ClientQuery;
import nc.uif.pub.exception.UifException;
import nc.vo.scm.pub.smart.SmartFieldMeta;
import nc.vo.scm.pub.smart.SmartVO;
import nc.vo.scm.pub.smart.SmartVOMeta;

public class HYPubBO_Client {
	/** VOs of the class (a SmartVO naming its table), one per row meeting the where clause */
	public static SmartVO[] queryByCondition(Class<?> voClass, String where) throws UifException {
		try {
			SmartVOMeta meta = ((SmartVO) voClass.getDeclaredConstructor().newInstance()).getVOMeta();
			List<String> columns = new ArrayList<String>();
			for (SmartFieldMeta field : meta.getColumnsIndexByName().values())
				if (field.isPersistence())
					columns.add(field.getColumn());
			List<Object[]> rows = ClientQuery.rows("select " + String.join(", ", columns) + " from " + meta.getTable()
					+ (where == null || where.trim().length() == 0 ? "" : " where " + where));
			SmartVO[] vos = (SmartVO[]) Array.newInstance(voClass, rows.size());
			for (int i = 0; i < vos.length; i++) {
				vos[i] = (SmartVO) voClass.getDeclaredConstructor().newInstance();
				for (int c = 0; c < columns.size(); c++)
					vos[i].setAttributeValue(columns.get(c), rows.get(i)[c]);
			}
			return vos;
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new UifException(e.getMessage());
		}
	}
}
