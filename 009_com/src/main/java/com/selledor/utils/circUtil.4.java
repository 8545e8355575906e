package com.selledor.utils;

import com.bravetor.bean.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import org.apache.log4j.Logger;

public final class circUtil {
	/************************************************************************************
	 *
	 * circUtil is the class for basic circulation.
	 *
	 *************************************************************************************/

	private static final Logger logger = Logger.getLogger(circUtil.class);

	public UserSession us;
	/**
	 * 本馆Id
	 */
	String sLibCode = "";

	/**
	 * 管理员Id
	 */
	String sRegMan = "";

	/**
	 * 返回的信息列表
	 */
	Vector vMsg;

	// 当前读者的借阅权限
	int m_loantype;
	int m_bBravetor;

	/************************************************************************************
	 *
	 * LoanBook
	 *   isBookLoanable false,  每本书单独处理
	 *
	 *即罗列书籍条码进行借书,这里以逗号分隔。	 *
	 * para  书籍条码号,以逗号分隔
	 *
	 **************************************************************************************/
	public String LoanBook(Connection con, String rdbarno, String bookbarno,
			String Attachment, boolean isAutoCommit, int loanState) {

		String xmlString = "";
		if (bookbarno.length() == 0) {
			xmlString = wrapReturn(0, "", "", "", "", "rdid", 1, 0);
			return xmlString;
		}
		String message = "";
		String curScore = "-1";

		// Step 1 ; Check Empty Vector
		vMsg.clear();

		// 有无书成功借出标志
		boolean isLoaned = false;

		//将条码号拆开，在FOR循环中逐本处理
		String[] arrBookbarno = bookbarno.split(",");
		StringBuffer strSuccessBarcode = new StringBuffer();
		Reader readerObj = getReaderByRdid(con, rdbarno);
		for (int i = 0; i < arrBookbarno.length; i++) {
			bookbarno = arrBookbarno[i];
			logger.info("开始判断条码【" + bookbarno + "】是否可借");
			// Step 2; Check bookbarno.
			if (!isBookLoanable(con, bookbarno)) {
				continue;
			}

			// Step 3 : check this book Loanable.
			m_loantype = 0;
			m_bBravetor = 0;
			logger.info("条码【" + bookbarno + "】可借，开始获取规则");
			Timestamp time = canLoan(con, rdbarno, bookbarno);
			logger.info("获取规则完成，开始处理延期");
			if (time != null) {
				//处理节假日延期
				String strTime = time.toString();
				try {
					String tmpDate = (new SimpleDateFormat("yyyy-MM-dd"))
							.format(time);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date date = format.parse(tmpDate);

					//判断是否节假日
					String strResult = "";
					String strDelayDatesSql = "";
					String countResult = "";
					int count = 0;
					boolean flag = true;
					while (flag) {
						strDelayDatesSql = " select count(distinct(singledate)) from delaydate where singledate=to_date('"
								+ format.format(date)
								+ "','yyyy-MM-dd') and "
								+ " libcode='" + escapeSql(us.getLibcode()) + "'";
						countResult = DbUtil.sqlSELECT(con, strDelayDatesSql);
						count = 0;
						if (!countResult.trim().equals("")
								&& !countResult.equals("-1")) {
							count = Integer.parseInt(countResult);
						}
						if (count > 0) {
							// 有节假日
							Calendar cal = Calendar.getInstance();
							try {
								cal.setTime(date);
								cal.add(Calendar.DATE, +1);
								date = (java.util.Date) format.parse(format
										.format(cal.getTime()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							flag = true;
						} else {
							flag = false;
						}
					}
					strResult = format.format(date);
					if (!strResult.trim().equals("")) {
						strTime = strResult + " " + strTime.substring(11);
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				logger.info("延期处理完");

				logger.info("开始事物处理借书");
				// Step 4 : Loan This Book.
				// 开始loan ，看是否处于可借状态
				boolean isAutoSubmit = true;
				Statement statement = null;
				try {
					isAutoSubmit = con.getAutoCommit();
					con.setAutoCommit(false);

					int num = 0;
					String sql1 = "", sql2 = "", sql3 = "";
					statement = con.createStatement();

					sql1 = "INSERT INTO loan_work (rdid, barcode, loancount, loandate," +
							" returndate, duetime , rulestate , attachment) " +
							" values( ? , ?" +
							" , 0, SYSDATE , TIMESTAMP '" + strTime + "', SYSDATE , " + m_loantype + "," + Attachment + " )";
					// 更新书的状态
					sql2 = "UPDATE holding SET state = 3 WHERE barcode = ?";
					// 更新读者的借阅总数
					sql3 = "update reader set totalloannum = CASE WHEN totalloannum IS NULL THEN 1 ELSE  totalloannum + 1 end WHERE rdid = ?";

					executeUpdate(con, sql1, rdbarno, bookbarno);
					executeUpdate(con, sql2, bookbarno);
					executeUpdate(con, sql3, rdbarno);
					writeLog(con, "30001", sLibCode, sRegMan, "", "", loanState, rdbarno, bookbarno, getCurLocal(con, bookbarno), strTime);

					/*****增加逻辑,如果是读者借书并且是读者积分开启状态下，则发生此事物。start.*****/
			        //此if分支来源于借书中，且配置了借阅送积分
					//读者积分 - start
					logger.info("开始事物处理积分");
					try{
				        String state = DbUtil.sqlSELECT(con, "select state from p_integral where libcode='"+escapeSql(readerObj.getRdlib())+"'");
				        if (state.equals("1")) {
					        // 获取借阅积分：
				        	String integralStr = DbUtil.sqlSELECT(con, "select loan_scores, loan_limit_scores, loan_add_scores_type from p_integral where  libcode='"+escapeSql(readerObj.getRdlib())+"'");
					        integralStr = integralStr.trim();
					        String[] integralArray = StringUtil.getStringArray(integralStr, "]]");
					        int loanScores = 0;
					        int loanLimitScores = 0;
					        int loanAddScoresType = 0;
					        logger.info("integralArray.length:"+integralArray.length);
					        if(integralArray.length == 3) {
					        	try{
					               loanScores = Integer.parseInt(integralArray[0]);
					        	}
					        	catch(Exception e){
					        	}
					        	try{
					        		loanLimitScores = Integer.parseInt(integralArray[1]);
					        	}
					        	catch(Exception e){
					        	}
					        	try{
					        		loanAddScoresType = Integer.parseInt(integralArray[2]);
					        	}
					        	catch(Exception e){
					        	}
					        }						        

					        loanScores = Math.abs(loanScores);
					        loanLimitScores = Math.abs(loanLimitScores);
					        
					        logger.info("loanScores:"+loanScores+"|loanAddScoresType:"+loanAddScoresType);
					        if(loanScores > 0) {		
						        Timestamp now = DateUtil.getCurrentCNTimestamp();
						        String today = DateUtil.formatDate(now);
						        String sumSql = "select sum(scores) as scores from integral_log where log_type = '111' and to_char(create_time, 'YYYY-MM-DD') = '" + today + "' and rdid = '" + escapeSql(rdbarno) + "'";
						        
						        boolean isPass = true;
						        
						        //检查积分限额
						        logger.info("loanLimitScores:"+ loanLimitScores+"sumSql:"+sumSql);
						        if(loanLimitScores > 0 && loanAddScoresType == 1) {
						        	String sumScores = DbUtil.sqlSELECT(con, sumSql);
							        sumScores = sumScores.trim();
						        	try{
						        		int totalScores = Integer.parseInt(sumScores);
						        		logger.info("totalScores:"+ totalScores +"|loanScores:"+loanScores+"|loanLimitScores:"+loanLimitScores);
						        		if(totalScores + loanScores > loanLimitScores) {
						        			isPass = false;
						        		}
						        	}
						        	catch(Exception e) {
							        	;
							        }
						        }
						        //检查借阅数量 
						        if(loanAddScoresType == 2) {	
						        	String readerSql = "select rdtype, rdlibtype from reader where rdid ='" + escapeSql(rdbarno) + "'";
						        	String readerTypeStr = DbUtil.sqlSELECT(con, readerSql);
						        	String[] readerTypeArray = StringUtil.getStringArray(readerTypeStr, "]]");
							    	if(readerTypeArray.length == 2) {
							    		String rdtype = readerTypeArray[0];
							    		String rdlibtype = readerTypeArray[1];
							    		
							    		int maxBorrowNumber = 0;
							    		boolean isFind = false;
							    		//对应读者类型
							    		String rdtypeSql = "select borrownum, maxborrownum from p_rctype where readertype ='" + escapeSql(rdtype) + "'";
							    		String borrownumStr = DbUtil.sqlSELECT(con, rdtypeSql);
							    		String[] borrownumArray = StringUtil.getStringArray(borrownumStr, "]]");
							    		if(borrownumArray.length == 2) {
							    			String borrowStr = borrownumArray[0];
							    			String maxBorrowStr =borrownumArray[1];
							    			
							    			if(borrowStr == null) borrowStr = "";
							    			borrowStr = borrowStr.trim();
							    			if(borrowStr.length() == 0) borrowStr = "0";
							    			
							    			if(maxBorrowStr == null) maxBorrowStr = "";
							    			maxBorrowStr = maxBorrowStr.trim();
							    			if(maxBorrowStr.length() == 0) maxBorrowStr = "0";
							    			
							    			try{
							    				int borrowNumber = Integer.parseInt(borrowStr); 
							    				maxBorrowNumber += borrowNumber;
							    			}
							    			catch(Exception e){
								        	}
							    			
							    			try{
							    				int borrowNumber = Integer.parseInt(maxBorrowStr); 
							    				if(borrowNumber > 0){
							    			        isFind = true;
							    			        maxBorrowNumber = borrowNumber;
							    				}
							    			}
							    			catch(Exception e){
								        	}
							    		}
							    		
							    		//如果没有找到合理的参数,则再去查询通借返类型参数
							    		if(!isFind) {
								    		//对应通借类型
								    		String rdlibtypeSql = "select borrownum, maxborrownum from p_rctype where readertype ='" + escapeSql(rdlibtype) + "'";
								    		String libBorrownumStr = DbUtil.sqlSELECT(con, rdlibtypeSql);
								    		String[] libBorrownumArray = StringUtil.getStringArray(libBorrownumStr, "]]");
								    		if(libBorrownumArray.length == 2) {
								    			String borrowStr = libBorrownumArray[0];
								    			String maxBorrowStr =libBorrownumArray[1];
								    			
								    			if(borrowStr == null) borrowStr = "";
								    			if(borrowStr.length() == 0) borrowStr = "0";
								    			
								    			if(maxBorrowStr == null) maxBorrowStr = "";
								    			if(maxBorrowStr.length() == 0) maxBorrowStr = "0";
								    			
								    			try{
								    				int borrowNumber = Integer.parseInt(borrowStr); 
								    				maxBorrowNumber += borrowNumber;
								    			}
								    			catch(Exception e){
									        	}
								    		}
							    		}

							    		String countSql = "select count(scores) as scores from integral_log where log_type = '111' and to_char(create_time, 'YYYY-MM-DD') = '" + today + "' and rdid = '" + escapeSql(rdbarno) + "'";
								    	String countStr = DbUtil.sqlSELECT(con, countSql);
								    	countStr = countStr.trim();
								    	int count = 0;
							        	try{
							        		count = Integer.parseInt(countStr);
							        	}
							    	 	catch(Exception e){
							    	 	}
							        	logger.info("count:"+ count+"|maxBorrowNumber"+maxBorrowNumber);
							    	 	//如果借书结果大于最大允借数则无法获取积分
							    	 	if(count >= maxBorrowNumber) {
							    	 		isPass = false;
							    	 	}
							    	}
						        }

						        if(isPass) {
							    	// 增加读者积分，判断是否成功
						        	String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore + " + loanScores + " where rdid = '"+escapeSql(rdbarno)+"'");
							    	if (!retStr3.equals("-1")) {
							    		// 增加积分日志
							    		String rdname = DbUtil.sqlSELECT(con, "select rdname from reader where rdid ='"+ escapeSql(rdbarno) +"'");
							    		String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content) values ('"
								    		   + escapeSql(us.getLibcode()) + "', '" + escapeSql(rdbarno) + "','" + escapeSql(rdname) + "', 1, '111', 0, "+ loanScores +", SYSDATE"
								    		   + ", '" + escapeSql(us.getLoginID()) + "','" + escapeSql(us.getIP()) + "','借书加分，图书条码号："+ escapeSql(bookbarno) +"，积分："+ loanScores +"')";
							    		DbUtil.sqlDML(con, insertLogSql);
								    }
						        }
					        }
					        
					        //读取读者当前积分
					        curScore = curScore = DbUtil.sqlSELECT(con, "select rdscore from reader where rdid ='"+ escapeSql(rdbarno) +"'");
				        }
					}
					catch(Exception e) {
						
					}
					logger.info("事物处理积分完成");
					
					//读者积分 - end

					// Step 5 : incBookLocalLoan
					// 更新馆藏借阅统计
					logger.info("开始事物处理借阅数，预约，预借等");
					loanSta.incTotalLoanNum(con, bookbarno);
					if (m_bBravetor == 1) {
						// 更新馆藏通借统计
						loanSta.incTotalLibNum(con, bookbarno);
					}
					isLoaned = true;
					strSuccessBarcode.append("【").append(bookbarno).append("】");

					// 处理预借：检查结果为2时更新预借状态
					int returnPreLendNum = PreLendUtil.checkPreLendLoanEnable(
							con, rdbarno, bookbarno);
					if (returnPreLendNum == 2) {
						PreLendUtil
								.changePreLendState(con, rdbarno, bookbarno);
						boolean isNeedExp = PreLendUtil.isNeedExpress(con,
								rdbarno, bookbarno);
						if (isNeedExp) {
							addMsg("191", "图书[" + bookbarno + "]" + "读者有要求物流送书服务，请先把图书放到一边！");
						}
					}

					logger.info("处理预约");
					// 处理预约
					resUtil resutil = new resUtil ();
					if (resutil.isDisted(con, bookbarno)) {
						resutil.finishReservation(con, bookbarno, rdbarno);
						writeLog(con, "30008", sLibCode, sRegMan, "", "", rdbarno, bookbarno, "");
					}
					logger.info("处理借阅数，预约，预借完成");
					if (isAutoCommit) {
						con.commit();
					}
				} catch (SQLException sqe) {
					addMsg("109", "借书处理失败,因为 : " + sqe.toString());
					try {
						con.rollback();
					} catch (SQLException sqle) {
						System.out.println("借书操作失败，回滚失败：" + sqle);
					}
				} catch (Exception e) {
					addMsg("109", "借书处理失败,因为 : " + e.toString());
					try {
						con.rollback();
					} catch (SQLException sqle) {
						System.out.println("借书操作失败，回滚失败：" + sqle);
					}
				} finally {
					try {
						con.setAutoCommit(isAutoSubmit);
						if (statement != null) {
							statement.close();
						}
					} catch (Exception e) {
						System.out.println("借书操处理的时候，重置提交状态失败：" + e);
					}
				}
			}
		}

		// Step 10 : Wrap Book Msg Here.
		String strTempReturn = strSuccessBarcode.toString();
		if(!strTempReturn.equals("") ) {
		     addMsg("210", "图书" + strTempReturn + "借书处理成功！");
		     if(!curScore.equals("-1")) {
		     	addMsg("330", "当前积分为:"+curScore+"！");
		     }
		
		}

		// Step 11, return the msg .
		String book = getBookInfo(con, arrBookbarno[0]);
		String reader = getReaderInfo(con, readerObj, rdbarno);
		String loanlist = getLoanList(con, rdbarno);

		int loanednum = 0;
		int maxloannum = 0;
		int maxlibloannum = 0;
		int libloanednum = 0;
		boolean ret = true;

		String rdlib = getRdlib(con, rdbarno);
		maxloannum = getMaxLoanNum(con, rdbarno);
		loanednum = getLocalLoanedNum(con, rdbarno);
		maxlibloannum = getLibMaxLoanNum(con, rdbarno);
		libloanednum = getLibLoanedNum (con, rdbarno);

		if ((rdlib.equals(sLibCode) || maxlibloannum > 0)) {
			// 本馆读者或本馆开通通借
		} else {
			addMsg("105", "未开通馆际借书!");
			ret = false;
		}

		if(isLoaned && ret){
			if (loanednum >= maxloannum) {
				addMsg("105-3", "本馆借书数已达最大借数[" + maxloannum + "]. 不能继续借本馆图书!");				
			}
			if (maxlibloannum > 0) {
				if (libloanednum >= maxlibloannum) {
					addMsg("105-3", "馆际借书数已达最大借数[" + maxlibloannum + "]. 不能继续借馆际图书!");
				}
			}

			if (loanednum + libloanednum >= maxloannum + maxlibloannum) {
				addMsg("105", "读者借书数量已达最大借数["
						+ (maxloannum + maxlibloannum) + "]. 不能继续借书!");
				ret = false;
			}
			//检查所有的借书总数量，包括通借通还
			int allMaxLoanNum = getAllMaxLoanNum(con, rdbarno);
			if (allMaxLoanNum > 0) {
				if(loanednum + libloanednum >= allMaxLoanNum){		
					addMsg("105", "读者借书数量已达通借通还区域内总借书数量["
							+ allMaxLoanNum + "]. 不能继续借书!");
					ret = false;
				}			
			}
		}

		message = wrapMsg();
		if (ret) {
			xmlString = wrapReturn(0, message, reader, book, loanlist,
					"barcode", 1, 0);
		} else {
			xmlString = wrapReturn(1, message, reader, book, loanlist,
					"rdrid", 1, 0);
		}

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

	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
