package com.selledor.utils;
import com.bravetor.bean.Reader;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

public final class circUtil {
	Vector vMsg;

	/**
	 *获取读者已借的非本馆图书册数
	 *
	 * @param con DB Connection
	 * @param rdbarno 读者卡号
	 * @return 返回借阅册数
	 */	
	public int getLibLoanedNum(Connection con, final String rdbarno) {
		int num = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			// 借的不是本馆的图书的 册数 = count(barcode)  排除合订本、多册控制
		    String rdLib = DbUtil.sqlSELECT(con,"select rdlib from reader where rdid='"+rdbarno+"'");
			String sql = "select count(*) as num from holding where barcode in"; 
		    sql += "(select barcode from loan_work where rdid='"+rdbarno+"') and orglib!='"+rdLib+"'";
		    res = s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    }
		    
		    // 借的不是本馆的图书的 册数 = count（distinct bookrecno） 排除合订本、多册控制
		    sql = "select count(distinct bookrecno) as num from holding where barcode in"; 
		    sql += "(select barcode from loan_work where rdid='"+rdbarno+"') and orglib!='"+rdLib+"'";
		    res = s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    } 
		    if(ClusterLoanClientUtil.isClusterLoan){
			    sql = "select count(n.barcode) as num from rdclusterloan n,reader r where r.rdid='"+rdbarno+"'";
			    sql +=" and r.rdid=n.rdid and r.rdlib!=n.orglib";
				res = s.executeQuery(sql);
		        if(res.next()){
		            num += getUtil.getInt(res, "num");
		        }
		    }
		} catch (SQLException e) {
		} finally{
			try{
				if(res!=null) res.close();
				if(s!=null) s.close();
			}catch(Exception e){
			}
		}
		return num;
	}
	
	public int getLibLoanedNum(Connection con, Reader reader) {
		int num = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String rdbarno,rdLib;
			// 借的不是本馆的图书的 册数 = count(barcode)  排除合订本、多册控制
			rdbarno = reader.getRdid();
			rdLib = reader.getRdlib();
			String sql = "select count(*) as num from holding where barcode in"; 
		    sql += "(select barcode from loan_work where rdid='"+rdbarno+"') and orglib!='"+rdLib+"'";
		    res = s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    }
		    
		    // 借的不是本馆的图书的 册数 = count（distinct bookrecno） 排除合订本、多册控制
		    sql = "select count(distinct bookrecno) as num from holding where barcode in"; 
		    sql += "(select barcode from loan_work where rdid='"+rdbarno+"') and orglib!='"+rdLib+"'";
		    res = s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    } 
		    if(ClusterLoanClientUtil.isClusterLoan){
			    sql = "select count(n.barcode) as num from rdclusterloan n,reader r where r.rdid='"+rdbarno+"'";
			    sql +=" and r.rdid=n.rdid and r.rdlib!=n.orglib";
				res = s.executeQuery(sql);
		        if(res.next()){
		            num += getUtil.getInt(res, "num");
		        }			    
		    }
		} catch (SQLException e) {
		} finally {
			DbUtil.closeRSAndS(res, s);
		}
		return num;
	}	

	int getSerLoanedNum(Connection con, final String rdbarno) {
		int num = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String sql = "select count(*) as num from ser_loanwork where rdid='"+rdbarno+"'";
			res = s.executeQuery(sql);
			if(res.next()){
				num = getUtil.getInt(res, "num");
			}
		} catch (SQLException e) {
		} finally{
			try{
				if(res!=null) res.close();
				if(s!=null) s.close();
			}catch(Exception e){
			}
		}
		return num;
	}

	/**
	 *获取指定读读者指定馆藏图书的已借册数
	 *
	 * @param con DB Connection
	 * @param rdid 读者卡号
	 * @param cirtype 流通类型
	 * @param orglib 图书所属馆代码
	 * @param orglocal 图书所属馆藏地点
	 * @return 返回借阅册数
	 */
	int getLoanedNum(Connection con, String rdid, String cirtype, String orglib, String orglocal) {
		int num = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			DbUtil.sqlSELECT(con,"select rdlib from reader where rdid='"+rdid+"'");
			// 借的本馆的图书(非合订本)的 册数 = count(barcode)
		    String sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where rdid='"+rdid+"') and orglib='"+orglib+"' and cirtype='"+cirtype+"' and orglocal='"+orglocal+"'";
		    res = s.executeQuery(sql + " and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    }
		    
		    // 借的本馆的图书(非合订本)的 册数 = count（distinct bookrecno） 
		    sql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where rdid='"+rdid+"') and orglib='"+orglib+"' and cirtype='"+cirtype+"' and orglocal='"+orglocal+"'"; 
		    res = s.executeQuery(sql + " and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    }  
		 	if( ClusterLoanClientUtil.isClusterLoan ){
		 		String sql2 = "SELECT count(*) as num from rdclusterloan where rdid='"+rdid +"'"+"  and  cirtype='"+cirtype+"'and orglib='"+orglib+"' and orglocal='"+orglocal+"'";
		 		try{
					res = s.executeQuery(sql2);
		 			if(res.next()){
		 				num += getUtil.getInt(res, "num");
		 			}
				}catch(SQLException sqle){
		 		}
		 	}    
		} catch (SQLException e) {
		}finally{
			try{
				if(res!=null) res.close();
				if(s!=null) s.close();
			}catch(Exception e){
			}
		}
		return num;
	}

	/**
	* 对图书作流通处理
	* @param con DB Connection
	* @param rdbarno 读者证条码号
	* @param bookbarno 图书条码号
	* @param curfun 流通功能: 1：借出; 2：归还; 3：续借
	* @return String 流通结果xml串
	*/
	public String processBook(Connection con, final String rdbarno, final String bookbarno
		, final int curfun) {
		return processBook(con, rdbarno, bookbarno, curfun, true, 1);
	}

	public String processBook(Connection con, final String rdbarno, final String bookbarno
		, final int curfun, final int loanState) {
		return processBook(con, rdbarno, bookbarno, curfun, true, loanState);
	}

	public String processBook(Connection con, final String rdbarno, final String bookbarno
		, final int curfun, final boolean isAutoSubmit, int loanState) {
		vMsg.clear();
		String xmlString = "";
		if (curfun == 1) {
			xmlString = LoanBook(con, rdbarno, bookbarno, "0", isAutoSubmit, loanState);
		} else if (curfun == 2) {
			xmlString = ReturnBook(con, bookbarno, isAutoSubmit);
		} else if (curfun == 3) {
			xmlString = RenewBook(con, bookbarno);
		}
		return xmlString;
	}

	/**
	 * 按读者信息和图书信息作流通处理
	 * @param con
	 * @param readerInfo
	 * @param bookInfo
	 * @param curfun
	 * @param isAutoSubmit
	 * @param loanState
	 * @return
	 */
	public String processBook(Connection con, final ReaderInfo readerInfo, BookInfo bookInfo, final int curfun  
			, final boolean isAutoSubmit, int loanState){
		vMsg.clear();
		String xmlString = "";
		if (curfun == 1) {
			xmlString = LoanBook(con, readerInfo.rdid, bookInfo.barcode, "0", isAutoSubmit, loanState);
		} else if (curfun == 2) {
			xmlString = ReturnBook(con, readerInfo, bookInfo, isAutoSubmit);
		} else if (curfun == 3) {
			xmlString = RenewBook(con, bookInfo.barcode);
		}
		return xmlString;
	}
	
	/**
	* 描述：借出图书
	* @param con DB Connection
	* @param rdbarno 读者证条码号
	* @param bookbarno 图书条码号
	* @param Attachment "0":借阅当前副本；"1"：借阅预约副本
	* @return String 流通结果xml串
	*/
	public String LoanBook(Connection con, final String rdbarno, final String bookbarno, final String Attachment, int loanState) {
		return LoanBook(con, rdbarno, bookbarno, Attachment, true, loanState);
	}

	/**
	* 描述：借出图书
	* @param con DB Connection
	* @param rdbarno 读者证条码号
	* @param bookbarno 图书条码号
	* @param Attachment "0":借阅当前副本；"1"：借阅预约副本
	* @return String 流通结果xml串
	*/
	public String LoanBook(Connection con, final String rdbarno, final String bookbarno, final String Attachment) {
		return LoanBook(con, rdbarno, bookbarno, Attachment, true, 0);
	}

	/**
	* 描述：检查读者能否借此图书
	*/
	public String canLoanBook(Connection con, final String rdBarno, final String bookBarno) {
		String xmlString = "";
		if (bookBarno.length() == 0) {
			xmlString = wrapReturn(0, "", "", "","", "rdid", 1, 0);
			return xmlString;
		}
		String message = "";
		vMsg.clear();

		Timestamp time = canLoan(con, rdBarno, bookBarno);
		message = wrapMsg();
		if (time != null) {
			xmlString = wrapReturn(0, message, "", "","", "rdrid", 1, 0);
		} else {
			xmlString = wrapReturn(1, message, "", "","", "rdrid", 1, 0);
		}
		return xmlString;
	}

}
