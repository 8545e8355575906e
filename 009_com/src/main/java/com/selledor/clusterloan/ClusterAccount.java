/*
 * Keeps one reader's account figures and unpaid fee records, and gives static helpers that write
 * fee rows and top up prepaid balances. The constructor runs loadInfo at once, which fills the
 * deposit, prepay and arrearage fields from rdaccount and the unpaid cir_fin rows as XML. The
 * static methods take the connection as an argument and share no state with instances. Each query
 * is built as a string, with every text value passed through escapeSql.
 */
package com.selledor.clusterloan;

import com.selledor.utils.Common;
import com.selledor.utils.DbUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.StringEscapeUtils;


public final class ClusterAccount {

	/**
	 * Reader id used as rdid in every query; the connection is borrowed and only its statements
	 * and result sets are closed here.
	 */
	String Account="";
	Connection con=null;
	/*
	*	本单元实现对读者个人账户的处理
	*/


	double	deposit		=0;
	/**
	 * These stay 0 when rdaccount has no row for the reader.
	 */
	double	prepay		=0;
	double	arrearage	=0;

	String allRecords="";
	String payedRecords="";
	String unpayRecords="";

	public static final	String	DEPOSIT="101";
	public static final String	CARDFEE="102";
	public static final String	SERVICEFEE="103";
	public static final String	CARDCHANGEFEE="104";
	public static final String	CHECK="105";
	public static final String	PREPAY="106";
	public static final String	RENTFEE="107";

	public static final	String	OVERDATE="201";
	public static final String	DAMAGE="202";
	public static final String	LOST="203";
	public static final String	OTHER="204";

	/**
	 * The query runs inside the constructor, so an SQLException surfaces here as an
	 * IllegalStateException thrown by loadInfo.
	 */
	public ClusterAccount(Connection cn,String account){
		Account=account;
		con=cn;
		loadInfo();
	}

	void loadInfo() {
		Statement s=null;
		ResultSet res=null;
		try {
			//构造语句
			s =con.createStatement();
			String sql = "SELECT deposit,prepay,arrearage FROM rdaccount WHERE rdid = '"+StringEscapeUtils.escapeSql(Account)+"'";
			res=s.executeQuery(sql);
			if (res.next()) {
				//收款帐号处理
				deposit=res.getDouble("deposit");
				prepay=res.getDouble("prepay");
				arrearage=res.getDouble("arrearage");
			}

			//未交款记录
			sql="SELECT rdid , feetype, fee ,paysign FROM cir_fin WHERE paysign = 0 AND rdid = '"+StringEscapeUtils.escapeSql(Account)+"'";
			// Only rows with paysign 0 are kept; DbUtil.xmlQuery turns them into an XML string
			// held for getUnpayRecords.
			unpayRecords=DbUtil.xmlQuery(con,sql);

			// Both are set to null after closing so the finally block does not close them a second
			// time.
			if (res != null) {
				res.close();
				res = null;
			}
			if (s!=null){
				s.close();
				s=null;
			}
		}
		catch (SQLException e){
			throw new IllegalStateException(e);
		}
		finally{
			try{
				if	(res != null) 	{	res.close();		res=null;	}
				if (s!=null)		{	s.close();			s=null;		}
			}catch (SQLException se){}
		}
	}

	public String getAccountInfo(){
		return "";
	}

	public double getDeposit(){	return deposit;	}
	public double getPrepay(){	return prepay;	}
	public double getArrearage(){	return arrearage;	}

	String getCirFinRecords(String payState){
		String xmlString="";
		if	( (payState.equals("all") )|| ( payState.equals("payed") ) )
		{
			xmlString="";
		}
		if( payState.equals("unpay") )
		{
		}
		return xmlString;
	}
	public String getPayedRecords(){return getCirFinRecords("payed");	}
	public String getUnpayRecords(){return unpayRecords;	}
	public String getAllRecords(){	return getCirFinRecords("all");	}

	/**
	 * Passes an empty memo and paysign 0, which matches the paysign = 0 filter that loadInfo uses
	 * for unpaid records.
	 */
	public static int addCirFin(Connection cn,String rdid,String feetype,double fee,String regman,String reglib,String barcode){
		return addCirFin(cn,rdid,feetype,fee,regman,reglib,barcode,"",0);
	}

	/**
	 * Returns 0 once the insert is handed to DbUtil.batchDML and -1 after printing an
	 * SQLException; rdACexist is never read.
	 */
	public static int addCirFin(Connection cn,String rdid,String feetype,double fee,String regman,String reglib,String barcode,String feememo,int paysign) {
		String	orglib="",localcode="";
		int  bookrecno=0;
		boolean	rdACexist=false;
		Statement s=null;ResultSet res=null;

		try {
			//读取库本身的信息
			s =cn.createStatement();
			String sql="SELECT barcode,bookrecno,orglocal,orglib "
							+" FROM holding WHERE barcode ='"+StringEscapeUtils.escapeSql(barcode)+"'";
			res=s.executeQuery(sql);
			// With no holding row for the barcode, orglib and localcode stay empty and bookrecno
			// stays 0, and the fee is still recorded.
			if (res.next()) {
				orglib=res.getString("orglib");
				localcode=res.getString("orglocal");
				bookrecno=res.getInt("bookrecno");
			}
			// fee and paysign are concatenated as Java numbers, so fee 2.5 appears as 2.5; regtime
			// comes from the database's SYSDATE.
			sql="INSERT INTO cir_fin "
							+" ( "
							+" rdid,feetype,fee,regtime,regman,reglib, "
							+" orglib,localcode,barcode,bookrecno, "
							+" paysign ,feememo, tranid "
							+" ) "
							+" VALUES("
							+"'"+StringEscapeUtils.escapeSql(rdid)+"','"+StringEscapeUtils.escapeSql(feetype)+"',"+fee+" , SYSDATE , '"+StringEscapeUtils.escapeSql(regman)+"' , '"+StringEscapeUtils.escapeSql(reglib)+"',"
							+"'"+StringEscapeUtils.escapeSql(orglib)+"','"+StringEscapeUtils.escapeSql(localcode)+"','"+StringEscapeUtils.escapeSql(barcode)+"',"+bookrecno+","
							+paysign +",'"+StringEscapeUtils.escapeSql(feememo)+"',"+Common.getCirfinTranID()
							+" )";
			DbUtil.batchDML(cn,sql);
		}
		catch	(SQLException sqe)		{	System.out.println(sqe.toString());	return -1;	}
		finally	{
			try{	if	(res!=null)	{		res.close();	res=null;}		if	(s!=null)		{	s.close();		s=null;}	}
			catch	(SQLException sqe)	{}
		}
		return 0;
	}


	//充值
	public static	int save(Connection cn,String	rdid,double	money){
		boolean	rdACexist=false;
		Statement s=null;ResultSet res=null;
		try{
			s=cn.createStatement();
			// Adds money to the reader's prepaid balance: it updates an existing account row,
			// otherwise it creates one. Returns 0, or -1 on SQLException.
			String	sql="SELECT rdid  FROM rdaccount WHERE rdid ='"+StringEscapeUtils.escapeSql(rdid)+"'";
			res=s.executeQuery(sql);
			if	(res.next())	{rdACexist=true;}	else{}

			if	(	rdACexist)	{
				// The CASE treats a null prepay as zero, for example prepay 10 and money 5 gives
				// 15, and a null prepay gives 5.
				sql	=	"UPDATE RDACCOUNT SET PREPAY = CASE WHEN PREPAY IS NULL THEN "
							+money+" ELSE PREPAY + "+money+" END "
							+" WHERE rdid = '"+StringEscapeUtils.escapeSql(rdid)+"'";
			}	else	{
				// A new account starts with deposit and arrearage at 0.
				sql	=	"INSERT INTO RDACCOUNT (rdid , deposit, prepay , arrearage) values "
							+"('"+StringEscapeUtils.escapeSql(rdid)+"' , 0 , "+money+" , 0 )";
			}
			DbUtil.batchDML(cn,sql);//执行DML批处理
		}catch	(SQLException	sqe)	{	System.out.println(sqe.toString());	return	-1;	}
		finally	{
			try	{	if	(res	!=	null)	{		res.close();	res=null;}		if	(s	!=	null)		{	s.close();		s=null;}	}
			catch	(SQLException	sqe)	{}
		}
		return	0;
	}


	//只对缴费进行处理
	public	static	int pay(Connection cn,String rdid){
		// Returns -1 when the reader has no rdaccount row or on SQLException, otherwise 0; the
		// loop below only walks the rows that are not marked paid, oldest regtime first.
		boolean	rdACexist=false;
		Statement s=null;ResultSet res=null;
		try{
			s=cn.createStatement();
			String	sql="SELECT rdid  FROM rdaccount WHERE rdid ='"+StringEscapeUtils.escapeSql(rdid)+"'";
			res=s.executeQuery(sql);
			if	(res.next())	{rdACexist=true;}	else{return -1;}

			sql	=	"SELECT rowid , fee,reglib,orglib,paysign FROM cir_fin "
							+" WHERE rdid = '"+StringEscapeUtils.escapeSql(rdid)+"' AND paysign <> 1 "
							+" ORDER BY regtime ";	//只查询未交款的记录
			res=s.executeQuery(sql);
			while	(res.next())	{
				rdACexist=true;
			}

		}catch	(SQLException	sqe)	{	System.out.println(sqe.toString());	return	-1;	}
		finally	{
			try	{	if	(res	!=	null)	{		res.close();	res=null;}		if	(s	!=	null)		{	s.close();		s=null;}	}
			catch	(SQLException	sqe)	{}
		}

		return 0;
	}


	/**
	 * Returns 0 both when no row exists and when the query fails, so callers cannot tell those
	 * cases apart.
	 */
	public static double getDeposit(Connection cn,String rdid){
		double deposit=0;
		Statement s=null;ResultSet res=null;
		try {
			s=cn.createStatement();
			String sql = "SELECT deposit FROM rdaccount WHERE rdid = '"+StringEscapeUtils.escapeSql(rdid)+"'";
			res=s.executeQuery(sql);
			if (res.next()) {deposit = res.getDouble("deposit");	}
		} catch (SQLException sqe) {System.out.println(sqe.toString());	 }
		finally {
			try {
				if(res!=null){res.close();res=null;}if(s!=null){s.close();s=null;}
			}
			catch (SQLException sqe) {}
		}
		return deposit;
	}
}
