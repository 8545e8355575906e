package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import org.apache.log4j.Logger;

/**
 * Instance methods read us, vMsg and sLibCode, so these must be set before pay, cancel, skip or
 * the log methods run.
 */
public final class circUtil {

	private static final Logger logger = Logger.getLogger(circUtil.class);

	public UserSession us;


	Vector vMsg;

	String sLibCode = "";

	String sRegMan = "";



	/**
	 * Builds the same ROW element as wrapLoanItem, into a StringBuffer. Only title, volinfo and
	 * callno pass through htmlString; the other values are inserted as given.
	 */
	StringBuffer wrapLoanItem_StringBuffer(String barcode, String title, String libname, String price, String loandate,
			String returndate, String orglocal, String cirtype, String volinfo, String callno, int loancount) {
		StringBuffer retStr = new StringBuffer();
		retStr.append("<ROW>").append("<BARCODE>").append(barcode).append("</BARCODE>").append("<TITLE>")
				.append(htmlString(title)).append("</TITLE>").append("<LIBRARYNAME>").append(libname)
				.append("</LIBRARYNAME>").append("<PRICE>").append(price).append("</PRICE>")
				.append("<LOANDATE>").append(loandate).append("</LOANDATE>").append("<RETURNDATE>")
				.append(returndate).append("</RETURNDATE>").append("<ORGLOCAL>").append(orglocal)
				.append("</ORGLOCAL>").append("<CIRTYPE>").append(cirtype).append("</CIRTYPE>").append("<VOLINFO>")
				.append(htmlString(volinfo)).append("</VOLINFO>").append("<CALLNO>")
				.append(htmlString(callno)).append("</CALLNO>").append("<LOANCOUNT>").append(loancount)
				.append("</LOANCOUNT>").append("</ROW>");
		return retStr;
	}

	String wrapLoanItem(String barcode, String title, String libname, String price, String loandate,
			String returndate, String orglocal, String cirtype, String volinfo, String callno, int loancount) {
		String retStr = new StringBuilder("<ROW>").append("<BARCODE>").append(barcode).append("</BARCODE>")
				.append("<TITLE>").append(htmlString(title)).append("</TITLE>").append("<LIBRARYNAME>")
				.append(libname).append("</LIBRARYNAME>").append("<PRICE>").append(price).append("</PRICE>")
				.append("<LOANDATE>").append(loandate).append("</LOANDATE>").append("<RETURNDATE>")
				.append(returndate).append("</RETURNDATE>").append("<ORGLOCAL>").append(orglocal)
				.append("</ORGLOCAL>").append("<CIRTYPE>").append(cirtype).append("</CIRTYPE>")
				.append("<VOLINFO>").append(htmlString(volinfo)).append("</VOLINFO>").append("<CALLNO>")
				.append(htmlString(callno)).append("</CALLNO>").append("<LOANCOUNT>").append(loancount)
				.append("</LOANCOUNT>").append("</ROW>").toString();
		return retStr;
	}

	String wrapLoanList(String items) {
		String retStr = new StringBuilder("<LOANLIST>").append(items).append("</LOANLIST>").toString();
		return retStr;
	}

	/**
	 * message, reader, book and loanlist are inserted as already formed markup, after SUCCESS,
	 * focus, current function and PAY.
	 */
	String wrapReturn(int success, String message, String reader, String book, String loanlist, String sFocus,
			int curfun, int pay) {
		String retStr = new StringBuilder("<RETURN>").append("<SUCCESS>").append(success).append("</SUCCESS>")
				.append(setFocus(sFocus)).append(setCurFun(curfun)).append("<PAY>").append(pay).append("</PAY>")
				.append(message).append(reader).append(book).append(loanlist).append("</RETURN>").toString();
		return retStr;
	}

	String wrapLostReturn(int success, String message, String reader, String book, String loanlist, String sFocus,
			int curfun, int pay, double lostrate) {
		String retStr = new StringBuilder("<RETURN>").append("<SUCCESS>").append(success).append("</SUCCESS>")
				.append(setFocus(sFocus)).append(setCurFun(curfun)).append("<PAY>").append(pay).append("</PAY>")
				.append("<LOSTRATE>").append(lostrate).append("</LOSTRATE>").append(message).append(reader).append(book)
				.append(loanlist).append("</RETURN>").toString();
		return retStr;
	}

	String wrapReturn(int success, String message, String reader, String book, String loanlist, String sFocus,
			int curfun, int pay, String returndate) {
		String retStr = new StringBuilder("<RETURN>").append("<SUCCESS>").append(success).append("</SUCCESS>")
				.append(setFocus(sFocus)).append(setCurFun(curfun)).append("<PAY>").append(pay).append("</PAY>")
				.append("<RETURNDATE>").append(returndate).append("</RETURNDATE>").append(message).append(reader)
				.append(book).append(loanlist).append("</RETURN>").toString();
		return retStr;
	}

	// 检查证件借书基本条件，目前总是通过
	boolean checkReaderBase(String rdbarno) {
		return true;
	}

	/**
	 * Adding one day before comparing lets month and year ends roll over, and the time of day is
	 * ignored.
	 */
	boolean isTomorrow(Timestamp day1, Timestamp day2) {

		// true 当 day2 是 day1 的明天

		GregorianCalendar gc1 = new GregorianCalendar();

		GregorianCalendar gc2 = new GregorianCalendar();

		gc1.setTime(day1);

		gc2.setTime(day2);

		gc1.add(Calendar.DATE, 1);

		if (((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)) && (gc1.get(Calendar.MONTH)) == gc2.get(Calendar.MONTH)) && gc1.get(Calendar.DATE) == gc2.get(Calendar.DATE)) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * 比较两个日期之间的关系
	 * 
	 * @return 1 day1 在day2之后, 0=,-1之前
	 */

	int compareDay(Timestamp day1, Timestamp day2) {

		GregorianCalendar gc1 = new GregorianCalendar();

		GregorianCalendar gc2 = new GregorianCalendar();

		gc1.setTime(day1);

		gc2.setTime(day2);

		// Two times on the same calendar day count as equal; otherwise the exact instants decide.
		if (((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)) && (gc1.get(Calendar.MONTH)) == gc2.get(Calendar.MONTH)) && gc1.get(Calendar.DATE) == gc2.get(Calendar.DATE)) {

			return 0;

		} else if (gc1.after(gc2)) {

			return 1;

		} else {

			return -1;

		}

	}

	int compareDay(Date day1, Date day2) {

		GregorianCalendar gc1 = new GregorianCalendar();

		GregorianCalendar gc2 = new GregorianCalendar();

		gc1.setTime(day1);

		gc2.setTime(day2);

		gc1 = normalCalendar(gc1);

		gc2 = normalCalendar(gc2);

		if (((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)) && (gc1.get(Calendar.MONTH)) == gc2.get(Calendar.MONTH)) && gc1.get(Calendar.DATE) == gc2.get(Calendar.DATE)) {

			return 0;

		} else if (gc1.after(gc2)) {

			return 1;

		} else {

			return -1;

		}

	}

	/**
	 * 判断日期day是否在day1与day2之间,0:在中间 -1:之前 1:在后面
	 */

	int isInRange(Timestamp day, Timestamp day1, Timestamp day2) {

		GregorianCalendar gc = new GregorianCalendar();

		GregorianCalendar gc1 = new GregorianCalendar();

		GregorianCalendar gc2 = new GregorianCalendar();

		gc.setTime(day);

		// The bounds may come in either order. Both are inclusive: a day equal to either bound
		// gives 0.
		if (day1.after(day2)) {

			gc1.setTime(day2);

			gc2.setTime(day1);

		} else {

			gc1.setTime(day1);

			gc2.setTime(day2);

		}

		normalCalendar(gc);

		normalCalendar(gc1);

		normalCalendar(gc2);

		if (gc.before(gc1)) {

			return -1;

		} else if (gc.after(gc2)) {

			return 1;

		} else {

			return 0;

		}

	}

	/**
	 * 判断日期d落在休馆日就延期
	 * 
	 * @param con          数据库连接
	 * @param libcode      所在的馆号
	 * @param d 要判断的日期
	 * @return 判断延期后的时间
	 */

	Timestamp delayDate(Connection con, String libcode, Timestamp d) {

		Timestamp ret = d;

		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(ret);

		Timestamp singledate = null;

		int delaytype = 1;

		String sDate = new StringBuilder().append(gc.get(Calendar.YEAR)).append("-").append(gc.get(Calendar.MONTH) + 1)
				.append("-").append(gc.get(Calendar.DATE)).toString();

		// Finds closed days after the given date, each shifted one day later: a row equal to the
		// day after the current due date means the due date itself is closed. Calendar.MONTH is
		// zero-based, hence the +1 when building the date text.
		String sql = "SELECT (singledate+1) as singledate FROM delaydate WHERE  libcode = ?"
				+ " AND (singledate+1) > TO_DATE(?,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American') ORDER BY singledate";
		boolean overtype1 = false;

		boolean overtype2 = false;

		PreparedStatement s = null;

		ResultSet res = null;

		try {

			s = con.prepareStatement(sql);
			s.setString(1, libcode);
			s.setString(2, sDate);

			res = s.executeQuery();

			// Walks consecutive closed days. Example: due on day 5, closed on days 5 and 6, rows
			// are days 6 and 7; day 6 follows day 5, so the due date moves to 6, then day 7
			// follows 6, so it moves to 7. The first row that neither has passed nor follows the
			// current date ends the walk.
			while (res.next()) {

				singledate = res.getTimestamp("singledate");

				boolean bt = isTomorrow(ret, singledate);

				if (compareDay(ret, singledate) >= 0 || bt) {

					if (bt) {

						// The new due date takes the time of day of the database row, not of the
						// input.
						ret = singledate;

					}

				} else {

					break;

				}

			}

		} catch (SQLException sqe) {

		} finally {

			try {

				if (res != null) {
					res.close();
					res = null;

				}

				if (s != null) {
					s.close();
					s = null;

				}

			} catch (Exception e) {
			}

		}

		return ret;

	}

	/**
	 * 判断当前时间落在休馆日就延期
	 * 
	 * @param con     数据库连接
	 * @param libcode 所在的馆号
	 */

	Timestamp delayDate(Connection con, String libcode) {

		Date today = new Date();

		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(today);

		Timestamp d = new Timestamp(gc.getTimeInMillis());

		d = delayDate(con, libcode, d);

		return d;

	}

	/**
	 * Sums the prices of items on loan to the reader, plus cluster loans when that mode is on. On
	 * a database error the total reached so far is returned.
	 */
	double getLoanedValue(Connection con, String rdid) {

		double allValue = 0;

		PreparedStatement s = null;

		ResultSet res = null;

		try {
			String sql = new StringBuilder(
					"SELECT SUM(h.singleprice) allvalue ")
							.append(" FROM loan_work l , holding h ")
							.append(" WHERE l.rdid = ?").append(" AND l.barcode = h.barcode")
							.toString();

			s = con.prepareStatement(sql);
			s.setString(1, rdid);

			res = s.executeQuery();

			if (res.next()) {
				allValue = getUtil.getDouble(res, "allvalue");
			}

			if (ClusterLoanClientUtil.isClusterLoan) {
				sql = "select sum(singleprice) as  allvalue from rdclusterloan where rdid=?";

				res.close();
				s.close();
				s = con.prepareStatement(sql);
				s.setString(1, rdid);

				res = s.executeQuery();

				if (res.next()) {
					allValue += getUtil.getDouble(res, "allvalue");
				}
			}

		} catch (SQLException e) {

		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}
			} catch (Exception e) {
			}
		}
		return allValue;
	}

	/**
	 * The limit is the reader type rate times the deposit, e.g. rate 2 and deposit 100 give 200. A
	 * missing row leaves its factor at 0, so the limit becomes 0; a database error also returns 0,
	 * since the product is computed last.
	 */
	double getMaxValue(Connection con, String rdtype, String rdid) {

		double maxValue = 0;

		double rate = 0;

		double deposite = 0;

		PreparedStatement s = null;

		ResultSet res = null;

		try {
			String sql = new StringBuilder("SELECT rate FROM p_rctype ").append(" WHERE readertype = ?")
					.toString();

			s = con.prepareStatement(sql);
			s.setString(1, rdtype);

			res = s.executeQuery();

			if (res.next()) {

				rate = getUtil.getDouble(res, "rate");

			}

			sql = "select deposit from rdaccount where rdid=?";

			res.close();
			s.close();
			s = con.prepareStatement(sql);
			s.setString(1, rdid);

			res = s.executeQuery();

			if (res.next()) {

				deposite = getUtil.getDouble(res, "deposit");

			}

			maxValue = rate * deposite;

		} catch (SQLException sqe) {

			System.out.println(new StringBuilder("判断读者借阅最大钱数:rate=").append(rate)

					.append("deposite=").append(deposite)

					.append("maxValue=").append(maxValue).append("异常").append(sqe.toString()).toString());

		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}
			} catch (Exception e) {
			}

		}

		return maxValue;

	}

	void writeLog(Connection con, String logtype, String libcode, String userid, String sessionid, String tablename,
			String data2, String data3, String data4) {

		// Same as the full form with data1 set to 0.
		writeLog(con, logtype, libcode, userid, sessionid, tablename, 0, data2, data3, data4);

	}

	void writeLog(Connection con, String logtype, String libcode, String userid, String sessionid, String tablename,
			int data1, String data2, String data3, String data4, String return_date) {

		try {

			logger.info("正在写入日志...");

			us.log_cir(con, logtype, data1, data2, data3, data4, return_date);

			logger.info("写入日志成功...");

		} catch (SQLException sqe) {

			logger.error("写入日志出错...");

		}

	}

	// 记录两个时间

	void writeLog2(Connection con, String logtype, String libcode, String userid, String sessionid, String tablename,
			int data1, String data2, String data3, String data4, String loan_date, String return_date) {

		try {

			logger.info("正在写入日志...");

			us.log_cir2(con, logtype, data1, data2, data3, data4, loan_date, return_date);

			logger.info("写入日志成功...");

		} catch (SQLException e) {

			logger.error("写入日志出错...");

		}

	}

	void writeLog(Connection con, String logtype, String libcode, String userid, String sessionid, String tablename,
			int data1, String data2, String data3, String data4) {

		try {

			logger.info("正在写入日志...");

			us.log(con, logtype, data1, data2, data3, data4);

			logger.info("写入日志成功...");

		} catch (SQLException sqe) {

			logger.error("写入日志出错...");

		}

	}

	public String initPage(int curfun) {
		String xmlString = "";
		// Functions 1 and 4 start with focus on the reader id field, all others on the barcode
		// field.
		if (curfun == 1 || curfun == 4) {
			xmlString = wrapReturn(0, "", "", "", "", "rdid", curfun, 0);
		} else {
			xmlString = wrapReturn(0, "", "", "", "", "barcode", curfun, 0);
		}

		return xmlString;
	}

	// 交付读者的全部欠款
	public String pay(Connection con, String rdid, String barcode, String curfun, String paytype) {
		vMsg.clear();

		String xmlString = "";
		String sql = "";

		// The update is built from quoted literals, so every value goes through escapeLiteral.
		sql = new StringBuilder("UPDATE cir_fin SET paysign = 1 , regtime = SYSDATE\t,regman = '")
				.append(escapeLiteral(us.getLoginID())).append("',reglib='").append(escapeLiteral(sLibCode))
				.append("',paytype='").append(escapeLiteral(paytype))
				.append("'").append(" WHERE ").append("paysign = 0 ").append("AND rdid = '")
				.append(escapeLiteral(rdid)).append("'")
				.toString();

		PreparedStatement s = null;

		ResultSet res = null;

		try {

			String tmpsql = new StringBuilder("SELECT rdid,feetype,fee,barcode ").append("FROM CIR_FIN  WHERE ")
					.append("paysign = 0 ").append("AND rdid = ?").toString();

			s = con.prepareStatement(tmpsql);
			s.setString(1, rdid);

			// The unpaid rows are queried before the update runs, so the log loop still sees the
			// fees this call marks paid; querying after the update would find none.
			res = s.executeQuery();
			DbUtil.batchDML(con, sql);

			while (res.next()) {

				String bar = getUtil.getString(res, "barcode");

				String feetype = getUtil.getString(res, "feetype");

				double fee = getUtil.getDouble(res, "fee");

				String logtype = "";

				// Fee type decides the log type; unknown fee types fall back to 30024.
				if (feetype.equals("107")) {
					logtype = "30023";

				} else if (feetype.equals("201")) {
					logtype = "30020";

				} else if (feetype.equals("202")) {
					logtype = "30021";

				} else if (feetype.equals("203")) {
					logtype = "30022";

				} else {
					logtype = "30024";

				}

				us.log(con, logtype, paytype, rdid, bar, String.valueOf(fee));
			}

		} catch (SQLException sqe) {

			// On a database error the exception text is returned instead of the XML reply.
			xmlString = sqe.toString();

			return xmlString;
		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}
			} catch (Exception e) {
			}

		}

		return finMsg(con, rdid, barcode, curfun, 0);

	}

	// 交付欠款，barcode 非空时只交付该书的欠款
	public static String payCard(Connection con, String rdid, String barcode, String paytype, String SerialNo,
			String payFromOtherCardNo, UserSession us2) {
		String xmlString = "1";
		String sql = "";

		String updateFeememo = "";

		// 如果pay from other card 就在备注后追加卡号
		if (payFromOtherCardNo != null && !payFromOtherCardNo.equals("")) {
			updateFeememo = new StringBuilder(",feememo=feememo||'").append(escapeLiteral(payFromOtherCardNo)).append("'").toString();
		}

		if (SerialNo == null) {
			SerialNo = "";
		}

		sql = new StringBuilder("UPDATE cir_fin SET paysign = 1 , regtime = SYSDATE\t,regman = '")
				.append(escapeLiteral(us2.getLoginID())).append("',reglib='").append(escapeLiteral(us2.getLibcode()))
				.append("',paytype='")
				.append(escapeLiteral(paytype)).append("'").append(updateFeememo)
				.append(" , SerialNo='").append(escapeLiteral(SerialNo)).append("'").append(" WHERE ")
				.append("paysign = 0 ")
				.append("AND rdid = '").append(escapeLiteral(rdid)).append("'").toString();

		// 如果barcode为非空就只对一本书进行交付罚款
		if (barcode.length() != 0) {
			sql = new StringBuilder(sql).append(" and barcode = '").append(escapeLiteral(barcode)).append("'").toString();
		}

		PreparedStatement s = null;

		ResultSet res = null;
		boolean isDetBalance = false;
		int pay = 0;

		try {
			String tmpsql = "SELECT rdid,feetype,fee,barcode,bookrecno,tranid FROM CIR_FIN  WHERE paysign = 0 AND rdid = ? ";

			// 如果barcode为非空 只对一本书进行交付罚款
			if (barcode.length() != 0) {
				tmpsql = new StringBuilder(tmpsql).append(" and barcode = ?").toString();
			}
			tmpsql = new StringBuilder(tmpsql).append(" order by fee asc").toString();

			s = con.prepareStatement(tmpsql);
			s.setString(1, rdid);
			// The second parameter exists only when the barcode clause was added above.
			if (barcode.length() != 0) {
				s.setString(2, barcode);
			}

			res = s.executeQuery();

			while (res.next()) {

				String bar = getUtil.getString(res, "barcode");

				String feetype = getUtil.getString(res, "feetype");
				getUtil.getString(res, "bookrecno");
				getUtil.getString(res, "tranid");

				double fee = getUtil.getDouble(res, "fee");

				if (paytype.equals("3")) {
				}

				String logtype = "";

				if (feetype.equals("107")) {
					logtype = "30023";

				} else if (feetype.equals("201")) {
					logtype = "30020";

				} else if (feetype.equals("202")) {
					logtype = "30021";

				} else if (feetype.equals("203")) {
					logtype = "30022";

				} else if (feetype.equals("206")) {
					logtype = "30026";
				} else if (feetype.equals("117")) {
					logtype = "30218";
				} else {
					logtype = "30024";

				}

				// Each unpaid fee is logged before the update marks them all paid.
				us2.log(con, logtype, paytype, rdid, bar, String.valueOf(fee));
			}

			logger.info(new StringBuilder("交付欠款===").append(sql).toString());

			// Returns the result of batchDML; any exception on the way returns "-1".
			xmlString = DbUtil.batchDML(con, sql);
			logger.info(new StringBuilder("交付结果===").append(xmlString).toString());
			return xmlString;

		} catch (Exception sqe) {
			logger.debug(new StringBuilder("交付异常===").append(sqe.toString()).toString());
			return "-1";
		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}
			} catch (Exception e) {
				res = null;
				s = null;
			}

		}

	}

	public String skip(Connection con, String rdid, String barcode, String curfun) {
		return finMsg(con, rdid, barcode, curfun, 0);
	}

	public String cancel(Connection con, String rdid, String barcode, String curfun) {

		String sql = "";

		// Marks unpaid fees as cancelled (paysign 2), limited to rows whose regtime is the latest
		// one for this reader and registering operator; regman is then overwritten with the
		// current login.
		sql = new StringBuilder(sql)

				.append(" UPDATE cir_fin SET paysign = 2  , regtime = SYSDATE , regman = ? ")

				.append("WHERE rdid=?")
				.append(" and paysign = 0 AND regman=? ").append("and")

				// 只取消该操作员最近一次登记的费用
				.append(" regtime = (SELECT MAX(regtime) FROM cir_fin WHERE rdid=?")
				.append(" and regman=?)").toString();

		PreparedStatement s = null;
		ResultSet res = null;

		try {

			String tmpsql = new StringBuilder("SELECT rdid,feetype,fee,barcode ")
					.append("FROM CIR_FIN  WHERE rdid=? and paysign = 0 AND regman=? AND ")

					.append(" regtime = (SELECT MAX(regtime) FROM cir_fin WHERE rdid = ?")
					.append(" and regman=?)").toString();

			s = con.prepareStatement(tmpsql);
			s.setString(1, rdid);
			// The four placeholders are reader, operator, reader, operator, matching the order in
			// the query text.
			s.setString(2, sRegMan);
			s.setString(3, rdid);
			s.setString(4, sRegMan);

			res = s.executeQuery();

			if (res.next()) {

				String bar = getUtil.getString(res, "barcode");

				String feetype = getUtil.getString(res, "feetype");

				double fee = getUtil.getDouble(res, "fee");
				String logtype = "";

				if (feetype.equals("107")) {
					logtype = "30043";
				} else if (feetype.equals("201")) {
					logtype = "30040";
				} else if (feetype.equals("202")) {
					logtype = "30041";
				} else if (feetype.equals("203")) {
					logtype = "30042";
				} else {
					logtype = "30044";
				}

				int updNum;
				PreparedStatement u = con.prepareStatement(sql);
				try {
					u.setString(1, us.getLoginID());
					u.setString(2, rdid);
					u.setString(3, sRegMan);
					u.setString(4, rdid);
					u.setString(5, sRegMan);
					updNum = u.executeUpdate();
				} finally {
					u.close();
				}

				// The cancellation is logged only if the update changed at least one row.
				if (updNum > 0) {
					us.log(con, logtype, 0, rdid, bar, String.valueOf(fee));
				}
			}

		} catch (SQLException sqe) {

			return sqe.toString();
		} catch (Exception e) {
			return e.toString();
		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}

			} catch (Exception e) {
			}

		}

		return finMsg(con, rdid, barcode, curfun, 0);

	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal; null is returned
	 * unchanged.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * curfun must be a decimal integer string, or parseInt throws NumberFormatException.
	 */
	private String finMsg(Connection con, String rdid, String barcode, String curfun, int pay) {
		vMsg.clear();
		String message = ""; // 扩展信息
		String bookinfo = ""; // 图书信息
		String sFocus = "barcode"; // 焦点设置
		int suc = 0; // 是否成功

		Reader readerObj = getReaderByRdid(con, rdid);
		// Loanability is checked only when curfun is "1"; failing sets success code 1 and moves
		// focus to the reader id field.
		if (curfun.equals("1") && !isReaderLoanable(con, readerObj, rdid, true)) {
			sFocus = "rdid";
			suc = 1; // 1：读者证号不可借
		}
		message = wrapMsg();
		String reader = getReaderInfo(con, readerObj, rdid);
		if (barcode != null && barcode.length() > 0) {
			bookinfo = getBookInfo(con, barcode);
		}

		String loanlist = getLoanList(con, rdid);

		// 组装返回信息
		int cf = Integer.parseInt(curfun);
		String retStr = wrapReturn(suc, message, reader, bookinfo, loanlist, sFocus, cf, pay);
		return retStr;
	}

}
