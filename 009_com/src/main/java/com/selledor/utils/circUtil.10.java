package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import org.apache.log4j.Logger;

/**
 * Return checks for the circulation desk. Each check reports through addMsg with a code, and the
 * boolean says whether the return may go ahead. Informational codes (308, 310, 368, 369) never
 * clear it. sWorkSite is a ';'-separated list of location codes whose first entry is the default.
 */
public final class circUtil {
	private static final Logger logger = Logger.getLogger(circUtil.class);

	int m_iOther;

	String  sLibCode = "";         /* 工作馆代码 */
	String     sWorkSite = "";        /* 我的工作地点代码 */
	String ipAddr = "";
	

	/**
	 * 柜台处理时判断图书能否在本馆还回：
	 * 1、是否允许该图书的借阅者在本馆还书。
	 * 2、图书的借阅天数是否已达到最短借阅天数。
	 */
	 boolean isBookReturnable(Connection con, BookInfo book, ReaderInfo reader) {
		String[] strState = new String[] { "编目", "在馆", "借出", "丢失", "剔旧" };
		boolean ret = true;
		if (book == null || reader == null) {
			return false;
		}

		int state = 0;
		if (!"".equals(book.state)) {
			state = Integer.parseInt(book.state);
		}
		// Only state 3 keeps ret true. Checking goes on anyway, so every applicable message is
		// still added.
		if (state != 3) {
			ret = false;
		}
		String cirtype = book.cirtype; // 流通类型
		String orglib = book.orglib; // 所属馆
		String orglocal = book.orglocal; // 原始 地点
		String curlib = book.curlib; // 当前馆
		String bookbarno = book.barcode; // 条形码
		if (reader.rdid == null || "".equals(reader.rdid)) {
			String retMsg = "条码[" + bookbarno + "]无对应外借记录,不能进行还回！";
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("XMLIB")) {
				if (!orglib.equals(this.sLibCode)) {
					retMsg = "该书是外馆图书。" + retMsg;
				}
			}
			addMsg("301", retMsg);
			ret = false;
		} else {
			String loanDateStr = reader.getOneLoanedBook(bookbarno).get(
					"loandate").toString();
			Date loanDate = null;
			loanDate = DateUtil.StringToDate(loanDateStr, "yyyy-MM-dd");

			Date today = null;
			String rdType = null;
			String rdlibtype = reader.rdlibtype;
			circRuleItem tempItem = null;
			// Own-library books are looked up by the reader's type, and other books by the
			// reader's library type. The string overload compares against the reader's library
			// instead of sLibCode.
			if (orglib.equals(this.sLibCode)) {
				// 检查该图书的流通是否在本库分配在借阅规则，确定其可借阅权限。
				rdType = reader.rdtype;
				tempItem = getCircRuleItem(rdType, cirtype, orglib, orglocal);
			} else {
				tempItem = getCircRuleItem(rdlibtype, cirtype, orglib, orglocal);
			}
			if (tempItem != null) {
				int mindate = tempItem.lrItem.mindate;
				String format = "yyyy-MM-dd";
				// Formatting and re-parsing today drops the time of day, so both dates sit at
				// midnight. The difference then counts whole calendar days, e.g. 172800000 ms /
				// 86400000 = 2.
				String todayStr = DateUtil.DateToString(new Date(), format);
				today = DateUtil.StringToDate(todayStr, format);
				// 计算两个日期中差距天数
				Long result = new Long((today.getTime() - loanDate.getTime())/ (1000 * 60 * 60 * 24)); // 天数
				int loanDay = result.intValue();
				logger.info("图书已经借出" + loanDay + "天");
				// With no matching rule, no minimum loan period is enforced here.
				if (loanDay < mindate) {
					// 未达到最短借期
					String retMsg = "借阅规则中设置的最短借阅天数为" + mindate
							+ "天，请至少在图书借出" + mindate + "天后还回! ";
					addMsg("401", retMsg);
					ret = false;
				}
			}
			if (orglib.equals(this.sLibCode)) { // 本馆图书
				// A missing work site is only reported. ret stays true and the location checks
				// below are skipped.
				if (this.sWorkSite.trim().equals("")) {
					addMsg("308", "您未设置自己的工作地点,请设置!");
				}
				if (!(curlib.equals(orglib))) {
					// m_iOther is 2 for an own-library book currently held by another library, and
					// 1 for a book from another library.
					m_iOther = 2;
				}
				if (!this.sWorkSite.trim().equals("")) {
					if (!isInWorkSite(orglocal)) {
						addMsg("304", "条码[" + bookbarno
								+ "]不是本室图书，请去: ["
								+ getLocalName(con, orglib, orglocal) + "]还回!");
						ret = false;
					} else {
						String tmpWorkSite = this.sWorkSite + ";";
						// The appended ';' guarantees indexOf finds one, so a single site "A"
						// yields "A" and "A;B" also yields "A".
						String firStWorkSite = tmpWorkSite.substring(0,tmpWorkSite.indexOf(";"));

						if (!firStWorkSite.equals(orglocal)) {// 原始地点不是第一个工作地点
							if(isAutoRegisterSelfLibcode(con,sLibCode)){//如果本馆是自动入藏自己馆图书
								addMsg("369","条码["+bookbarno+"]原来位于藏书地点["+getLocalName(con, orglib, orglocal)+"]，现自动入藏到本书库地点["+getLocalName(con, sLibCode, firStWorkSite)+"]，可以入库!");
							}else if(ACS_Server.isAutoRegisterDefaultWorksiteByIP){//如果通过IP自动选择默认工作地点
								if(Common.isOKOneIP(this.ipAddr,ACS_Server.bindingIP)){
									addMsg("369","条码["+bookbarno+"]原来位于藏书地点["+getLocalName(con, orglib, orglocal)+"]，现自动入藏到本书库地点["+getLocalName(con, sLibCode, firStWorkSite)+"]，可以入库!");									
								}
							}else{
								// Asks for the book to be shelved at its original location only
								// when this library allows the current location to change and the
								// global library code is not SYLIB.
								if( !isNotAlterCurlocal(con,sLibCode) && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("SYLIB")){
									addMsg("368", "条码["+bookbarno+"]不是默认还回地点["+getLocalName(con, sLibCode, firStWorkSite)+"]图书，请入藏到 ["+getLocalName(con, orglib, orglocal)+"]!");
								}
							}
						}
					}
				}
			} else { // 外馆图书

				m_iOther = 1;
				// 查看该书的流通在本馆是否设置了相应的借还
				// 规则，如果没有，则提示该读者不能在外馆还书
				// 则退出提示信息
				// 否则继续。
				if (tempItem == null) {
					addMsg("305", "该读者不能在馆际借还图书。请去分馆["+ orglib + "]还回!");
					ret = false;
				} else {
					// A true result means the owning library forbids returns elsewhere.
					if (isCanBravetorReturn(con, orglib)) {
						addMsg("305", "该书通借不通还，您只能到该书的所属馆["+ orglib + "]还回该书。请去分馆[" + orglib + "]还回!");
						ret = false;
					} else {
						addMsg("310", "该图书是外馆图书。请遵照规则处理");
					}

				}

			}
		}
		return ret;
	}
	/**
	 * 根据图书barcode判断：1、该图书是否可以由本馆还书！
	 * 2、识别该图书在本馆的处理。
	 * 
	 * @param bookbarno
	 * @return 馆际图书还回是否允许
	 */
	boolean isBookReturnable(Connection con, String bookbarno) {
		// Reset so a result from an earlier call does not carry over. Only this overload resets
		// it.
		m_iOther = 0;
		String[] strState = new String[] { "编目", "在馆", "借出", "丢失", "剔旧" };
		boolean ret = true;
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			String sql = "SELECT barcode,state,cirtype,orglocal,orglib,curlib  "
						+ "FROM holding WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, bookbarno);

			res = s.executeQuery();

			if (res.next()) {
				int state = getUtil.getInt(res, "state");
				String cirtype = getUtil.getString(res, "cirtype"); // 流通类型
				String orglib = getUtil.getString(res, "orglib"); // 所属馆
				String orglocal = getUtil.getString(res, "orglocal"); // 原始
				// 地点
				String curlib = getUtil.getString(res, "curlib"); // 当前馆
				Date loanDate = null;
				Date today = null;

				loanDate = getLoanDate(con, bookbarno);

				if (state != 3) {
					ret = false;
				}

				// The rdid, rdlib and rule lookups below rely on the loan record this confirms.
				if (!hasLoanRecord(con, bookbarno)) {// 判断外借表
					String retMsg = "条码["+bookbarno+ "]无对应外借记录,不能进行还回！";
					if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("XMLIB")) {
						if (!orglib.equals(this.sLibCode)) {
							retMsg = "该书是外馆图书。"+ retMsg;
						}
					}
					addMsg("301", retMsg);
					ret = false;
				} else {
					String rdlibtype = getRdlibtype(con, bookbarno);
					String rdid = getRdid(con, bookbarno);
					String rdlib = getRdlib(con, rdid);
					circRuleItem tempItem = null;
					String rdType = null;
					// Here the comparison is with the reader's library, not the working library.
					if (orglib.equals(rdlib)) {
						// 检查该图书的流通是否在本库分配在借阅规则，确定其可借阅权限。
						rdType = getReaderType(con, bookbarno);
						tempItem = getCircRuleItem(rdType, cirtype, orglib,
								orglocal);
					} else {
						tempItem = getCircRuleItem(rdlibtype, cirtype, orglib,
								orglocal);
					}
					if (tempItem != null) {
						int mindate = tempItem.lrItem.mindate;
						String format = "yyyy-MM-dd";
						String todayStr = DateUtil.DateToString(new Date(),
								format);
						today = DateUtil.StringToDate(todayStr, format);
						// 计算两个日期中差距天数
						Long result = new Long((today.getTime() - loanDate
								.getTime())
								/ (1000 * 60 * 60 * 24)); // 天数
						int loanDay = result.intValue();
						logger.info("图书已经借出" + loanDay + "天");
						if (loanDay < mindate) {
							// 未达到最短借期
							String retMsg = "借阅规则中设置的最短借阅天数为" + mindate
									+ "天，请至少在图书借出" + mindate + "天后还回! ";
							addMsg("401", retMsg);
							ret = false;
						}
					}
					if (orglib.equals(this.sLibCode)) { // 本馆图书
						if (this.sWorkSite.trim().equals("")) {
							addMsg("308", "您未设置自己的工作地点,请设置!");
						}
						if (!(curlib.equals(orglib))) {
							m_iOther = 2;
						}
						if (!this.sWorkSite.trim().equals("")) {
							if (!isInWorkSite(orglocal)) {
								addMsg("304", "条码[" + bookbarno
										+ "]不是本室图书，请去: ["
										+ getLocalName(con, orglib, orglocal)
										+ "]还回!");
								ret = false;
							} else {
								String tmpWorkSite = this.sWorkSite + ";";
								String firStWorkSite = tmpWorkSite.substring(0,
										tmpWorkSite.indexOf(";"));
								if (!firStWorkSite.equals(orglocal)) {// 原始地点不是第一个工作地点
									if (isAutoRegisterSelfLibcode(con, sLibCode)) {// 如果本馆是自动入藏自己馆图书
										addMsg("369","条码["+bookbarno+ "]原来位于藏书地点["+ getLocalName(con,orglib, orglocal)+"]，现自动入藏到本书库地点["+ getLocalName(con,sLibCode,firStWorkSite)+"]，可以入库!");
									} else if(ACS_Server.isAutoRegisterDefaultWorksiteByIP){//如果通过IP自动选择默认工作地点
										if(Common.isOKOneIP(this.ipAddr, ACS_Server.bindingIP)){
											addMsg("369","条码["+bookbarno+ "]原来位于藏书地点["+ getLocalName(con,orglib, orglocal)+"]，现自动入藏到本书库地点["+ getLocalName(con,sLibCode,firStWorkSite)+"]，可以入库!");
										}
									} else {
										if(!isNotAlterCurlocal(con, sLibCode)&&!ACS_Server.GLOBAL_LIBRARY_CODE.equals("SYLIB")){
											addMsg("368","条码["+bookbarno+ "]不是默认还回地点["+ getLocalName(con,sLibCode, firStWorkSite)+ "]图书，请入藏到 [" + getLocalName(con, orglib, orglocal) + "]!");
										}
									}
								}
							}
						}
					} else { // 外馆图书

						m_iOther = 1;
						// 查看该书的流通在本馆是否设置了相应的借还
						// 规则，如果没有，则提示该读者不能在外馆还书
						// 则退出提示信息
						// 否则继续。
						if (tempItem == null) {
							addMsg("305","该读者不能在馆际借还图书。请去分馆[" + orglib + "]还回!");
							ret = false;
						} else {
							if (isCanBravetorReturn(con, orglib)) {
								addMsg("305", "该书通借不通还，您只能到该书的所属馆["
										+ orglib + "]还回该书。请去分馆[" + orglib
										+ "]还回!");
								ret = false;
							} else {
								addMsg("310", "该图书是外馆图书。请遵照规则处理");
							}

						}

					}
				}
			} else {
				addMsg("302", "条码[" + bookbarno + "]没有找到!");
				ret = false;
			}
		} catch (SQLException sqe) {
			// Any query failure rejects the return with code 309. Errors while closing are
			// ignored.
			addMsg("309", "查询失败，因为 : " + sqe.toString());
			ret = false;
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
				;
			}
		}
		return ret;
	}
	/**
	 * 获得借书日期
	 * 
	 * @param con
	 * @param bookbarno
	 * @return 借书日期，无借阅记录或查询失败时为null
	 */
	Date getLoanDate(Connection con, String bookbarno) {
		String getSQL = "select to_char(loandate,'YYYY-MM-DD') from loan_work where barcode='"
				+ (bookbarno == null ? null : bookbarno.replace("'", "''")) + "'";
		Date loanDate;
		try {
			String loandate = DbUtil.sqlSELECT(con, getSQL);

			String format = "yyyy-MM-dd";
			// Null also covers a book with no loan_work row.
			if (loandate == null || "".equals(loandate))
				return null;
			loanDate = DateUtil.StringToDate(loandate, format);
			return loanDate;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * 判断图书是否通借不通还 return: true: 设置不能在外馆还回，只能到所属馆还回; false: 可以在外馆还回
	 */
	boolean isCanBravetorReturn(Connection con, String orglib) {
		String sql = "select nvl(NOTINTERLIBRETURN,0) as NOTINTERLIBRETURN from p_libpara where LIBCODE='"
				+ orglib + "'";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			// Only the exact value "1" counts as set. A missing row, any other value or an SQL
			// error all mean returns elsewhere are allowed.
			if (result == null || !result.equals("1")) { // 可以在外馆归还
				return false;
			} else { // 不可以在外馆归还, 只能到所属馆归还
				return true;
			}
		} catch (SQLException sqle) {
			System.out
					.println("The method isCanBravetorReturn for class circUtil Throws SQLException:"
							+ sqle);
			return false;
		}
	}
	
	/** 
	  * 判断是否不允许自动改变当前地点
	  * 
	  * @param con
	  * @param userlib
	  * @return true: 当前地点不可以变化
	  */
	 boolean isNotAlterCurlocal(Connection con, String userlib) {
		 String sql = "select nvl(NOTALTERCURLOCAL,0) as NOTALTERCURLOCAL from p_libpara where LIBCODE='"
				+ userlib + "'";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			// Same convention as isCanBravetorReturn: only "1" blocks changing the current
			// location.
			if (result == null || !result.equals("1")) { // 当前地点可以变化
				return false;
			} else { // 当前地点不可以变化
				return true;
			}
		} catch (SQLException sqle) {
			System.out
					.println("The method isNotAlterCurlocal for class circUtil Throws SQLException:"
							+ sqle);
			return false;
		}
	}
	 
	 double getReturnFee(Connection con, String barcode) { // 计算还书费用
			// Delegates with 0 as the third argument.
			return getReturnFee(con, barcode, 0);
	}
}
