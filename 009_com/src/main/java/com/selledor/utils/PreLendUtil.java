/*
 * Reads and changes prelendbook rows for one copy by barcode through prepared statements, using
 * the shared count and update helpers. In loan order, checkPreLendLoanEnable decides whether the
 * loan may go ahead, and changePreLendState then marks the reader's pre-lend collected, after
 * which isNeedExpress can see its expflag.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 预借（prelendbook）在流通中的处理。预借状态：0 删除，1 预借中，2 预借生效（待取书，maturedate 为取书期限），3 已取书。
 */
public class PreLendUtil {

	/**
	 * 借书前检查该册的预借：0 无有效预借；1 已为其他读者预借，不能借；2 是本读者的预借，借出即取书。
	 */
	public static int checkPreLendLoanEnable(Connection con, String rdid, String barcode) throws SQLException {
		PreparedStatement ps = con.prepareStatement("select rdid from prelendbook where barcode=? and state in (1,2)");
		try {
			ps.setString(1, barcode);
			ResultSet rs = ps.executeQuery();
			int ret = 0;
			// Returns 2 as soon as any active row belongs to this reader. Rows for other readers
			// only leave 1, so rows [other, self] give 2, while [other] gives 1.
			while (rs.next()) {
				if (rdid.equals(rs.getString(1))) {
					return 2;
				}
				ret = 1;
			}
			return ret;
		} finally {
			// Closing the statement also closes its result set.
			ps.close();
		}
	}

	/** 读者借走为其预借的图书：预借改为已取书 */
	public static void changePreLendState(Connection con, String rdid, String barcode) throws SQLException {
		// Only rows in state 1 or 2 move to 3, so repeating the call changes nothing.
		update(con, "update prelendbook set state=3,handledate=sysdate where barcode=? and rdid=? and state in (1,2)", barcode, rdid);
	}

	/** 该读者对该册的预借是否要求物流送书 */
	public static boolean isNeedExpress(Connection con, String rdid, String barcode) throws SQLException {
		// Matches only collected rows (state 3), so it is meaningful after changePreLendState.
		return count(con, "select count(*) from prelendbook where barcode=? and rdid=? and state=3 and expflag=1", barcode, rdid) > 0;
	}

	/** 该册是否有预借中或预借生效的记录 */
	public static boolean isHasPreLend(Connection con, String barcode) throws SQLException {
		return count(con, "select count(*) from prelendbook where barcode=? and state in (1,2)", barcode) > 0;
	}

	/** 删除该册预借中、预借生效的记录（状态置 0） */
	public static void deletePreLend(Connection con, String barcode) throws SQLException {
		// Clears every active pre-lend on the copy, whichever reader holds it.
		update(con, "update prelendbook set state=0,handledate=sysdate where barcode=? and state in (1,2)", barcode);
	}

	/**
	 * Binds the parameters in order as strings and reads the first column of the first row. A
	 * query with no row gives 0.
	 */
	private static int count(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			ps.close();
		}
	}

	/**
	 * Returns the number of rows changed, which the public callers ignore.
	 */
	private static int update(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
