/*
 * Loads barcode rules from the p_barstru table and rewrites scanned book and reader barcodes with
 * them. init fills two rule lists: sign 1 rows go to the book list and sign 2 rows to the reader
 * list, each with the given library's rows ahead of the shared '999' rows. translateBookbar and
 * translateReaderbar each pass one list to translateBar, which applies the first rule whose total
 * length fits. Call init first, because the constructor leaves both lists empty.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 *         工具类：条码规则类: transformletter
 *             0:null 原样; 1:大写; -1:小写
 */
public final class BarcodeUtil {

	/**
	 * Holds one p_barstru row. A transformletter of 1 makes translateBar upper-case the result, -1
	 * makes it lower-case, and any other value leaves the case alone.
	 */
	class BarStru {
		// 按一条记录的顺序作为类成员
		 int sign;
		 int totallen;
		 String prefix;
		 int vallen;
		 int checkcode;
		 String barmemo;
		 String addbefore;
		 String libcode;
		 int transformletter = 0;
	}
	// 条码规则

	Vector rdrBarStru = null;

	Vector bookBarStru = null;

	public BarcodeUtil() {
		 rdrBarStru = new Vector(10, 5);
		 bookBarStru = new Vector(10, 5);
	}
	
	/**
	 * Rebuilds both lists from scratch, so a second call replaces the earlier rules instead of
	 * adding to them. On an SQLException it returns false, and the lists then hold only the rows
	 * read before the failure.
	 */
	public boolean init(Connection con,String libcode) {
		 rdrBarStru = new Vector(10, 5);
		 bookBarStru = new Vector(10, 5);
		 Statement stmt = null;
		 ResultSet res = null;
		 
		try {
			stmt = con.createStatement();
			// 本馆代码为999时，不单独选出本馆规则
			if (!libcode.equals("999")) {
				res = stmt
						.executeQuery("SELECT sign,totallen,prefix,vallen,checkcode,barmemo,addbefore,libcode,transformletter "
								+ " FROM p_barstru WHERE sign = 1 and libcode='"+libcode.replace("'", "''")+"'");
				while (res.next()) {
					BarStru bs = new BarStru();
					bs.sign = res.getInt("sign");
					bs.totallen = res.getInt("totallen");
					bs.prefix = getUtil.getString(res,"prefix");
					bs.vallen = res.getInt("vallen");
					bs.checkcode = res.getInt("checkcode");
					bs.barmemo = getUtil.getString(res,"barmemo");
					bs.addbefore = getUtil.getString(res,"addbefore");
					bs.libcode = getUtil.getString(res,"libcode");
					bs.transformletter = getUtil.getInt(res,"transformletter");
					bookBarStru.add(bs);
				}
				res.close();
			}
			// 全局行规则
			res = stmt
					.executeQuery("SELECT sign,totallen,prefix,vallen,checkcode,barmemo,addbefore,libcode,transformletter "
							+ " FROM p_barstru WHERE sign = 1 and libcode='999'");
			while (res.next()) {
				BarStru bs = new BarStru();
				bs.sign = res.getInt("sign");
				bs.totallen = res.getInt("totallen");
				bs.prefix = getUtil.getString(res,"prefix");
				bs.vallen = res.getInt("vallen");
				bs.checkcode = res.getInt("checkcode");
				bs.barmemo = getUtil.getString(res,"barmemo");
				bs.addbefore = getUtil.getString(res,"addbefore");
				bs.libcode = getUtil.getString(res,"libcode");
				bs.transformletter = getUtil.getInt(res,"transformletter");
				bookBarStru.add(bs);
			}
			res.close();

			if (!libcode.equals("999")) {
				res = stmt
						.executeQuery("SELECT sign,totallen,prefix,vallen,checkcode,barmemo,addbefore,libcode,transformletter "
								+ " FROM p_barstru WHERE sign = 2 and libcode='"+libcode.replace("'", "''")+"'");
				while (res.next()) {
					BarStru bs = new BarStru();
					bs.sign = res.getInt("sign");
					bs.totallen = res.getInt("totallen");
					bs.prefix = getUtil.getString(res,"prefix");
					bs.vallen = res.getInt("vallen");
					bs.checkcode = res.getInt("checkcode");
					bs.barmemo = getUtil.getString(res,"barmemo");
					bs.addbefore = getUtil.getString(res,"addbefore");
					bs.libcode = getUtil.getString(res,"libcode");
					bs.transformletter = getUtil.getInt(res,"transformletter");
					rdrBarStru.add(bs);
				}
				res.close();
			}

			res = stmt
					.executeQuery("SELECT sign,totallen,prefix,vallen,checkcode,barmemo,addbefore,libcode,transformletter "
							+ " FROM p_barstru WHERE sign = 2 and libcode='999'");
			while (res.next()) {
				BarStru bs = new BarStru();
				bs.sign = res.getInt("sign");
				bs.totallen = res.getInt("totallen");
				bs.prefix = getUtil.getString(res,"prefix");
				bs.vallen = res.getInt("vallen");
				bs.checkcode = res.getInt("checkcode");
				bs.barmemo = getUtil.getString(res,"barmemo");
				bs.addbefore = getUtil.getString(res,"addbefore");
				bs.libcode = getUtil.getString(res,"libcode");
				bs.transformletter = getUtil.getInt(res,"transformletter");
				rdrBarStru.add(bs);
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (res != null)
					res.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 匹配前缀, '*' 匹配任意字符
	 */
	 private boolean matchPrefix(String barno, String prefix) {
		if (prefix == null || prefix.length() < 0) {
			return true;
		}
		if (barno.length() < prefix.length()) {
			return false;
		}
		int len = prefix.length();
		// Compares only the first prefix-length characters; with prefix "A*", "AB123" matches and
		// "XB123" does not.
		for (int i = 0; i < len; i++) {
			char b = barno.charAt(i);
			char f = prefix.charAt(i);
			if (f != '*' && f != b) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 按第一条长度相符的规则转换条码号
	 */
	 private String translateBar(Vector vt, String barno) throws Exception {
		if (barno == null)
			return null;
		String stmp = barno;
		int len = stmp.length();
		for (int l = 0; l < vt.size(); l++) {
			BarStru bs = (BarStru) vt.get(l);
			// Rules are chosen by exact total length; if no rule fits, the barcode comes back
			// unchanged.
			if (len == bs.totallen) {
				int prefixlen = bs.prefix.length();
				if (prefixlen > 0) {
					if (!(stmp.length() < prefixlen)) {
						// A rule whose prefix does not match is skipped, and the search goes on
						// with later rules of the same length.
						if (matchPrefix(stmp, bs.prefix))
							stmp = stmp.substring(prefixlen, stmp.length());
						else
							continue;// 没有预期头
					} else {
						continue;
					}
				}
				// Example with totallen 10, prefix "A*", checkcode 1, addbefore "00" and
				// transformletter 1: "AB12c45678" loses "AB" to give "12c45678", drops its check
				// character to give "12c4567", becomes "0012c4567", and ends as "0012C4567".
				if (bs.checkcode == 1) {
					stmp = stmp.substring(0, stmp.length() - 1);
				}
				if (bs.addbefore.length() > 0) {
					stmp = bs.addbefore + stmp;
				}
				// Both case branches end the search, so at most one rule is applied.
				if (bs.transformletter == 1) {
					stmp = stmp.toUpperCase();
					break;
				}
				if (bs.transformletter == -1) {
					stmp = stmp.toLowerCase();
				}
				break;
			}
		}
		return stmp;
	}

	/*
	 * 转换图书条码号
	 */
	public String translateBookbar(String barno) throws Exception {
		return translateBar(bookBarStru, barno);
	}
	public String translateReaderbar(String barno) throws Exception {
		return translateBar(rdrBarStru, barno);
	}
	
	public static void main(String args[]) throws Exception {

		 }
}
