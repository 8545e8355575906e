package com.selledor.utils;
import com.bravetor.bean.Reader;
import com.selledor.clusterloan.ReaderInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Fee helpers for returning a book; messages go through addMsg and the session or renewal libcode
 * picks the rounding parameters.
 */
public final class circUtil {

	public UserSession us;

	String webReNewBook_libcode = "";

	/**
	 * 计算一本书退还时应缴纳的费用
	 * return >=0 应收的金额
	 */
	double getReturnFee(Connection con, String barcode, int count) {
		double money = 0.0;
		String rdid = "", rdtype = "", rdlib = "", rdlibtype = "", cirtype = "", orglib = "", orglocal = "";
		int loancount = 0;
		Timestamp returndate = null, loandate = null;
		String temp_rdtype = "";
		boolean ret = true;

		PreparedStatement s = null;
		ResultSet res = null;
		try {
			// An open loan has no return date yet, so the database time stands in for it.
			String sql = "SELECT rdid,loandate , CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end "
					+ "returndate FROM loan_work WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				rdid = getUtil.getString(res, "rdid");
				returndate = res.getTimestamp("returndate");
				loandate = res.getTimestamp("loandate");
			} else {
				addMsg("401", "图书条码[" + barcode + "]的外借记录没有找到!");
				// A missing loan record yields a fee of 0, the same value as "nothing owed".
				return money;
			}
			res.close();
			s.close();

			// 读者信息
			sql = "SELECT rdtype,rdlib,rdlibtype FROM reader WHERE rdid = ?";
			s = con.prepareStatement(sql);
			s.setString(1, rdid);
			res = s.executeQuery();
			if (res.next()) {
				rdtype = getUtil.getString(res, "rdtype");
				rdlib = getUtil.getString(res, "rdlib");
				rdlibtype = getUtil.getString(res, "rdlibtype");
			} else {
				addMsg("401", "读者[" + rdid + "]没有找到!");
				// The holding lookup still runs, so both not-found messages can be reported
				// together.
				ret = false;
			}
			res.close();
			s.close();

			sql = "SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				cirtype = getUtil.getString(res, "cirtype");
				orglib = getUtil.getString(res, "orglib");
				orglocal = getUtil.getString(res, "orglocal");
			} else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				ret = false;
			}

			circRuleItem tempItem;
			if (ret) {
				//原始数据
				temp_rdtype = rdlibtype;

				//本馆借本馆还
				if (orglib.equals(rdlib)) {
					// The reader's own type applies only when the item belongs to the reader's
					// library; otherwise the library-level type rdlibtype is used.
					temp_rdtype = rdtype;
				}
				tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
				if (tempItem != null) {
					// With overFeeCountType 1, a fee is charged only when count is 0.
					if (count == 0 || tempItem.lrItem.overFeeCountType != 1) {
						money = calcReturnFee(con, barcode, tempItem, loandate, returndate, rdid);
					}
				}
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			// Any SQL failure yields 0 after logging code 309, so callers cannot tell a failure
			// from "no fee" by the return value alone.
			money = 0.0;
		} finally {
			try {
				if(res != null) {
					res.close();
				}
				if(s != null) {
					s.close();
				}
			}
			catch(Exception e) {

			}
		}
		return money;
	}
	/**
	 * 计算一本书退还时应缴纳的费用
	 * return >=0 应收的金额
	 */
	double getReturnFee(Connection con, String barcode, String loandateStr, String returndateStr,
			ReaderInfo reader, int count) {
		double money = 0.0;
		String rdid = reader.rdid, rdtype = reader.rdtype, rdlib = reader.rdlib, rdlibtype = reader.rdlibtype, 
				cirtype = "", orglib = "", orglocal = "";
		int loancount = 0;
		Timestamp returndate = null, loandate = null;

		// Only the date part is parsed, so both timestamps fall at midnight.
		returndate = new Timestamp(DateUtil.StringToDate(returndateStr, "yyyy-MM-dd").getTime());
		loandate = new Timestamp(DateUtil.StringToDate(loandateStr, "yyyy-MM-dd").getTime());

		String temp_rdtype = "";
		boolean ret = true;

		PreparedStatement s = null;
		ResultSet res = null;
		try {
			String sql = "SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				cirtype = getUtil.getString(res, "cirtype");
				orglib = getUtil.getString(res, "orglib");
				orglocal = getUtil.getString(res, "orglocal");
			} else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				ret = false;
			}

			circRuleItem tempItem;
			if (ret) {
				//原始数据
				temp_rdtype = rdlibtype;

				//本馆借本馆还
				if (orglib.equals(rdlib)) {
					temp_rdtype = rdtype;
				}
				tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
				if (tempItem != null) {
					if (count == 0 || tempItem.lrItem.overFeeCountType != 1) {
						money = calcReturnFee(con, barcode, tempItem, loandate, returndate, rdid);
					}
				}
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			money = 0.0;
		} finally {
			try {
				if(res != null) {
					res.close();
				}
				if(s != null) {
					s.close();
				}
			}
			catch(Exception e) {

			}
		}
		return money;
	}

	/**
	 * Same as the ReaderInfo variant, with reader fields read through getters.
	 */
	double getReturnFee(Connection con, String barcode, String loandateStr, String returndateStr, Reader reader, int count) {
		double money = 0.0;
		String rdid = reader.getRdid(), rdtype = reader.getRdtype(), rdlib = reader.getRdlib(), rdlibtype = reader.getRdlibtype(),
				cirtype = "", orglib = "", orglocal = "";
		int loancount = 0;
		Timestamp returndate = null, loandate = null;

		returndate = new Timestamp(DateUtil.StringToDate(returndateStr, "yyyy-MM-dd").getTime());
		loandate = new Timestamp(DateUtil.StringToDate(loandateStr, "yyyy-MM-dd").getTime());

		String temp_rdtype = "";
		boolean ret = true;

		PreparedStatement s = null;
		ResultSet res = null;
		try {
			String sql = "SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				cirtype = getUtil.getString(res, "cirtype");
				orglib = getUtil.getString(res, "orglib");
				orglocal = getUtil.getString(res, "orglocal");
			} else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				ret = false;
			}

			circRuleItem tempItem;
			if (ret) {
				//原始数据
				temp_rdtype = rdlibtype;

				//本馆借本馆还
				if (orglib.equals(rdlib)) {
					temp_rdtype = rdtype;
				}
				tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
				if (tempItem != null) {
					if (count == 0 || tempItem.lrItem.overFeeCountType != 1) {
						money = calcReturnFee(con, barcode, tempItem, loandate, returndate, rdid);
					}
				}
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			money = 0.0;
		} finally {
			try {
				if(res != null) {
					res.close();
				}
				if(s != null) {
					s.close();
				}
			}
			catch(Exception e) {

			}
		}
		return money;
	}

	/**
	 * 四舍五入一个double值，四舍五入方式由用户指定
	 *
	 * @param douVal 原double值
	 * @param decimalDigits 小数位数
	 * @param calculateMode 进位方式，-1表示只舍不进，1表示只进不舍，其他值表示四舍五入
	 * @return double
	 */
	public static double calculate(double douVal, int decimalDigits, int calculateMode) {
		// For example, 2.345 with 2 digits gives 234.5, which becomes 2.34 with mode -1, 2.35 with
		// mode 1 and 2.35 with rounding.
		double tempVal = Math.pow(10, decimalDigits);
		douVal = (douVal * tempVal);
		if (calculateMode == -1) {
			douVal = Math.floor(douVal);
		}
		else if (calculateMode == 1) {
			douVal = Math.ceil(douVal);
		}
		else {
			douVal = Math.round(douVal);
		}
		if (decimalDigits > 0) {
			return (douVal / tempVal);
		}
		else {
			return  douVal;
		}
	}
	/**
	 * 缴款处理
	 * @return double
	 */
	double handleFee(Connection con, double money) {
		String getParaLibcode = "";
		// A libcode set for web renewal takes precedence over the session's libcode.
		if(!webReNewBook_libcode.equals("")){
			getParaLibcode = webReNewBook_libcode;
		}else{
			if(us != null){
			  getParaLibcode = us.getLibcode();
			}
		}
		// With no library code, the amount is returned unrounded.
		if(getParaLibcode.equals("")){
		  return money;
		}
		String sql   = "select penalty,penaltyType from p_libpara where libcode=?";
		String penalty = null, penaltyType = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, getParaLibcode);
			rs = ps.executeQuery();
			if (rs.next()) {
				penalty = rs.getString(1);
				penaltyType = rs.getString(2);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs != null) {
					rs.close();
				}
				if(ps != null) {
					ps.close();
				}
			}
			catch(Exception e) {

			}
		}
		  // A missing, blank or "null" setting leaves the amount unrounded.
		  if(penalty == null || penalty.trim().equals("") || penalty.trim().equals("null")){
		    return money;
		  }
		  if(penaltyType == null || penaltyType.trim().equals("") || penaltyType.trim().equals("null")){
			    return money;
			  }
					  // penalty is the number of decimal digits and penaltyType the calculate
					  // mode; a non-numeric value throws NumberFormatException here.
					  return  calculate(money,Integer.parseInt(penalty),Integer.parseInt(penaltyType));
	}
	/**
	 * 根据馆规则的具体内容，以及外借日期和归还日期，计算罚款金额
	 * @return: double
	 */
	double calcReturnFee(Connection con, circRuleItem cRI, Timestamp loandate, Timestamp returndate) {
		double money = 0.0;

		GregorianCalendar gc = new GregorianCalendar();

		// Periodic rule: overdue days run from the due date, moved by delayDate, to now.
		if (cRI.lrItem.rulestate == 1) {
			//周期制
			returndate = delayDate(con, cRI.libcode, returndate);
			int overdate = 0;
			overdate = getDaysInRange(returndate, gc.getTime());
			// Up to overfree days are free; once over, every overdue day is charged, not only the
			// excess.
			if (overdate > cRI.lrItem.overfree) {
				int rate = 1;
				if (overdate > cRI.lrItem.overrate && cRI.lrItem.overrate > 0) {
					// Past overrate days (when overrate > 0) the whole period is charged at double
					// rate, e.g. 10 days, overrate 7, overfee 0.1 gives 10 * 2 * 0.1 = 2.0.
					rate = 2;
				}
				money = overdate * rate * cRI.lrItem.overfee;

			}
			// A maxfee of 0 or less means no cap.
			if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
				money = cRI.lrItem.maxfee;
			}
			if (money > 0.0) {

				// Library rounding is applied only under the periodic rule, after the cap.
				money = handleFee(con,money);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				addMsg("FIN",
						"过期" + overdate + "天(借还日期: " +
						sdf.format(loandate) + "-" +
						sdf.format(returndate) + ")，罚款" +
						Arith.round(money, 2) + "元");
			}
		} else if (cRI.lrItem.rulestate == 2) {
			//租书制
			if (cRI.lrItem.renttype == 1) {
				//按天计算
				int overdate = 0;
				// Rent is counted from the loan date to now, not to the due date.
				overdate = getDaysInRange(loandate, gc.getTime());
				if (cRI.lrItem.rentfeetype == 9) {
					//多计一天
					overdate = overdate + 1;
				}
				money = overdate * cRI.lrItem.rentfee;
				//如果设有最大值
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
					money = cRI.lrItem.maxfee;
				}
				if (money > 0.0) {
					addMsg("FIN", "租书" + overdate + "天，费用" + Arith.round(money, 2) + "元");
				}
			} else {
				//按小时计算
				int overhours = getHoursInRange(loandate, gc.getTime());
				// Any renttype other than 1 is billed by the hour.
				money = overhours * cRI.lrItem.rentfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
					money = cRI.lrItem.maxfee;
				}
				if (money > 0.0) {
					addMsg("FIN", "租书" + overhours + "小时，费用" + Arith.round(money, 2) + "元");
				}
			}
		} else if (cRI.lrItem.rulestate == 3) {
			// Rule 3 charges hourly when a time window is set, daily when a date window is set,
			// and nothing when neither is set.
			if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {
				int overhours = getHoursInRange(returndate, gc.getTime());
				money = overhours * cRI.lrItem.overfee;
				//如果设有最大值
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
					money = cRI.lrItem.maxfee;
				}
				if (money > 0.0) {
					addMsg("FIN", "过期" + overhours + "小时，罚款" + Arith.round(money, 2) + "元");
				}
			}
			else if (cRI.lrItem.enddate != null && cRI.lrItem.startdate != null) {
				returndate = delayDate(con, cRI.libcode, returndate);
				int overdate = 0;
				overdate = getDaysInRange(returndate, gc.getTime());
				money = overdate * cRI.lrItem.overfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
					money = cRI.lrItem.maxfee;
				}
				if (money > 0.0) {
					addMsg("FIN", "过期" + overdate + "天，罚款" + Arith.round(money, 2) + "元");
				}
			}
		}
		return money;
	}

}
