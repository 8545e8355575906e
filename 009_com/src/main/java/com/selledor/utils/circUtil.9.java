package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.ACS.Log;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Vector;
import org.apache.log4j.Logger;

public final class circUtil {
	private static final Logger logger = Logger.getLogger(circUtil.class);
	CircSign csSign;
	public UserSession us;
	int m_iOther;
	Vector vMsg;

	String sLibCode = "";
	String sRegMan = "";
	String ipAddr = "";

	/**
	 * Returns a book for the reader: settles the overdue fee and points,
	 * updates the holding record and builds the reply XML.
	 */
	String ReturnBook(Connection con, ReaderInfo reader, BookInfo book, boolean isAutoSubmit) {
		String rdbarno = "";
		String bookbarno = "";
		String xmlString = "";
		String readerXMl = "";
		logger.info("开始处理adfafaadf" + sLibCode);
		if (reader == null || book == null) // error
		{
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 2, 0);
			return xmlString;
		}
		bookbarno = book.barcode;
		if (bookbarno.length() == 0) // error
		{
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 2, 0);
			return xmlString;
		}
		String message = "";
		String loanlist = "";
		Boolean readerExist = false;
		vMsg.clear();
		Statement s = null;
		ResultSet res = null;
		boolean isRetAble;
		boolean flag = false;
		String curScore = "-1";
		try {
			isRetAble = isBookReturnable(con, book, reader);
			rdbarno = reader.rdid;
			readerExist = true;

			boolean isAutoCommit = true;
			try {
				if (isRetAble) {
					RowHash loan = reader.getOneLoanedBook(book.barcode);
					String loanDate = loan.get("loandate").toString();
					String returnDate = loan.get("returndate").toString();
					isAutoCommit = con.getAutoCommit();
					con.setAutoCommit(false);
					double money = getReturnFee(con, bookbarno, loanDate, returnDate, reader, 0);
					if (money > 0) {
						Account.addCirFin(con, rdbarno, "201", money, sRegMan, sLibCode, bookbarno);
						writeLog(con, "30010", sLibCode, sRegMan, "", "", rdbarno, bookbarno, String.valueOf(money));
					}

					try {
						logger.info("开始处理积分" + sLibCode);
						String state = DbUtil.sqlSELECT(con, "select state from p_integral where libcode='"
								+ reader.rdlib + "'");
						if (state.equals("1")) {
							String integralSql = "select overdue_scores, overdue_limit_scores, freeze_days from p_integral where libcode = '"
									+ reader.rdlib + "'";
							String loanScoresStr = DbUtil.sqlSELECT(con, integralSql);
							loanScoresStr = loanScoresStr.trim();
							String[] integralArray = StringUtil.getStringArray(loanScoresStr, "]]");
							int overdueScores = 0;
							int overdueLimitScores = 0;
							int freezeDays = 0;
							if (integralArray.length == 3) {
								try {
									overdueScores = Integer.parseInt(integralArray[0]);
								} catch (Exception e1) {
								}
								try {
									overdueLimitScores = Integer.parseInt(integralArray[1]);
								} catch (Exception e1) {
								}
								try {
									freezeDays = Integer.parseInt(integralArray[2]);
								} catch (Exception e1) {
								}
							}
							String orglib = selectString(con, "select orglib from holding where barcode = ?", bookbarno);
							int overdate = getOverDate(con, orglib, loanDate, returnDate);
							overdueScores = Math.abs(overdueScores) * overdate;
							overdueLimitScores = Math.abs(overdueLimitScores);
							Timestamp now = DateUtil.getCurrentCNTimestamp();
							String today = DateUtil.formatDate(now);
							String sumSql = "select sum(scores) as scores from integral_log where log_type = '112'"
									+ " and to_char(create_time, 'YYYY-MM-DD') = '" + today + "' and rdid = '"
									+ rdbarno + "'";
							boolean isPass = true;
							String sumScores = DbUtil.sqlSELECT(con, sumSql);
							sumScores = sumScores.trim();
							int totalScores = 0;
							try {
								totalScores = Integer.parseInt(sumScores);
								totalScores = Math.abs(totalScores);
								if (totalScores >= overdueLimitScores && overdueLimitScores != 0) {
									isPass = false;
								}
							} catch (Exception e1) {
							}
							if (overdueScores > 0 && isPass) {
								if (overdueLimitScores > 0 && (overdueScores + totalScores) > overdueLimitScores) {
									overdueScores = overdueLimitScores - totalScores;
								}
								String rdscoreStr = DbUtil.sqlSELECT(con,
										"select rdscore from reader where rdid ='" + rdbarno + "'");
								int rdscore = 0;
								try {
									rdscore = Integer.parseInt(rdscoreStr);
								} catch (Exception e1) {
								}
								if (rdscore < overdueScores) {
									overdueScores = rdscore;
								}
								if (rdscore > 0) {
									String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore - "
											+ overdueScores + " where rdid = '" + rdbarno + "'");
									if (!retStr3.equals("-1")) {
										String rdname = DbUtil.sqlSELECT(con, "select rdname from reader where rdid ='"
												+ rdbarno + "'");
										String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id"
												+ ", scores, create_time, create_user, create_ip, content)"
												+ " values (?, ?, ?, 1, '112', " + 0 + ", " + (-1 * overdueScores)
												+ ", SYSDATE, ?, ?, ?)";
										executeUpdate(con, insertLogSql, us.getLibcode(), rdbarno, rdname,
												us.getLoginID(), us.getIP(),
												"借书超期扣分，图书条码号：" + bookbarno + "，积分：" + (-1 * overdueScores));
										// freeze the reader when all remaining points were deducted
										if (overdueScores == rdscore && freezeDays > 0) {
											String countSql = "select count(*) from reader_freesze_day where rdid = '"
													+ rdbarno + "'";
											String count = DbUtil.sqlSELECT(con, countSql);
											count = count.trim();
											if (count.equals("0")) {
												DbUtil.sqlDML(
														con,
														"insert into reader_freesze_day (rdid, freeze_end_day) "
																+ "values ('" + rdbarno
																+ "', SYSDATE + " + freezeDays + ")");
											} else {
												DbUtil.sqlDML(con,
														"update reader_freesze_day set freeze_end_day = SYSDATE + "
																+ freezeDays + " where rdid = '" + rdbarno + "'");
											}
										}
									}
								}
							}
							curScore = DbUtil.sqlSELECT(con, "select rdscore from reader where rdid ='" + rdbarno + "'");
						}
					} catch (Exception e1) {
						logger.info(e1.toString());
					}

					String sql1 = "DELETE FROM loan_work  WHERE barcode = ?";
					String sql2;
					String[] sql2Params;
					if (m_iOther == 1) // other library loan
					{
						sql2 = "UPDATE holding SET state = 2  " + "WHERE barcode = ?";
						sql2Params = new String[] { bookbarno };
						String retsite = getOtherLibraryReturnDesignatedSite(con, this.sLibCode);
						if (!retsite.equals("")) {
							String retLibcode = getLibcodeByLocalCode(con, retsite);
							sql2 = "UPDATE holding SET state = 2 , " + " curlib = ? ,"
									+ " curlocal = ? WHERE barcode = ?";
							sql2Params = new String[] { retLibcode, retsite, bookbarno };
						} else if (isAutoRegisterSelfLibcode(con, this.sLibCode) == true) {
							sql2 = "UPDATE holding SET state = 2 , " + " curlib = ? , "
								+ "curlocal = ? "
								+ "WHERE barcode = ?";
							sql2Params = new String[] { this.sLibCode, getUserDefaultWorkSite(), bookbarno };
						}
					} else if (m_iOther == 2) {
						sql2 = "UPDATE holding SET state = 2 , " + " curlib = orglib "
								+ " , curlocal = orglocal  WHERE barcode = ?";
						sql2Params = new String[] { bookbarno };
						if (ACS_Server.isAutoRegistToOrglocal) {
							sql2 = "UPDATE holding SET state = 2 , " + " curlib = orglib "
									+ " , curlocal = orglocal WHERE barcode = ?";
							sql2Params = new String[] { bookbarno };
						} else if (isAutoRegisterSelfLibcode(con, this.sLibCode) == true||ACS_Server.isAutoRegisterDefaultWorksite) {
							sql2 = "UPDATE holding SET state = 2 , " + " curlib = orglib "
									+ " , curlocal = ?"
									+ " WHERE barcode = ?";
							sql2Params = new String[] { getUserDefaultWorkSite(), bookbarno };
						} else if (ACS_Server.isAutoRegisterDefaultWorksiteByIP) {
							if (Common.isOKOneIP(this.ipAddr, ACS_Server.bindingIP)) {
								sql2 = "update holding set state = 2, curlib = orglib, curlocal = ?"
										+ " where barcode = ?";
								sql2Params = new String[] { getUserDefaultWorkSite(), bookbarno };
							}
						}

					} else {
						sql2 = "UPDATE holding SET state = 2 " + "WHERE barcode = ?";
						sql2Params = new String[] { bookbarno };
						if (ACS_Server.isAutoRegistToOrglocal) {
							sql2 = "update holding set curlocal=orglocal, state = 2 WHERE barcode = ?";
							sql2Params = new String[] { bookbarno };
						} else if (ACS_Server.isAutoRegisterDefaultWorksiteByIP) {
							if (Common.isOKOneIP(this.ipAddr, ACS_Server.bindingIP)) {
								sql2 = "update holding set curlocal=?"
										+ ", state = 2 WHERE barcode = ?";
								sql2Params = new String[] { getUserDefaultWorkSite(), bookbarno };
							}
						} else if (isAutoRegisterSelfLibcode(con, this.sLibCode) == true || ACS_Server.isAutoRegisterDefaultWorksite) {
							sql2 = "UPDATE holding SET curlocal=?"
									+ ", state = 2 WHERE barcode = ?";
							sql2Params = new String[] { getUserDefaultWorkSite(), bookbarno };
						}

					}
					executeUpdate(con, sql1, bookbarno);
					executeUpdate(con, sql2, sql2Params);

					// remember the reader id on csSign if it is not the current reader
					String oRdid = csSign.getRdid();
					if (oRdid != null && oRdid.equals(rdbarno)) {
						writeLog2(con, "30002", this.sLibCode, this.sRegMan, "", "", csSign.getReturnState(),
								rdbarno, bookbarno, getCurLocal(con, bookbarno), loanDate, returnDate);
					} else {
						csSign.setRdid(rdbarno);
						writeLog2(con, "30002", this.sLibCode, this.sRegMan, "", "", csSign.getReturnState(),
								rdbarno, bookbarno, getCurLocal(con, bookbarno), loanDate, returnDate);
					}
					boolean isHasPreLendRec = PreLendUtil.isHasPreLend(con, bookbarno);
					if (isHasPreLendRec) {
						PreLendUtil.deletePreLend(con, bookbarno);
					}
					// handle reserve book
					resUtil resutil = new resUtil();
					if (ACS_Server.isHandleReserveBook) {
						if (resutil.autoDist(con, this.sLibCode, bookbarno) == 0) {
							this.addMsg("RES", resutil.getLastMsg());
						}
					}
					if (isAutoSubmit) {
						con.commit();
					}
					flag = true;
				}
			} catch (Exception e) {
				Log.log("还书处理数据库的时候出错,下面进行回滚。" + e);
				logger.info("还书处理数据库的时候出错,下面进行回滚。" + e.toString());
				try {
					con.rollback();
				} catch (SQLException sql_e) {
					Log.log("还书处理数据库的时候出错，回滚出错：" + sql_e);
				}
			} finally
			{
				try {
					con.setAutoCommit(isAutoCommit);
				} catch (SQLException sql_e) {
					Log.log("还书处理数据库的时候出错,重置数据库提交状态出错！" + sql_e);
				}
			}

			readerXMl = reader.objectToXMLStr();
			loanlist = getLoanList(con, rdbarno);
			if (flag) {
				this.addMsg("210", "图书" + bookbarno + "还回处理成功！");
				if (!curScore.equals("-1")) {
					this.addMsg("330", "当前积分为:" + curScore + "！");
				}
			}
		} catch (Exception sqe) {
			sqe.printStackTrace();
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception sqe) {
			}
		}

		message = this.wrapMsg();

		// get book information from help function this func return string
		String book_s = this.getBookInfo(con, bookbarno);
		int pay = 1;
		// 读者余额不小于0,不需要交罚款
		if (this.getReaderMoney(con, rdbarno) >= 0) {
			pay = 0;
		}
		// 不收费的馆
		if (this.isNotReturnPay(con, this.sLibCode)) {
			pay = 0;
		}

		xmlString = this.wrapReturn(0, message, readerXMl, book_s, loanlist, "barcode", 2, pay);
		return xmlString;
	}

	private static int executeUpdate(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private static String selectString(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			try {
				if (rs.next()) {
					String value = rs.getString(1);
					return value == null ? "" : value;
				}
				return "";
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * Function isObjectNull check variable is null.
	 * 
	 * @param obj
	 *            - the object need to test is null
	 * 
	 * @return boolean if parameter is null,return false,else return true
	 */
	public Boolean isObjectNull(Object obj) {
		if (obj == null) {
			return false;
		}
		return true;
	}

	// 通过日期,一个图书馆,计算超期日期
	public int getOverDate(Connection con, String libcode, String loandate, String returndate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		java.sql.Timestamp loand = null;
		java.sql.Timestamp returnd = null;
		try {
			loand = new Timestamp(format.parse(loandate).getTime());
			returnd = new Timestamp(format.parse(returndate).getTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		returnd = this.delayDate(con, libcode, returnd);
		java.util.Date dt2 = null;
		GregorianCalendar gc = new GregorianCalendar();
		dt2 = gc.getTime();
		int overdate = this.getDaysInRange(returnd, dt2);
		int freeDateNum = 0;
		try {
			String dateStr = format.format(format.parse(returndate));
			String freeDateNumstr = DbUtil
					.sqlSELECT(
							con,
							"select count(distinct singledate) from delaydate"
									+ " where  libcode = '"
									+ libcode
									+ "' and singledate between to_date('"
									+ dateStr
									+ "','YYYY-MM-DD') " + "and sysdate");
			if (freeDateNumstr != null && !freeDateNumstr.equals("-1") && !freeDateNumstr.equals("")) {
				freeDateNum = Integer.parseInt(freeDateNumstr);
			}
		} catch (Exception e) {
			freeDateNum = 0;
			e.printStackTrace();
			System.out.println("获取延期日数异常：" + e);
		}
		overdate -= freeDateNum;
		return overdate;
	}

	boolean isNotReturnPay(Connection con, String userLibcode) {
		String sql = "select nvl(NOTRETURNPAY,0) as NOTRETURNPAY from p_libpara where LIBCODE='" + userLibcode + "'";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			if (result != null && result.equals("1")) {
				return true;
			}
			return false;
		} catch (SQLException sqle) {
			System.out.println("The method isNotReturnPay for class circUtil Throws SQLException:" + sqle);
			return false;
		}
	}

	private boolean isSerOverdueLendFail(Connection con, String userLibcode) {
		String sql = "select nvl(IS_SER_OVERDUE_LEND_FAIL, 0) as IS_SER_OVERDUE_LEND_FAIL from p_libpara where LIBCODE='"
				+ userLibcode + "'";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			if (result != null && result.equals("1")) {
				return true;
			}
			return false;
		} catch (SQLException sqle) {
			System.out.println("The method isSerOverdueLendFail for class circUtil Throws SQLException:" + sqle);
			return false;
		}
	}

	boolean isAutoRegisterSelfLibcode(Connection con, String userLibcode) {

		String sql = "select nvl(AUTOREGISTER,0) as AUTOREGISTER from p_libpara where LIBCODE='" + userLibcode + "'";

		try {
			String result = DbUtil.sqlSELECT(con, sql);
			if (result != null && result.equals("1")) {
				return true;
			}
			return false;
		} catch (SQLException sqle) {
			System.out.println("The method isAutoRegisterSelfLibcode for class circUtil Throws SQLException:" + sqle);
		}
		return false;
	}
}
