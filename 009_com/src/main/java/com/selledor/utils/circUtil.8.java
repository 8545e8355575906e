package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;
import org.apache.log4j.Logger;

public final class circUtil
{
	private static final Logger logger = Logger.getLogger(circUtil.class);


	Vector vMsg;
	
	CircSign csSign;
	public UserSession us;
	int m_iOther;
	
	String sLibCode = "";
	String sRegMan = "";
	String ipAddr = "";

	/**
	 * 还书处理
	 * 
	 * @param bookbarno
	 *            图书条码号，多本以逗号分隔
	 * @return xml串
	 */
	String ReturnBook(Connection con, String bookbarno, boolean isAutoSubmit)
	{
		String rdbarno = "";
		String xmlString = "";
			
		logger.info("开始处理adfafaadf" + sLibCode);
		if (bookbarno.length() == 0)
		{
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 2, 0);
			
			return xmlString;
		}
		String message = "";
		String reader = "";
		String book = "";
		String loanlist = "";
		vMsg.clear();
		PreparedStatement s = null;
		ResultSet res = null;
		try
		{
			// 多本图书一次还回
			String[] arrBookbarno = bookbarno.split(",");
			StringBuffer strSuccessBarcode = new StringBuffer();
			
			for (int i = 0; i < arrBookbarno.length; i++) 
			{
				boolean readerExist = false;
				bookbarno = arrBookbarno[i];
				String barcodeLiteral = bookbarno.replace("'", "''");
				
				boolean ret = isBookReturnable(con, bookbarno);
		
				String sql = "select rdid , barcode from loan_work where barcode = ?";
				s = con.prepareStatement(sql);// 获取loan表中对应记录
				s.setString(1, bookbarno);
				res = s.executeQuery();
				if (res.next())
				{
					rdbarno = getUtil.getString(res, "rdid");
					readerExist = true;
				}
				if (readerExist)
				{
					Reader readerObj = getReaderByRdid(con, rdbarno);
					//******************************循环还新借阅图书*******************************//
					if (ret)
					{
						boolean isAutoCommit = true;
						//打开事物
						try 
						{
							String getSQL = "select to_char(loandate,'YYYY-MM-DD HH24:MI:SS') from loan_work where rdid='"
									+ rdbarno + "' and barcode='" + barcodeLiteral + "'";
							String loandate = DbUtil.sqlSELECT(con, getSQL);
							
							getSQL = "select to_char(returndate,'YYYY-MM-DD HH24:MI:SS') from loan_work where rdid='"
									+ rdbarno + "' and barcode='" + barcodeLiteral + "'";
							String returndate = DbUtil.sqlSELECT(con, getSQL);
						
							isAutoCommit = con.getAutoCommit();
							con.setAutoCommit(false);
							//处理罚金
							double money = getReturnFee(con, bookbarno, loandate, returndate, readerObj, i);
							if (money > 0)
							{
								Account.addCirFin(con, rdbarno, "201", money, sRegMan, sLibCode, bookbarno);
								writeLog(con, "30010", sLibCode, sRegMan, "", "", rdbarno, bookbarno, String.valueOf(money));
							}
							try
							{
								logger.info("开始处理积分" + sLibCode);
								String state = DbUtil.sqlSELECT(con, "select state from p_integral where libcode='"
										+ readerObj.getRdlib() + "'");
								if (state.equals("1"))
								{
									String integralSql = "select overdue_scores, overdue_limit_scores, freeze_days, " +
											"overdue_scores_type, overdue_copy_scores, " +
											"return_on_time_scores " +
											"from p_integral where libcode = '" + readerObj.getRdlib() + "'";
									String loanScoresStr = DbUtil.sqlSELECT(con, integralSql);
									loanScoresStr = loanScoresStr.trim();
									String[] integralArray = StringUtil.getStringArray(loanScoresStr, "]]");
									int overdueScores = 0;
									int overdueLimitScores = 0;
									int freezeDays = 0;
									int overdueScoresType = 0;
									int overdueCopyScores = 0;
									int returnOnTimeScores = 0;
									if (integralArray.length == 6) {
										try
										{
											overdueScores = Integer.parseInt(integralArray[0]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											overdueLimitScores = Integer.parseInt(integralArray[1]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											freezeDays = Integer.parseInt(integralArray[2]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											overdueScoresType = Integer.parseInt(integralArray[3]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											overdueCopyScores = Integer.parseInt(integralArray[4]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											returnOnTimeScores = Integer.parseInt(integralArray[5]);
										}
										catch (Exception e)
										{
										};
									}
									
									//读者按时还书，加分
									//馆藏馆从holding表中取得
									String orglib = DbUtil.sqlSELECT(con, "select orglib from holding where barcode = '" + barcodeLiteral + "'");
									int overdate = getOverDate(con, orglib, loandate, returndate);
									if (returnOnTimeScores > 0 && overdate <= 0)
									{
										try
										{
											String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore + " + returnOnTimeScores + " where rdid = '"
													+ rdbarno + "'");
											if (!retStr3.equals("-1")) {

												String rdname = DbUtil.sqlSELECT(con,
														"select rdname from reader where rdid ='" + rdbarno + "'");
												String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content, barcode) values ('"+ us.getLibcode() +"', '"+ rdbarno +"','"+ rdname +"', 1, '115', 0, "+ returnOnTimeScores +", SYSDATE, '"+ us.getLoginID() +"','"+ us.getIP() +"','按时还书加分，积分："+ returnOnTimeScores +"','"+ barcodeLiteral +"')";
												DbUtil.sqlDML(con, insertLogSql);
											}
										}
										catch (Exception e)
										{
											
										}
									}
									System.out.println("getOverDate1:" + overdate);
									if(overdate > 0){
										if(overdueScoresType == 0){
											overdueScores = Math.abs(overdueScores) * overdate;
										}
										else if(overdate > 0){
											overdueScores = overdueCopyScores;
										}
										
										overdueLimitScores = Math.abs(overdueLimitScores);
										Timestamp now = DateUtil.getCurrentCNTimestamp();
										String today = DateUtil.formatDate(now);
										
										String sumSql = "select sum(scores) as scores from integral_log where log_type = '112' and to_char(create_time, 'YYYY-MM-DD') = '" + today + "' and rdid = '" + rdbarno + "'"; 
										
										boolean isPass = true;
										
										String sumScores = DbUtil.sqlSELECT(con, sumSql);
										sumScores = sumScores.trim();
										int totalScores = 0;
										try
										{
											totalScores = Integer.parseInt(sumScores);
											totalScores = Math.abs(totalScores);
											
											if(totalScores >= overdueLimitScores && overdueLimitScores != 0){
												isPass = false;
											}
										}
										catch (Exception e)
										{
											
										}
										if(overdueScores > 0 && isPass){
											if(overdueLimitScores > 0 && (overdueScores + totalScores) > overdueLimitScores){
												overdueScores = overdueLimitScores - totalScores;
											}
											String rdscoreStr = DbUtil.sqlSELECT(con, "select rdscore from reader where rdid ='" + rdbarno + "'");
											int rdscore = 0;
											
											try
											{
												rdscore = Integer.parseInt(rdscoreStr);
											}
											catch (Exception e)
											{
												
											}
											
											if(rdscore < overdueScores){
												overdueScores = rdscore;
											}
											if(rdscore > 0){
												String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore - " + overdueScores + " where rdid = '"
														+ rdbarno + "'");
												if (!retStr3.equals("-1"))
												{
        
													String rdname = DbUtil.sqlSELECT(con,
        													"select rdname from reader where rdid ='" + rdbarno + "'");
													String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content, barcode) values ('"+ us.getLibcode() +"', '"+ rdbarno +"','"+ rdname +"', 1, '112', 0, "+ -overdueScores +", SYSDATE, '"+ us.getLoginID() +"','"+ us.getIP() +"','借书超期扣分，积分："+ -overdueScores +"','"+ barcodeLiteral +"')";
													DbUtil.sqlDML(con, insertLogSql);
													
													if(overdueScores == rdscore && freezeDays > 0){
														String countSql = "select count(*) from reader_freesze_day where rdid = '" + rdbarno + "'";
														
														String count = DbUtil.sqlSELECT(con, countSql);
														count = count.trim();
														
														if (count.equals("0"))
														{
															DbUtil.sqlDML(con,
																	"insert into reader_freesze_day (rdid, freeze_end_day) values ('" + rdbarno
																	+ "', SYSDATE + " + freezeDays + ")");
														}
														else
														{
															DbUtil.sqlDML(con,
																	"update reader_freesze_day set freeze_end_day = SYSDATE + " + freezeDays + " where rdid = '"
																	+ rdbarno + "'");
														}
													}
												}
											}
										}
									}
								}
								
							}catch(Exception e){}
							
							String sql1 = "DELETE FROM loan_work  WHERE barcode = '" + barcodeLiteral + "'";// 删除loan表中对应的这本图书的借阅记录
							String sql2;// 修改holding表中对应这本图书的借阅状态
							
							if (m_iOther == 1)// 外馆还书，按设置修改holding表中curlib和curlocal的内容
							{
								sql2 = "UPDATE holding SET state = 2  WHERE barcode = '" + barcodeLiteral + "'";
								String retsite = getOtherLibraryReturnDesignatedSite(con, sLibCode);
								if (!retsite.equals(""))
								{
									String retLibcode = getLibcodeByLocalCode(con, retsite);
									sql2 = "UPDATE holding SET state = 2 , " +
											" curlib = '" + retLibcode + "' ," +
											" curlocal = '" + retsite + "' WHERE barcode = '" + barcodeLiteral + "'";
								}
								else if (isAutoRegisterSelfLibcode(con, sLibCode))
								{
									sql2 = "UPDATE holding SET state = 2 , " + 
										" curlib = '" + sLibCode + "' , curlocal = '" + getUserDefaultWorkSite() + "' WHERE barcode = '" + barcodeLiteral + "'";
								}
							}
							else if (m_iOther == 2)
							{
								sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal = orglocal  WHERE barcode = '" + barcodeLiteral + "'";
								if (ACS_Server.isAutoRegistToOrglocal)//默认全部返回大本营
								{
									sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal = orglocal WHERE barcode = '" + barcodeLiteral + "'";
								}
								else
								{
									if (!isAutoRegisterSelfLibcode(con, sLibCode) && !ACS_Server.isAutoRegisterDefaultWorksite)
									{
										if(ACS_Server.isAutoRegisterDefaultWorksiteByIP)
										{
											if(Common.isOKOneIP(ipAddr,ACS_Server.bindingIP))
											{
												String defWorkSite = getUserDefaultWorkSite();
												sql2 = "update holding set state = 2," +
														" curlib = orglib, curlocal = '"+defWorkSite+"'" +
														" where barcode = '" + barcodeLiteral + "'";
											}
										}
									}
									else
									{
										sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal ='" + getUserDefaultWorkSite()
										+ "'" + " WHERE barcode = '" + barcodeLiteral + "'";
									}
								}
							}
							else
							{
								
								sql2 = "UPDATE holding SET state = 2 WHERE barcode = '" + barcodeLiteral + "'";
								if (ACS_Server.isAutoRegistToOrglocal)//默认全部返回大本营
								{
									sql2 = "update holding set curlocal=orglocal, state = 2 WHERE barcode = '" + barcodeLiteral + "'";
								}
								else if (ACS_Server.isAutoRegisterDefaultWorksiteByIP)//按IP地址登到默认书库
								{
									if(Common.isOKOneIP(ipAddr,ACS_Server.bindingIP))
									{
										String defWorkSite = getUserDefaultWorkSite();
										sql2 ="update holding set " +
												"curlocal='"+defWorkSite+"', state = 2"+
												" WHERE barcode = '" + barcodeLiteral + "'";
									}
								}
								else if (isAutoRegisterSelfLibcode(con, sLibCode) || ACS_Server.isAutoRegisterDefaultWorksite) {//自动登到默认书库
									sql2 = "UPDATE holding SET curlocal='" + getUserDefaultWorkSite() + "', state = 2 WHERE barcode = '" + barcodeLiteral + "'";
								}
							}
							
							xmlString = DbUtil.batchDML(con, sql1 + "]]" + sql2);
							String oRdid = csSign.getRdid();
							
							if (oRdid != null && oRdid.equals(rdbarno))
							{
								writeLog2(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, bookbarno, getCurLocal(con, bookbarno), loandate, returndate);
							}
							else
							{
								csSign.setRdid(rdbarno);
								writeLog2(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, bookbarno, getCurLocal(con, bookbarno), loandate, returndate);
							}
							
							strSuccessBarcode.append("【").append(bookbarno).append("】");
							//预借处理---------------------------------------------------------------------------------------
							// 判断是否该书有对应的预借记录
							boolean isHasPreLendRec = PreLendUtil.isHasPreLend(con, bookbarno);
							if (isHasPreLendRec)
							{
								PreLendUtil.deletePreLend(con, bookbarno);
							}
							//------------------------------------------------------------------------------------------------
							
							resUtil resutil=new resUtil();
							if(ACS_Server.isHandleReserveBook)					
							if(resutil.autoDist(con,sLibCode,bookbarno)==0){//如果还书的时候有预约,较验通过自动发往预约书库
								addMsg("RES",resutil.getLastMsg());
							}
							if(isAutoSubmit) {
								con.commit();
							}
						} 
						catch (SQLException sqle)
						{
							System.out.println("还书处理数据库的时候出错,下面进行回滚。" + sqle);
							logger.info("还书处理数据库的时候出错,下面进行回滚。" + sqle);
							try
							{
								con.rollback();

							}catch(SQLException sql_e){
								System.out.println("还书处理数据库的时候出错，回滚出错：" + sql_e);
							}
						}catch(Exception e){
							System.out.println("还书处理数据库的时候出错,下面进行回滚。" + e);
							try
							{
								con.rollback();

							}catch(SQLException sql_e){
								System.out.println("还书处理数据库的时候出错，回滚出错：" + sql_e);
							}
						}finally{
							try
							{
								con.setAutoCommit(isAutoCommit);
							}catch(SQLException sql_e){
								System.out.println("还书处理数据库的时候出错,重置数据库提交状态出错！" + sql_e);
							}
						}
					}
					reader = getReaderInfo(con, readerObj, rdbarno);
					loanlist = getLoanList(con, rdbarno);
				}
			}
			
			String strTempReturn = strSuccessBarcode.toString();
			if (!strTempReturn.equals(""))
			{
				addMsg("210", "图书" + strTempReturn + "还回处理成功！");
			}
		}
		catch (SQLException sqe)
		{
			sqe.printStackTrace();
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		}finally{
			try
			{
				if (res != null) res.close();
				if (s != null) s.close();	
			}catch(Exception e){}
		}
		
		message = wrapMsg();
		book = getBookInfo(con, bookbarno);// 获取图书信息
		int pay = 1;
		if(getReaderMoney(con,rdbarno)>=0){
			pay=0;
		}
		if(isNotReturnPay(con,sLibCode)){
			pay=0;
		}
		xmlString = wrapReturn(0, message, reader, book, loanlist, "barcode", 2, pay);
		
		return xmlString;
	}
	
	
}
