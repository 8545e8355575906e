package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

public final class circUtil {

    Vector vMsg;
	String sLibCode = "";
	String sRegMan = "";
    /**
     * 丢书处理：查找外借记录，收取赔付金额，删除外借记录并把馆藏状态置为丢失。
     * @param con
     * @param bookbarno
     * @param rate
     * @param payMoney
     * @return
     */
	public String LostBook(Connection con, String bookbarno, double rate,
			double payMoney)  {
        String rdbarno = "";
		String xmlString = "";

		// An empty barcode returns at once, without clearing messages or touching the database.
		// The barcode must not be null.
		if (bookbarno.length() == 0) {
			xmlString = wrapReturn(0, "", "", "","", "rdid", 4, 0);
			return xmlString;
		}
		
		String message = "";
		String reader = "";
		String book = "";
		String loanlist = "";
		
        vMsg.clear();
        
		boolean readerExist = false;
		Statement s = null;
		ResultSet res = null;
		try {
			//先判断这本书是否可以归还
			boolean ret = isBookReturnable(con, bookbarno);
			s = con.createStatement();
			 // Single quotes are doubled so the barcode stays inside the SQL string literal.
			 String sql = "select rdid , barcode from loan_work where barcode = '" + bookbarno.replace("'", "''") + "'";
				res = s.executeQuery(sql);
				
				if (res.next()) {
					rdbarno = getUtil.getString(res, "rdid");
					readerExist = true;
				}
				if (readerExist) {
					if (ret) {
						boolean isAutoSubmit = true;
						try {
							// Remember the caller's auto-commit setting so the finally block can
							// restore it. With auto-commit off, the fee entries, the loan
							// deletion, the holding update and the logs are committed or rolled
							// back together.
							isAutoSubmit = con.getAutoCommit();
							con.setAutoCommit(false);
							double money = 0;
							//对于读者丢书处理费的处理，如果丢书处理费不为0，那么就直接让用户缴纳
							if (payMoney > 0) {
								money = payMoney;
								addMsg("fin", "应该赔付金额:" + Arith.round(money, 2));
								Account.addCirFin(con, rdbarno, "203", money,
										sRegMan, sLibCode, bookbarno);
								writeLog(con, "30012", sLibCode, sRegMan, "", "",
										rdbarno, bookbarno, String.valueOf(money));
							} else {
								//丢失赔偿费或综合赔偿费都在这里计算
								money = getLostFee(con, bookbarno, rate);
							}

							//删除外借记录，馆藏状态置为丢失
							String sql1 = "DELETE FROM loan_work  WHERE barcode = '"
									+ bookbarno.replace("'", "''") + "'";
							String sql2 = "UPDATE holding SET state = 4 WHERE barcode = '"
									+ bookbarno.replace("'", "''") + "'";
							// Both statements are passed as one string joined by "]]". The
							// returned text is replaced by the final wrapReturn result.
							xmlString = DbUtil
									.batchDML(con, sql1 + "]]" + sql2);
									// Log the user's default work site, or the item's current
									// location when that is blank.
									String local_log = getUserDefaultWorkSite();
									if (local_log == null || local_log.trim().equals("")) {
										local_log = getCurLocal(con, bookbarno);
									}
									writeLog(con, "30004", sLibCode, sRegMan, "", "",
											rdbarno, bookbarno, local_log);
							addMsg("510", "图书[" + bookbarno + "]丢失处理成功！");
							// Commit only after every write and log entry. Any exception before
							// this point rolls back all of them, including entries made by
							// getLostFee on this connection.
							con.commit();
						} catch (SQLException sqle) {
							System.out.println("丢书操作失败，sqle=" + sqle);
							try {
								con.rollback();
							} catch (SQLException sqle1) {
								System.out.println("丢书操作失败，回滚失败：" + sqle1);
							}
						} catch (Exception e) {
							System.out.println("丢书操作失败，e=" + e);
							try {
								con.rollback();
							} catch (SQLException sqle) {
								System.out.println("丢书操作失败，回滚失败：" + e);
							}
						} finally {
							try {
								con.setAutoCommit(isAutoSubmit);
								if (s != null) {
									s.close();
								}
							} catch (Exception e) {
								System.out.println("丢书操处理的时候，重置提交状态失败：" + e);
							}
						}
					}
					// Reader details and the loan list are loaded whenever a loan exists, even if
					// the book could not be returned and nothing was changed.
					Reader readerObj = getReaderByRdid(con, rdbarno);
					reader = getReaderInfo(con, readerObj, rdbarno);
					loanlist = getLoanList(con, rdbarno);
				} else {
					addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
				}
			
		} catch (SQLException sqe) {	
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
            try {
                if (res != null) { res.close(); }
                if (s != null) { s.close(); }
            } catch (Exception e) {
            }
        }
		message = wrapMsg();
		// Book details are read whatever the outcome. rdbarno stays empty when no loan was found.
		book = getBookInfo(con, bookbarno);
		// pay is 1 only when the reader's balance is negative.
		int pay = 1;
		if(getReaderMoney(con, rdbarno) >= 0)
			pay = 0;
		xmlString = wrapReturn(0, message, reader, book, loanlist, "barcode", 4, pay);
		return xmlString;
	}

	/**
	 * 计算丢失赔偿费（按规则可含超期费），并记入读者财务。
	 * @param con
	 * @param barcode
	 * @param rate
	 * @return
	 */
    public double getLostFee(Connection con, String barcode,
                                 double rate) {
        double money = 0;
        String rdid =  "";
        String rdtype = "";
        String rdlib = "";
        String rdlibtype = "";
        String cirtype = "";
        String orglib = "";
        String orglocal = "";
        int loancount = 0;
        Timestamp returndate = null;
        Timestamp loandate = null;
        double singleprice = 0.0;
        double totalprice = 0.0;
        String temp_rdtype = "";
        boolean ret = true;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			// A missing returndate becomes the database's current time, so the overdue fee counts
			// up to now.
			String sql = "SELECT rdid,loandate "
					+ ", CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end returndate FROM loan_work "
					+ "WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";

			res = s.executeQuery(sql);
			if (res.next()) {
				rdid = getUtil.getString(res,"rdid");
				returndate = res.getTimestamp("returndate");
				loandate = res.getTimestamp("loandate");
			} else {
				addMsg("401", "图书条码[" + barcode + "]的外借记录没有找到!");
				return money;
			}
			sql = "SELECT rdtype,rdlib,rdlibtype FROM reader WHERE rdid = '"
					+ String.valueOf(rdid).replace("'", "''") + "'";
			// Re-executing the shared statement closes the previous result set.
			res = s.executeQuery(sql);
			if (res.next()) {
				rdtype = getUtil.getString(res,"rdtype");
				rdlib = getUtil.getString(res,"rdlib");
				rdlibtype = getUtil.getString(res,"rdlibtype");
			} else {
				// A missing reader or holding skips the fee, so 0 is returned.
				addMsg("401", "读者[" + rdid + "]没有找到!");
				ret = false;
			}

			sql = "SELECT cirtype,orglib,orglocal,singleprice,totalprice FROM holding WHERE barcode = '"
					+ String.valueOf(barcode).replace("'", "''") + "'";
			res = s.executeQuery(sql);
			if (res.next()) {
				cirtype = getUtil.getString(res,"cirtype");
				orglib = getUtil.getString(res,"orglib");
				orglocal = getUtil.getString(res,"orglocal");
				singleprice = getUtil.getDouble(res,"singleprice");
				totalprice = getUtil.getDouble(res,"totalprice");
			} else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				ret = false;
			}

			if (ret) {
				// The rule lookup uses the reader's own type when the item's owning library equals
				// the reader's library, and the reader's library type otherwise.
				temp_rdtype = rdlibtype;
				if (orglib.equals(rdlib))
					temp_rdtype = rdtype;
				circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype,
						orglib, orglocal);
				if (tempItem != null) {
					double lostfee = 0;
					double overfee = 0;
					// losefeetype 1 charges the lost fee only. Any other value also adds the
					// overdue fee from the loan date to the return date.
					if (tempItem.lrItem.losefeetype == 1) {// 按报失收取
						lostfee = calcLostFee(con, tempItem, singleprice,
								totalprice, rate);

						money = lostfee;
					} else {// 按综合收取
						lostfee = calcLostFee(con, tempItem, singleprice,
								totalprice, rate); // 丢失赔偿费

						overfee = calcReturnFee(con, tempItem, loandate,
								returndate);
						money = lostfee + overfee;
					}
					// Each part is posted with its own code and log entry. A part of zero or less
					// is not posted but still counts in the returned total. For example, a lost
					// fee of 30 and an overdue fee of 2.5 return 32.5 and post two entries.
					if (lostfee > 0) {
						Account.addCirFin(con, rdid, "203", lostfee, sRegMan,
								sLibCode, barcode);
						writeLog(con, "30012", sLibCode, sRegMan, "", "",
								rdid, barcode, String.valueOf(lostfee));
						addMsg("fin", "应该丢失赔付金额:"
								+ Arith.round(lostfee, 2));
					}
					if (overfee > 0) {
						Account.addCirFin(con, rdid, "201", overfee, sRegMan,
								sLibCode, barcode);
						writeLog(con, "30010", sLibCode, sRegMan, "", "",
								rdid, barcode, String.valueOf(overfee));
					}
					
				}
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			money = 0.0;
		} finally {
            try {
                if (res != null) {res.close();}
                if (s != null) { s.close(); }
            } catch (Exception e) {
            }
        }

        return money;
    }
    
    /**
     * Returns the matching rule's loss rate. It is 1 when no loan, reader, holding or rule is
     * found, and 0 after a query failure.
     */
    double getLostRate(Connection con, String barcode) {
        double loserate = 1;
        String rdid = "";
        String rdtype = "";
        String rdlib = "";
        String rdlibtype = "";
        String cirtype = "";
        String orglib = "";
        String orglocal = "";
        int loancount = 0;
        Timestamp returndate = null;
        Timestamp loandate = null;
        double singleprice = 0.0;
        double totalprice = 0.0;
        String temp_rdtype = "";
        boolean ret = true;
        
        Statement s = null;
        ResultSet res = null;
        try {
            s = con.createStatement();

            String  sql  = "SELECT rdid,loandate , returndate FROM loan_work WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
            	rdid = getUtil.getString(res,"rdid");
                 returndate = res.getTimestamp("returndate");
                loandate = res.getTimestamp("loandate");
            } else {
            	addMsg("401","图书条码["+barcode+"]的外借记录没有找到!");
                return loserate ;
            }
            sql = "SELECT rdtype,rdlib,rdlibtype FROM reader WHERE rdid = '" + String.valueOf(rdid).replace("'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
            	rdtype = getUtil.getString(res,"rdtype");
            	rdlib = getUtil.getString(res,"rdlib");
            	rdlibtype = getUtil.getString(res,"rdlibtype");
            } else {
                addMsg("401","读者["+rdid+"]没有找到!");
                ret = false;
            }
            
            sql = "SELECT cirtype,orglib,orglocal,singleprice,totalprice FROM holding WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
            	cirtype = getUtil.getString(res,"cirtype");
            	orglib = getUtil.getString(res,"orglib");
            	orglocal = getUtil.getString(res,"orglocal");
            	singleprice = getUtil.getDouble(res,"singleprice");
            	totalprice = getUtil.getDouble(res,"totalprice");
            } else {
                addMsg("401","图书条码["+barcode+"]没有找到!");
                ret = false;
            }

            if(ret)
            {
                temp_rdtype = rdlibtype;
                if(orglib.equals(rdlib))
                    temp_rdtype = rdtype;

                circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
                if(tempItem != null)
                {
                    
                    loserate = tempItem.lrItem.loserate ;//丢失赔偿比例
                }
            }
        } catch (SQLException sqe) {
            addMsg("309","查询失败， 因为 : " + sqe.toString());
            ret = false;
            loserate = 0;
        } finally {
            try {
                if (res != null) {res.close();}
                if (s != null) {s.close();}
            } catch (Exception e) {
            }
        }

        return loserate ;
    }
	/**
	 * 根据赔偿规则，计算赔偿费
	 * @param con
	 * @param cRI
	 * @param singleprice
	 * @param totalprice
	 * @param rate
	 * @return
	 */
    double calcLostFee(Connection con, circRuleItem cRI,
                               double singleprice, double totalprice,
                               double rate) {
        double money = 0;
        double price = 0;

        // losetype 1 uses the total price. Any other value uses the single price.
        if (cRI.lrItem.losetype == 1) {//图书总价格
            price = totalprice;
        } else {//图书单价
        	//赔偿费 = 单价 * 赔偿比例
        	price = singleprice;
        }

        // For example, a single price of 40 with rate 1.5 gives 60. The rate comes from the
        // caller, not from the rule.
        money = price * rate;

        return money;
    }
}
