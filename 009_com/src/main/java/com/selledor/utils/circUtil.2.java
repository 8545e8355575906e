package com.selledor.utils;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

public final class circUtil {

	/**
	 * 当前图书馆的图书馆代码
	 */
	String sLibCode = "";






	/*取读者对应图书馆类型的 maxduty 值*/
	double getLibMaxduty(Connection con, String rdid) {
		double maxduty = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String sql="SELECT r.rdid , t.maxduty FROM reader r , p_rctype t  WHERE r.rdid = '"+String.valueOf(rdid).replace("'", "''")+"'" +
				" AND trim(r.rdlibtype) = trim(t.readertype)";
                        res = s.executeQuery(sql);
			if( res.next()){
                            maxduty= getUtil.getDouble(res , "maxduty");
			}

		} catch (SQLException sqe) {

		}  finally {
			try{
				if( res != null) res.close();
				if( s != null) s.close();
			}  catch(Exception e){};
		}
		return maxduty;
	}

	/**
	 * 判定用户是否存在超时记录。 请调用方注意数据库连接，应在调用方关闭 <br>
	 * 是否超期以当前系统时间计算<br>
	 * @param con 数据库连接
	 * @param rdbarno  用户ID
	 * @return <b>0</b> 表示正常<br>其他的数表示超期本数（册数）
	 */
	int hasOverdate(Connection con,String rdbarno){
		//判读超期日期是否大于当前日期的函数
		String sql = "select returndate from loan_work where rdid='" + String.valueOf(rdbarno).replace("'", "''") + "' " +
				"AND TO_CHAR(CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end, 'YYYY-MM-DD') < TO_CHAR(SYSDATE,'YYYY-MM-DD')";

 		Statement st = null;
		ResultSet res = null;
		Timestamp returndate = null;//还书日期

		GregorianCalendar gc = new GregorianCalendar() ;//gc存放当前日期信息

		int num = 0 ;//判断超期册数

		int overdate = 0; //比较结果
		int totalNum = 0;//读者借书总册数
		try{
			 st = con.createStatement();
			 //执行sql
			 res = st.executeQuery(sql);
			 //构建结果集res并迭代用户借阅记录
			 while(res.next()){
				 totalNum++;
				 returndate = res.getTimestamp(1);
				 returndate = this.delayDate(con,sLibCode,returndate);
				 overdate = this.getDaysInRange(returndate,gc.getTime());
				 if( overdate > 0 ){
					 num++;
				 }

			 }

		} catch(SQLException sqle){
			System.out.println("The methord hasOverdate for class circUtil throws SQLException:" + sqle );
		} finally {
			if( st != null) {
        		try{
        			st.close();
       			} catch (SQLException se){
       				System.out.println("(close statement)The methord hasOverdate for class circUtil throws SQLException:" + se  );
       			}
			}
		}

		return num;
	}


	/**
	 * 判定用户是否存在超时记录。 请调用方注意数据库连接，应在调用方关闭 <br>
	 * 是否超期以当前系统时间计算<br>
	 * @param con 数据库连接
	 * @param rdbarno  用户ID
	 * @return <b>0</b> 表示正常<br>其他的数表示超期本数（册数）
	 */
	private int hasSerOverdate(Connection con,String rdbarno){
		//判读超期日期是否大于当前日期的函数
		String sql = "select returndate from ser_loanwork where rdid='" + String.valueOf(rdbarno).replace("'", "''") + "' " +
				"AND TO_CHAR(CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end, 'YYYY-MM-DD') < TO_CHAR(SYSDATE,'YYYY-MM-DD')";

 		Statement st = null;
		ResultSet res = null;
		Timestamp returndate = null;//应还日期

		GregorianCalendar gc = new GregorianCalendar() ;//gc存放当前日期信息

		int num = 0 ;//判断超期册数

		int overdate = 0; //比较结果
		int totalNum = 0;//读者借书总册数
		try{
			 st = con.createStatement();
			 //执行sql
			 res = st.executeQuery(sql);
			 //构建结果集res并迭代用户借阅记录
			 while(res.next()){
				 totalNum++;
				 returndate = res.getTimestamp(1);
				 returndate = this.delayDate(con , sLibCode ,returndate);
				 overdate = this.getDaysInRange(returndate,gc.getTime());
				 if( overdate > 0 ){
					 num++;
				 }

			 }

		} catch(SQLException sqle){
			System.out.println("The methord hasOverdate for class circUtil throws SQLException:" + sqle );
		} finally {
			if( st != null) {
        		try{
        			st.close();
       			} catch (SQLException se){
       				System.out.println("(close statement)The methord hasOverdate for class circUtil throws SQLException:" + se  );
       			}
			}
		}

		return num;
	}

	/**
	 * 确定是否允许超期借书 如果有超期记录的用户允许继续借书，则返回<b>1</b><br>
	 * 请调用方注意数据库连接，应在调用方关闭 如果没有超期记录的用户不允许借书，则返回<b>0</b>
	 * @param con 数据库连接
	 * @param rdbarno  用户ID
	 */
	int getOverdateBorrow(Connection con,String rdbarno){

	    String sql = "SELECT overdateborrow from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = '"+String.valueOf(rdbarno).replace("'", "''")+"'";
		    String sret = "0";
		try{
			sret=DbUtil.sqlSELECT(con,sql);
		} catch(SQLException e){
			e.printStackTrace();
		}

		if( sret.equals("1") ){
			return 1;
		} else {
			return 0;
		}

	}


	int getIsOverdateBorrow(Connection con,String rdbarno){

	    boolean isOldVersion = false;
	    String sql = "SELECT ISOVERDATEBORROW from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = '"+String.valueOf(rdbarno).replace("'", "''")+"'";
		    String sret = "0";
		try{
			sret=DbUtil.sqlSELECT(con,sql);
		} catch(SQLException e){
			isOldVersion = true;

		}

		if(isOldVersion){
			return getOverdateBorrow(con,rdbarno);
		} else {
			if( sret.equals("1") ){
				return 1;
			} else {
				return 0;
			}
		}



	}



	/**
	 * 确定是否允许当前超期借续借
	 * 如果有超期记录的用户允许继续续借，则返回<b>1</b><br>
	 * 如果没有超期记录的用户不允许续借，则返回<b>0</b>
	 */
	int getIsOverdateRenew(Connection con,String rdbarno){

	    String sql = "SELECT ISOVERDATERENEW from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = '"+String.valueOf(rdbarno).replace("'", "''")+"'";
		    String sret = "0";
			int ret = 0;
		try{
			sret=DbUtil.sqlSELECT(con,sql);
		} catch(SQLException e){
			e.printStackTrace();
			ret = getOverdateBorrow(con,rdbarno);
			return ret;
		}

		if( sret.equals("1") ){
			return 1;
		} else {
			return 0;
		}

	}


	/**
	 * 取得读者最大允许借书数目
	 * @param con 数据库连接
	 * @param rdbarno 用户ID
	 * @return <b>int型</b>
	 */
	public int getMaxLoanNum(Connection con, String rdbarno){

		int num=0;
    	Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT b.borrownum num FROM reader a, p_rctype b "+
			 "where a.rdid ='"+String.valueOf(rdbarno).replace("'", "''")+"' and a.rdtype  = b.readertype";
			res = s.executeQuery(sql);
			if(res.next()){
				num=getUtil.getInt(res , "num");
			}

		} catch(SQLException sqe){
			num = -1;
			System.out.println(sqe);
		} finally {
			//关闭库连接资源
        	try{
            	if( res!=null) res.close();
            	if( s != null) s.close();
        	} catch(Exception e){}
        }

		return num;
	}


	public int getMaxLoanNumByRdtype(Connection con, String rdtype){

		int num=0;
    	Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT b.borrownum num FROM p_rctype b "+
			 "where b.readertype = '"+String.valueOf(rdtype).replace("'", "''")+"'";
			res = s.executeQuery(sql);
			if(res.next()){
				num=getUtil.getInt(res , "num");
			}

		} catch(SQLException sqe){
			num = -1;
			System.out.println(sqe);
		} finally {
			//关闭库连接资源
        	try{
            	if( res!=null) res.close();
            	if( s != null) s.close();
        	} catch(Exception e){}
        }

		return num;
	}

        /**
     * 取得读者某类型最大允许借书数目
     * @param con 数据库连接
     * @param rdbarno 用户ID
     * @return <b>int型</b>
     */
    public int getLibMaxLoanNum(Connection con, String rdbarno){

        int num=0;
        Statement s = null;
        ResultSet res= null;
        try{
                s = con.createStatement();
                String sql= "SELECT b.borrownum num FROM reader a, p_rctype b "+
                 "where a.rdid ='"+String.valueOf(rdbarno).replace("'", "''")+"' and a.rdlibtype  = b.readertype";
                res = s.executeQuery(sql);
                if(res.next()){
                        num=getUtil.getInt(res , "num");
                }

        } catch(SQLException sqe){
                num = -1;
                System.out.println(sqe);
        } finally {
                //关闭库连接资源
            try{
                if( res!=null) res.close();
                if( s != null) s.close();
            } catch(Exception e){}
        }

        return num;
    }

	/**
	 * 取得读最大可借阅数目<br>
	 * <b>返回小于0表示执行错误</b>
	 * @param con 数据库连接
	 * @param rdbarno 借阅者ID
	 */
	public static int getAllMaxLoanNum(Connection con,String rdbarno){
		int num=0;
    Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT b.MAXBORROWNUM num FROM reader a, p_rctype b "+
			 "where a.rdid ='"+String.valueOf(rdbarno).replace("'", "''")+"' and trim(a.rdtype)  = trim(b.readertype)";
			res = s.executeQuery(sql);
			if(res.next()){
				num=getUtil.getInt(res , "num");
			}

		} catch(SQLException sqe){
			num = -1;
			System.out.println(sqe);
		} finally {
        	try{
           		if( res!=null) res.close();
           		if( s != null) s.close();
       		} catch(Exception e){}
        }

		return num;

	}

    /**
     * 取得读者当前借阅册数和预约册数的和的最大值，出错则返回-1
     * @param con 数据库连接
     * @param rdbarno 借阅者ID
     */
    int getMaxLoanAndSerNum(Connection con,String rdbarno) {
        int num = 0;
        Statement s = null;
        ResultSet res = null;
        try {
            s = con.createStatement();
            String sql = "SELECT b.MAXLOANANDSERNUM num FROM reader a, p_rctype b "
                + "where a.rdid ='"
                + String.valueOf(rdbarno).replace("'", "''")
                + "' and trim(a.rdtype)  = trim(b.readertype)";
            res = s.executeQuery(sql);
            if (res.next()) {
                num = getUtil.getInt(res, "num");
            }

        } catch (SQLException sqe) {
            num = -1;
            System.out.println(sqe);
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

        return num;
    }

	/**
	 * 判断图书馆读者类型是否可用，libsign 为 1 时返回<b>true</b><br>
	 * @param libtype 读者类型
	 * @return          boolean<br>
	 */
	boolean isLibTypeUsable(Connection con,String libtype) {
		int num=0;
		Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT libsign FROM p_rctype where readertype ='"+String.valueOf(libtype).replace("'", "''")+"'";
			res = s.executeQuery(sql);
			if(res.next()){
				num = getUtil.getInt(res , "libsign");
			}

		} catch(SQLException sqe){
			num = -1;
			System.out.println("isLibTypeUsable处:"+sqe.toString());
		} finally {
			//关闭库连接资源
        	try{
            	if( res!=null) res.close();
            	if( s != null) s.close();
        	} catch(Exception e){}
        }

		if( num == 1 ){
			return true;
		} else {
			return false;
		}



	}


	/**
	 * 判断某个读者类型是否有权限<br>
	 * @param rdtype 读者类型
	 * @return          boolean<br>
	 */
	boolean isTypeUsable(Connection con,String rdtype) {
		int num=0;

		Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT sign FROM p_rctype where readertype ='"+String.valueOf(rdtype).replace("'", "''")+"'";
			res = s.executeQuery(sql);
			if(res.next()){
				num = getUtil.getInt(res , "sign");
			}

		} catch(SQLException sqe){
			num = -1;
		} finally {
			//关闭库连接资源
        	try{
            	if( res!=null) res.close();
            	if( s != null) s.close();
        	} catch(Exception e){}
        }

		if( num == 1 ){
			return true;
		} else {
			return false;
		}


	}


	/**
	 * 取得读者当前借书的册数，出错返回-1<br>
	 * @param con           数据库连接
	 * @param rdbarno       读者ID
	 * @return     int
	 */
	int getLoanedNum(Connection con,String rdbarno){


		int num = 0;//当前借阅图书册数

		Statement s = null;
		ResultSet res= null;

		try{
			s = con.createStatement();
			String sql= "SELECT count(barcode) AS num FROM loan_work WHERE rdid = '"+ String.valueOf(rdbarno).replace("'", "''") +"'";
			res = s.executeQuery(sql);
			//取得结果
			if(res.next()) num = getUtil.getInt(res , "num") ;

		} catch(SQLException sqe){
			num = -1;//发生SQLEXCEPTION
		} finally {
			try{
        if( res!=null) res.close();
        if( s != null) s.close();
			} catch(Exception e){}
		}

		return num;

	}

	/**
	 * 取得读者在本馆的借阅册数，出错返回-1<br>
	 * @param con 数据库连接
	 * @param rdbarno 读者ID
	 * @return int
	 */
	public int getLocalLoanedNum(Connection con,String rdbarno){
		int num = 0;

		Statement s = null;
		ResultSet res= null;

		try{
			s = con.createStatement();

            //原图书馆借出的
			String rdLib = DbUtil.sqlSELECT(con, "select rdlib from reader where rdid='"+String.valueOf(rdbarno).replace("'", "''") +"'");

            String sql ="select count(*) as num from holding where barcode in(select barcode from loan_work where rdid='"+String.valueOf(rdbarno).replace("'", "''") +"') and orglib='"
                    +String.valueOf(rdLib).replace("'", "''") +"'";

            res=s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
            if(res.next()){
                num += getUtil.getInt(res , "num") ;
            }
            sql ="select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where rdid='"+String.valueOf(rdbarno).replace("'", "''") +"')";
            res=s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
            if(res.next()){
                num += getUtil.getInt(res , "num") ;
            }
            if(ClusterLoanClientUtil.isClusterLoan){
                //统借统还
                sql ="select count(n.barcode) as num from rdclusterloan n, reader r where r.rdid='"+String.valueOf(rdbarno).replace("'", "''") +"' and r.rdid=n.rdid and r.rdlib=n.orglib";
                res=s.executeQuery(sql);
                if(res.next()){
                    num += getUtil.getInt(res , "num") ;
                }
            }
        }
        catch(SQLException sqe){
            num = -1;//发生SQLEXCEPTION
        }
        finally{
            try{
                if(res != null)res.close();
                if(s  != null)s.close();
            }catch(Exception e){}
        }
		return num;
	}

	/**
	 * 取得读者在本馆的借阅册数，出错返回-1<br>
	 * @param con 数据库连接
	 * @param readerObj 读者
	 * @return int
	 */
	public int getLocalLoanedNum(Connection con,Reader readerObj){
		int num = 0;

		Statement s = null;
		ResultSet res= null;

		try{
			s = con.createStatement();

            //原图书馆借出的
			String rdLib = readerObj.getRdlib();

            String sql ="select count(*) as num from holding where barcode in(select barcode from loan_work where rdid='"+String.valueOf(readerObj.getRdid()).replace("'", "''") +"') and orglib='"
                    +String.valueOf(rdLib).replace("'", "''") +"'";

            res=s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
            if(res.next()){
                num += getUtil.getInt(res , "num") ;
            }
            sql ="select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where rdid='"+String.valueOf(readerObj.getRdid()).replace("'", "''") +"') and orglib='"
                    +String.valueOf(rdLib).replace("'", "''") +"'" ;
            res=s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
            if(res.next()){
                num += getUtil.getInt(res , "num") ;
            }
            if(ClusterLoanClientUtil.isClusterLoan){
                //统借统还
                sql ="select count(n.barcode) as num from rdclusterloan n where n.rdid='"+String.valueOf(readerObj.getRdid()).replace("'", "''") +"' and n.orglib='"+String.valueOf(readerObj.getRdlib()).replace("'", "''")+"'";
                res=s.executeQuery(sql);
                if(res.next()){
                    num += getUtil.getInt(res , "num") ;
                }
            }
        }
        catch(SQLException sqe){
            num = -1;//发生SQLEXCEPTION
        }
        finally{
            DbUtil.closeRSAndS(res, s);
        }
		return num;
	}

}
