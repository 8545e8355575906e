package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public final class circUtil {

	double calcReturnFee(Connection con, String barno, circRuleItem cRI,
						 Timestamp loandate, Timestamp returndate, String rdid) {
		double money = 0;
		GregorianCalendar gc = new GregorianCalendar();
		if (cRI.lrItem.rulestate == 1) {
			// From here returndate holds the value from delayDate, and that is the due date
			// printed in the message.
			returndate = delayDate(con, cRI.libcode, returndate);
			int overdate = getDaysInRange(returndate, gc.getTime());
			int delaydate = getDelayDate(con, cRI, returndate, gc.getTime());

			// The days returned by getDelayDate are removed before the comparison with overfree.
			overdate = overdate - delaydate;
			// Once overfree is passed, the fee covers every overdue day, not only the days beyond
			// overfree.
			if (overdate > cRI.lrItem.overfree) {
				int rate = 1;
				if (overdate > cRI.lrItem.overrate && cRI.lrItem.overrate > 0) {
					if (cRI.lrItem.doublepaytype == 1) {
						// With doublepaytype 1 only the days past overrate cost double. For
						// example, overrate 10, overfee 0.1 and 15 days give 10*0.1 + 5*0.1*2 =
						// 2.0.
						money = cRI.lrItem.overrate * rate * cRI.lrItem.overfee + (overdate - cRI.lrItem.overrate)
								* cRI.lrItem.overfee * 2;
					} else {
						// Any other doublepaytype doubles every day once overrate is passed, so
						// the same 15 days cost 15*2*0.1 = 3.0.
						rate = 2;
						money = overdate * rate * cRI.lrItem.overfee;
					}
				} else {
					money = overdate * rate * cRI.lrItem.overfee;
				}
			}
			if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
				money = cRI.lrItem.maxfee;
			if (money > 0) {
				// This runs only for rule state 1, after the cap at 41, so the caps below see its
				// result.
				money = handleFee(con, money);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String title = "";
				// title of the returned book
				try {
					// Single quotes are doubled because the barcode is spliced into the SQL text.
					// If the lookup fails, the title stays empty and the message is still sent.
					title = DbUtil.sqlSELECT(con,
							"select b.title from biblios b,holding h where h.bookrecno=b.bookrecno and h.barcode='"
									+ String.valueOf(barno).replace("'", "''") + "'");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// For YXQLIB the message leaves out the fine amount.
				if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {
					addMsg("FIN", "图书过期" + overdate + "天,"+title+",实借日期:" + sdf.format(loandate)
							+ ",应还日期:" + sdf.format(returndate) + ",实还日期:" + sdf.format(new Date()));
				} else {
					addMsg("FIN", "图书过期" + overdate + "天,"+title+",实借日期:" + sdf.format(loandate)
							+ ",应还日期:" + sdf.format(returndate) + ",实还日期:" + sdf.format(new Date()) + ",罚款" + Arith.round(money, 2) + "元");
				}
			}
		} else if (cRI.lrItem.rulestate == 2) {
			if (cRI.lrItem.renttype == 1) {
				int overdate = getDaysInRange(loandate, gc.getTime());
				// Rent fee type 9 adds one day to the count.
				if (cRI.lrItem.rentfeetype == 9) {
					overdate = overdate + 1;
				}
				money = overdate * cRI.lrItem.rentfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
					money = cRI.lrItem.maxfee;
				if (money > 0) {
					addMsg("FIN", "租书" + overdate + "天，费用" + Arith.round(money, 2) + "元");
				}
			} else {
				int overhours = getHoursInRange(loandate, gc.getTime());
				money = overhours * cRI.lrItem.rentfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
					money = cRI.lrItem.maxfee;
				if (money > 0) {
					addMsg("FIN", "租书" + overhours + "小时，费用" + Arith.round(money, 2) + "元");
				}
			}
		} else if (cRI.lrItem.rulestate == 3) {
			// An hour window is used before a date window. If neither is set, the fee stays 0.
			if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {
				int overhours = getHoursInRange(returndate, gc.getTime());
				money = overhours * cRI.lrItem.overfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
					money = cRI.lrItem.maxfee;
				if (money > 0) {
					addMsg("FIN", "过期" + overhours + "小时，罚款" + Arith.round(money, 2) + "元");
				}
			} else if (cRI.lrItem.enddate != null && cRI.lrItem.startdate != null) {
				returndate = delayDate(con, cRI.libcode, returndate);
				int overdate = getDaysInRange(returndate, gc.getTime());
				money = overdate * cRI.lrItem.overfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
					money = cRI.lrItem.maxfee;
				if (money > 0) {
					addMsg("FIN", "过期" + overdate + "天，罚款" + Arith.round(money, 2) + "元");
				}
			}
		}
		// This repeats the maxfee cap for every rule state. A maxfee of zero or less means there
		// is no cap.
		if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
			money = cRI.lrItem.maxfee;
		}
		// cap on the overdue fees a reader pays per day at one library
		if (money > 0 && cRI.lrItem.maxpayfeepreday > 0) {
			double havecost = 0.0;
			havecost = this.overduefee(con, rdid, cRI.lrItem.libcode);
			// For example, a cap of 5, 3 already charged today and a new fee of 4 give 2. If the
			// day's total is already at or over the cap, the result is 0.
			if (money + havecost > cRI.lrItem.maxpayfeepreday) {
				double tmpmoney = money;
				if (havecost == 0) {
					money = cRI.lrItem.maxpayfeepreday;
				} else {
					money = cRI.lrItem.maxpayfeepreday - havecost;
					if (money < 0) {
						money = 0;
					}
				}
				addMsg("FIN", "本应产生滞纳金【" + tmpmoney + "】，由于馆【" + cRI.lrItem.libcode + "】借阅规则【"
						+ cRI.lrItem.ruleno + "】设置了读者还书当天过期罚款最高金额："
						+ cRI.lrItem.maxpayfeepreday + ",今天读者所借馆【" + cRI.lrItem.libcode
						+ "】图书已产生滞纳金【" + havecost + "】,此次应收滞纳金【" + money + "】元");
			}
		}
		return money;
	}

	String getReaderType(Connection con, String bookbarno) {
		String sret = "";
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			int num = 0;
			String sql = "select r.rdtype type from reader r , loan_work l  where l.barcode = ?"
					+ " and l.rdid = r.rdid";
			s = con.prepareStatement(sql);
			s.setString(1, bookbarno);
			res = s.executeQuery();
			// Only the first matching row is used. SQL errors are swallowed and "" is returned.
			if (res.next()) {
				sret = getUtil.getString(res, "type");
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return sret;
	}

	String getRdlibtype(Connection con, String bookbarno) {
		String sret = "";
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			int num = 0;
			String sql = "select r.rdlibtype type from reader r , loan_work l  where l.barcode = ?"
					+ " and l.rdid = r.rdid";
			s = con.prepareStatement(sql);
			s.setString(1, bookbarno);
			res = s.executeQuery();
			if (res.next()) {
				sret = getUtil.getString(res, "type");
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return sret;
	}
	/**
	 * Gets the default worksite of an operator.
	 *
	 * @param strOperatorId
	 * @return (string)the default worksite of the operator
	 */
	public String getOpDefWorkSite(Connection con, String strOperatorId) {
		String strResult = "";
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			String sql = "select worksite from p_operator where loginid=?";
			s = con.prepareStatement(sql);
			s.setString(1, strOperatorId);
			rs = s.executeQuery();
			if (rs.next()) {
				strResult = rs.getString("worksite");
			}
		} catch (SQLException sqe) {
			return "";
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}

		if (strResult == null)
			strResult = "";
		// Only the first entry of a semicolon list is kept. For example, "A;B" gives "A".
		String[] arrResult = strResult.split(";");
		if (arrResult.length > 0)
			strResult = arrResult[0];

		return strResult;
	}
	/**
	 * Gets the current location of a book copy.
	 *
	 * @param barcode
	 * @return (string)current local
	 */
	public String getCurLocal(Connection con, String barcode) {
		String strResult = "";
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			String sql = "select curlocal from holding where barcode=?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			rs = s.executeQuery();
			if (rs.next()) {
				strResult = rs.getString("curlocal");
			}
		} catch (SQLException sqe) {
			return strResult;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return strResult;
	}

	// rdid of the reader who has the copy on loan
	public static String getRdid(Connection con, String barcode) {
		String sret = "";
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			String sql = "select rdid from loan_work where barcode=?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			// If several loan rows match, the rdid of the last row is returned.
			while (res.next()) {
				sret = res.getString("rdid");
			}
		} catch (SQLException sqe) {
			return sret;
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return sret;
	}

	String getRdlib(Connection con, String rdbarno) {
		String sret = "";
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			int num = 0;
			String sql = "select rdlib  from reader  where rdid = ?";
			s = con.prepareStatement(sql);
			s.setString(1, rdbarno);
			res = s.executeQuery();
			if (res.next()) {
				sret = getUtil.getString(res, "rdlib");
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return sret;
	}
}
