package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public final class circUtil{

	CircSign csSign;
	int isrenewbook = 0;
	int isrenewok = 0;
	Vector vMsg;

	String sLibCode="";
	String sRegMan="";

	String RenewBook(Connection con, String bookbarno) {
	    String rdbarno = "";
	    String xmlString = "";
	    if (bookbarno.length() == 0) {
	        xmlString = wrapReturn(0,
	                "",
	                "",
	                "",
	                "",
	                "barcode",
	                3,
	                0);
	        return xmlString;
	    }

	    String message = "";
	    String reader = "";
	    String book = "";


	    String loanlist = "";
	    vMsg.clear();
	    Statement s = null;
	    ResultSet res = null;

	    try {
	        if (bookbarno.indexOf("|") != -1) {
	        	//多条续借
	        	String[] barary = bookbarno.split("\\|");
	        	String norebook = "";	//不需要续借的条码号
	        	String resucbook = "";	//续借成功的条码号

	        	String nobarbook = "";
	        	String acbarbook = "";
	        	for(int m=0;m<barary.length;m++) {
	        		isrenewok = 0;

	        		bookbarno = barary[m];
	        		boolean ret = isBookRenewable(con, bookbarno);

		        	s = con.createStatement();
		            String sql =
		                "select rdid , barcode from loan_work where barcode = '" + bookbarno.replace("'", "''") +
		                "'";

		            res = s.executeQuery(sql);
		            if (res.next()) {
		                rdbarno = getUtil.getString(res, "rdid");
		                int days = canRenew(con, rdbarno, bookbarno);
		                if (days >= 0) {
		                    if(days == 0){
		                    	norebook+="【" + bookbarno + "】";
		                    }
		                    else if (ret) {
	                            boolean isAutoSubmit = true;
	                            try {
	                                isAutoSubmit = con.getAutoCommit();
	                                con.setAutoCommit(false);
	                                //增加超期续借判断
	                                if(getIsOverdateRenew(con,rdbarno) == 1)
	                                {
	                                	//按续借时间缴纳相应罚款
	                                	double money = getReturnFee(con, bookbarno);
	                                	if(money > 0){
	                                		//加入罚款信息
	                                		Account.addCirFin(con,rdbarno,"201",money,sRegMan,sLibCode,bookbarno);
			                            	//增加罚款自动生成日志
				                    		writeLog(con,"30010",sLibCode,sRegMan,"",
				                    				"",rdbarno,bookbarno,String.valueOf(money));
	                                	}
	                                }


	                                sql = "UPDATE loan_work SET RETURNDATE = CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end + " + days +
	                                    "," +
	                                    " loancount = CASE WHEN loancount IS NULL THEN 1 ELSE loancount + 1 END " +
	                                    " WHERE barcode = '" + bookbarno.replace("'", "''") + "'";
	                                xmlString = DbUtil.batchDML(con, sql);


	                                //取当前工作站作为日志地点
	                                String local_log = this.getUserDefaultWorkSite();
	                                //当前工作站为空的时候，置为续借图书的当前地点全称
	                                if(local_log == null || local_log.trim().equals("")){
	                                	local_log = this.getCurLocal(con, bookbarno);
	                                }
	                                //续借日志
	                                writeLog(con,"30003",
	                                		sLibCode,sRegMan,"",
	                                 "",csSign.getRenewState(),rdbarno,bookbarno,local_log);

	                                //更新续借次数
	                                loanSta.incTotalRenewNum(con, bookbarno);
	                                //记录续借成功的条码
	                                resucbook += "【" + bookbarno + "】";
	                                con.commit();
	                            }
	                            catch (SQLException sqle_1) {
	                                System.out.println("续借操作失败sqle_1:" +
	                                                   sqle_1);
	                                try {
	                                    con.rollback();
	                                }
	                                catch (SQLException sqle_2) {
	                                    System.out.println(
	                                        "续借操作失败，回滚失败：" +
	                                        sqle_2);
	                                }
	                            }
	                            catch (Exception e) {
	                                System.out.println("续借操作失败e:" + e);
	                                try {
	                                    con.rollback();
	                                }
	                                catch (SQLException e1) {
	                                    System.out.println(
	                                        "续借操作失败，回滚失败：" +
	                                        e1);
	                                }
	                            }
	                            finally {
	                                try {
	                                    con.setAutoCommit(isAutoSubmit);
	                                    if (s != null) {
	                                        s.close();
	                                    }
	                                }
	                                catch (Exception e) {
	                                    System.out.println(
	                                        "续借操作处理的时候，重置提交状态失败：" +
	                                        e);

	                                }
	                            }

		                    }


		                } else {
		                	if (isrenewbook == 1){
		                		break;
		                	}
		                	if (isrenewok != 1 && days < -1){
		                		norebook+="【" + bookbarno + "】";
		                	}
		                }
		            } else {
		                addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
		            }

	        	}
	        	reader = this.getReaderInfo(con, getReaderByRdid(con, rdbarno), rdbarno);
	        	book = this.getBookInfo(con, bookbarno);
	            loanlist = this.getLoanList(con, rdbarno);

	            if(!resucbook.equals(""))
	            {
	            	addMsg("301", "图书" + resucbook + "续借处理成功！");
	            }
	            if(!norebook.equals(""))
	            {
	            	addMsg("303", "条码" + norebook + "不需要续借!");
	            }
	        }
	        else{
	        	//单本续借
	        	boolean ret = isBookRenewable(con, bookbarno);

	        	s = con.createStatement();
	            String sql =
	                "select rdid , barcode from loan_work where barcode = '" + bookbarno.replace("'", "''") +
	                "'";

	            res = s.executeQuery(sql);
	            if (res.next()) {
	                rdbarno = getUtil.getString(res, "rdid");
	                int days = canRenew(con, rdbarno, bookbarno);
	                if (days >= 0) {
	                    if (days == 0)
	                        addMsg("303", "条码[" + bookbarno + "]不需要续借!");
	                    else {
	                        if (ret) {
	                            boolean isAutoSubmit = true;
	                            try {
	                                isAutoSubmit = con.getAutoCommit();
	                                con.setAutoCommit(false);
	                                //增加超期续借判断
	                                if(getIsOverdateRenew(con,rdbarno) == 1)
	                                {
	                                	//按续借时间缴纳相应罚款
	                                	double money = getReturnFee(con, bookbarno);
	                                	if(money > 0){
	                                		//加入罚款信息
	                                		Account.addCirFin(con,rdbarno,"201",money,sRegMan,sLibCode,bookbarno);
			                            	//增加罚款自动生成日志
				                    		writeLog(con,"30010",sLibCode,sRegMan,"",
				                    				"",rdbarno,bookbarno,String.valueOf(money));
	                                	}
	                                }

	                                sql = "UPDATE loan_work SET RETURNDATE = CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end + " + days +
	                                    "," +
	                                    " loancount = CASE WHEN loancount IS NULL THEN 1 ELSE loancount + 1 END " +
	                                    " WHERE barcode = '" + bookbarno.replace("'", "''") + "'";

	                                xmlString = DbUtil.batchDML(con, sql);

	                                //取当前工作站作为日志地点
	                                String local_log = this.getUserDefaultWorkSite();
	                                //当前工作站为空的时候，置为续借图书的当前地点全称
	                                if(local_log == null || local_log.trim().equals("")){
	                                	local_log = this.getCurLocal(con, bookbarno);
	                                }
	                                //续借日志
	                                writeLog(con,"30003",
	                                		sLibCode,sRegMan,"",
	                                 "",csSign.getRenewState(),rdbarno,bookbarno,local_log);

	                                //更新续借次数
	                                loanSta.incTotalRenewNum(con, bookbarno);

	                                addMsg("301", "图书[" + bookbarno + "]续借处理成功！");
	                                con.commit();

	                            }
	                            catch (SQLException sqle_1) {
	                                System.out.println("续借操作失败sqle_1:" +
	                                                   sqle_1);
	                                try {
	                                    con.rollback();
	                                }
	                                catch (SQLException sqle_2) {
	                                    System.out.println(
	                                        "续借操作失败，回滚失败：" +
	                                        sqle_2);
	                                }
	                            }
	                            catch (Exception e) {
	                                System.out.println("续借操作失败e:" + e);
	                                try {
	                                    con.rollback();
	                                }
	                                catch (SQLException e1) {
	                                    System.out.println(
	                                        "续借操作失败，回滚失败：" +
	                                        e1);
	                                }
	                            }
	                            finally {
	                                try {
	                                    con.setAutoCommit(isAutoSubmit);
	                                    if (s != null) {
	                                        s.close();
	                                    }
	                                }
	                                catch (Exception e) {
	                                    System.out.println(
	                                        "续借操作处理的时候，重置提交状态失败：" +
	                                        e);

	                                }
	                            }

	                        }

	                    }

	                }
	                Reader readerObj = getReaderByRdid(con, rdbarno);
	                reader = getReaderInfo(con, readerObj, rdbarno);
	                book = getBookInfo(con, bookbarno);

	                loanlist = getLoanList(con, rdbarno);

	            } else {
	                //条码找不到，需要报错
	                addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
	            }
	        }
	    }

	    catch (SQLException sqe) {
	        addMsg("309", "查询失败， 因为 : " + sqe.toString());

	    } finally {
	        try {
	            if (res != null) {
	                res.close();
	            }
	            if (s != null) {
	                s.close();
	            }
	        } catch (Exception e) {

	        }

	    }

	    message = this.wrapMsg();
	    int pay = 1;
	    if(this.getReaderMoney(con, rdbarno) >= 0){
	    	pay = 0;
	    }
	    xmlString = wrapReturn(0,
	                           message,
	                           reader,
	                           book,
	                           loanlist,
	                           "barcode",
	                           3,pay);



	    return xmlString;
	}

	//判断图书是否有借阅记录
	//参数：Connection ,String
	//返回值：true----有借阅记录，false----没有借阅记录
	boolean hasLoanRecord(Connection con, String bookbarno) {

	    String sql =
	        "select rdid , barcode from loan_work where barcode = '" + bookbarno.replace("'", "''") +
	        "'";
	    Statement stmt = null;
	    ResultSet res = null;
	    try {
	        stmt = con.createStatement();
	        res = stmt.executeQuery(sql);
	        if (res.next()) {
	            return true;
	        }
	    }

	    catch (SQLException e) {
	        e.printStackTrace();
	        return false;
	    }
	    finally {
	        try {
	            if (res != null) {
	                res.close();
	            }
	            if (stmt != null) {
	                stmt.close();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return false;
	}

    //在续借之前检查图书的各种信息是不是满足续借的条件
	//@param con 数据库连接, bookbarno 图书条码
	//@return boolean 是否能够续借
    boolean isBookRenewable(Connection con, String bookbarno) {

        String[] strState = {"编目", "在馆", "借出", "丢失", "剔旧"};
        boolean ret = true;
        Statement s = null;
        ResultSet res = null;
        try {

            s = con.createStatement();
            String sql =
                "SELECT barcode,state,cirtype,orglocal,orglib " +
                " FROM holding WHERE barcode ='" + bookbarno.replace("'", "''") +
                "'";

            res = s.executeQuery(sql);
            if (res.next()) {
                getUtil.getInt(res, "state");
                {
                    String cirtype = getUtil.getString(res, "cirtype");
                    String orglib = getUtil.getString(res, "orglib");
                    String orglocal = getUtil.getString(res, "orglocal");


                    if (!this.hasLoanRecord(con, bookbarno)) {
                        addMsg("301", "条码[" + bookbarno + "]无对应外借记录，不能进行续借！");
                        ret = false;
                    } else {

                        if (!orglib.equals(sLibCode)) {
                            String rdlibtype = this.getRdlibtype(con, bookbarno);
                            circRuleItem tempItem = this.getCircRuleItem(rdlibtype, cirtype, orglib, orglocal);
                            if(tempItem == null){
                            	addMsg("305", "该读者不能在馆际借还该类图书。请去: [" + orglib + "]续借!");
                                ret = false;
                            }
                        } else {
                            if (!isInWorkSite(orglocal)) {
                                addMsg("304", "条码[" + bookbarno + "]不是本室图书，请去: ["+orglocal+"]续借!");
                                ret = false;
                            }
                        }
                        //有预约时不能续借
                        resUtil resutil = new resUtil();
                        if (!resutil.canRenew(con, sLibCode, bookbarno)) {
                            addMsg("RES", "该图书有人预约，根据本馆规则不能续借!");
                            ret = false;
                        }
                    }

                }
            } else {
                addMsg("302", "条码[" + bookbarno + "]没有找到!");
                ret = false;
            }

        }
        catch (SQLException sqe) {
            addMsg("309", "查询失败， 因为 : " + sqe.toString());
            ret = false;
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {

            }

        }
        return ret;

    }

}
