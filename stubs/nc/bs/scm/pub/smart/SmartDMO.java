/* Stand-in for the supply-chain SQL helper: runs a query and gives its rows, each an Object[] of its columns. */
package nc.bs.scm.pub.smart;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import nc.bs.pub.DataManageObject;
import nc.bs.pub.SystemException;

public class SmartDMO extends DataManageObject {
	public SmartDMO() throws NamingException, SystemException {
	}

	public Object[] selectBy2(String sql) throws SQLException {
		return query(sql, new ArrayList<Object>()).toArray();
	}

	/** rows of the query with its parameters; CHAR columns come back without their padding */
	public List<Object[]> query(String sql, List<?> params) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (Connection con = getConnection(); PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++)
				stmt.setObject(i + 1, params.get(i));
			try (ResultSet rs = stmt.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[n];
					for (int i = 0; i < n; i++) {
						row[i] = rs.getObject(i + 1);
						if (row[i] instanceof String)
							row[i] = ((String) row[i]).stripTrailing();
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	protected String[] labels(String sql) throws SQLException {
		try (Connection con = getConnection(); PreparedStatement stmt = con.prepareStatement(sql)) {
			String[] names = new String[stmt.getMetaData().getColumnCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = stmt.getMetaData().getColumnLabel(i + 1);
			return names;
		}
	}
}
