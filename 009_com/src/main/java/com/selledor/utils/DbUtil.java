package com.selledor.utils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.xml.sql.OracleXMLSQLNoRowsException;
import oracle.xml.sql.query.OracleXMLQuery;

public class DbUtil {

	/**
	 * abs function for QUOTE. (算法)
	 *
	 * @param chars :scr sql
	 * @param pos   :pos
	 * @return String :dest sql
	 */
	private static String absQUOTE(char[] chars, int pos) {

		if (pos < 0 || pos > chars.length) {
			return "";
		}

		if (chars[pos] != '\'') {
			return chars[pos] + "";
		} else if (chars[pos] == '\'') {

			// first non-whitespace char to the left of the quote
			int i = pos - 1;
			char c_pre = chars[i];
			while (Character.isWhitespace(c_pre) && i > 1) {
				c_pre = chars[i--];
			}

			// quote opens a literal: after '(', ',' or '='
			if (c_pre == '(' || c_pre == ',' || c_pre == '=') {
				return "\'";
			} else {

				// first non-whitespace char to the right of the quote
				i = pos + 1;
				char c_next = chars[i];
				while (Character.isWhitespace(c_next) && i < chars.length) {
					c_next = chars[i++];
				}
				// quote closes a literal: before ',', ')', ']', 'where' or end
				if (c_next == ',' || c_next == ')' || c_next == ']' || c_next == 'w' || i == chars.length) {
					return "\'";
				}

				// quote inside a literal gets escaped
				return "''";
			}
		}
		return "\'";
	}


	/**
	 * parse function for QUOTE. (脚本)
	 *
	 * @param srcSQL :scr sql
	 * @return String :dest sql
	 */
	public static String parseSQL(String srcSQL) {

		//无'形式脚本不变
		if (srcSQL.indexOf("\'") == -1) {
			return srcSQL;
		}

		String destSQL = ""; //return value
		srcSQL += " "; //防止最后一个char是'
		char[] sqlA = srcSQL.toCharArray();

		for (int i = 0; i < sqlA.length; i++) {
			destSQL += absQUOTE(sqlA, i);
		}
		return destSQL;
	}

	/*jdbc output*/

	/**
	 * select sql for jdbc.
	 *
	 * @param con: connection
	 * @param sql: sql
	 * @return String rows separated by " [[ ", columns separated by "]]"
	 * @throws SQLException
	 */

	public static String sqlSELECT(Connection con, String sql)
			throws SQLException {

		StringBuffer retBuffer = new StringBuffer();
		Statement stmt = null;
		ResultSet res = null;
		ResultSetMetaData meta = null;

		try {
		stmt = con.createStatement();
		res = stmt.executeQuery(sql);
		meta = res.getMetaData();
		int cols = meta.getColumnCount();
		int recNum = 0;
		while (res.next()) {
			if (recNum > 0) {
				retBuffer.append(" [[ ");
			}
			for (int i = 1; i <= cols; i++) {
				Object val = res.getObject(i);
				retBuffer.append(val == null ? " "
						: (val.toString().trim().length() == 0 ? " " : val.toString().trim()));
				if (i < cols) {
					retBuffer.append("]]");//column sep
				}
			}
			recNum++;
		}

		} finally {
		//close stmt, result set
		if (res != null) {
			res.close();
			res = null;
		}
		if (stmt != null) {
			stmt.close();
			stmt = null;
		}
		}
		return retBuffer.toString();
	}

	/**
	 * oneDML  sql.
	 *
	 * @param con: connection
	 * @param sql: sql
	 * @return String
	 * @throws SQLException
	 */
	public static String sqlDML(Connection con, String sql)
			throws SQLException {

		int retNum = 0;
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			retNum = stmt.executeUpdate(sql);
		} catch (SQLException sqe) {
			sqe.printStackTrace();
			return "-1";
		} finally {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
		return Integer.toString(retNum);
	}

	/**
	 * batch DML sql.
	 *
	 * @param con: connection
	 * @param sql: sql
	 * @return String
	 * @throws SQLException
	 */
	public static String batchDML(Connection con, String sql)
			throws SQLException {

		String retStr = "";
		String tmpS = "";
		int[] retA;
		Statement stmt = null;
		try {
			if (sql.trim().equals("")) {
				return "-1"; //"没有执行SQL语句";
			}

			String[] sqlA = sql.split("]]");
			stmt = con.createStatement();

			for (int i = 0; i < sqlA.length; i++) {
				tmpS = sqlA[i];
				if (tmpS.trim().equals("")) {
					continue;
				}
				stmt.addBatch(tmpS);
			}

			retA = stmt.executeBatch();
		} catch (SQLException sqe) {
			sqe.printStackTrace();
			return "-1";
		} finally {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
		for (int i = 0; i < retA.length; i++) {
			retStr += Integer.toString(retA[i]) + " ";
		}
		return retStr;
	}

	/*Oracle XML output*/

	/**
	 * xmlAdmin  sql for common and fuzz. (used for one table or simple select)
	 *
	 * @param con:       connection
	 * @param sql:       sql
	 * @param xsl:       xsl file name
	 * @param pagerows:  rows per page
	 * @param page:      page index, starting at 0
	 * @return String
	 * @throws SQLException
	 */
	public static String xmlAdmin(Connection con, String sql, String xsl, int pagerows, int page)
			throws SQLException {

		String xmlString = "";
		String xmlNavbar = "";
		int pageNUM = 0;
		int totalNUM = 0;

		String countsql = "";
		String tmpS = "";
		OracleXMLQuery qry = null;
		try {

			countsql = "select count(*) " +
					sql.substring(sql.toLowerCase().indexOf("from"));

			//检查是否有记录
			tmpS = DbUtil.sqlSELECT(con, countsql);
			if (tmpS.equals("-1") || tmpS.equals("0")) {
				return tmpS;
			} else {
				totalNUM = new Integer(tmpS).intValue();
				if (totalNUM <= page * pagerows) {
					page = (totalNUM - 1) / pagerows;
				}
			}

			qry = new OracleXMLQuery(con, sql);
			qry.setStylesheetHeader(xsl);
			qry.setSkipRows(page * pagerows); //start in 0th page
			qry.setMaxRows(pagerows);
			qry.setRowIdAttrName("cnt");
			xmlString = qry.getXMLString();

			//page count
			if (totalNUM % pagerows == 0) {
				pageNUM = totalNUM / pagerows;
			} else {
				pageNUM = totalNUM / pagerows + 1;
			}

			//max 50 pages show
			if (pageNUM > 50) {
				pageNUM = 50;
			}
			xmlNavbar =
					"\n<TOTALROWS>" + totalNUM + "</TOTALROWS>"
							+ "\n<PAGES>" + pageNUM + "</PAGES>"
							+ "\n<PAGEROWS>" + pagerows + "</PAGEROWS>"
							+ "\n<CURPAGE>" + page + "</CURPAGE>";

			for (int i = 0; i < pageNUM; i++) {
				xmlNavbar += "\n<PAGE><NUM>" + (i + 1) + "</NUM></PAGE>";
			}
			xmlNavbar = "<NAVBAR>" + xmlNavbar + "\n</NAVBAR>";

		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return "-1";
		} finally {
			if (qry != null) {
				qry.close();
				qry = null;
			}
		}

		return xmlUtils.xmlMerg(xmlString, xmlNavbar);
	}

	/**
	 * xmlAdmin with a separate count sql.
	 *
	 * @param con:       connection
	 * @param sql:       select sql
	 * @param countsql:  count sql
	 * @param xsl:       xsl file name
	 * @param pagerows:  rows per page
	 * @param page:      page index, starting at 0
	 * @return String
	 * @throws SQLException
	 */
	public static String xmlAdmin(Connection con, String sql, String countsql, String xsl, int pagerows, int page)
			throws SQLException {

		String xmlString = "";
		String xmlNavbar = "";
		int pageNUM = 0;
		int totalNUM = 0;
		String tmpS = "";
		OracleXMLQuery qry = null;
		try {

			//检查是否有记录
			tmpS = DbUtil.sqlSELECT(con, countsql);
			if (tmpS.equals("-1") || tmpS.equals("0")) {
				return tmpS;
			} else {
				totalNUM = new Integer(tmpS).intValue();
				if (totalNUM <= page * pagerows) {
					page = (totalNUM - 1) / pagerows;
				}
			}

			qry = new OracleXMLQuery(con, sql);
			qry.setStylesheetHeader(xsl);
			qry.setSkipRows(page * pagerows); //start in 0th page
			qry.setMaxRows(pagerows);
			qry.setRowIdAttrName("cnt");
			xmlString = qry.getXMLString();
			//page count
			if (totalNUM % pagerows == 0) {
				pageNUM = totalNUM / pagerows;
			} else {
				pageNUM = totalNUM / pagerows + 1;
			}

			//max 50 pages show.
			if (pageNUM > 50) {
				pageNUM = 50;
			}
			xmlNavbar =
					"\n<TOTALROWS>" + totalNUM + "</TOTALROWS>"
							+ "\n<PAGES>" + pageNUM + "</PAGES>"
							+ "\n<PAGEROWS>" + pagerows + "</PAGEROWS>"
							+ "\n<CURPAGE>" + page + "</CURPAGE>";

			for (int i = 0; i < pageNUM; i++) {
				xmlNavbar += "\n<PAGE><NUM>" + (i + 1) + "</NUM></PAGE>";
			}
			xmlNavbar = "<NAVBAR>" + xmlNavbar + "\n</NAVBAR>";

		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return "-1";
		} finally {
			if (qry != null) {
				qry.close();
				qry = null;
			}
		}

		return xmlUtils.xmlMerg(xmlString, xmlNavbar);
	}


	/**
	 * Navigate sql.
	 *
	 * @param con:       connection
	 * @param sql:       sql
	 * @param xsl:       xsl file name
	 * @param pagerows:  rows per page
	 * @return Vector one xml string per page, followed by the navbar
	 * @throws SQLException
	 */
	public static Vector xmlNavigate(Connection con, String sql, String xsl, int pagerows)
			throws SQLException {
		Vector navVEC = new Vector();
		String xmlString = "";
		String xmlNavbar = "";
		long PC_rows = 0; //pages' current rows.
		int page = 0;
		long totalNUM = 0;


		OracleXMLQuery qry = null;
		try {

			qry = new OracleXMLQuery(con, sql);
			qry.setStylesheetHeader(xsl);
			qry.setMaxRows(pagerows);
			qry.keepObjectOpen(true);
			qry.setRowIdAttrName("cnt");

			xmlString = qry.getXMLString();
			PC_rows = qry.getNumRowsProcessed();

			while (PC_rows == pagerows) {
				//record rows in this page xml string.
				page += 1;
				navVEC.add(xmlString);

				qry.setRowIdAttrName("cnt");
				xmlString = qry.getXMLString();
				PC_rows = qry.getNumRowsProcessed();
			}
			//close qry.
			qry.close();

			if (PC_rows > 0) {
				navVEC.add(xmlString);
				page += 1;
				totalNUM = (page - 1) * pagerows + PC_rows;
			} else { //exactly pagerows
				totalNUM = page * pagerows + PC_rows;
			}

			xmlNavbar =
					"\n<TOTALROWS>" + totalNUM + "</TOTALROWS>"
							+ "\n<PAGES>" + page + "</PAGES>"
							+ "\n<PAGEROWS>" + pagerows + "</PAGEROWS>";

			for (int i = 0; i < page; i++) {
				xmlNavbar += "\n<PAGE><NUM>" + (i + 1) + "</NUM></PAGE>";
			}
			xmlNavbar = "<NAVBAR>" + xmlNavbar + "\n</NAVBAR>";

			//add navbar (last element.)
			navVEC.add(xmlNavbar);

		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return new Vector<>();
		} finally {
			if (qry != null) {
				qry.close();
				qry = null;
			}
		}

		return navVEC;
	}

	/**
	 * xmlQuery  sql.
	 *
	 * @param con: connection
	 * @param sql: sql
	 * @param xsl: xsl file name
	 * @return String
	 * @throws SQLException
	 */
	public static String xmlQuery(Connection con, String sql, String xsl)
			throws SQLException {

		String xmlString = "";
		OracleXMLQuery qry = null;
		try {
			qry = new OracleXMLQuery(con, sql);
			qry.setStylesheetHeader(xsl);
			qry.setRowIdAttrName("cnt");
			xmlString = qry.getXMLString();
		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return "-1";
		} finally {
			if (qry != null) {
				qry.close();
				qry = null;
			}
		}
		return xmlString;
	}

	/**
	 * oneXSL with limit records num.
	 *
	 * @param con:   connection
	 * @param sql:   sql
	 * @param xsl:   xsl file name
	 * @param limit: limit records number
	 * @return String
	 * @throws SQLException
	 */
	public static String xmlQuery(Connection con, String sql, String xsl, int limit)
			throws SQLException {

		String xmlString = "";
		OracleXMLQuery qry = null;
		try {
			qry = new OracleXMLQuery(con, sql);
			qry.setStylesheetHeader(xsl);
			qry.setRowIdAttrName("cnt");
			qry.setMaxRows(limit);
			xmlString = qry.getXMLString();
		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return "-1";
		} finally {
			if (qry != null) {
				qry.close();
				qry = null;
			}
		}
		return xmlString;
	}

	/**
	 * oneXML  sql.
	 *
	 * @param con: connection
	 * @param sql: sql
	 * @return String
	 * @throws SQLException
	 */
	public static String xmlQuery(Connection con, String sql)
			throws SQLException {

		String xmlString = "";
		OracleXMLQuery qry = null;
		try {
			qry = new OracleXMLQuery(con, sql);
			xmlString = qry.getXMLString();
		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return "-1";
		} finally {
			if (qry != null) {
				qry.close();
				qry = null;
			}
		}
		return xmlString;
	}

	/**
	 * oneXML with limit records num.
	 *
	 * @param con:   connection
	 * @param sql:   sql
	 * @param limit: limit records number
	 * @return String
	 * @throws SQLException
	 */
	public static String xmlQuery(Connection con, String sql, int limit)
			throws SQLException {

		String xmlString = "";
		OracleXMLQuery qry = null;
		try {
			qry = new OracleXMLQuery(con, sql);
			qry.setRowIdAttrName("cnt");
			qry.setMaxRows(limit);
			xmlString = qry.getXMLString();
		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return "-1";
		} finally {
			if (qry != null) {
				qry.close();
				qry = null;
			}
		}
		return xmlString;
	}

	/**
	 * batchXSL  sql.
	 *
	 * @param con: connection
	 * @param sql: sql
	 * @param xsl: xsl file name
	 * @return String
	 * @throws SQLException
	 */
	public static String xmlBatch(Connection con, String sql, String xsl)
			throws SQLException {

		String xmlString = "";
		OracleXMLQuery qry = null;
		try {

			String[] sqlA = sql.split("]]");
			for (int i = 0; i < sqlA.length; i++) {
				try {
					qry = new OracleXMLQuery(con, sqlA[i]);
					qry.setRowsetTag("ROWSET" + (i + 1));
					xmlString += qry.getXMLString();
				} catch (OracleXMLSQLNoRowsException e) {
					//no rows
					return "-1";
				} finally {
					if (qry != null) {
						qry.close();
						qry = null;
					}
				}
			}
			xmlString = xmlUtils.chopHeader(xmlString);
			xmlString = xmlUtils.xmlWARP(xmlString, "ROWSET");
			xmlString = "<?xml version='1.0'?> \n"
					+ "<?xml-stylesheet href=\"" + xsl + "\" type=\"text/xsl\"?>\n"
					+ xmlString;
		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return "-1";
		}
		return xmlString;
	}

	/**
	 * batchXML  sql.
	 *
	 * @param con: connection
	 * @param sql: sql
	 * @return String
	 * @throws SQLException
	 */
	public static String xmlBatch(Connection con, String sql)
			throws SQLException {

		String xmlString = "";
		OracleXMLQuery qry = null;
		try {

			String[] sqlA = sql.split("]]");
			for (int i = 0; i < sqlA.length; i++) {
				try {
					qry = new OracleXMLQuery(con, sqlA[i]);
					qry.setRowsetTag("ROWSET" + (i + 1));
					xmlString += qry.getXMLString();
				} catch (OracleXMLSQLNoRowsException e) {
					//no rows
					return "-1";
				} finally {
					if (qry != null) {
						qry.close();
						qry = null;
					}
				}
			}
			xmlString = xmlUtils.chopHeader(xmlString);
			xmlString = xmlUtils.xmlWARP(xmlString, "ROWSET");
			xmlString = "<?xml version='1.0'?> \n"
					+ xmlString;
		} catch (OracleXMLSQLNoRowsException e) {
			e.printStackTrace();
			return "-1";
		}
		return xmlString;
	}


	/*统一接口*/

	/**
	 * doDML.
	 *
	 * @param con:  Connection
	 * @param sql:  sql
	 * @param mod:  batchDML oneDML
	 * @return String
	 */
	public static String doDML(
			Connection con,
			String sql,
			String mod) {

		String retString = "";
		try {
			if (mod.equals("batchDML")) {
				retString = batchDML(con, sql);
			} else if (mod.equals("oneDML")) {
				retString = sqlDML(con, sql);
			}
		} catch (SQLException sqe) {
			sqe.printStackTrace();
			return "-1";
		}

		return retString;

	}

	/**
	 * doSEL.
	 *
	 * @param con: Connection
	 * @param sql: sql
	 * @param mod: batchXML batchXSL oneXML oneXSL nullXSL
	 * @param xsl: xsl file name
	 * @return String
	 */
	public static String doSEL(
			Connection con,
			String sql,
			String mod,
			String xsl)
			throws java.io.IOException, SQLException {

		String xmlString = "";
		try {
			if (mod.equals("batchXML")) {
				xmlString = xmlBatch(con, sql);
			} else if (mod.equals("batchXSL")) {
				xmlString = xmlBatch(con, sql, xsl);
			} else if (mod.equals("oneXML")) {
				xmlString = xmlQuery(con, sql);
			} else if (mod.equals("oneXSL")) {
				xmlString = xmlQuery(con, sql, xsl);
			} else if (mod.equals("nullXSL")) { //here xsl is file-name. get TPL blank page.
				xmlString =
						"<?xml version='1.0'?> \n"
								+ "<?xml-stylesheet href=\"" + xsl + "\" type=\"text/xsl\"?>\n"
								+ "<ROWSET></ROWSET>";
			}
		} catch (SQLException sqe) {
			sqe.printStackTrace();
			return "-1";
		}

		return xmlString;

	}

	/**
	 * doSEL with limit records num.
	 *
	 * @param con:   Connection
	 * @param sql:   sql
	 * @param mod:   limitXML limitXSL
	 * @param xsl:   xsl file name
	 * @param limit: limit records number
	 * @return String
	 */
	public static String doSEL(
			Connection con,
			String sql,
			String mod,
			String xsl,
			int limit)
			throws java.io.IOException, SQLException {

		String xmlString = "";
		try {
			if (mod.equals("limitXML")) {
				xmlString = xmlQuery(con, sql, limit);
			} else if (mod.equals("limitXSL")) {
				xmlString = xmlQuery(con, sql, xsl, limit);
			}
		} catch (SQLException sqe) {
			sqe.printStackTrace();
			return "-1";
		}

		return xmlString;

	}

	/*static getBulkTable in a specified area.
	 * @param int start, int length, ResultSet rs
	 * */
	private static BulkTable getBulkTable(int start, int length, ResultSet rs) throws SQLException {
		BulkTable bt = new BulkTable();
		if (!rs.next()) {
			return bt;
		}
		int i, j;
		ResultSetMetaData rsmd = rs.getMetaData();
		int count = rsmd.getColumnCount();
		String[] name = new String[count];

		for (i = 1; (i <= count) && (rsmd != null); i++) {
			name[i - 1] = rsmd.getColumnName(i).toLowerCase();
		}

		String colName = "";
		Object colVal = "";

		if (length == 0) { //所有数据.
			start = 1;
			length = Integer.MAX_VALUE;
		}
		if (start <= 0) {
			start = 1;
		}

		rs.absolute(start);
		//iterate until the end of the result set or length rows read
		for (i = 1; ((rs.isAfterLast() ? 0 : 1) & (i <= length ? 1 : 0)) != 0; i++) {
			RowHash onerow = new RowHash();
			for (j = 1; j <= count; j++) {
				colName = name[j - 1];
				colVal = rs.getObject(j);
				onerow.put(colName, colVal);
			}
			bt.putValueByRow(onerow);
			rs.next();	//iterator
		}
		return bt;
	}

	/**
	 * public static btQuery
	 * @param conn:Connection
	 * @param start :begin index
	 * @param length: amount need
	 * @param sql:sql no limit
	 * @return start,length records and fields
	 * @throws SQLException
	 */
	public static BulkTable btQuery(Connection conn, int start, int length, String sql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); //scrollable result set needed for absolute()
			rs = stmt.executeQuery(sql);
			return DbUtil.getBulkTable(start, length, rs);
		} catch (SQLException e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}

	public static void setBLOB(Connection connection, String tableName, String fieldName, String condition,
			byte[] data) throws IOException, SQLException {
		throw new Error("Unresolved compilation problems: \n\tThe type OracleResultSet is not visible\n\tThe type oracle.jdbc.driver.OracleResultSet is not visible\n");
	}

	public static byte[][] getBLOB(Connection connection, String querySQL) throws IOException, SQLException {
		throw new Error("Unresolved compilation problems: \n\tThe type OracleResultSet is not visible\n\tThe type oracle.jdbc.driver.OracleResultSet is not visible\n");
	}

	public static byte[][] getBLOB(Connection conn, String tableName, String fieldName, String condition)
			throws IOException,
			SQLException {
		if (condition != null && condition.trim().length() > 0) {
			condition = " where " + condition;
		} else
			condition = "";
		String querySQL = "select " + fieldName + " from " + tableName + condition;
		return getBLOB(conn, querySQL);
	}
    
    public static void closeCon(Connection con){
    	if(con!=null){
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static void closeRS(ResultSet rs){
    	if(rs!=null){
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static void closeS(Statement stmt){
    	if(stmt!=null){
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static void closeRSAndS(ResultSet rs,Statement stmt){
    	closeRS(rs);
    	closeS(stmt);
    }

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) throws SQLException, IOException {
	}

}
