package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import org.apache.log4j.Logger;

public final class circUtil {
	
     private static final Logger logger = Logger.getLogger(circUtil.class);
     
     String sVersion ="";
     
     double getReturnFee(Connection con, String barcode, String rdate) {
 		double money = 0;
 		String rdid = "";
 		String rdtype = "", rdlib ="", rdlibtype = "";
 		String cirtype = "", orglib = "", orglocal = "";
 		int loancount = 0;
 		Timestamp returndate = null;
 		Timestamp loandate = null;
 		String temp_rdtype ="";
 		boolean ret = true;
 		Statement s = null;
 		ResultSet res = null;
 		
 		try {
 			s = con.createStatement();
 			String sql = "SELECT rdid,loandate , returndate FROM loan_work WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
 			res = s.executeQuery(sql);
 			if (res.next() ==false) {
 				addMsg("401","图书条码[" + barcode +  "]的外借记录没有找到!");
 				return money;
 			}
 			rdid =getUtil.getString(res, "rdid");
 			returndate = res.getTimestamp("returndate");
 			loandate = res.getTimestamp("loandate");
 			
 			sql ="SELECT rdtype,rdlib,rdlibtype FROM reader WHERE rdid = '" + String.valueOf(rdid).replace("'", "''") + "'";
 			res = s.executeQuery(sql);
 			if (res.next()) {
 				rdtype =getUtil.getString(res, "rdtype");
 				rdlib = getUtil.getString(res,"rdlib");
 				rdlibtype = getUtil.getString(res,"rdlibtype");
 			} else {
 	 			addMsg("401","读者[" + rdid +  "]没有找到!");
 				ret = false;
 			}
 			
 			sql ="SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
 			res = s.executeQuery(sql);
 			if (res.next()) {
 				cirtype =getUtil.getString(res, "cirtype");
 				orglib =getUtil.getString(res, "orglib");
 				orglocal =getUtil.getString(res, "orglocal");
 			} else {
 	 			addMsg("401","图书条码[" + barcode +  "]没有找到!");
 				ret = false;
 			}

 			//计算费用
 			if (ret) {
 				temp_rdtype = rdlibtype;
 				if (orglib.equals(rdlib)) {
 					temp_rdtype = rdtype;
 				}

 				circRuleItem tempItem = getCircRuleItem(temp_rdtype,cirtype, orglib,orglocal);
 				if (tempItem != null) {
 					money = calcReturnFee(con,tempItem, loandate,returndate,rdate);
 				}
 			}
 	 	} catch(SQLException sqe) {
     		addMsg("309","查询失败， 因为 : " + sqe.toString());
     		money = 0;
     		ret = false;
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return money;		
 	}
     
     
     double calcReturnFee(Connection con, circRuleItem cRI, Timestamp loandate, Timestamp returndate, String rdate) {
 		double money = 0;
 		GregorianCalendar gc = new GregorianCalendar();
 		setTime2GC(rdate, gc);
 			
 		if (cRI.lrItem.rulestate ==1) {//超期
 			returndate = delayDate(con, cRI.libcode, returndate);
 			int overdate = this.getDaysInRange(returndate, gc.getTime());
 			if (overdate > cRI.lrItem.overfree) {//超期
 				int rate = 1;
 				if (overdate > cRI.lrItem.overrate && cRI.lrItem.overrate > 0) {//启用倍率
 					rate =2;
 				}
 				money = overdate * rate* cRI.lrItem.overfee;
 			}
 		} else if (cRI.lrItem.rulestate ==2) { //租借费
 			if (cRI.lrItem.renttype ==1) {//按天收费
 				//应该使用当前时间，减去借书时间，转换为天数
 				int overdate = this.getDaysInRange(loandate, gc.getTime());
 				//如果规则设置为按借阅时间计费，多一天的费用
 				if (cRI.lrItem.rentfeetype==9 ) {
 					overdate++;
 				}
 				money = overdate* cRI.lrItem.rentfee;
 			} else { //按小时收费
 				int overhours = this.getHoursInRange(loandate, gc.getTime()) ;
 				money = overhours* cRI.lrItem.rentfee;
 			}
 		} else if (cRI.lrItem.rulestate ==3) {//时间段收费
 			if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {//按小时收费
 				int overhours = this.getHoursInRange(returndate, gc.getTime()) ;
 				money = overhours* cRI.lrItem.overfee;
 			} else if (cRI.lrItem.enddate !=null && cRI.lrItem.startdate !=null) { //按天收费
 				returndate = delayDate(con, cRI.libcode, returndate);
 				int overdate = this.getDaysInRange(returndate, gc.getTime());
 				money = overdate* cRI.lrItem.overfee;
 			}
 		}
 		
 		if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee >0) {
 			money = cRI.lrItem.maxfee;
 		}
 		
 		return money;		
 	}
     
     public double overduefee(Connection con , String rdid ,String libcode)
 	{
 		double costfee =0;
 		String sql = "select sum(fee) from cir_fin where rdid='"+String.valueOf(rdid).replace("'", "''")+"'"+
 		" and feetype='201' and orglib='"+String.valueOf(libcode).replace("'", "''")+"' and (regtime between to_date(to_char(sysdate,'YYYY-MM-DD'),'YYYY-MM-DD') and sysdate)";// 当日 
 		try {
 			String ret = DbUtil.sqlSELECT(con,sql);
 			if (ret.trim().equals("") || ret.equals("-1"))
 				ret ="0";
 				costfee  = Double.parseDouble(ret);
 		} catch (Exception e) {
 			System.out.println("circUtil.overduefee异常："+e.toString());
 		}
 		
 		return costfee;
 	}
         
     public void setTime2GC(String rdate, GregorianCalendar gc) {
 		
 		int pos1 = rdate.indexOf("-");
 		int pos2 = rdate.lastIndexOf("-");
 		if (pos1 >0 && pos1 != pos2) {//yyyy-mm-dd 
 			String sy = rdate.substring(0,pos1);
 			String sm = rdate.substring(pos1+1,pos2);
 			String sd = rdate.substring(pos2+1);
 			
 			int year = Integer.valueOf(sy) ;
 			int month = Integer.valueOf(sm);
 			int day =  Integer.valueOf(sd); 
 			gc.set(year,month-1,day);
 		} else {
 			return;
 		}
 	}
         
     private Reader getReaderByRdid(Connection con, String rdbarno){
     	Statement s = null ;
 		ResultSet res = null ;
 		String  sql = "" ;
 		Reader reader = null ;
     	try {
    			s = con.createStatement() ;
    			String rdname = "" ;
                String rdid = "" ;
                String rdlib = "" ;
                String libname = "" ;
                String rdtype = "" ;
                String rdlibtype ="" ;
                int borrownum=0  ;
                int maxloannum =0 ;
                int libborrownum =0 ;
                int libmaxloannum =0 ;
                int rdscore = 0 ;
                java.util.Date rdstartdate = new java.util.Date() ;
                java.util.Date rdenddate = new java.util.Date();
                int rdglobal =0;
                int rdcfstate =0 ;
    			sql = new StringBuilder("SELECT a.rdname,a.rdid,a.rdlib, a.rdtype, a.rdglobal, a.rdlibtype,  a.rdstartdate , a.rdenddate,a.rdcfstate, a.rdscore,  l.simplename libname  FROM reader a  , p_libcode l where a.rdid ='").append(String.valueOf(rdbarno).replace("'", "''")).append("' AND a.rdlib = l.libcode").toString() ;
 
 				res = s.executeQuery(sql ) ;
     			if (res.next()) {
     			    reader = new Reader() ;
 
     			    rdname = getUtil.getString(res,"rdname") ;
                     rdid = getUtil.getString(res, "rdid") ;
                     rdtype = getUtil.getString(res, "rdtype") ;
                     
                     rdlibtype =getUtil.getString(res, "rdlibtype") ;                
                     libname = getUtil.getString(res, "libname")+sVersion;
                     rdscore = getUtil.getInt(res, "rdscore") ;
                     
                     rdstartdate = res.getDate("rdstartdate") ;
                     rdenddate = res.getDate("rdenddate") ;
                     rdglobal = getUtil.getInt(res,  "rdglobal");
                     rdcfstate = getUtil.getInt(res, "rdcfstate") ;
                     
                     rdlib =getUtil.getString(res,"rdlib") ;
 
    						
     				reader.setRdid(rdid) ;
     				reader.setRdtype(rdtype);
     				reader.setRdlibtype(rdlibtype) ;
     				reader.setRdname(rdname) ;
     				reader.setLibname(libname);
     				reader.setRdscore(rdscore) ;
     				reader.setRdstartdate(rdstartdate);
     				reader.setRdenddate(rdenddate) ;
     				reader.setRdglobal(rdglobal);
     				reader.setRdcfstate(rdcfstate);
     				reader.setRdlib(rdlib) ;
     			}
 			}catch(SQLException sqe) {
 	    		logger.debug(sqe.toString()+":"+sql);
 	    	} finally {DbUtil.closeRSAndS(res, s) ;}
 			return reader ;
     }
     
     
     private String getReaderInfo(Connection con, Reader reader, String rdid){
     	Date start = new Date() ;
     	
     	String retStr = "" ;
         
         try{
 	    int borrownum=0  ;
 	    int maxloannum =0 ;
 	    int libborrownum =0 ;
 	    int libmaxloannum =0 ;
 	    int rdscore = 0 ;
 
             
 	    double money = getReaderMoney(con,rdid);
 	    String readerDepositStr ="0.00";
 	    String loanedValueStr = "0.00";   
 	    
 	    
 	    String rdname = "" ;
             String libname = "" ;
             java.util.Date rdstartdate = new java.util.Date() ;
             java.util.Date rdenddate = new java.util.Date();
             int rdglobal =0;
             int rdcfstate =0 ;
             if(reader != null){
                 rdname = reader.getRdname() ;
                 libname = reader.getLibname();
                 rdstartdate = reader.getRdstartdate() ;
                 rdenddate = reader.getRdenddate() ;
                 rdglobal = reader.getRdglobal();
                 rdcfstate = reader.getRdcfstate() ;
 			    maxloannum = this.getMaxLoanNumByRdtype(con,reader.getRdtype());
 			    borrownum = getLocalLoanedNum(con, reader); 
 		    
 			    libmaxloannum = this.getMaxLoanNumByRdtype(con,reader.getRdlibtype());
 			    libborrownum = getLibLoanedNum( con, reader);
 			    rdscore = reader.getRdscore() ;
             }
 	    
 	    //查询该读者是否有押金帐户
 	    double readerDeposit = getReaderDeposit(con,rdid);
 	    double loanedValue = getLoanedValue(con,rdid);
 	    if (!(readerDeposit==0)) {
 	    	readerDepositStr = String.valueOf(readerDeposit);
 	    }
 	    if (!(loanedValue ==0)) {
 	    	loanedValueStr = String.valueOf(loanedValue);
 	    }
 
 	    retStr =wrapReader(rdid,rdname ,Integer.toString(rdscore) , libname, Integer.toString(borrownum),Integer.toString(maxloannum), Integer.toString(libborrownum),Integer.toString(libmaxloannum),String.valueOf(money), rdstartdate.toString(), rdenddate.toString(), Integer.toString(rdglobal), Integer.toString(rdcfstate), readerDepositStr, loanedValueStr);
         }catch(Exception  sqe){
             sqe.printStackTrace();
             retStr =sqe.toString() ;
         }
         Date end = new Date() ;
         logger.debug("getReaderInfo run cost:"+(end.getTime() - start.getTime())+"ms");
         return retStr ;
     }
     
     String getLibraryName(Connection con, String libcode) {
 		String libname = "";
 		Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		//simplename
     		String sql = "SELECT simplename libname  FROM p_libcode where libcode ='" + String.valueOf(libcode).replace("'", "''") + "'";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			libname =getUtil.getString(res, "libname");
     		}
     	} catch(SQLException sqe) {
     		libname = sqe.toString();
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return libname;
 	}
     
     String getCirName(Connection con, String cirtype) {
     	String cirName = "";
 		Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		String sql = "SELECT name  FROM p_bctype where trim(cirtype) = '" + String.valueOf(cirtype).replace("'", "''") + "'";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			cirName =getUtil.getString(res, "name");
     		}
     	} catch(SQLException sqe) {
     		cirName = sqe.toString();
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return cirName;
 	}
     
     String getRdtypeName(Connection con, String rdlib, String rdtype) {
 		String rdtypeName = "";
 		Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		String sql = "SELECT descripe  FROM p_rctype where trim(libcode) ='" + String.valueOf(rdlib).replace("'", "''") +"' AND trim(readertype) = '" + String.valueOf(rdtype).replace("'", "''") + "'";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			rdtypeName =getUtil.getString(res, "descripe");
     		}
     	} catch(SQLException sqe) {
     		rdtypeName = sqe.toString();
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return rdtypeName;
 	}
     
     String getLocalName(Connection con, String libcode, String localcode) {
 		String localname = "";
 		Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		String sql = "SELECT name  FROM p_local where libcode ='" + String.valueOf(libcode).replace("'", "''") + "' AND localcode = '" + String.valueOf(localcode).replace("'", "''") + "'";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			localname =getUtil.getString(res, "name");
     		}
     	} catch(SQLException sqe) {
     		localname = sqe.toString();
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return localname;
 	}
     
     String getOtherLibraryReturnDesignatedSite(Connection con, String userLibcode) {
     	//是否定点还书
     	String sql ="select retsite from p_libcode where libcode='" + String.valueOf(userLibcode).replace("'", "''") + "'";
 		//返回地点代码
 		String site = ""; 
 		try {
 			site = DbUtil.sqlSELECT(con, sql);
 			if (site == null ||site.equals("-1")) site ="";
 		}catch(SQLException sqle) {
 			System.out.println("The method isOtherLibraryReturnDesignated for class circUtil Throws SQLException:"+sqle);
 		}
 		return site.trim();
 	}
     
     String getLibcodeByLocalCode(Connection con, String localCode) {
 		String libcode = "";
 		Statement s = null;
 		ResultSet res = null;
 		
 		try {
 			s = con.createStatement();
 			String sql = "SELECT libcode  FROM p_local where trim(localcode) = '" + String.valueOf(localCode).replace("'", "''") + "'";
 			res = s.executeQuery(sql);
 			if (res.next()) {
 				libcode =getUtil.getString(res, "libcode");
 			}
 		} catch(SQLException sqe) {
 			System.out.println("The method getLibcodeByLocalCode for class circUtil Throws SQLException:"+sqe);
 		} finally {
 			try {
 		    	if (res != null)
 		    		res.close();
 		    	if (s != null)
 		    		s.close();
 			} catch (Exception e) {};
 		}
 
 		return libcode;
 	}
     
     
     //查询读者是否有押金
     //如果有则返回押金金额
     double getReaderDeposit(Connection con ,String rdbarno){
     	double money =0;
     	Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		String sql = "SELECT a.deposit as money  FROM reader r , rdaccount a WHERE r.rdid = '" + String.valueOf(rdbarno).replace("'", "''") + "' AND r.rdid = a.rdid";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			money = getUtil.getDouble(res,"money") ;
     		}
     	} catch(SQLException sqe) {
     		money = 0;
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return money;	
 		
     }
    //查询读者未付费用合计（取负值）
     double getReaderMoney(Connection con ,String rdbarno){
     	double money = 0;
     	
     	Statement s = null;
     	ResultSet res = null;
     	try {
     		s = con.createStatement();
    			String sql = "SELECT 0 - SUM(fee) AS money  FROM cir_fin WHERE paysign = 0 AND rdid = '" + String.valueOf(rdbarno).replace("'", "''") + "'";
    			res = s.executeQuery(sql);
    			if (res.next()) {
    				money = getUtil.getDouble(res, "money") ;
    			}
 		}catch(SQLException sqe) {
 		} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return money;	
 		
     }
    public String getBookType(Connection con, String barcode) {
 		String booktype = "";
 
 		try {
 			booktype = DbUtil.sqlSELECT(con,"select booktype from biblios b, holding h where h.barcode = '" + String.valueOf(barcode).replace("'", "''") + "' and h.bookrecno = b.bookrecno");
 			if (booktype != null && booktype.length() == 1) {
 				booktype = "00" + booktype;
 			}
 			if (booktype != null && booktype.length() == 2) {
 				booktype = "0" + booktype;
 			}
 		} catch (Exception e) {
 			logger.error(e.toString());
 		}
 
 		return booktype;
 	}
     
         public String getBookTitle(Connection con,String barcode){
         String findTitle ="select b.title as title from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode='"+String.valueOf(barcode).replace("'", "''")+"'";
         String title ="";
         try{
             title = DbUtil.sqlSELECT(con, findTitle);
         }catch(SQLException e){
             e.printStackTrace();
         }
                 
         return title;
     }
 }
