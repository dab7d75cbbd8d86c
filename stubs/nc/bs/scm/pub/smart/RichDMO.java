/*
 * Stand-in for the supply-chain smart-VO data access: reads and writes the tables that a VO's
 * SmartVOMeta names, field by field. Every write stamps a new ts, later than any before it,
 * new rows get a 20-character key, and an update keeps the stored dr.
 */
package nc.bs.scm.pub.smart;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.NamingException;

import nc.bs.pub.SystemException;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.VOStatus;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.scm.pub.session.ClientLink;
import nc.vo.scm.pub.smart.ISmartVO;
import nc.vo.scm.pub.smart.SmartFieldMeta;
import nc.vo.scm.pub.smart.SmartVOMeta;

public class RichDMO extends SmartDMO {
	private static long lastKey = System.currentTimeMillis() * 1000;
	private static long lastTs;

	public RichDMO() throws SystemException, NamingException {
	}

	private static synchronized String newKey() {
		return String.format("%020d", ++lastKey);
	}

	private static synchronized String newTs() {
		lastTs = Math.max(lastTs + 1000, System.currentTimeMillis() / 1000 * 1000);
		return new UFDateTime(lastTs).toString();
	}

	/** updates the named fields of each VO, matched on the where fields */
	public void executeUpdateBatch(ISmartVO[] vos, String[] names, String[] whereNames) throws SQLException {
		for (ISmartVO vo : vos) {
			vo.setAttributeValue("ts", newTs());
			List<String> set = new ArrayList<String>(Arrays.asList(names));
			set.add("ts");
			update(vo, set, whereNames);
		}
	}

	/** runs the statement once per list of values */
	public void executeUpdateBatch(String sql, List<? extends List<?>> values, List<Integer> javaTypes) throws SQLException {
		try (Connection con = getConnection(); PreparedStatement stmt = con.prepareStatement(sql)) {
			for (List<?> row : values) {
				for (int i = 0; i < row.size(); i++)
					stmt.setObject(i + 1, row.get(i));
				stmt.executeUpdate();
			}
		}
	}

	/** inserts each bill: the head, then its rows with the head's key in fkName */
	public void model2_CreateBatch(ClientLink cl, AggregatedValueObject[] vos, String fkName, Object headOption, Object bodyOption, boolean check) throws SQLException {
		for (AggregatedValueObject vo : vos) {
			ISmartVO head = (ISmartVO) vo.getParentVO();
			insert(head);
			for (CircularlyAccessibleValueObject item : children(vo)) {
				item.setAttributeValue(fkName, head.getPrimaryKey());
				insert((ISmartVO) item);
			}
		}
	}

	/** updates each bill's head, and its rows as their status says: new, changed or deleted */
	public void model2_EditBatch(ClientLink cl, AggregatedValueObject[] vos, String fkName, Object headOption, Object bodyOption, boolean check) throws SQLException {
		for (AggregatedValueObject vo : vos) {
			ISmartVO head = (ISmartVO) vo.getParentVO();
			updateAll(head);
			for (CircularlyAccessibleValueObject item : children(vo)) {
				if (item.getStatus() == VOStatus.NEW) {
					item.setAttributeValue(fkName, head.getPrimaryKey());
					insert((ISmartVO) item);
				} else if (item.getStatus() == VOStatus.UPDATED)
					updateAll((ISmartVO) item);
				else if (item.getStatus() == VOStatus.DELETED)
					delete((ISmartVO) item, item.getPrimaryKey());
			}
		}
	}

	/** deletes each bill's rows, by fkName, and then its head */
	public void model2_DeleteBatch(ClientLink cl, AggregatedValueObject[] vos, String fkName) throws SQLException {
		for (AggregatedValueObject vo : vos) {
			ISmartVO head = (ISmartVO) vo.getParentVO();
			CircularlyAccessibleValueObject[] items = children(vo);
			if (items.length > 0)
				execute("delete from " + ((ISmartVO) items[0]).getVOMeta().getTable() + " where " + fkName + " = ?", Arrays.asList(head.getPrimaryKey()));
			delete(head, head.getPrimaryKey());
		}
	}

	/** the VOs of the class whose rows meet the where clause; only the named fields, or all when names is null */
	public Object[] selectBy(Class<?> c, String[] names, String where) throws SQLException {
		return selectBy(c, names, where, new ArrayList<Object>());
	}

	/** the same, with the where clause's parameters */
	private Object[] selectBy(Class<?> c, String[] names, String where, List<?> params) throws SQLException {
		SmartVOMeta meta = meta(c);
		StringBuilder sql = new StringBuilder("select ");
		List<String> fields = names == null ? persistent(meta) : Arrays.asList(names);
		for (int i = 0; i < fields.size(); i++)
			sql.append(i == 0 ? "" : ",").append(meta.getColumnsIndexByName().get(fields.get(i)).getColumn()).append(" as ").append(fields.get(i));
		sql.append(" from ").append(meta.getTable());
		if (where != null && where.trim().length() > 0)
			sql.append(" where ").append(where);
		return selectBySql2(sql.toString(), c, params);
	}

	/** the VOs of the class filled from each row of the query, by column label */
	public Object[] selectBySql2(String sql, Class<?> c) throws SQLException {
		return selectBySql2(sql, c, new ArrayList<Object>());
	}

	private Object[] selectBySql2(String sql, Class<?> c, List<?> params) throws SQLException {
		SmartVOMeta meta = meta(c);
		String[] labels = labels(sql);
		List<Object[]> rows = query(sql, params);
		Object[] vos = (Object[]) Array.newInstance(c, rows.size());
		for (int r = 0; r < vos.length; r++) {
			ISmartVO vo = (ISmartVO) create(c);
			for (int i = 0; i < labels.length; i++)
				for (String name : meta.getColumnsIndexByName().keySet())
					if (name.equalsIgnoreCase(labels[i]))
						vo.setAttributeValue(name, rows.get(r)[i]);
			vos[r] = vo;
		}
		return vos;
	}

	public Object selectByKey(Class<?> c, String key) throws SQLException {
		return selectByKey(c, null, key);
	}

	public Object selectByKey(Class<?> c, String[] names, String key) throws SQLException {
		SmartVOMeta meta = meta(c);
		Object[] vos = selectBy(c, names, meta.getPkName() + " = ?", java.util.Collections.singletonList(key));
		return vos.length == 0 ? null : vos[0];
	}

	private static CircularlyAccessibleValueObject[] children(AggregatedValueObject vo) {
		return vo.getChildrenVO() == null ? new CircularlyAccessibleValueObject[0] : vo.getChildrenVO();
	}

	private static Object create(Class<?> c) {
		try {
			return c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(c.getName(), e);
		}
	}

	private static SmartVOMeta meta(Class<?> c) {
		return ((ISmartVO) create(c)).getVOMeta();
	}

	private static List<String> persistent(SmartVOMeta meta) {
		List<String> names = new ArrayList<String>();
		for (SmartFieldMeta field : meta.getColumnsIndexByName().values())
			if (field.isPersistence())
				names.add(field.getName());
		return names;
	}

	/** the value as JDBC takes it: numbers as they are, the platform's types as their text */
	private static Object jdbc(Object value) {
		return value == null || value instanceof Number && !(value instanceof nc.vo.pub.lang.UFDouble) ? value : value.toString();
	}

	private void insert(ISmartVO vo) throws SQLException {
		SmartVOMeta meta = vo.getVOMeta();
		if (vo.getPrimaryKey() == null)
			vo.setAttributeValue(meta.getPkName(), newKey());
		vo.setAttributeValue("ts", newTs());
		if (vo.getAttributeValue("dr") == null)
			vo.setAttributeValue("dr", Integer.valueOf(0));
		List<String> names = persistent(meta);
		StringBuilder sql = new StringBuilder("insert into ").append(meta.getTable()).append(" (");
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "" : ",").append(meta.getColumnsIndexByName().get(names.get(i)).getColumn());
			values.add(jdbc(vo.getAttributeValue(names.get(i))));
		}
		sql.append(") values (").append("?,".repeat(names.size() - 1)).append("?)");
		execute(sql.toString(), values);
	}

	private void updateAll(ISmartVO vo) throws SQLException {
		vo.setAttributeValue("ts", newTs());
		List<String> names = persistent(vo.getVOMeta());
		names.remove(vo.getVOMeta().getPkName());
		names.remove("dr");
		update(vo, names, new String[] { vo.getVOMeta().getPkName() });
	}

	private void update(ISmartVO vo, List<String> names, String[] whereNames) throws SQLException {
		SmartVOMeta meta = vo.getVOMeta();
		StringBuilder sql = new StringBuilder("update ").append(meta.getTable()).append(" set ");
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "" : ",").append(meta.getColumnsIndexByName().get(names.get(i)).getColumn()).append(" = ?");
			values.add(jdbc(vo.getAttributeValue(names.get(i))));
		}
		for (int i = 0; i < whereNames.length; i++) {
			sql.append(i == 0 ? " where " : " and ").append(meta.getColumnsIndexByName().get(whereNames[i]).getColumn()).append(" = ?");
			values.add(jdbc(vo.getAttributeValue(whereNames[i])));
		}
		execute(sql.toString(), values);
	}

	private void delete(ISmartVO vo, String key) throws SQLException {
		execute("delete from " + vo.getVOMeta().getTable() + " where " + vo.getVOMeta().getPkName() + " = ?", Arrays.asList(key));
	}

	private void execute(String sql, List<?> values) throws SQLException {
		try (Connection con = getConnection(); PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++)
				stmt.setObject(i + 1, values.get(i));
			stmt.executeUpdate();
		}
	}
}
