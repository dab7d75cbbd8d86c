/*
 * Moves sales bills between states by running SQL updates against their header and row tables,
 * with one public method per transition: audit, blank-out, close, finish, free, freeze and
 * unfreeze. Each method maps the bill type code to a header table and builds the header update. It
 * then reuses the same local to name the row table and builds the row update. Every method is
 * wrapped in beforeCallMethod and afterCallMethod, takes a connection from the inherited
 * getConnection, runs the header statement before the row statement, and closes both in a finally
 * block that ignores close errors. The status each transition writes is fixed in the SQL text,
 * except for audit, where the caller passes it.
 */
package nc.impl.scm.so.pub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import javax.naming.NamingException;

import nc.bs.pub.DataManageObject;
import nc.bs.pub.SystemException;
import nc.impl.scm.so.so001.SaleOrderDMO;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.scm.pub.SCMEnv;

/**
 * Declares no fields of its own. Each call opens and closes its own connection, so no state is
 * carried from one call to the next.
 */
public class BusinessControlDMO extends DataManageObject
{

	/**
	 * Leaves setup to the no-argument DataManageObject constructor.
	 */
	public BusinessControlDMO() throws NamingException, SystemException
	{
	}

	/**
	 * Forwards dbName to the DataManageObject constructor.
	 */
	public BusinessControlDMO(String dbName) throws NamingException, SystemException
	{
		super(dbName);
	}

	/**
	 * Records an approval. The approver and approve date are bound as parameters, while
	 * iBillStatus is appended to the SQL text as a literal. That value goes to the header status
	 * column and, for every type except "37", to the row status column. For "37", the quotation's
	 * cauditorid, dauditdate and cstatus are written instead, and the status is quoted as text.
	 */
	public void setBillAudit(String strBillTypeCode, String strBillID, String strApproveID, String strApproveDate, int iBillStatus) throws SQLException
	{
		beforeCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillAudit", new Object[] { strBillID, strBillTypeCode });
		String sqlMain = null;
		String tablename = null;
		if (strBillTypeCode.equals("37"))
			sqlMain = "update prm_salequotation set cauditorid = ?,dauditdate = ?,cstatus= '" + iBillStatus + "' where csalequotationid = ?";
		else
		{
			// Picks the header table for each type; a code that matches none leaves tablename
			// null. The two separate "3M" checks do different jobs: the first picks the table and
			// the second picks the key column cbomorderid.
			if (strBillTypeCode.equals("30"))
				tablename = "so_sale";
			if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
				tablename = "so_saleinvoice";
			if (strBillTypeCode.equals("4331"))
				tablename = "so_salereceive";
			if (strBillTypeCode.equals("3M"))
				tablename = "so_bomorder";
			if (strBillTypeCode.equals("38"))
				tablename = "so_preorder";
			if (strBillTypeCode.equals("3M"))
			{
				// For "3M" with iBillStatus 2, this builds "update so_bomorder set capproveid =
				// ?,dapprovedate = ?,fstatus= 2 where cbomorderid = ?".
				sqlMain = "update " + tablename + " set capproveid = ?,dapprovedate = ?,fstatus= " + iBillStatus + " where cbomorderid = ?";
			}
			else
			{
				if ((strBillTypeCode.equals("30")) || (strBillTypeCode.equals("32")))
				{
					// For "30" and "32", a non-null approve date also stamps daudittime with the
					// current server time, formatted by UFDateTime and inlined as a quoted
					// literal. A null approve date clears daudittime instead.
					if (strApproveDate != null)
						sqlMain = "update " + tablename + " set capproveid = ?,dapprovedate = ?, fstatus= " + iBillStatus + ",daudittime='" + new UFDateTime(System.currentTimeMillis()) + "' where csaleid = ?";
					else
					{
						sqlMain = "update " + tablename + " set capproveid = ?,dapprovedate = ?, fstatus= " + iBillStatus + ",daudittime=null where csaleid = ?";
					}
				}
				else
				{
					// Preorders ("38") are keyed by pk_preorder, and their daudittime is always
					// cleared.
					if (strBillTypeCode.equals("38"))
						sqlMain = "update " + tablename + " set capproveid = ?,dapprovedate = ?,daudittime=null, fstatus= " + iBillStatus + " where pk_preorder = ?";
					else
						sqlMain = "update " + tablename + " set capproveid = ?,dapprovedate = ?,daudittime=? , fstatus= " + iBillStatus + " where csaleid = ?";
				}
			}
		}
		// tablename is reused here for the row table. This must come after sqlMain is built,
		// because the header SQL has already captured the header table name.
		if (strBillTypeCode.equals("30"))
			tablename = "so_saleorder_b";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice_b";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive_b";
		if (strBillTypeCode.equals("3M"))
			tablename = "so_bomorder_b";
		if (strBillTypeCode.equals("38"))
			tablename = "so_preorder_b";
		String sqlFollow = null;
		// Rows of "38" take the status in vdef20, keyed by pk_preorder. Rows of "3M" take it in
		// frowstatus, keyed by cbomorderid. All other types use frowstatus keyed by csaleid.
		if ((strBillTypeCode.equals("3M")) || (strBillTypeCode.equals("38")))
		{
			if (strBillTypeCode.equals("38"))
				sqlFollow = "update " + tablename + " set vdef20= " + iBillStatus + " where pk_preorder = ?";
			else
				sqlFollow = "update " + tablename + " set frowstatus= " + iBillStatus + " where cbomorderid = ?";
		}
		else
		{
			sqlFollow = "update " + tablename + " set frowstatus= " + iBillStatus + " where csaleid = ?";
		}
		// Both resources start as null so the finally block can tell what was actually opened.
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getConnection();
			stmt = con.prepareStatement(sqlMain);
			// Values are bound by position in the order approver, approve date, audit time ("3C" and
			// "4331" only), bill id. A null value is bound through setNull as Types.CHAR.
			int ipos = 1;
			if (strApproveID == null)
				stmt.setNull(ipos, Types.CHAR);
			else
				stmt.setString(ipos, strApproveID);
			ipos++;
			if (strApproveDate == null)
				stmt.setNull(ipos, Types.CHAR);
			else
				stmt.setString(ipos, strApproveDate);
			ipos++;
			// The audit time is stamped as for "30" and "32": the server time, or null without an
			// approve date.
			if ((strBillTypeCode.equals("3C")) || (strBillTypeCode.equals("4331")))
				stmt.setString(ipos++, strApproveDate == null ? null : new UFDateTime(System.currentTimeMillis()).toString());
			if (strBillID == null)
				stmt.setNull(ipos, Types.CHAR);
			else
				stmt.setString(ipos, strBillID);
			stmt.executeUpdate();
			// The header statement is closed before stmt is reassigned, so only the row statement
			// is left for the finally block.
			stmt.close();
			// For "37" only the quotation header is updated; the row statement is not run.
			if (!strBillTypeCode.equals("37"))
			{
				stmt = con.prepareStatement(sqlFollow);
				// The row update takes the same bill id as its only parameter and runs on the same
				// connection, after the header update.
				stmt.setString(1, strBillID);
				stmt.executeUpdate();
			}
		}
		finally
		{
			// Close failures are ignored, so an SQLException from an update is the exception that
			// reaches the caller.
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
			}
		}

		// This call sits after the finally block, so it runs only when every update succeeded; an
		// SQLException skips it.
		afterCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillAudit",
				new Object[] { strBillID, strBillTypeCode });
	}

	/**
	 * Voids a bill by writing status 5 and dr = 1 to both the header and its rows; no row is
	 * deleted. For "37", only the quotation's cstatus is set to '5'.
	 */
	public void setBillBlankOut(String key, String strBillTypeCode)
			throws SQLException
	{
		beforeCallMethod("nc.bs.so.pub.BusinessControlDMO",
				"setBillBlankOut", new Object[] { key, strBillTypeCode });
		// For "30", the order history is cleared first through a new SaleOrderDMO, before any
		// update here. A NamingException is logged and rethrown unchecked, so in that case none of
		// the updates run.
		if (strBillTypeCode.equals("30"))
			try
			{
				new SaleOrderDMO().deleteHistory(key);
			}
			catch (NamingException e)
			{
				SCMEnv.out(e);
				throw new BusinessRuntimeException(e.getMessage());
			}
		String sqlMain = null;
		String tablename = null;
		// Fixed text with no table lookup; the quotation id is the only parameter.
		if (strBillTypeCode.equals("37"))
			sqlMain = "update prm_salequotation set cstatus= '5' where csalequotationid = ?";
		else
		{
			if (strBillTypeCode.equals("30"))
				tablename = "so_sale";
			if ((strBillTypeCode.equals("32"))
					|| (strBillTypeCode.equals("3C")))
				tablename = "so_saleinvoice";
			if (strBillTypeCode.equals("4331"))
				tablename = "so_salereceive";
			if (strBillTypeCode.equals("3M"))
				tablename = "so_bomorder";
			// Every type other than "3M" is keyed on csaleid; "3M" is keyed on cbomorderid.
			if (!strBillTypeCode.equals("3M"))
				sqlMain = "update " + tablename + " set fstatus= 5, dr=1 where csaleid = ?";
			else
				sqlMain = "update " + tablename + " set fstatus= 5, dr=1 where cbomorderid = ?";
		}
		// Switches tablename to the row table after the header SQL has been built, as in
		// setBillAudit.
		if (strBillTypeCode.equals("30"))
			tablename = "so_saleorder_b";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice_b";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive_b";
		if (strBillTypeCode.equals("3M"))
			tablename = "so_bomorder_b";
		String sqlFollow = null;
		if (!strBillTypeCode.equals("3M"))
			sqlFollow = "update " + tablename + " set frowstatus= 5, dr=1 where csaleid = ?";
		else
			sqlFollow = "update " + tablename + " set frowstatus= 5, dr=1 where cbomorderid = ?";
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			// Both updates share this one connection.
			con = getConnection();
			stmt = con.prepareStatement(sqlMain);
			stmt.setString(1, key);
			stmt.executeUpdate();
			stmt.close();
			// For "37" the row statement is skipped, so the quotation header is the only change.
			if (!strBillTypeCode.equals("37"))
			{
				stmt = con.prepareStatement(sqlFollow);
				stmt.setString(1, key);
				stmt.executeUpdate();
			}
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
			}
		}
		afterCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillBlankOut",
				new Object[] { key, strBillTypeCode });
	}

	/**
	 * Writes status 4 to the header and every row, both keyed by csaleid. For "30" it also sets
	 * the four finish flags in so_saleexecute. Only "30", "32", "3C" and "4331" select a table
	 * here.
	 */
	public void setBillClose(String key, String strBillTypeCode)
			throws SQLException
	{
		beforeCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillClose",
				new Object[] { key, strBillTypeCode });
		String tablename = null;
		if (strBillTypeCode.equals("30"))
			tablename = "so_sale";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive";
		// With key bound, "30" gives "update so_sale set fstatus= 4 where csaleid = ?".
		String sqlMain = "update " + tablename + " set fstatus= 4 where csaleid = ?";
		if (strBillTypeCode.equals("30"))
			tablename = "so_saleorder_b";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice_b";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive_b";
		String sqlFollow = "update " + tablename + " set frowstatus= 4 where csaleid = ?";
		// The creceipttype = '30' filter restricts this update to execution rows of sales orders,
		// matching the guard that runs it.
		String sqlExec = " update so_saleexecute set bifinvoicefinish = 'Y', bifreceivefinish = 'Y', bifinventoryfinish = 'Y' , biftransfinish = 'Y' where csaleid = ? and creceipttype = '30' ";

		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getConnection();
			stmt = con.prepareStatement(sqlMain);
			stmt.setString(1, key);
			stmt.executeUpdate();
			stmt.close();
			// stmt is set to null after each close, so the finally block never closes a statement
			// a second time.
			stmt = null;

			stmt = con.prepareStatement(sqlFollow);
			stmt.setString(1, key);
			stmt.executeUpdate();
			stmt.close();
			stmt = null;
			// The execution-flag update runs last and only for "30"; other types stop after the
			// row update.
			if (strBillTypeCode.equals("30"))
			{
				stmt = con.prepareStatement(sqlExec);
				stmt.setString(1, key);
				stmt.executeUpdate();
				stmt.close();
				stmt = null;
			}
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
			}
		}
		afterCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillClose",
				new Object[] { key, strBillTypeCode });
	}

	/**
	 * Same flow as setBillClose, but writes status 6. The execution update also sets
	 * bsquareendflag to 'Y' along with the four finish flags.
	 */
	public void setBillFinish(String key, String strBillTypeCode)
			throws SQLException
	{
		beforeCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillFinish",
				new Object[] { key, strBillTypeCode });
		String tablename = null;
		if (strBillTypeCode.equals("30"))
			tablename = "so_sale";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive";
		String sqlMain = "update " + tablename + " set fstatus= 6 where csaleid = ?";
		if (strBillTypeCode.equals("30"))
			tablename = "so_saleorder_b";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice_b";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive_b";
		String sqlFollow = "update " + tablename + " set frowstatus= 6 where csaleid = ?";
		// Differs from the close variant only by the extra bsquareendflag column.
		String sqlExec = " update so_saleexecute set bifinvoicefinish = 'Y', bifreceivefinish = 'Y', bifinventoryfinish = 'Y' , biftransfinish = 'Y',bsquareendflag = 'Y' where csaleid = ? and creceipttype = '30' ";

		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getConnection();
			stmt = con.prepareStatement(sqlMain);
			stmt.setString(1, key);
			stmt.executeUpdate();
			stmt.close();
			stmt = null;

			stmt = con.prepareStatement(sqlFollow);
			stmt.setString(1, key);
			stmt.executeUpdate();
			stmt.close();
			stmt = null;
			if (strBillTypeCode.equals("30"))
			{
				stmt = con.prepareStatement(sqlExec);
				stmt.setString(1, key);
				stmt.executeUpdate();
				stmt.close();
				stmt = null;
			}
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
			}
		}
		afterCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillFinish",
				new Object[] { key, strBillTypeCode });
	}

	/**
	 * Reverses an approval. It clears the approver and approve date and writes status 1 to the
	 * header and rows. Types other than "3M" also get daudittime cleared. For "37", the
	 * quotation's cauditorid and dauditdate are set to NULL and cstatus to '1'.
	 */
	public void setBillFree(String key, String strBillTypeCode)
			throws SQLException
	{
		beforeCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillFree",
				new Object[] { key, strBillTypeCode });
		String sqlMain = null;
		String tablename = null;
		// The literal NULLs and '1' need no binding; only the quotation id is passed.
		if (strBillTypeCode.equals("37"))
			sqlMain = "update prm_salequotation set cauditorid = NULL,dauditdate = NULL,cstatus= '1' where csalequotationid = ?";
		else
		{
			if (strBillTypeCode.equals("30"))
				tablename = "so_sale";
			if ((strBillTypeCode.equals("32"))
					|| (strBillTypeCode.equals("3C")))
				tablename = "so_saleinvoice";
			if (strBillTypeCode.equals("4331"))
				tablename = "so_salereceive";
			if (strBillTypeCode.equals("3M"))
				tablename = "so_bomorder";
			// Only non-"3M" headers clear daudittime; the bom order header update leaves that
			// column untouched.
			if (!strBillTypeCode.equals("3M"))
				sqlMain = "update " + tablename + " set daudittime = null , capproveid = NULL,dapprovedate = NULL, fstatus= 1 where csaleid = ?";
			else
				sqlMain = "update " + tablename + " set capproveid = NULL,dapprovedate = NULL, fstatus= 1 where cbomorderid = ?";
		}
		if (strBillTypeCode.equals("30"))
			tablename = "so_saleorder_b";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice_b";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive_b";
		if (strBillTypeCode.equals("3M"))
			tablename = "so_bomorder_b";
		String sqlFollow = null;
		// Row status 1 uses the same key column as the header: cbomorderid for "3M", csaleid for
		// everything else.
		if (!strBillTypeCode.equals("3M"))
			sqlFollow = "update " + tablename + " set frowstatus= 1 where csaleid = ?";
		else
			sqlFollow = "update " + tablename + " set frowstatus= 1 where cbomorderid = ?";
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getConnection();
			stmt = con.prepareStatement(sqlMain);
			stmt.setString(1, key);
			stmt.executeUpdate();
			stmt.close();
			if (!strBillTypeCode.equals("37"))
			{
				stmt = con.prepareStatement(sqlFollow);
				stmt.setString(1, key);
				stmt.executeUpdate();
			}
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
			}
		}
		afterCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillFree",
				new Object[] { key, strBillTypeCode });
	}

	/**
	 * Writes status 3 to the header and rows of "30", "32", "3C" or "4331", keyed by csaleid.
	 */
	public void setBillFreeze(String key, String strBillTypeCode)
			throws SQLException
	{
		beforeCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillFreeze",
				new Object[] { key, strBillTypeCode });
		String tablename = null;
		if (strBillTypeCode.equals("30"))
			tablename = "so_sale";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive";
		// For "32", this gives "update so_saleinvoice set fstatus= 3 where csaleid = ?".
		String sqlMain = "update " + tablename + " set fstatus= 3 where csaleid = ?";
		if (strBillTypeCode.equals("30"))
			tablename = "so_saleorder_b";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice_b";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive_b";
		String sqlFollow = "update " + tablename + " set frowstatus= 3 where csaleid = ?";
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getConnection();
			stmt = con.prepareStatement(sqlMain);
			stmt.setString(1, key);
			stmt.executeUpdate();
			stmt.close();

			stmt = con.prepareStatement(sqlFollow);
			stmt.setString(1, key);
			stmt.executeUpdate();
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
			}
		}
		afterCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillFreeze",
				new Object[] { key, strBillTypeCode });
	}

	/**
	 * Uses the same tables and keys as setBillFreeze but writes status 2.
	 */
	public void setBillUNFreeze(String strBillID, String strBillTypeCode)
			throws SQLException
	{
		beforeCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillUNFreeze",
				new Object[] { strBillID, strBillTypeCode });
		String tablename = null;
		if (strBillTypeCode.equals("30"))
			tablename = "so_sale";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive";
		String sqlMain = "update " + tablename + " set fstatus= 2 where csaleid = ?";
		if (strBillTypeCode.equals("30"))
			tablename = "so_saleorder_b";
		if ((strBillTypeCode.equals("32")) || (strBillTypeCode.equals("3C")))
			tablename = "so_saleinvoice_b";
		if (strBillTypeCode.equals("4331"))
			tablename = "so_salereceive_b";
		String sqlFollow = "update " + tablename + " set frowstatus= 2 where csaleid = ?";
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getConnection();
			stmt = con.prepareStatement(sqlMain);
			// A null bill id is bound as a CHAR null. Because NULL never compares equal in SQL,
			// the header update then matches no rows.
			if (strBillID == null)
				stmt.setNull(1, Types.CHAR);
			else
				stmt.setString(1, strBillID);
			stmt.executeUpdate();
			stmt.close();

			stmt = con.prepareStatement(sqlFollow);
			stmt.setString(1, strBillID);
			stmt.executeUpdate();
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception e)
			{
			}
		}
		afterCallMethod("nc.bs.so.pub.BusinessControlDMO", "setBillUNFreeze",
				new Object[] { strBillID, strBillTypeCode });
	}
}
