/*
 * Handles reservations during circulation with SQL on the reservation and holding tables, going
 * through DbUtil for single values and batched updates. On return, autoDist checks the holding
 * state, expires a distribution whose pickup deadline has passed, then either tells staff to
 * shelve the copy or calls distReservation, which takes the earliest registered reservation from
 * getFirst. On loan, canLoan blocks a copy distributed to someone else, and finishReservation
 * completes the distribution. The message field keeps the last text meant for the front desk.
 */
package com.selledor.utils;

import org.apache.commons.lang.StringEscapeUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 预约处理
 	还书时先调用 isBookAutodist 判断该图书是否可以进行自动分配，再调用 autoDist
 	借书时调用 canLoan 判断该册是否已分配给其他预约读者
 */
public class resUtil {

	/**
	 * These are the reservation.state codes. holding.state has its own codes, in which 9 is set
	 * when a copy goes to the reservation shelf and 2 is labelled 在馆 in isBookAutodist.
	 */
	static final int STATE_CANCEL	= 0;		///取消
	static final int STATE_REGIST	= 1;		///已预约
	static final int STATE_DIST	= 2;			///已分配
	static final int STATE_SUCCESS	= 3;	///已借阅
	static final int STATE_OVERDATE	= 4;	///已超期

	///	最后一次操作的信息，用于机内自动操作信息给前台展示用
	private String	message = "";

	public String getLastMsg(){
		return message;
	};

	/*可否续借
	 *
	 * 	返回值：true 可以续借，false不可以续借
	 *
	 */
	public boolean canRenew(Connection con,String libcode,String barcode) throws	SQLException{
		// The result is true when the title has no registered reservation at this library.
		// Otherwise it follows p_libcode.renewres: for example, a reservation plus renewres 0
		// gives false.
		try{
			if ( !hasReservation(con,libcode,barcode) ) {
				return true;
			}

			if (!isLibcodePermmit(con,libcode)) {
				return false;
			}

			return true;

		}catch(SQLException e){
			System.out.println(e.toString());
			throw e;
		}
	}

	/*是否可以借书
	 *
	 * 	返回值：true 	可以
	 * 				false	不可以
	 *
	 * 	设置 message 错误信息
	 */

	public boolean canLoan(Connection con,String barcode,String rdid) throws SQLException{
		String _rdid="";
		// The reader is looked up only while the copy is distributed. Otherwise _rdid stays empty
		// and the loan is allowed.
		if (isDisted(con,barcode)){
			_rdid = DbUtil.sqlSELECT(con,"SELECT rdid FROM reservation WHERE state=2 and barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'");
		}

		if (_rdid.trim().length()==0){
			return true;
		}else{
			// Only the reader the copy was distributed to may borrow it. Any other reader gets
			// false and a message naming the barcode and the waiting reader.
			if ( rdid.compareTo(_rdid) != 0 ){
				message = "条码"+barcode+" 已经分配给预约读者"+_rdid+"，不能外借！";
				return false;
			}else{
				return true;
			}
		}
	}


	/*	分配
	 *
	 * 返回：0 	成功
	 			-1 	本现场无预约
	 *
	 * 控制图书进入预约架
	*/
	public int distReservation(Connection con,String libcode,String barcode) throws SQLException{
		// getFirst returns an empty rowid when no registered reservation with a future canceldate
		// exists, or when its query failed. In that case nothing is changed.
		String rowid = getFirst(con,libcode,barcode);
		if (rowid.length()==0)	{return -1;}

		String rdid = getRdid(con,rowid);
		// This 7 is overwritten by getResDateNum, which itself falls back to 7.
		int days = 7;

		//查询读者类型对应的预约期的天数
		days = getResDateNum(con,rowid);

		// Marks the chosen reservation distributed and sets canceldate to the pickup deadline, for
		// example now plus 7 days. isOverdate later compares this deadline with sysdate.
		String sql="UPDATE reservation SET state = "+STATE_DIST+", canceldate = SYSDATE + "+days+","
											+" duetime = SYSDATE ,"
											+" barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'"
											+" WHERE rowid = '"+rowid+"'";
								// The "]]" marker separates this update from the holding update in
								// the one string passed to DbUtil.batchDML.
								sql += "]]";

		//同时修改该书的预约状态
		sql += "UPDATE holding SET state = 9 WHERE barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'";


		// Both updates go in one batchDML call. Holding state 9 is what autoDist later checks to
		// find a copy on the reservation shelf.
		DbUtil.batchDML(con,sql);

		message =	"该册图书分配给预约读者["+rdid+"]，请放到预约架上！";
		return 0;
	}

	/**
	获取读者预约的天数
	 resRowid 预约表的row id
	*/
	private int getResDateNum(Connection con,String resRowid){
		// Reads RESDATENUM for the reservation's reader by joining the reader to the p_rctype row
		// of its reader type.
		String sql = "select p.RESDATENUM from p_rctype p,reader rd,reservation rs"
					+" where p.readertype=rd.rdtype and rd.rdid=rs.rdid"
					+" and rs.rowid='"+resRowid+"'";
		String resDateNum;
		int returnValue = 7;
		try{
			resDateNum = DbUtil.sqlSELECT(con,sql);
			// A null or blank value gives 7, and a SQLException is printed and also leaves 7.
			// Non-numeric text makes parseInt throw NumberFormatException to the caller.
			if (resDateNum==null||resDateNum.trim().equals("")){
				resDateNum = "7";
			}
			returnValue = Integer.parseInt(resDateNum);
		}catch(SQLException sqle){
				System.out.println(sqle);
	    }

		return returnValue;
	}



	/*	自动分配
	 * 返回：
	 *	  0		成功
	 *	  1		已分配，还没有超过取书期限
	 *	  2		没有预约记录，需入库
	 *	  3		处理失败
	 *	  4		该条码不允许自动预约分配
	*/
	public int autoDist(Connection con,String libcode,String barcode) throws SQLException{
		// Cleared so that getLastMsg after autoDist shows only this run's text. A return of 0
		// leaves distReservation's shelf message.
		message = "";
		//0、根据设置判断该类型、该册是否允许自动化预约操作
		if	(!isBookAutodist(con,barcode))		{	return 4;}
		//1、如果已分配 且已过期 先恢复原来的预约

		//先处理：若已经超时，则进行清空
		if ( isDisted(con,barcode)	) {

			// A distribution past its deadline is expired first (reservation state 4, holding
			// state 2), so the same call can pass the copy to the next reader. One still inside
			// the deadline stops here with 1.
			if ( isOverdate(con,barcode)	) {
				overdateReservation(con,barcode);
			}else{
				message="["+barcode+"]还没有超过取书范围！请放回预约架！";
				return 1;
			}
		}

		//2、检查现场是否存在预约
		if ( !hasReservation(con,libcode,barcode)	) {
			// With no registered reservation left, a holding state other than 9 means the copy was
			// never shelved for a reservation and simply goes back to stock.
			String	strState=DbUtil.sqlSELECT(con,"select state from holding where barcode='"+StringEscapeUtils.escapeSql(barcode)+"'");
			if ( !strState.equals("9")) {
				message="["+barcode+"]没有预约记录！请入库！";
				return 2;
			}
			if ( !isDisted(con,barcode)) {
				// A copy still at holding state 9 with no distributed reservation, for example
				// after its reservation was cancelled, gets STATE_DIST, whose value 2 is the 在馆
				// state in isBookAutodist's label table.
				DbUtil.sqlDML(con,"update holding set state="+STATE_DIST+" where barcode='"+StringEscapeUtils.escapeSql(barcode)+"'");
			}
			message="["+barcode+"]没有预约记录！请入库！";
			return 2;
		}

		//分配
		if	(distReservation(con,libcode,barcode)	!=	0)	{	return 3;	}//处理失败
		return 0;
	}

	// 取消预约
	public void cancelReservation(Connection con,String libcode,String bookrecno,String rdid) throws SQLException{
		///预约内容的 状态改变：
		String sql = "UPDATE reservation SET state = "+STATE_CANCEL
											+" , canceldate = SYSDATE "
											+" , duetime = SYSDATE "
											+" WHERE reslib = '"+StringEscapeUtils.escapeSql(libcode)+"' "
											+" AND bookrecno = "+bookrecno
											+" AND rdid = '"+StringEscapeUtils.escapeSql(rdid)+"'";
		// Cancels every reservation of this reader for the title at this library in one update.
		// bookrecno goes into the SQL unquoted, so it must be numeric text.
		DbUtil.batchDML(con,sql);

		return;
	}

	//完成预约 改变状态
	public void finishReservation(Connection con,String barcode) throws SQLException{
		// With a distributed reservation on the barcode, every distributed row for it becomes
		// state 3, whichever reader it belongs to.
		if ( !isDisted(con,barcode)) { return;}
		String sql = "UPDATE reservation SET state = "+STATE_SUCCESS+", duetime = SYSDATE WHERE state = "+STATE_DIST+" AND barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'";
		DbUtil.batchDML(con,sql);
		return;
	}

	//读者借走分配给他的图书时完成其预约
	public void finishReservation(Connection con,String barcode,String rdid) throws SQLException{
		// Unlike the two-argument form, this completes only the given reader's distributed
		// reservation, and it binds the values as parameters.
		if ( !isDisted(con,barcode)) { return;}
		PreparedStatement ps = con.prepareStatement("UPDATE reservation SET state = "+STATE_SUCCESS+", duetime = SYSDATE WHERE state = "+STATE_DIST+" AND barcode = ? AND rdid = ?");
		try {
			ps.setString(1, barcode);
			ps.setString(2, rdid);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	// 自动清除过期预约内容 (修改预约表状态，同时修改图书状态) 被 分配操作 调用
	private void overdateReservation(Connection con,String barcode) throws SQLException{
		//预约内容的 状态修改
		String sql="UPDATE reservation SET state = "+STATE_OVERDATE+", duetime = SYSDATE WHERE state = "+STATE_DIST+" AND barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'";
		//同时修改该书的预约状态
		sql += "]]";
		// Puts the copy back to holding state 2 in the same batch as the reservation expiry, split
		// from it by the "]]" marker.
		sql += "UPDATE holding SET state = 2 WHERE barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'";

		DbUtil.batchDML(con,sql);

		return;
	}

	//现时是否已经过期
	private boolean isOverdate(Connection con,String barcode) throws SQLException{
		// True when a distributed reservation's canceldate, the pickup deadline written by
		// distReservation, is already before now.
		String sql="SELECT COUNT(*) FROM reservation WHERE "
				 			+" state = "+STATE_DIST
				 			+" AND canceldate < sysdate "
           			+" AND barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'";
    String ret = DbUtil.sqlSELECT(con,sql);
    int i = getInt(ret);
    if (i>0)	{	return true;	}
    return false;

  }

  //	现时是否是分配状态
  public boolean isDisted(Connection con,String barcode) throws SQLException{
		// Any count above zero counts as distributed. This check gates canLoan, autoDist and both
		// finishReservation forms.
		String sql = "SELECT COUNT(*) FROM reservation WHERE state ="+STATE_DIST+" and barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'";
		String rett = DbUtil.sqlSELECT(con,sql);
		int b = getInt(rett);
		if (b>0)	{	return true;	}
		return false;
	}

  //给定条码、外借单位，取第一个预约的rowid
  private String getFirst(Connection con,String libcode, String barcode) throws	SQLException{
   	Statement s = null;
   	ResultSet res =null;
   	// Oracle applies rownum before an ORDER BY at the same level, so the sort by resdate sits in
   	// the inner query and rownum < 2 keeps the earliest reservation. Only registered reservations
   	// whose canceldate is after midnight today qualify.
   	String sql= "SELECT r_rowid, r_rdid FROM (SELECT r.rowid r_rowid,r.rdid r_rdid FROM holding h, reservation r"
   									 +" WHERE h.bookrecno = r.bookrecno "
   									 +" AND h.orglib = '"+StringEscapeUtils.escapeSql(libcode)+"'"
                     +" AND h.orglib = r.reslib "
                     +" AND r.state = "+STATE_REGIST //1
                     +" AND h.barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'"
                     +" AND r.canceldate>to_date(to_char(sysdate,'YYYY-MM-DD'),'YYYY-MM-DD')"
                     +" ORDER BY resdate)"
                     +" WHERE rownum < 2";
    String rowid ="";
    String	rdid ="";
    try	{
			s = con.createStatement();
			res= s.executeQuery(sql);

			int recNum	=0;
			if (res.next()) {
				rowid =	res.getString("r_rowid");
				rdid	=	res.getString("r_rdid");

				recNum++ ;
			}
		}	catch(SQLException sqe)	{
			// A query failure is printed and turned into an empty rowid, which distReservation
			// treats as no reservation.
			System.out.print(sqe.toString());
			return	"";
		}	finally	{
			if	(res != null)	{
				res.close();
				res=null;
			}
			if	(s != null)	{
				s.close();
				s=null;
			}
		}
    return rowid;
	}

	private String getRdid(Connection con,String rowid) throws SQLException{
		// The rowid comes from getFirst, and the reader found here is named in distReservation's
		// message.
		return DbUtil.sqlSELECT(con,"SELECT rdid FROM reservation WHERE rowid = '"+rowid+"'");
	}
  //数据类型的变换
	private int getInt(String	str)	{
		// A null or blank query result counts as 0, so callers read it as none. Other non-numeric
		// text throws NumberFormatException.
		if (str==null) return 0;
		str=str.trim();
		if (str.length()==0) return 0;
		return Integer.parseInt(str);
	}

	private double getDouble(String	str)	{
		if (str==null) return 0.0;
		str=str.trim();
		if (str.length()==0) return 0.0;
		return Double.parseDouble(str);
	}

	//给定条码、外借单位，判断是否有预约
  public boolean hasReservation(Connection con,String libcode, String barcode) throws SQLException{//查询函数：
   	// Matches on bookrecno, so any registered reservation for the title counts when the copy
   	// belongs to libcode and the reservation was placed at that same library.
   	String sql="SELECT COUNT(*) FROM holding h, reservation r "
   	            	 + " WHERE h.bookrecno = r.bookrecno "
   	    							 + " AND h.orglib = '"+StringEscapeUtils.escapeSql(libcode)+"'"
	                 + " AND h.orglib = r.reslib "
	                 + " AND r.state = "+STATE_REGIST //1
	                 + " AND h.barcode = '"+StringEscapeUtils.escapeSql(barcode)+"'";
		int resnum = 0;
		try{
			String ret = DbUtil.sqlSELECT(con,sql);
			resnum = getInt(ret);
		}catch(SQLException e){
			System.out.println(e.toString());
			throw e;
	  }
    if (resnum>0){return true;}
    return false;
	}

	//当前单位 是否允许有预约的图书续借
	private boolean isLibcodePermmit(Connection con,String libcode) throws SQLException{
		// renewres 0, including a null or blank value that getInt reads as 0, means a reserved
		// title may not be renewed at this library.
		String sql="SELECT renewres FROM p_libcode WHERE libcode = '"+StringEscapeUtils.escapeSql(libcode)+"'";
		String sret = "";
		try{
			sret = DbUtil.sqlSELECT(con,sql);
		}catch(SQLException e){
			System.out.println(e.toString());
			throw e;
	  }
	  int ret = getInt(sret);
	  //有预约 则不允许续借
	  if (ret==0)  {return false;}
	  return true;
	}

	//判断该书是否允许进行自动预约分配：只有状态为 2 或 9 的图书可以
	boolean isBookAutodist(Connection con,String bookbarno) throws SQLException{
		// Labels are indexed by state minus 1. For example, state 3 shows 借出.
		String	strState[]=new	String[]{"编目","在馆","借出","丢失","剔除","交换","赠送","装订","锁定"};
		boolean ret=true;
		//根据条码号取得库内的状态
		String sql="SELECT state  FROM holding WHERE barcode ='"+StringEscapeUtils.escapeSql(bookbarno)+"'";
		String sstate=DbUtil.sqlSELECT(con,sql);
		int state=getInt(sstate);
		// A result of 0, including a null or blank one read as 0 by getInt, reports the barcode as
		// not found.
		if ( state>0 ) {
			//有状态时再判断是否能进行回库处理
			if	(	(state!=9) &&(state!=2) )
			{
				message	=	"条码["+bookbarno+"]状态为: ["+strState[state-1]+"].不能做回库处理!";
				return	false;
			}
		}else{
			message = "条码["+bookbarno+"]没有找到!";
			return false;
		}
		return (true);
	}


	/**
	 * Opens a connection from DbConnectionCache, runs isDisted for one sample barcode and closes
	 * the connection in finally. Any exception ends the method without output.
	 */
	public void main(String[] args) throws Exception{
		DbConnectionCache cp= DbConnectionCache.getInstance();	//数据源
		Connection con=null;
		con =cp.getConnection();
		try {

			isDisted(con,"A0001");

		} catch (Exception e) {
			return ;
		} finally{

			if ( con!=null ) 	{ con.close(); 				con	= null; }

		}
	}

}
