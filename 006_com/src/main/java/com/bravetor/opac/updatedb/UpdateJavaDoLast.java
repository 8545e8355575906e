/*
 * Strips hyphens from ISBN values in bib_isbnidx and mid_isbnidx as a database upgrade step, using
 * Oracle SQL. It skips the work when p_version shows a version above 1.6.1. doJavaUpd_before calls
 * trim_isbn, and doJavaUpd_after and main have empty bodies. Messages go to the caller's success
 * list and progress goes to standard output. The caller supplies the connection and both
 * statements.
 */
package com.bravetor.opac.updatedb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class UpdateJavaDoLast {
	public UpdateJavaDoLast() {
	}

	/**
	 * The boolean returned by trim_isbn is dropped.
	 */
	public static void doJavaUpd_before(Connection con, Statement stmtSel, Statement stmtUpdate, ResultSet rs, ArrayList successInfoList, ArrayList failureInfoList) {
		trim_isbn(con, stmtSel, stmtUpdate, rs, successInfoList, failureInfoList);
	}

	public static void doJavaUpd_after(Connection con, Statement stmtSel, Statement stmtUpdate, ResultSet rs, ArrayList successInfoList, ArrayList failureInfoList) {

	}

	/**
	 * 去掉isbn表中的横杠
	 */
	public static boolean trim_isbn (Connection con, Statement stmtSel, Statement stmtUpdate, ResultSet rs, ArrayList successInfoList, ArrayList failureInfoList) {
		// Returns true when the step is skipped or completes, and false when a SQLException
		// escapes the update or analyze steps.
		try{
			//先判断版本是否已高于V1.6.1
			try{
				// Reads the three parts separately and compares them part by part against 1.6.1.
				rs = stmtSel.executeQuery("select nvl(version,0) as version, nvl(subversion,0) as subversion, nvl(updversion,0) as updversion from p_version");
				// An empty p_version table is treated as needing the upgrade.
				if (!rs.next()) {
					successInfoList.add("没有版本项，需要进行去横杠的升级！");
				} else {
					int version = rs.getInt("version");
					int subversion = rs.getInt("subversion");
					int updversion = rs.getInt("updversion");
					// For example, 1.6.1 gives 1, 6, 1, which is not above, so the upgrade runs.
					// Both 1.6.2 and 1.7.0 skip it. nvl turns null parts into 0.
					if (version>1 || (version==1 && (subversion>6 || (subversion==6 && updversion>1)))) {
						successInfoList.add("本版本高于1.6.1 不需要进行去横杠的升级！");
						return true;
					}
				}
			} catch (SQLException sqle) {
				// A failing version query does not abort the step; the code falls through and runs
				// the upgrade.
				successInfoList.add("获取版本出错，需要进行去横杠的升级！"+sqle);
			}

			System.out.println("开始执行isbn去掉横杠的处理操作，本操作根据数据量的多少可能需要一段时间，请不要关闭本窗口！");
			//先判断bib_isbnidx是否有横杠，如果有进行替换操作
			if (isCanDo_isbn_trim(stmtSel, rs, "select count(*) as version from bib_isbnidx where upper(isbn) like '%-%' and rownum<11")) {
				int count = 0;
				// Each pass rechecks and then updates at most 5000 rows. With 12000 hyphenated
				// rows the progress prints 5000, 10000 and 12000, and then the check returns
				// false.
				while(isCanDo_isbn_trim(stmtSel, rs, "select count(*) as version from bib_isbnidx where upper(isbn) like '%-%' and rownum<11")) {	//接着执行
					count += stmtUpdate.executeUpdate("update bib_isbnidx set isbn=replace(isbn,'-','') where upper(isbn) like '%-%' and rownum<5001");
					System.out.println("进度："+count);
				}
				System.out.println("bib_isbnidx处理操作结束！"+count);
			} else {
				successInfoList.add("bib_isbnidx中全无横杠，不需要进行去横杠的升级！");
			}

			if (isCanDo_isbn_trim(stmtSel, rs, "select count(*) as version from mid_isbnidx where upper(isbn) like '%-%' and rownum<11")) {
				int count = 0;
				while(isCanDo_isbn_trim(stmtSel, rs, "select count(*) as version from mid_isbnidx where upper(isbn) like '%-%' and rownum<11")) {//接着执行
					count += stmtUpdate.executeUpdate("update mid_isbnidx set isbn=replace(isbn,'-','') where upper(isbn) like '%-%' and rownum<5001");
					System.out.println("进度："+count);
				}
				System.out.println("mid_isbnidx处理操作结束！"+count);
			} else {
				successInfoList.add("mid_isbnidx中全无横杠，不需要进行去横杠的升级！");
			}
			
			// Recomputes table statistics after the bulk updates.
			stmtUpdate.execute("analyze table BIB_ISBNIDX compute statistics");
			stmtUpdate.execute("analyze table MID_ISBNIDX compute statistics");
			
			System.out.println("isbn去掉横杠的处理操作结束！");
		} catch(SQLException sqle) {
			System.out.println("The method trim_isbn for class UpdateJavaDoLast Throws SQLException:"+sqle);
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when the first row's count column is above 0. A SQLException returns
	 * false, which also ends the calling loop. Assigning rs here does not change the caller's
	 * variable.
	 */
	private static boolean isCanDo_isbn_trim(Statement st, ResultSet rs, String sql) {
		try {
			boolean isUpdBib_isbn = false;
			rs = st.executeQuery(sql);
			if (rs.next()) {
				int version = rs.getInt("version");
				if (version>0) {
					isUpdBib_isbn = true;
				}
			}
			return isUpdBib_isbn;
		} catch (SQLException sqle) {
			System.out.println("The method trim_isbn for class UpdateJavaDoLast Throws SQLException:"+sqle);
			return false;
		}
	}


	public static void main(String[] args) {

	}
}
