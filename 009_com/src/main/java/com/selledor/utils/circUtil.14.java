package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.GregorianCalendar;
import java.util.Vector;

public final class circUtil {

    CircSign csSign;  //上次一个拒绝续借原因
    public UserSession us;
    String webReNewBook_libcode = ""; // 网上续借图书 读者证所对应的馆代码

    Vector vMsg;          //消息队列

    String sLibCode = "";        //当前图书馆代码
    String sRegMan = "";         //操作者


    //网上续借

    public String WebRenewBook(Connection con, String bookbarno, String ipAddr) {

        String xmlString = "";
        ClusterLoanClientUtil.loadParaments(con);		
        if(ClusterLoanClientUtil.isClusterLoan&&(!ClusterLoanClientUtil.isBookInCenter(con, bookbarno) || !ClusterLoanClientUtil.isBookInLoanWork(con, bookbarno))){  
        	ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
        	return clcu.webRenewFromCenter(bookbarno,ipAddr);        	
        }		
        
        int success = 1;
        String rdbarno = "";
        String message = "";
        vMsg.clear();
        //判断条形码是否为空
        if (bookbarno.length() == 0) {
            success = 1;
            xmlString = wrapReturn(success, "", "", "", "", "barcode", 3, 0);
            return xmlString;
        }

        String reader = "";
        String book = "";
        String loanlist = "";

        Statement s = null;
        ResultSet res = null;

        try {
            //从loan_work 中找到这本书
            boolean ret = isBookRenewable(con, bookbarno);
            s = con.createStatement();

            String getSQL = "select to_char(loandate,'YYYY-MM-DD HH24:MI:SS') from loan_work where rdid='" +
                rdbarno + "' and barcode='" + bookbarno + "'";
            DbUtil.sqlSELECT(con, getSQL); // 外借日期
            getSQL = "select to_char(returndate,'YYYY-MM-DD HH24:MI:SS') from loan_work where rdid='" + rdbarno +
                "' and barcode='" + bookbarno + "'";
            DbUtil.sqlSELECT(con, getSQL); // 原还书日期
            String sql = "select rdid , barcode from loan_work where barcode = '" + bookbarno + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
                rdbarno = getUtil.getString(res, "rdid");
                //判断能否续借
                int days = canRenew(con, rdbarno, bookbarno);
                //看看这本书是不是允许续借

                if (days < 0) {
                    addMsg("303", "条码[" + bookbarno + "]续借后的应还时间小于当前应还时间，不需要续借!");
                    success = 1;
                }
                else if (days == 0) {
                    addMsg("303", "条码[" + bookbarno + "]不需要续借!");
                    success = 1;
                }

                if (ret && days > 0) {
                    boolean isAutoSubmit = true;
                    try {
                        isAutoSubmit = con.getAutoCommit();
                        con.setAutoCommit(false);

                        java.sql.Timestamp loandate = new java.sql.Timestamp(System.currentTimeMillis());
                        java.sql.Timestamp returndate = new java.sql.Timestamp(System.currentTimeMillis());

                        sql = "select loandate,returndate from loan_work where rdid='" + rdbarno + "' and barcode='" +
                            bookbarno + "'";
                        res = s.executeQuery(sql);
                        if (res.next()) {
                            loandate = res.getTimestamp("loandate");
                            returndate = res.getTimestamp("returndate");
                        }

                        String libCodeTmp = DbUtil.sqlSELECT(con,
                            "select rdlib from reader where rdid='" + rdbarno + "'"); // 该读者馆代码

                        webReNewBook_libcode = libCodeTmp;
                        success = 0;

                        //判断是否超期,超期缴费
                        double money = getReturnFee(con, bookbarno);
                        //如果超期
                        if (money > 0) {
                            Account.addCirFin(con, rdbarno, "201", money, rdbarno, sLibCode, bookbarno);

                            String sqllog = "INSERT INTO log_cir(logtype,libcode,userid,ipaddr, tablename,data2,data3,data4) " +
                                           " VALUES ('30010','" + sLibCode + "','" + rdbarno + "','" + ipAddr +
                                           "','','" + rdbarno + "','" + bookbarno + "', '" + String.valueOf(money) + "')";
                            try {
                                xmlString = DbUtil.sqlDML(con, sqllog);
                            }
                            catch (SQLException e) {
                            }
                        }

                        java.util.Date rd = new java.util.Date(returndate.getTime());
                        //添加days天后的日期
                        java.util.Date renewDate = org.apache.commons.lang.time.DateUtils.addDays(rd, days);
                        returndate = new java.sql.Timestamp(renewDate.getTime());
                        returndate = delayDate(con, sLibCode, returndate);

                        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
                        String dateStr = sdf.format(returndate);

                        String sql1 = "UPDATE loan_work SET RETURNDATE = TO_DATE(" + dateStr + ", 'yyyyMMdd')," +
                            " loancount = CASE WHEN loancount IS NULL THEN 1 ELSE loancount + 1 END " +
                            " WHERE barcode = '" + bookbarno + "'" +

                            " ]] insert into log_cir(logtype,libcode,userid,ipaddr,tablename,data1, data2,data3,data4)" +
                            " values('30051','" + sLibCode + "','" + sRegMan + "','" + ipAddr + "','','" +
                            csSign.getRenewState() + "','" + rdbarno + "','" + bookbarno + "','')";

                        xmlString = DbUtil.batchDML(con, sql1);
                        loanSta.incTotalRenewNum(con, bookbarno);
                        String x = getreturndate(con, bookbarno);
                        addMsg(0, "301", "图书" + "[" + bookbarno + "]" + "续借处理成功" + "," + "还书日期为" + x);
						
                        					
                        try{
							String state = DbUtil.sqlSELECT(con,"select state from p_integral where libcode='"+libCodeTmp+"'");
							if(state.equals("1")){
								//续借加分
								String integralSql = "select overdue_scores, overdue_limit_scores, freeze_days, overdue_scores_type, overdue_copy_scores, renew_scores from p_integral where libcode = '"+libCodeTmp+"'";
								 
								String loanScoresStr = DbUtil.sqlSELECT(con, integralSql);
								loanScoresStr = loanScoresStr.trim();
								java.lang.String[] integralArray = com.selledor.utils.StringUtil.getStringArray(loanScoresStr, "]]");
								int overdueScores = 0;
								int overdueLimitScores = 0;
								int freezeDays = 0;
								int overdueScoresType = 0;
								int overdueCopyScores = 0;
								int renewScores = 0;
	
								if (integralArray.length == 6 ){
									try{
										overdueScores = Integer.parseInt(integralArray[0]);
									}catch(Exception e){
									}
	
									try{
										overdueLimitScores = Integer.parseInt(integralArray[1]);
									}catch(Exception e){
									}
	
									try{
										freezeDays = Integer.parseInt(integralArray[2]);
									}catch(Exception e){
									}
	
									try{
										overdueScoresType = Integer.parseInt(integralArray[3]);
									}catch(Exception e){
									}
	
									try{
										overdueCopyScores = Integer.parseInt(integralArray[4]);
									}catch(Exception e){
									}
	
									try{
										renewScores = Integer.parseInt(integralArray[5]);
									}catch(Exception e){
									}
								}

								if (renewScores > 0){
									try{
										//加分
										String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore + "+renewScores+" where rdid = '" + rdbarno + "'");
										if(!retStr3.equals("-1")){
											//记录日志
											String rdname = DbUtil.sqlSELECT(con, "select rdname from reader where rdid ='"+rdbarno+"'");
											String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content, barcode) values ('"+us.getLibcode()+"', '"+rdbarno+"','"+rdname+"', 1, '116', 0, "+renewScores+", SYSDATE, '"+us.getLoginID()+"','"+us.getIP()+"','续借加分，积分："+renewScores+"','"+bookbarno+"')";

											DbUtil.sqlDML(con, insertLogSql);
										}
									} catch(Exception e){
									}
								}
							
							
								String orglib = DbUtil.sqlSELECT(con, "select orglib from holding where barcode = '"+bookbarno+"'");
								int overdate = getOverDate(con, orglib, loandate, returndate);
	
								System.out.println("getOverDate2:"+overdate);
								if (overdate > 0){
									//超期扣分
									if (overdueScoresType == 0){//扣分
										overdueScores = java.lang.Math.abs(overdueScores) * overdate;
									} else {//取固定分值
										if (overdate > 0 ) {
											overdueScores = overdueCopyScores;
										}
									}
	
									overdueLimitScores = java.lang.Math.abs(overdueLimitScores);
	
									java.sql.Timestamp now = DateUtil.getCurrentCNTimestamp();
									String today = DateUtil.formatDate(now);
	
									String sumSql = "select sum(scores) as scores from integral_log where log_type = '112' and to_char(create_time, 'YYYY-MM-DD') = '"+today+"' and rdid = '"+rdbarno+"'";
	
									boolean isPass = true;
									String sumScores = DbUtil.sqlSELECT(con, sumSql);
	
									sumScores = sumScores.trim();
	
									int totalScores = 0;
	
									try{
										totalScores = Integer.parseInt(sumScores);
										totalScores = java.lang.Math.abs(totalScores);
										if (totalScores >= overdueLimitScores && overdueLimitScores != 0){
											isPass = false;
										}
									} catch(Exception e){
									}
									if (overdueScores > 0 ){
										if (!isPass){//当日扣分已达上限，不再扣分
										} else {
						
											if (overdueLimitScores > 0 &&  overdueScores + totalScores > overdueLimitScores){
												overdueScores = overdueLimitScores - totalScores;
											}
	
											String rdscoreStr = DbUtil.sqlSELECT(con, "select rdscore from reader where rdid ='"+rdbarno+"'");
	
											int rdscore = 0;
	
											try{
												rdscore = Integer.parseInt(rdscoreStr);
											} catch(Exception e){
											}
	
											if (rdscore < overdueScores){
												overdueScores = rdscore;
											}
	
											if (rdscore > 0){
												//扣分
												String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore - "+overdueScores+" where rdid = '" + rdbarno + "'");
												if(!retStr3.equals("-1")){
													//记录日志
													String rdname = DbUtil.sqlSELECT(con, "select rdname from reader where rdid ='"+rdbarno+"'");
													String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content, barcode) values ('"+us.getLibcode()+"', '"+rdbarno+"','"+rdname+"', 1, '112', 0, "+(-overdueScores)+", SYSDATE, '"+us.getLoginID()+"','"+us.getIP()+"','借书超期扣分，积分："+(-overdueScores)+"','"+bookbarno+"')";
													
													DbUtil.sqlDML(con, insertLogSql);
									
													if (overdueScores == rdscore && freezeDays > 0){
														String countSql = "select count(*) from reader_freesze_day where rdid = '"+rdbarno+"'";
														String count = DbUtil.sqlSELECT(con, countSql);
			
														count = count.trim();
			
														if (count.equals("0")){
															DbUtil.sqlDML(con, "insert into reader_freesze_day (rdid, freeze_end_day) values ('"+rdbarno+"', SYSDATE + "+freezeDays+")");
														} else {
															DbUtil.sqlDML(con, "update reader_freesze_day set freeze_end_day = SYSDATE + "+freezeDays+" where rdid = '"+rdbarno+"'");
														}
													}
												}
	
											}
										}
									}
								}
							}
							
						}catch(Exception e){
						}

						                        
                        con.commit();

                    } catch (SQLException sqle) {
                        System.out.println("网上续借操作失败，sqle=" + sqle);
                        try {
                            con.rollback();
                        } catch (SQLException sqle1) {
                            System.out.println("网上续借操作失败，回滚失败：" + sqle1);
                        }
                        addMsg(0, "313", "图书" + "[" + bookbarno + "]" + "续借处理失败!");
                    } catch (Exception e) {
                        System.out.println("网上续借操作失败，e=" + e);
                        try {
                            con.rollback();
                        } catch (SQLException sqle) {
                            System.out.println("网上续借操作失败，回滚失败：" + sqle);
                        }
                        addMsg(0, "313", "图书" + "[" + bookbarno + "]" + "续借处理失败!");
                    } finally {
                        try {
                            con.setAutoCommit(isAutoSubmit);
                            if (s != null) {
                                s.close();
                            }

                        } catch (Exception e) {
                            System.out.println("网上续借操处理的时候，重置提交状态失败：" + e);
                        }
                    }

                }

                // 读者信息

                Reader readerObj = this.getReaderByRdid(con, rdbarno);
                reader = this.getReaderInfo(con, readerObj, rdbarno);
                book = this.getBookInfo(con, bookbarno);
                loanlist = this.getLoanList(con, rdbarno);
            }
            else {
                success = 1;
                addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
            }
        }
        catch (SQLException sqe) {
            success = 1; //查询失败
            addMsg("309", "查询失败， 因为 : " + sqe.toString());
        }
        finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            }
            catch (Exception e) {
            }
        }

        //写返回文字信息
        message = wrapMsg();

        //返回信息
        // pay 为0的时候，代表已经交款，为1的时为没交款。交款是指当前的读者账
        //户是否为负数。
        int pay = 1; //没交款
        if (getReaderMoney(con, rdbarno) >= 0) {
            pay = 0; //已经交款
        }

        xmlString = wrapReturn(success, message, reader, book, loanlist, "barcode", 3, pay);
        return xmlString;
    }
    
int getOverDate(Connection con, String libcode, Timestamp loandate, Timestamp returndate){
	returndate = delayDate(con, libcode, returndate);

	GregorianCalendar gc = new GregorianCalendar();
	int overdate = getDaysInRange(returndate, gc.getTime());
	//计算延期的天数
	int freeDateNum = 0;
	try {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format.format(returndate);
		String freeDateNumstr = DbUtil.sqlSELECT(con,"select count(distinct singledate) from delaydate where  libcode = '" +  libcode  + "' and singledate between to_date('" + dateStr + "','YYYY-MM-DD') and sysdate");
		if(freeDateNumstr!=null && !freeDateNumstr.equals("-1") && !freeDateNumstr.equals(""))
		freeDateNum = Integer.parseInt(freeDateNumstr) ;
	} catch (Exception e) {
		freeDateNum = 0;
		System.out.println("获取延期日数异常："+e.getMessage());
	}
	overdate =overdate - freeDateNum;
	return overdate;
}

}
