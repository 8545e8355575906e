package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public final class circUtil {
	Vector vMsg;
	
	String sLibCode = "";
	String sRegMan = "";
	String sRetSite = "";
	String ipAddr = "";
	int m_iOther;
	CircSign csSign;
	
	/**
	 * 闭馆还书
	 */

	public String CloseReturnBook(Connection con, String bookbarno, String returndate) {
		String rdbarno = "";
		String barcode = bookbarno;
		String xmlString = "";
		if (barcode.length() == 0) {
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 6, 0, returndate);
			return xmlString;
		}
		// 条码中的单引号转义，用于拼接的SQL
		String sqlBarcode = barcode.replace("'", "''");
			
		String message = "";
		String reader = "";
		String book = "";
		String loanlist = "";
		vMsg.clear();
		boolean readerExist = false;
		Statement s = null;
		ResultSet res = null;
		try {
			boolean ret = isBookReturnable(con, bookbarno);//是否可还
			String sql = "select rdid , barcode from loan_work where barcode = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			s = ps;
			ps.setString(1, bookbarno);
			res = ps.executeQuery();
			if (res.next()) {
				rdbarno = getUtil.getString(res, "rdid");
				readerExist = true;
			}
			
			if(readerExist){
				if (ret) {
					boolean isAutoSubmit = true;
					try {
						isAutoSubmit = con.getAutoCommit();
						con.setAutoCommit(false);
						
						// 如果是逾期归还并且有数缴纳罚款
						double money = getReturnFee(con, barcode, returndate);
						if (money > 0) {
								addMsg("fin", "应该支付费用" + Arith.round(money, 2));
								Account.addCirFin(con,rdbarno, "201", money, sRegMan, sLibCode, barcode);
								writeLog(con, "30010", sLibCode, sRegMan, "", "", rdbarno, barcode, String.valueOf(money));
						}
						sql = "DELETE FROM loan_work  WHERE barcode = '" + sqlBarcode + "'";
						String sqlHold;
						if (m_iOther == 1) {
							sqlHold = "UPDATE holding SET state = 2 ,  curlib = '" + escapeSqlLiteral(sLibCode) + "' , curlocal = '" + escapeSqlLiteral(sRetSite) + "' WHERE barcode = '" + sqlBarcode + "'";
						}else if (m_iOther == 2) {
							sqlHold = "UPDATE holding SET state = 2 ,  curlib = orglib, curlocal = orglocal WHERE barcode = '" + sqlBarcode + "'";
							if (isAutoRegisterSelfLibcode(con, sLibCode)) {
								sqlHold = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal ='"+escapeSqlLiteral(sRetSite)+"'" +" WHERE barcode = '" + sqlBarcode + "'";
							} else {
								if (ACS_Server.isAutoRegisterDefaultWorksiteByIP && Common.isOKOneIP(ipAddr, ACS_Server.bindingIP)) {
									sqlHold = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal ='"+escapeSqlLiteral(sRetSite)+"'" +" WHERE barcode = '" + sqlBarcode + "'";
								}
							}
						} else {
							sqlHold = "UPDATE holding SET state = 2 WHERE barcode = '" + sqlBarcode + "'";
							if (isAutoRegisterSelfLibcode(con, sLibCode)) {
								sqlHold = "UPDATE holding SET curlocal='"+escapeSqlLiteral(sRetSite)+"', state = 2 WHERE barcode = '" + sqlBarcode + "'";
							} else {
								if (ACS_Server.isAutoRegisterDefaultWorksiteByIP && Common.isOKOneIP(ipAddr, ACS_Server.bindingIP)) {
									sqlHold = "UPDATE holding SET curlocal='"+escapeSqlLiteral(sRetSite)+"', state = 2 WHERE barcode = '" + sqlBarcode + "'";
								}
							}
						}
				
						xmlString = DbUtil.batchDML(con, sql + "]]" + sqlHold);
						writeLog(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, barcode, sRetSite);
						writeLog(con, "30006", sLibCode, sRegMan, "", "", rdbarno, barcode, returndate);
						
						addMsg("610", "图书[" + barcode + "]闭馆还书处理成功！");
						
						//判断有无预约
						resUtil resutil = new resUtil();
						if( resutil.autoDist(con , sLibCode , barcode) == 0){
							addMsg("RES" , resutil.getLastMsg());
						}
						
						con.commit();
					} catch (SQLException sqle) {
						System.out.println("闭馆还书操作失败，sqle=" + sqle);
						try {
							con.rollback();	
						} catch (SQLException sqle1) {
							System.out.println("闭馆还书操作失败，回滚失败：" + sqle1);	
						}
					} catch (Exception e) {
						System.out.println("闭馆还书操作失败，e=" + e);
						try {
							con.rollback();
						} catch (SQLException sqle) {
							System.out.println("闭馆还书操作失败，回滚失败：" + e);
						}
					} finally {
						try {
							con.setAutoCommit(isAutoSubmit);//重置提交状态
							if (s != null) s.close();
						} catch (Exception e) {
							System.out.println("闭馆还书操处理的时候，重置提交状态失败：" + e);
						}
					}
				}
				Reader readerObj = getReaderByRdid(con, rdbarno);
				reader = getReaderInfo(con, readerObj,rdbarno);
				loanlist = getLoanList(con, rdbarno);
				
			}else{
				addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
			try { 
				if (res != null) res.close(); 
				if (s != null) s.close();
			} catch (Exception e) { 
			}
		}
		message = wrapMsg();
		book = getBookInfo(con, bookbarno);
		xmlString = wrapReturn(0, message, reader, book, loanlist, "barcode", 6, 0, returndate);
		return xmlString;
	}
	
	//脱机上传流通时单本还书
	public String returnBook_offLine(Connection con, String bookbarno, String returndate) {
		return this.returnBook_offLine(con, bookbarno, "", returndate);
	}
	
	/***
	 * 脱机上传流通时单本还书
	 * @param con
	 * @param strOperatorId 操作员id
	 * @param bookbarno 图书条码
	 * @param returndate 归还日期
	 */

	public String returnBook_offLine(Connection con, String bookbarno, String strOperatorId, String returndate) {
		String rdbarno = "";
		String barcode = bookbarno;
		String xmlString = "";
		if (barcode.length() == 0) {
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 6, 0, returndate);
			return xmlString;
		}
		// 条码中的单引号转义，用于拼接的SQL
		String sqlBarcode = barcode.replace("'", "''");
			
		vMsg.clear();
		boolean readerExist = false;
		Statement s = null;
		ResultSet res = null;
		try {
			String sql = "select rdid , barcode from loan_work where barcode = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			s = ps;
			ps.setString(1, bookbarno);
			res = ps.executeQuery();
			if (res.next()) {
				rdbarno = getUtil.getString(res, "rdid");
				readerExist = true;
			}
			
			if(readerExist){
				boolean isAutoSubmit = true;
				try {
					isAutoSubmit = con.getAutoCommit();
					con.setAutoCommit(false);
					
					// 如果是逾期归还并且有数缴纳罚款
					double money = getReturnFee(con, barcode, returndate);
					if (money > 0) {
						Account.addCirFin(con,rdbarno, "201", money, sRegMan, sLibCode, barcode);
						writeLog(con, "30010", sLibCode, sRegMan, "", "", rdbarno, barcode, String.valueOf(money));
					}
					sql = "DELETE FROM loan_work  WHERE barcode = '" + sqlBarcode + "'";
					String sqlHold = "";
					
					boolean isChanged = false;
					String strOpDefSite = "";
					if (strOperatorId == null || strOperatorId.equals("")) {
						if (sRetSite != null && !sRetSite.equals("")) {
							strOpDefSite = sRetSite;
							isChanged = true;
						}
					} else {
						strOpDefSite = getOpDefWorkSite(con, strOperatorId);
						if (strOpDefSite != null && !strOpDefSite.equals("")) {
							isChanged = true;
						}
					}
					
					if (isChanged) {
						sqlHold = "UPDATE holding SET state = 2 ,  curlib = '" + escapeSqlLiteral(sLibCode) + "' , curlocal = '" + escapeSqlLiteral(strOpDefSite) + "' WHERE barcode = '" + sqlBarcode + "'";
					} else {
						sqlHold = "UPDATE holding SET state = 2 ,  curlib = orglib , curlocal = orglocal WHERE barcode = '" + sqlBarcode + "'";
					}
					xmlString = DbUtil.batchDML(con, sql + "]]" + sqlHold);
					writeLog(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, barcode, sRetSite);
					writeLog(con, "30006", sLibCode, sRegMan, "", "", rdbarno, barcode, returndate);
					if (xmlString.equals("-1")) {
						addMsg("610", "图书[" + barcode + "]脱机还书处理失败！");
					}
					
					//判断有无预约
					resUtil resutil = new resUtil();
					if( resutil.autoDist(con , sLibCode , barcode) == 0){
						addMsg("RES" , resutil.getLastMsg());
					}
					
					con.commit();
				} catch (SQLException sqle) {
					System.out.println("脱机上传流通时单本还书操作失败，sqle=" + sqle);
					try {
						con.rollback();	
					} catch (SQLException sqle1) {
						System.out.println("脱机上传流通时单本还书操作失败，回滚失败：" + sqle1);	
					}
				} catch (Exception e) {
					System.out.println("脱机上传流通时单本还书操作失败，e=" + e);
					try {
						con.rollback();
					} catch (SQLException sqle) {
						System.out.println("脱机上传流通时单本还书操作失败，回滚失败：" + e);
					}
				} finally {
					try {
						con.setAutoCommit(isAutoSubmit);//重置提交状态
						if (s != null) s.close();
					} catch (Exception e) {
						System.out.println("脱机上传流通时单本还书操处理的时候，重置提交状态失败：" + e);
					}
				}
			}else{
				addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
			try { 
				if (res != null) res.close(); 
				if (s != null) s.close();
			} catch (Exception e) { 
			}
		}
		String message = "";
		String reader = "";
		String book = "";
		String loanlist = "";
		message = wrapMsg();
		xmlString = wrapReturn(0, message, reader, book, loanlist, "barcode", 6, 0, returndate);
		return xmlString;
	}
	
	// 单引号转义，用于拼接SQL中的字符串值
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
