/*
 * Reads and changes a reader's financial records: balances in rdaccount and fee entries in
 * cir_fin. Constructing an Account loads the deposit, prepayment and arrearage balances plus the
 * unpaid cir_fin entries once, and the getters return that snapshot without rereading. The static
 * methods each work on the caller's Connection: addCirFin writes a fee entry enriched from holding
 * and loan_work, save adds money to the prepayment, pay checks an account and its unsettled
 * entries, and getDeposit reads one balance. The static writers return 0 on success and -1 on
 * failure.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 财经类
 */
public final class Account
{
	/**
	 * The "DB" logger receives account load errors and the SQL of every fee write.
	 */
	static Logger log = Logger.getLogger("DB");

	/**
	 * Reader id, used as rdid in both queries of loadInfo.
	 */
	String Account = "";
	Connection con;
	double deposit  = 0.0;  // 押金帐
	double prepay = 0.0;  // 预交款帐
	double arrearage = 0.0; // 欠款帐
	String allRecords = "";  // 特定用户的财经流水账
	String payedRecords = "";  // 特定用户的财经流水账(已交帐记录)
	String unpayRecords = "";  // 特定用户的财经流水账(未交帐记录)

	// 分款类 
	public static final String DEPOSIT = "101";
	public static final String CARDFEE = "102";
	public static final String SERVICEFEE = "103";
	public static final String CARDCHANGEFEE = "104";
	public static final String CHECK = "105";
	public static final String PREPAY = "106";
	public static final String RENTFEE = "107"; // 租金
	public static final String OVERDATE = "201";
	public static final String DAMAGE = "202";
	public static final String LOST = "203";
	public static final String OTHER = "204";

	/**
	 * loadInfo runs here, so a new instance queries at once. Its errors are logged, not thrown,
	 * which leaves zero balances and empty strings.
	 */
	public Account(Connection cn, String account) {
		con = cn;
		Account = account;
		loadInfo();
	}

	/**
	 * Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'Neil
	 * becomes O''Neil; null is returned as null.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	void loadInfo()
	{
		PreparedStatement s = null;
		ResultSet res = null;

		try {
			//=== 取得账号
			s=con.prepareStatement("SELECT deposit,prepay,arrearage FROM rdaccount WHERE rdid = ?");
			s.setString(1, Account);

			res = s.executeQuery();
			// With no rdaccount row, the three balances stay 0.0.
			if ( res.next() ) {
				deposit = res.getDouble("deposit");
				prepay = res.getDouble("prepay");
				arrearage = res.getDouble("arrearage");
			}

			//=== 取得特定用户的财经流水账(未交款)
			String sql=new StringBuilder("SELECT rdid , feetype, fee ,paysign FROM cir_fin WHERE paysign = 0 AND rdid = '")
			.append(escapeQuotes(Account)).append("'").toString();
			// Fetches only entries with paysign 0 and stores whatever DbUtil.xmlQuery builds from
			// them. If the balance query threw, this step is skipped and unpayRecords stays "".
			unpayRecords = DbUtil.xmlQuery(con, sql);
		}
		catch (SQLException sqe) {
			log.error("读取账户信息失败:" + Account, sqe);
		} finally {
			try { 
				if(res != null){		res.close();	}
				if(s != null){			s.close();	}
			} catch (SQLException e) {
			}
		}
	} // loadInfo
	public String getAccountInfo()
	{
		return "";
	}
	public double getDeposit() {
		return deposit;
	}

	public double getPrepay() {
		return prepay;
	}

	public double getArrearage() {
		return arrearage;
	}

	String getCirFinRecords(String payState) {
		String xmlString = "";
		if(payState.equals("all")){
		}else if(payState.equals("payed")){
		}else if(payState.equals("unpay")){
		}
		return xmlString;
	}

	public String getPayedRecords() {
		return getCirFinRecords("payed");
	}

	/**
	 * Returns the snapshot taken at construction, so entries added later with addCirFin appear
	 * only in a new Account.
	 */
	public String getUnpayRecords() {
		return unpayRecords;
	}

	public String getAllRecords() {
		return getCirFinRecords("all");
	}

	//=== 增加一笔财经流水账
	public static int addCirFin(Connection cn, String rdid, String feetype,double fee,String regman,String reglib,
			String barcode) {
		// Delegates with an empty memo and paysign 0, the value loadInfo treats as unpaid.
		return addCirFin(cn, rdid, feetype, fee, regman, reglib,
				barcode, "", 0);
	}

	//=== 增加一笔财经流水账
	public static int addCirFin(Connection cn, String rdid, String feetype,double fee,String regman,String reglib,
			String barcode, String feememo, int paysign) {
		// 从holding中取得单位
		String orglib = "", localcode ="",  bookrecno="";
		boolean rdACexist = false;
		PreparedStatement holdingStmt = null, loanStmt=null;
		ResultSet holdingRs = null, loanRs=null;
		String sql="";
		try {
			// Looks up the copy by barcode to take its owning library, location and record number
			// for the fee entry.
			sql=new StringBuilder("SELECT barcode,bookrecno,orglocal,orglib  FROM holding ")
			.append("WHERE barcode = ?").toString();
			holdingStmt=cn.prepareStatement(sql);
			holdingStmt.setString(1, barcode);
			holdingRs = holdingStmt.executeQuery();
			// holding中只有一笔这里不用再while 
			if ( holdingRs.next() ) {
				// Only the first holding row is used; with none, orglib, localcode and bookrecno
				// stay "".
				orglib = holdingRs.getString("orglib");
				localcode = holdingRs.getString("orglocal");
				bookrecno = holdingRs.getString("bookrecno");
			}

			// 从loanwork获取借阅日期和罚款日期
			sql=new StringBuilder("select to_char(loandate, 'YYYY-MM-DD HH24:MI:SS') loandate, ")
			.append("to_char(returndate, 'YYYY-MM-DD HH24:MI:SS') ")
			.append("returndate from loan_work where barcode = ?").toString();
			// Loan and return times are turned into text here and back into dates with the same
			// mask in the insert; a NULL column yields null, which is written as SQL null.
			loanStmt=cn.prepareStatement(sql);
			loanStmt.setString(1, barcode);
			loanRs = loanStmt.executeQuery();

			String loandate="", returndate="";

			// Only the first loan_work row for the barcode is used; with none, both dates stay "".
			if(loanRs.next()){
				loandate=loanRs.getString("loandate");
				returndate=loanRs.getString("returndate");
			}

			// The insert is built as text, with quotes doubled by escapeQuotes. regtime comes from
			// SYSDATE, and tranid comes from Common.getCirfinTranID at build time. fee and paysign
			// appear in Java's default number form, e.g. 5.5 and 0.
			sql=new StringBuilder("INSERT INTO cir_fin ")
			.append(" (  rdid,feetype,fee,regtime,regman,reglib,  ")
			.append(" orglib,localcode,barcode,bookrecno,  paysign")
			.append(" ,feememo, loandate, returndate, tranid  )  ")
			.append("VALUES('").append(escapeQuotes(rdid)).append("','").append(escapeQuotes(feetype))
			.append("',").append(fee).append(" , SYSDATE , '")
			.append(escapeQuotes(regman)).append("' , '").append(escapeQuotes(reglib)).append("',")
			.append("'").append(escapeQuotes(orglib)).append("','").append(escapeQuotes(localcode)).append("','").append(escapeQuotes(barcode)).append("',")
			.append(bookrecno == null ? "null" : "'" + escapeQuotes(bookrecno) + "'").append(",").append(paysign).append(",'").append(escapeQuotes(feememo)).append("',")
			.append(loandate == null ? " null," : " to_date('" + escapeQuotes(loandate) + "', 'YYYY-MM-DD HH24:MI:SS'),")
			.append(returndate == null ? " null," : " to_date('" + escapeQuotes(returndate) + "', 'YYYY-MM-DD HH24:MI:SS'),")
			.append(Common.getCirfinTranID() ).append(" )")
			.toString();

			// 批量操作
			String result = DbUtil.batchDML(cn, sql);
			// A batchDML result containing "-1" anywhere counts as failure and returns -1; a null
			// result counts as success.
			if(result != null && result.indexOf("-1") > -1) {
				log.info("财经记录失败:" + sql);
				return -1;
			} else {
				log.info("财经记录成功:" + sql);
			}
		}
		catch (SQLException sqe) 
		{
			// The failing SQL is logged and -1 returned; finally still closes all four resources.
			System.out.println(sqe.toString());
			log.info("财经记录失败:" + sql + "\n"+ sqe);
			return -1;
		} finally {
			try { 
				if(holdingRs != null){		holdingRs.close();	}
				if(holdingStmt != null){			holdingStmt.close();	}
				if(loanRs != null){		loanRs.close();}
				if(loanStmt != null){			loanStmt.close();	}
			} catch (SQLException e) {
			}
		}
		return 0;
	} // addCirFin


	/**
	 * Adds money to the reader's prepayment, creating the rdaccount row if none exists; returns 0
	 * on success and -1 on failure.
	 */
	public static int save(Connection cn, String rdid, double money) {
		boolean rdACexist = false;
		PreparedStatement s = null;
		ResultSet res = null;

		try {
			//1 查询读者是否存在账号
			s=cn.prepareStatement("SELECT rdid  FROM rdaccount WHERE rdid = ?");
			s.setString(1, rdid);
			res = s.executeQuery();
			if ( res.next() ) {
				rdACexist = true;
			}

			String sql;
			// The CASE treats a NULL prepay as zero: NULL plus 50 gives 50, and 20 plus 50 gives
			// 70. A new account gets deposit 0, prepay money and arrearage 0.
			if ( rdACexist ) // 老账号加钱
				sql=new StringBuilder("UPDATE RDACCOUNT SET PREPAY = CASE WHEN PREPAY IS NULL THEN ")
			.append(money)
			.append(" ELSE PREPAY + ").append(money).append(" END ")
			.append(" WHERE rdid = '").append(escapeQuotes(rdid)).append("'").toString();
			else
				sql=new StringBuilder("INSERT INTO RDACCOUNT (rdid , deposit, prepay , arrearage) ")
			.append("values ('").append(escapeQuotes(rdid)).append("' , 0 , ").append(money).append(" , 0 )")
			.toString();

			// 批量操作
			String result = DbUtil.batchDML(cn, sql);
			// As in addCirFin, "-1" anywhere in the result means failure.
			if(result != null && result.indexOf("-1") > -1) {
				return -1;
			}
		}
		catch (SQLException sqe) 
		{
			System.out.println(sqe.toString());
			return -1;
		} finally {
			try { 
				if(res != null){   res.close();  }
				if(s != null){  s.close();	}
			} catch (SQLException e) {
			}
		}
		return 0;
	} // save

	/**
	 * Returns -1 when the reader has no rdaccount row or a query throws, otherwise 0 after reading
	 * the reader's entries with paysign other than 1, in regtime order. Rows whose paysign is NULL
	 * do not satisfy <> 1 and are not read.
	 */
	public static int pay(Connection cn, String rdid) {
		boolean rdACexist = false;
		PreparedStatement s = null;
		ResultSet res = null;

		try {
			//1 查询读者是否存在账号
			s=cn.prepareStatement("SELECT rdid  FROM rdaccount WHERE rdid = ?");
			s.setString(1, rdid);
			res = s.executeQuery();
			if ( res.next() ) {
				rdACexist = true;
				//=== 2 查询未交过的财经流水账
				String sql=new StringBuilder(
				"SELECT rowid , fee,reglib,orglib,paysign FROM cir_fin ")
				.append(" WHERE rdid = ?")
				.append(" AND paysign <> 1 ORDER BY regtime ").toString();

				// The first result set and statement are closed before the variables are reused,
				// because finally closes only the objects they last refer to.
				res.close();
				s.close();
				s=cn.prepareStatement(sql);
				s.setString(1, rdid);
				res = s.executeQuery();

				while (res.next()) {
					rdACexist = true;
				}
			} else {
				return -1;
			}
		}
		catch (SQLException sqe) 
		{
			System.out.println(sqe.toString());
			return -1;
		} finally {
			try { 
				if(res != null){   res.close();  }
				if(s != null){  s.close();	}
			} catch (SQLException e) {
			}
		}
		return 0;
	} // pay

	/**
	 * Reads one deposit balance without building an Account; returns 0 when the row is missing,
	 * the value is NULL or the query fails.
	 */
	public static double getDeposit(Connection cn, String rdid) {
		double deposit = 0;
		PreparedStatement s = null;
		ResultSet res = null;

		try {
			//1 查询读者是否存在账号
			s=cn.prepareStatement("SELECT deposit FROM rdaccount WHERE rdid = ?");
			s.setString(1, rdid);
			res = s.executeQuery();
			if ( res.next() ) {
				deposit = res.getDouble("deposit");
			}
		}
		catch (SQLException sqe) 
		{
			// Errors go to standard output rather than to the "DB" logger.
			System.out.println(sqe.toString());
		} finally {
			try { 
				if(res != null){   res.close();  }
				if(s != null){  s.close();	}
			} catch (SQLException e) {
			}
		}
		return deposit;
	} // getDeposit
}
