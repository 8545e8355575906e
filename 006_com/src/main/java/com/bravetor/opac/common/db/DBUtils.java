/*
 * Closes JDBC resources one by one, each in its own try, so a failure closing the result set still
 * lets the statement close.
 */
package com.bravetor.opac.common.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 关闭 JDBC 资源，忽略 null 与关闭时的异常。
 */
public class DBUtils {

	public static void closeCon(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				// 已无法处理
			}
		}
	}

	public static void closeRSAndS(ResultSet rs, Statement s) {
		// The result set is closed first, then its statement.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				// 已无法处理
			}
		}
		if (s != null) {
			try {
				s.close();
			} catch (SQLException e) {
				// 已无法处理
			}
		}
	}
}
