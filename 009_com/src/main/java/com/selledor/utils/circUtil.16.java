package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class circUtil {
	
	/**
	 * These flags are set to 1 on failure and never cleared here, so they carry over between calls
	 * on the same instance.
	 */
	int isrenewbook = 0;
	int isrenewok = 0;
	int isfederal = 0; // 联合借还警告标志

	String sLibCode = ""; // 本馆代码

	/**
	 * 检查读者指定的图书是否能续借。
	 *
	 * @param con
	 *            Connection
	 * @param rdid
	 *            String
	 * @param barcode
	 *            String
	 * @return int 续借天数，不能续借时为 -1
	 */
	int canRenew(Connection con, String rdid, String barcode) {
		int days = 0;
		String rdtype = "";
		String rdlib = "";
		String rdlibtype = "";
		String cirtype = "";
		String orglib = "";
		String orglocal = "";
		int loancount = 0;
		// The loan query substitutes SYSDATE for a NULL returndate, so after a found loan row this
		// is never null.
		Timestamp returndate = null; // 应还日期。	
		String temp_rdtype = "";
		boolean ret = true;
	
		PreparedStatement s = null;
		ResultSet res = null;
		String sql;
		// Each check runs even after an earlier one failed, so every message is collected. Only
		// ret decides whether the renewal rule is consulted.
		try {
			// 取读者类型和所属馆
			sql = "SELECT rdtype,rdlib,rdlibtype FROM reader " + "WHERE rdid = ?";
			s = con.prepareStatement(sql);
			s.setString(1, rdid);
			res = s.executeQuery();
			if (res.next()) {
				rdtype = getUtil.getString(res, "rdtype");
				rdlib = getUtil.getString(res, "rdlib");
				rdlibtype = getUtil.getString(res, "rdlibtype");
			}
			else {
				addMsg("401", "读者[" + rdid + "]没有找到!");
				isrenewbook = 1;
				days = -1;
				ret = false;
			}
			// 取图书流通类型和馆藏信息
			res.close();
			s.close();
			sql = "SELECT cirtype,orglib,orglocal FROM holding " + "WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				cirtype = getUtil.getString(res, "cirtype");
				orglib = getUtil.getString(res, "orglib");
				orglocal = getUtil.getString(res, "orglocal");
			}
			else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				isrenewok = 1;
				days = -1;
				ret = false;
			}
			// 图书是否外借
			sql = "SELECT loancount," + 
			"CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end returndate" +
			" FROM loan_work WHERE barcode = ?";
			res.close();
			s.close();
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				loancount = getUtil.getInt(res, "loancount");
				returndate = res.getTimestamp("returndate");
			}
			else {
				addMsg("401", "图书条码[" + barcode + "]的外借记录没有找到!");
				days = -1;
				isrenewok = 1;
				ret = false;
			}
			//判断书是否过期，且是否过期不能续借
			if(isForbidOverdateRenewgetOverdateBorrow(con, rdid)) {
				// 应还日期加上出借馆校历后再与当前日期比较
				returndate = delayDate(con, orglib, returndate);
					
				if(returndate.before(getUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "yyyy-MM-dd"))) {
					addMsg("404", "图书条码[" + barcode + "]已经过期，不可续借!");
					ret = false;
					days = -1;
				}
			}
			// 判断图书是否已被预约
			sql = "SELECT COUNT(*) FROM reservation r,holding h WHERE r.state=1 and r.bookrecno = h.bookrecno and h.barcode=?";
			// COUNT(*) always yields one row, and "0" stays in place if the query throws.
			String retstr="0";
			try {
				retstr = selectString(con, sql, barcode);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			retstr = (retstr!=null?retstr.trim():"");
			int i = Integer.parseInt(retstr);
			
			if ( i>0 &&  (!ACS_Server.isAllowRenewReservation))
			{
				addMsg( "401", "图书条码[" + barcode + "]已被预约，不能续借" );
				ret = false;
			} 
			
			// 读者状态的判断
			if (!isReaderRenewable(con, rdid)) {
				days = -1;
				ret = false;
			}
			
			if (ret) {
				// The rule lookup uses the reader's own type when the book belongs to the reader's
				// library, and the reader's library type otherwise.
				temp_rdtype = rdlibtype;
				if (orglib.equals(rdlib))
					temp_rdtype = rdtype;

				circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal); // 取续借规则信息。
				if (tempItem != null) {
					// A renewnum of 0 forbids renewal. Renewal is otherwise allowed while renewnum
					// > loancount; for example, with renewnum 2, loancount 1 passes and loancount
					// 2 is refused.
					if (tempItem.lrItem.renewnum == 0) {
						addMsg("205", "本读者不能续借该类文献!");
						days = -1;
						isrenewok = 1;
						ret = false;
					}
					else if (tempItem.lrItem.renewnum > loancount) {
						// 检查上次借书或续借后是否已过不可续借天数
						sql = "select max(regtime) as regtime from log_cir where data2=? and data3=?"
								+ " and (logtype='30001' or logtype='30003')";
						res.close();
						s.close();
						s = con.prepareStatement(sql);
						s.setString(1, rdid);
						s.setString(2, barcode);
						res = s.executeQuery();
						Timestamp lastHandleTime = null;
						if (res.next()) {
							lastHandleTime = res.getTimestamp("regtime");
						}
						if (isCanRenew(lastHandleTime, tempItem.lrItem.cannotRenewDate)) {
							days = getRenewDate(tempItem, returndate);
						}
						else {
							if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")){
								// This library's wording treats a cannotRenewDate of 1 as "not on
								// the day of the loan or renewal".
								if(tempItem.lrItem.cannotRenewDate == 1){
									addMsg("205", "本读者不能续借该图书，上次处理时间为: "
											+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastHandleTime) + "，借书（续借）当天不允许续借。");	
								}else{	
									addMsg("205", "本读者不能续借该图书，上次处理时间为: "
											+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastHandleTime) + "，借书(续借)后不能执行续借天数为:" + tempItem.lrItem.cannotRenewDate
											+ "天!");									
								}
							}else{
								addMsg("205", "本读者不能续借该图书，上次处理时间为: "
										+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastHandleTime) + "，借书(续借)后不能执行续借天数为:" + tempItem.lrItem.cannotRenewDate
										+ "天!");								
							}
							days = -1;
							isrenewok = 1;
							ret = false;
						}
					}
					else {
						addMsg("205", "读者已经续借图书[" + barcode + "]" + loancount + "次, 不能再续借!");
						days = -1;
						isrenewok = 1;
						ret = false;
					}
				}
				else {
					addMsg("203", "读者类型[" + temp_rdtype + "] 不能续借分馆[" + orglib + "] 馆藏地点["
							+ orglocal + "] 流通类型[" + cirtype + "]的图书.");
					days = -1;
					isrenewok = 1;
					ret = false;
				}
			}
		}
		catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			isrenewok = 1;
			days = -1;
		}
		finally { //关闭连接
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			}
			catch (Exception e) {}
		}
		return days;
	}
	
	/*
	 * 判断过期的书是否不能续借
	 */
	boolean isForbidOverdateRenewgetOverdateBorrow(Connection con, String rdbarno){
		String sret = "0";
		
		try {
			sret=selectString(con, "SELECT t.forbidOverDateRenew from reader r, p_rctype t " +
					" WHERE r.rdtype = t.readertype AND r.rdid = ?", rdbarno);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returns true only for "1". A missing reader, a null column or a query error gives false.
		if (sret != null && sret.equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first column of the first row, or null when there is no row. Both the statement
	 * and the result set are closed either way.
	 */
	private static String selectString(Connection con, String sql, String param) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			ps.setString(1, param);
			ResultSet rs = ps.executeQuery();
			try {
				return rs.next() ? rs.getString(1) : null;
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * 取得续借日期
	 *
	 * @param cRI
	 *            circRuleItem
	 * @param rdate
	 *            Timestamp
	 * @return int
	 */
	int getRenewDate(circRuleItem cRI, Timestamp rdate) {
		int days = 0;
		GregorianCalendar gc = new GregorianCalendar();
		GregorianCalendar gc1 = new GregorianCalendar();
		if (cRI.lrItem.rulestate == 1) {
			if (cRI.lrItem.renewtype == 1) // 从当前日期起算
			{
				gc.add(Calendar.DATE, cRI.lrItem.renewdate);
				days = this.getDaysInRange(rdate, gc.getTime());
			}
			else {
				gc1.setTime(rdate);
				if (gc.before(gc1)) // 当前日期小于rdate
				{
					gc.setTime(rdate);
					gc.add(Calendar.DATE, cRI.lrItem.renewdate);
					days = this.getDaysInRange(rdate, gc.getTime());
				}
				else {
					gc.add(Calendar.DATE, cRI.lrItem.renewdate);
					days = this.getDaysInRange(rdate, gc.getTime());
				}
			}
		}
		else if (cRI.lrItem.rulestate == 2) {
			addMsg("R02", "租书不允许续借!");
		}
		else if (cRI.lrItem.rulestate == 3) {
			addMsg("R02", "定期不允许续借!");
		}
		return days;
	}

	/**
	 * 检查指定读者是否有效允许借书，续借。
	 *
	 * @param con
	 *            Connection
	 * @param rdbarno
	 *            String
	 * @return boolean
	 */
	boolean isReaderRenewable(Connection con, String rdbarno) {
		String[] strState = { "有效", "验证", "丢失", "暂停", "注销" };
		String sqlReader = "SELECT a.rdcfstate,a.rdstartdate,a.rdenddate " + ", a.rdlib " + " FROM reader a "
				+ "where a.rdid = ?";
		String rdlib = "";
		int fcstate;
		Date d1, d2, today;
		today = new Date();
		int overs, loanednum, maxloannum, maxlibloannum, libloanednum;
		loanednum = maxloannum = maxlibloannum = libloanednum = 0;
		double money;
		boolean ret = true;
		PreparedStatement s = null;
		ResultSet res = null;

		try {
			s = con.prepareStatement(sqlReader);
			s.setString(1, rdbarno);
			res = s.executeQuery();
			if (res.next()) {
				rdlib = getUtil.getString(res, "rdlib");

				//证状态
				fcstate = getUtil.getInt(res, "rdcfstate");
				if (fcstate != 1) {
					// rdcfstate is 1-based against strState, and only 1 is accepted.
					addMsg("102", "[" + rdbarno + "]读者证处于状态： [" + strState[fcstate - 1] + "]");
					ret = false;
				}

				// 判断开始日期
				d1 = res.getDate("rdstartdate");
				if (d1.after(today)) {
					addMsg("103", "读者证尚未进入使用有效期范围!");
					ret = false;
				}

				// 判断失效日期
				d2 = res.getDate("rdenddate");
				// A positive result means today is past the end date.
				if (compareDay(today, d2) > 0) {
					addMsg("104", "读者证已经过期!");
					ret = false;
				}
			}
			else {
				addMsg("101", "读者没有找到!");
				ret = false;
			}

			money = getReaderMoney(con, rdbarno);
			double maxduty = getMaxduty(con, rdbarno);
			double libfederalmaxduty = getLibMaxduty(con, rdbarno);
			// money is negative when the reader owes. A limit of 0 disables the cap; for example,
			// money -25 against a limit of 20 refuses.
			if (rdlib.equals(sLibCode)) { // 读者是本馆的，按照本馆欠款
				if (maxduty > 0 && -money > maxduty) {
					if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB"))
						addMsg("108", "您有 " + (-money) + " 元滞还费未交，请先交费再借书。");
					else
						addMsg("108", "读者欠款额为: " + (-money) + "超过本馆欠款可借限额: "
								+ getMaxduty(con, rdbarno) + "! 请先交付!");
					isrenewbook = 1;
					ret = false;
				}
				else if (money < 0 && isfederal == 0) {
					addMsg("108", "读者欠款额为: " + (-money) + "!");
					isfederal = 1;
				}
			}
			else { // 分馆借阅，按照联合借阅欠款限制检查
				if (libfederalmaxduty > 0 && -money > libfederalmaxduty) {
					addMsg("108", "读者欠款额为: " + (-money) + "超过馆际欠款可借限额: " + libfederalmaxduty
							+ "! 请先交付!");
					isrenewbook = 1;
					ret = false;
				}
				else if (money < 0 && isfederal == 0) {
					addMsg("108", "读者欠款额为: " + (-money) + "!");
					isfederal = 1;
				}
			}

			// 判断所有借阅图书是否有过期图书
			overs = hasOverdate(con, rdbarno);
			if (overs > 0) { // 是否允许在过期情况下办理借阅。
				// A value of 1 downgrades overdue books from a refusal to a warning.
				if (getIsOverdateRenew(con, rdbarno) == 1) {
					addMsg("108", "读者有[" + overs + "]册图书过期。");
				}
				else {
					addMsg("108", "读者有[" + overs + "]册图书过期，不能续借。请先把过期图书还回!");
					isrenewbook = 1;
					ret = false;
				}
			}

		}
		catch (SQLException sqe) {
			addMsg("109", sqe.toString());
			ret = false;
		}
		finally { //关闭连接
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			}
			catch (Exception e) {}
		}
		return ret;
	}

	/**
	 * 计算二个时间点相差的天数。
	 *
	 * @param lowerTime
	 *            long
	 * @param upperTime
	 *            long
	 * @return int
	 */
	int getDaysInRange(long lowerTime, long upperTime) {
		// Integer division truncates, so 259,200,000 ms gives 3 days and any part-day is dropped.
		Long result = new Long((upperTime - lowerTime) / (24 * 60 * 60 * 1000));
		return result.intValue();
	}

	/**
	 * 计算二个Date相差的天数
	 *
	 * @param lwDate
	 *            Date
	 * @param upDate
	 *            Date
	 * @return int
	 */
	int getDaysInRange(Date lwDate, Date upDate) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upDate);
		lwGc.setTime(lwDate);
		return getDaysInRange(lwGc, upGc);
	}

	/**
	 * 计算二个时间点相差的天数。
	 *
	 * @param lwTs
	 *            Timestamp
	 * @param upTs
	 *            Timestamp
	 * @return int
	 */
	int getDaysInRange(Timestamp lwTs, Timestamp upTs) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upTs);
		lwGc.setTime(lwTs);

		return getDaysInRange(lwGc, upGc);
	}

	/**
	 * 计算二个时间点相差的天数。 删除小时、分钟和秒数。
	 *
	 * @param lwGc
	 *            GregorianCalendar
	 * @param upGc
	 *            GregorianCalendar
	 * @return int
	 */
	int getDaysInRange(GregorianCalendar lwGc, GregorianCalendar upGc) {
		// normalCalendar changes the caller's calendars in place.
		normalCalendar(lwGc); // 删除小时部分。
		normalCalendar(upGc); // 删除小时部分。

		return this.getDaysInRange(lwGc.getTimeInMillis(), upGc.getTimeInMillis());
	}
	/**
	 * 计算应还日期与指定日期之间校历中的延期天数
	 * @param con
	 * @param cRI
	 * @param returndate
	 * @param date
	 * @return
	 */
	public int getDelayDate(Connection con, circRuleItem cRI, Date returndate, Date date){
		int count = 0;
		Statement stmt = null;
		ResultSet rs = null;
		SimpleDateFormat sd = null;
		String formatDate = null;
		String formatRet = null;
		try{
			sd = new SimpleDateFormat("yyyy-MM-dd");
			formatDate = sd.format(date);
			formatRet = sd.format(returndate);
		} catch (Exception e){
			e.printStackTrace();
		}
		// BETWEEN is inclusive, so delay dates on both the due date and the given date are
		// counted. DISTINCT stops duplicate rows from counting twice.
		String sql = "select count(distinct singledate) count from delaydate where libcode = '"+cRI.libcode+"'"+
					 " and singledate between to_date('"+formatRet+"','YYYY/MM/DD')"+
					 " and to_date('"+formatDate+"','YYYY/MM/DD')";
		
		try{
			stmt = con.createStatement();
			rs =  stmt.executeQuery(sql);
			while (rs.next())
				count = rs.getInt("count");
		}catch(Exception e) {
			
		}
		return count;
	}
	GregorianCalendar normalCalendar(GregorianCalendar gc) {
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);
		gc.set(GregorianCalendar.MILLISECOND, 0);
		return gc;

	}

	/**
	 * 计算二个时间点相差的小时数。
	 *
	 * @param lowerTime
	 *            long
	 * @param upperTime
	 *            long
	 * @return int
	 */
	int getHoursInRange(long lowerTime, long upperTime) {
		Long result = new Long((upperTime - lowerTime) / (60 * 60 * 1000));
		return result.intValue();
	}

	/**
	 * 计算二个Date相差的天数（删除小时部分后计算）
	 *
	 * @param lwDate
	 *            Date
	 * @param upDate
	 *            Date
	 * @return int
	 */
	int getHoursInRange(Date lwDate, Date upDate) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upDate);
		lwGc.setTime(lwDate);
		// This returns a day count, because it delegates to getDaysInRange.
		return getDaysInRange(lwGc, upGc);
	}

	/**
	 * 计算二个时间点相差的天数（删除小时部分后计算）
	 *
	 * @param lwTs
	 *            Timestamp
	 * @param upTs
	 *            Timestamp
	 * @return int
	 */
	int getHoursInRange(Timestamp lwTs, Timestamp upTs) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upTs);
		lwGc.setTime(lwTs);

		return getDaysInRange(lwGc, upGc);
	}

	/**
	 * 计算二个时间点相差的天数。 不删除小时部分。
	 *
	 * @param lwGc
	 *            GregorianCalendar
	 * @param upGc
	 *            GregorianCalendar
	 * @return int
	 */
	int getHoursInRange(GregorianCalendar lwGc, GregorianCalendar upGc) {
		return this.getDaysInRange(lwGc.getTimeInMillis(), upGc.getTimeInMillis());
	}

	/**
	 *
	 * 对丢失的书计算赔款
	 * @param bookbarno
	 * String
	 * @return String 返回的消息内容。
	 */
	public String LostBook(Connection con, String bookbarno, double fineRateForLostBook) {
		// Delegates with 0.0 as the fourth argument.
		return LostBook( con,  bookbarno,  fineRateForLostBook,  0.0) ;
	}
	
}
