/*
 * Answers reader and library lookups against an Oracle schema and returns the results as XML
 * fragment strings for callers to embed. The code uses two access styles that share one
 * DataSource. Single-value queries go through JdbcTemplate. Multi-row queries use raw JDBC on a
 * connection taken from DataSourceUtils and released in a finally block. Loan listings are built
 * as SQL text and handed to xmlAdmin, which counts the rows, clamps the page, fetches one page
 * through OracleXMLQuery and appends a navbar element. Most methods log SQLException and return
 * whatever was built so far, often an empty string, instead of throwing.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.GzReaderDAOAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import oracle.xml.sql.OracleXMLSQLNoRowsException;
import oracle.xml.sql.query.OracleXMLQuery;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean. Both injected fields must be set before any method runs, and the class
 * keeps no other state between calls.
 */
@Repository
public class GzReaderDAOAdapterImpl implements GzReaderDAOAdapter {
	
	// org.slf4j.Logger /////////////////////////////////////////////////////////
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	// DataSource ///////////////////////////////////////////////////////////////
	@Autowired
	private DataSource dataSource;
	
	// JdbcTemplate
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public String getRdidByRdcertify(String rdCertify) {
		// Blank or null input short-circuits to "" without touching the database.
		if (StringUtils.isBlank(rdCertify)) {
			return "";
		}
		
		String rdid = "";
		try {
			// Readers with rdcfstate 5 are skipped, and getReaderInfo labels that state 注销. The
			// rownum=1 limit keeps duplicates from making queryForObject fail on row count. If no
			// row matches, Spring throws an EmptyResultDataAccessException, which the catch below
			// turns into a logged error and the "" result.
			rdid = jdbcTemplate.queryForObject("select rdid from reader where rdcfstate!=5 and rdcertify=? and rownum=1", String.class, new Object[]{rdCertify});
		} catch (DataAccessException e) {
			log.error("getRdidByRdcertify error, rdCertify: " + rdCertify, e);
		}
		return rdid;
	}
	
	@Override
	public String getLibcode(String operatorLibcode) {
		Connection con = DataSourceUtils.getConnection(dataSource);
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		StringBuffer sb = new StringBuffer();
		String getSQL = "";
		// Operator library code "999" sees every library. Any other code sees only its own row
		// plus the "999" row, bound as the single parameter.
		if ("999".equals(operatorLibcode)) {
			getSQL = "select libcode, simplename from p_libcode";
		} else {
			getSQL = "select libcode, simplename from p_libcode where libcode='999' or libcode=?";
		}
		
		try {
			ps = con.prepareStatement(getSQL);
	    	// The parameter is bound only for the filtered query, because the unfiltered SQL has
	    	// no placeholder.
	    	if (!"999".equals(operatorLibcode)) {
				ps.setString(1, operatorLibcode);
			}
			rs = ps.executeQuery();
			
			String libcode = "";
			String simplename = "";
			while (rs.next()) {
				libcode = rs.getString("libcode");
				simplename = rs.getString("simplename");
				// Column values are concatenated as retrieved, so a SQL NULL becomes the text
				// "null" through Java string concatenation.
				sb.append("<record><libcode>" + libcode + "</libcode><simplename>" + simplename + "</simplename></record>");
			}
		} catch (SQLException e) {
			log.error("getLibcode error, operatorLibcode: " + operatorLibcode, e);
		} finally {
			closeResultSetAndStatement(rs, ps);
			DataSourceUtils.releaseConnection(con, dataSource);
		}
		// Output is a run of sibling record elements with no root. On error it holds only the
		// records appended before the failure.
		return sb.toString();
	}
	
	@Override
	public String getRdtype(String operatorLibcode) {
		Connection con = DataSourceUtils.getConnection(dataSource);
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		StringBuffer sb = new StringBuffer();
		String getSQL = "";
		// Uses the same "999" rule as getLibcode, but restricted to reader types with sign=1 and
		// is_can_add_reader=1.
		if ("999".equals(operatorLibcode)) {
			getSQL = "select readertype, libcode, descripe, valdate, libsign from p_rctype where sign=1 and is_can_add_reader=1";
		} else {
			getSQL = "select readertype, libcode, descripe, valdate, libsign from p_rctype where sign=1 and is_can_add_reader=1 and (libcode='999' or libcode=?)";
		}
		
		try {
			ps = con.prepareStatement(getSQL);
	    	if (!"999".equals(operatorLibcode)) {
				ps.setString(1, operatorLibcode);
			}
			rs = ps.executeQuery();
			
			String readertype = "";
			String libcode = "";
			String descripe = "";
			String valdate = "";
			String libsign = "";
			while (rs.next()) {
				readertype = rs.getString("readertype");
				libcode = rs.getString("libcode");
				descripe = rs.getString("descripe");
				valdate = rs.getString("valdate");
				libsign = rs.getString("libsign");
				sb.append("<record><readertype>" + readertype + "</readertype><libcode>" + libcode + "</libcode><descripe>" + descripe + "</descripe><valdate>" + valdate + "</valdate><libsign>" + libsign + "</libsign></record>");
			}
		} catch (SQLException e) {
			log.error("getRdtype error, operatorLibcode: " + operatorLibcode, e);
		} finally {
			closeResultSetAndStatement(rs, ps);
			DataSourceUtils.releaseConnection(con, dataSource);
		}

		return sb.toString();
	}
	
	@Override
	public String getGlobalRdtype() {
		Connection con = DataSourceUtils.getConnection(dataSource);
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		StringBuffer sb = new StringBuffer();
		// Takes every reader type with libsign = 1 across all libraries, with no operator filter.
		String getSQL = "select readertype, libcode, descripe from p_rctype where libsign = 1";
		
		try {
			ps = con.prepareStatement(getSQL);
			rs = ps.executeQuery();
			
			String readertype = "";
			String libcode = "";
			String descripe = "";
			while (rs.next()) {
				readertype = rs.getString("readertype");
				libcode = rs.getString("libcode");
				descripe = rs.getString("descripe");
				sb.append("<record><readertype>" + readertype + "</readertype><libcode>" + libcode + "</libcode>" + "<descripe>" + descripe + "</descripe></record>");
			}
		} catch (SQLException e) {
			log.error("getGlobalRdtype error", e);
		} finally {
			closeResultSetAndStatement(rs, ps);
			DataSourceUtils.releaseConnection(con, dataSource);
		}
		return sb.toString();
	}
	
	@Override
	public boolean isReaderExist(String rdid) {
		// count(*) always returns exactly one row. Unlike most methods here, a DataAccessException
		// is not caught and propagates to the caller.
		int count = jdbcTemplate.queryForObject("select count(*) as count from reader where rdid=?", Integer.class, new Object[]{rdid});
		return count > 0;
	}

	@Override
	public String getReaderMetas(String rdid) {
		Connection con = DataSourceUtils.getConnection(dataSource);
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer sb = new StringBuffer();
		// The first of four queries that share one connection. Each statement and result set is
		// closed before ps and rs are reassigned, so only one is open at a time.
		String getSQL = "select count(*) as totalcount from loan_work where rdid=?";
		
		try {
			int totalLoanWork = 0;
			int totalSerLoanWork = 0;
			double deposit = 0;
			double cirFee = 0;
			
			//读取在借信息
			ps = con.prepareStatement(getSQL);
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			// Any count is zero if its query returns no row, because the initial values stand.
			if(rs.next()){
				totalLoanWork = rs.getInt("totalcount");
			}
			// The finally block closes rs and ps again. Closing an already closed JDBC object is a
			// no-op, so that second close is harmless.
			closeResultSetAndStatement(rs, ps);
	
			//期刊信息
			ps = con.prepareStatement("select count(*) as totalcount from ser_loanwork where rdid=?");
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			if(rs.next()){
				totalSerLoanWork = rs.getInt("totalcount");
			}
			closeResultSetAndStatement(rs, ps);

			//读取押金信息
			ps = con.prepareStatement("select deposit from rdaccount where rdid=?");
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			// If the reader has no rdaccount row, deposit stays 0.
			if(rs.next()){
				deposit = rs.getDouble("deposit");
			}
			closeResultSetAndStatement(rs, ps);
	
			//读取欠费信息
			ps = con.prepareStatement("select sum(fee) as totalfee from cir_fin where rdid=? and PAYSIGN=0");
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			if(rs.next()){
				cirFee = rs.getDouble("totalfee");
			}	
			closeResultSetAndStatement(rs, ps);
			
			// Doubles are printed with Java's default formatting, for example 12.5 or 0.0. The
			// four elements appear only if all four queries succeed.
			sb.append("<currentLoaned>" + totalLoanWork + "</currentLoaned>");
			sb.append("<currentSerLoaned>" + totalSerLoanWork + "</currentSerLoaned>");
			sb.append("<deposit>" + deposit + "</deposit>");
			sb.append("<debt>" + cirFee + "</debt>");
		} catch (SQLException e) {
			log.error("getReaderMetas error, rdid: " + rdid, e);
		} finally {
			closeResultSetAndStatement(rs, ps);
			DataSourceUtils.releaseConnection(con, dataSource);
		}
		return sb.toString();
	}
	
	@Override
	public String getRdLoan(String rdid, String page, String pageRowsStr) {
		// The reader id is placed inside a SQL string literal with each single quote doubled,
		// because xmlAdmin takes SQL text rather than bound parameters. The same text is wrapped
		// by the count query.
		String sql = "select b.bookrecno,b.isbn,b.title,b.author,h.barcode,h.state,h.callno,h.cirtype,h.curlocal,l.loancount,to_char(l.loandate,'YYYY-MM-DD') as loandate,to_char(l.returndate,'YYYY-MM-DD') as returndate from biblios b,holding h,loan_work l where (b.bookrecno=h.bookrecno and h.barcode=l.barcode) " 
			+ "and l.rdid='" + StringUtils.replace(rdid, "'", "''") + "'";
		
		// Null or blank page means page 1.
		page = page == null ? "" : page.trim();
		if (page.equals("")) {
			page = "1";
		}
		int showpage = 0;
		try {
			// An unparsable page leaves showpage at 0, which the next check turns into 1.
			showpage = Integer.parseInt(page);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		if (showpage == 0) {
			showpage = 1;
		}
		// The value is converted to the 0-based index that xmlAdmin expects. For example, "3"
		// becomes 2.
		showpage--;
		
		// Null, blank, unparsable or zero page size falls back to 10 rows.
		pageRowsStr = pageRowsStr == null ? "" : pageRowsStr.trim();
		if (pageRowsStr.equals("")) {
	        pageRowsStr = "10";
	    }
		int pagerows = 0;
		try {
			pagerows = Integer.parseInt(pageRowsStr);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		if (pagerows == 0) {
			pagerows = 10;
		}
		
		String xmlString = "";
		Connection con = DataSourceUtils.getConnection(dataSource);
		try {
			// SQLException from xmlAdmin is logged here. The connection is released in every case
			// because xmlAdmin does not release it.
			xmlString = xmlAdmin(con, sql, pagerows, showpage);
		} catch (SQLException e) {
			log.error("getRdLoan error, rdid: " + rdid, e);
		} finally {
			DataSourceUtils.releaseConnection(con, dataSource);
		}
		
		// "0" means no matching rows and "-1" means OracleXMLQuery found no rows. Both reach the
		// caller as an empty string.
		if (xmlString.equals("-1") || xmlString.equals("0")) {
			xmlString = "";
		}
		return xmlString;
	}
	
	@Override
	public String getRdHLoan(String rdid, String page, String pageRowsStr) {
		// History comes from log_cir entries whose logtype lies between 30001 and 30007, compared
		// as strings. data2 is matched to the reader and data3 joined to the holding barcode, with
		// the newest regtime first.
		String sql = "select b.bookrecno,b.isbn,b.title,b.author,h.barcode,h.callno,h.cirtype,h.curlocal,l.logtype,to_char(l.regtime,'YYYY-MM-DD HH24:MI:SS') as regtime,to_char(l.loan_time,'YYYY-MM-DD HH24:MI:SS') as loantime,to_char(l.return_time,'YYYY-MM-DD HH24:MI:SS') as returntime from biblios b,holding h,log_cir l where b.bookrecno=h.bookrecno and h.barcode=l.data3 " 
					+ "and (l.logtype between '30001' and '30007') and l.data2='" + StringUtils.replace(rdid, "'", "''") + "' order by regtime desc";
		
		// Paging input is normalised exactly as in getRdLoan: empty or bad page becomes index 0,
		// and empty or bad size becomes 10.
		page = page == null ? "" : page.trim();
		if (page.equals("")) {
			page = "1";
		}
		int showpage = 0;
		try {
			showpage = Integer.parseInt(page);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		if (showpage == 0) {
			showpage = 1;
		}
		showpage--;
		
		pageRowsStr = pageRowsStr == null ? "" : pageRowsStr.trim();
		if (pageRowsStr.equals("")) {
	        pageRowsStr = "10";
	    }
		int pagerows = 0;
		try {
			pagerows = Integer.parseInt(pageRowsStr);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		if (pagerows == 0) {
			pagerows = 10;
		}
		String xmlString = "";
		
		Connection con = DataSourceUtils.getConnection(dataSource);
		try {
			xmlString = xmlAdmin(con, sql, pagerows, showpage);
		} catch (SQLException e) {
			log.error("getRdHLoan error, rdid: " + rdid, e);
		} finally {
			DataSourceUtils.releaseConnection(con, dataSource);
		}
		
		// Sentinel results "0" and "-1" are converted to "" before they are returned.
		if (xmlString.equals("-1") || xmlString.equals("0")) {
			xmlString = "";
		}
		return xmlString;
	}

	/**
	 * Runs caller-built SQL on the caller's connection and returns the named column from the first
	 * row. It returns "" when there is no row or on SQLException. It closes its own statement but
	 * never the connection.
	 */
	String queryString(Connection con, String sql, String fieldName) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String result = "";
		try {
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				result = rs.getString(fieldName);
			}
		} catch (SQLException e) {
			log.error("queryString error, sql: " + sql, e);
		} finally {
			closeResultSetAndStatement(rs, ps);
		}
		return result;
	}
	
	@Override
	public String getReaderInfo(String rdid) {
		// One connection serves the main query and the three lookups below, and is released only
		// in the finally block.
		Connection con = DataSourceUtils.getConnection(dataSource);
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		StringBuffer sb = new StringBuffer();
		try {
			String sql = "select rdid, rdloginid, rdpasswd, rdname, rdcertify, to_char(rdborndate,'YYYY-MM-DD') as rdborndate, rdsex, rdcfstate, " 
					+ "rdtype, rdglobal, rdlibtype, rdlib, to_char(rdstartdate,'YYYY-MM-DD') as rdstartdate, to_char(rdenddate,'YYYY-MM-DD') as rdenddate, " 
					+ "rdaddress, rdpostcode, rdemail, rdphone, rdunit, rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, " 
					+ "rdphoto, rdnation, rdnative, rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, " 
					+ "operator, duetime, sprule, rdcenter, centerrule from reader where rdid=?";
			
			ps = con.prepareStatement(sql);
			ps.setString(1, rdid);
			rs = ps.executeQuery();
			
			// An unknown rdid produces no row, so the method returns "".
			if (rs.next()) {
				String rdsex = StringUtils.trimToEmpty(rs.getString("rdsex"));
				// Only "0" maps to 女. Any other value, including empty or null (trimmed to ""),
				// shows as 男.
				String rdsex_show = (rdsex.equals("0"))?"女":"男";
				
				String rdglobal = StringUtils.trimToEmpty(rs.getString("rdglobal"));
				String rdglobal_show = (rdglobal.equals("1"))?"馆际读者":"非馆际读者";
				
				String rdcfstate = StringUtils.trimToEmpty(rs.getString("rdcfstate"));
				// States 1 to 5 get text labels. Any other value is shown raw.
				String rdcfstate_show = rdcfstate;
				if (rdcfstate.equals("1")) {
					rdcfstate_show = "有效";
				} else if (rdcfstate.equals("2")) {
					rdcfstate_show = "验证";
				} else if (rdcfstate.equals("3")) {
					rdcfstate_show = "丢失";
				} else if (rdcfstate.equals("4")) {
					rdcfstate_show = "暂停";
				} else if (rdcfstate.equals("5")) {
					rdcfstate_show = "注销";
				}
				
				String rdtype = StringUtils.trimToEmpty(rs.getString("rdtype"));
				// This lookup runs while rs is still open on the same connection. The type code is
				// put in a quoted literal with single quotes doubled, and an unmatched code yields
				// "".
				String rdtype_show = StringUtils.trimToEmpty(queryString(con, "select descripe from p_rctype where readertype='" + StringUtils.replace(rdtype, "'", "''") + "'", "descripe"));
				
				String rdlibtype = StringUtils.trimToEmpty(rs.getString("rdlibtype"));
				String rdlibtype_show = StringUtils.trimToEmpty(queryString(con, "select descripe from p_rctype where readertype='" + StringUtils.replace(rdlibtype, "'", "''") + "'", "descripe"));
				
				String rdlib = StringUtils.trimToEmpty(rs.getString("rdlib"));
				// The library's full name comes from p_libcode.name, unlike getLibcode, which
				// reads simplename.
				String rdlib_show = StringUtils.trimToEmpty(queryString(con, "select name from p_libcode where libcode='" + StringUtils.replace(rdlib, "'", "''") + "'", "name"));
				
				// The rdid element echoes the method argument, not the column. Text values pass
				// through escapeXml. rdsex and rdglobal are fixed labels and are written
				// unescaped.
				sb.append("<rdid>" + StringEscapeUtils.escapeXml(rdid) + "</rdid>"
							+ "<rdloginid>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdloginid"))) + "</rdloginid>"
							+ "<rdname>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdname"))) + "</rdname>"
							+ "<rdcertify>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdcertify"))) + "</rdcertify>"
							+ "<rdborndate>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdborndate"))) + "</rdborndate>"
							+ "<rdsex>" + rdsex_show + "</rdsex>"
							+ "<rdcfstate>" + StringEscapeUtils.escapeXml(rdcfstate_show) + "</rdcfstate>"
							+ "<rdtype>" + StringEscapeUtils.escapeXml(rdtype_show) + "</rdtype>"
							+ "<rdglobal>" + rdglobal_show + "</rdglobal>"
							+ "<rdlibtype>" + StringEscapeUtils.escapeXml(rdlibtype_show) + "</rdlibtype>"
							+ "<rdlib>" + StringEscapeUtils.escapeXml(rdlib_show) + "</rdlib>"
							+ "<rdstartdate>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdstartdate"))) + "</rdstartdate>"
							+ "<rdenddate>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdenddate"))) + "</rdenddate>"
							+ "<rdaddress>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdaddress"))) + "</rdaddress>"
							+ "<rdpostcode>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdpostcode"))) + "</rdpostcode>"
							+ "<rdemail>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdemail"))) + "</rdemail>"
							+ "<rdphone>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdphone"))) + "</rdphone>"
							+ "<rdunit>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdunit"))) + "</rdunit>"
							+ "<rdremark>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdremark"))) + "</rdremark>"
							+ "<rdinterest>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdinterest"))) + "</rdinterest>"
							+ "<rdspecialty>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdspecialty"))) + "</rdspecialty>"
							+ "<rdsort1>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdsort1"))) + "</rdsort1>"
							+ "<rdsort2>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdsort2"))) + "</rdsort2>"
							+ "<rdsort3>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdsort3"))) + "</rdsort3>"
							+ "<rdsort4>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdsort4"))) + "</rdsort4>"
							+ "<rdsort5>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdsort5"))) + "</rdsort5>"
							+ "<rdphoto>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdphoto"))) + "</rdphoto>"
							+ "<rdnation>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdnation"))) + "</rdnation>"
							+ "<rdnative>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdnative"))) + "</rdnative>"
							+ "<rdintime>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdintime"))) + "</rdintime>"
							+ "<rdscore>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdscore"))) + "</rdscore>"
							+ "<totalloannum>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("totalloannum"))) + "</totalloannum>"
							+ "<totalresnum>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("totalresnum"))) + "</totalresnum>"
							+ "<totalrenewnum>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("totalrenewnum"))) + "</totalrenewnum>"
							+ "<totalinterlibnum>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("totalinterlibnum"))) + "</totalinterlibnum>"
							+ "<totalpeccancy>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("totalpeccancy"))) + "</totalpeccancy>"
							+ "<operator>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("operator"))) + "</operator>"
							+ "<sprule>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("sprule"))) + "</sprule>"
							+ "<rdcenter>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("rdcenter"))) + "</rdcenter>"
							+ "<centerrule>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(rs.getString("centerrule"))) + "</centerrule>");
			}
		} catch (SQLException e) {
			log.error("getReaderInfo error, rdid: " + rdid, e);
		} finally {
			closeResultSetAndStatement(rs, ps);
			DataSourceUtils.releaseConnection(con, dataSource);
		}
		
		return sb.toString();
	}
	
	/**
	 * Null is tolerated. A close failure is logged and not rethrown, so this can run in finally
	 * blocks without replacing an exception already in flight.
	 */
	public void closeResultSet(ResultSet rs) {
		if (null != rs) {
			try {
				rs.close();
			} catch (SQLException e) {
				log.error("closeResultSet error", e);
			}
		}
	}
	public void closeStatement(Statement s) {
		if (null != s) {
			try {
				s.close();
			} catch (SQLException e) {
				log.error("closeStatement error", e);
			}
		}
	}
	/**
	 * The result set is closed before its statement, and either argument may be null.
	 */
	public void closeResultSetAndStatement(ResultSet rs, Statement s) {
		closeResultSet(rs);
		closeStatement(s);
	}
	
	/**
	 * The SQL must alias its count column as "totalcount", because that label is read. It returns
	 * 0 when there is no row or on SQLException, and the connection stays open.
	 */
	public Integer queryCount(Connection con, String sql) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		int count = 0;
		try {
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				count = rs.getInt("totalcount");
			}
		} catch (SQLException e) {
			log.error("queryCount error, sql: " + sql, e);
		} finally {
			closeResultSetAndStatement(rs, ps);
		}
		return count;
	}
	
	/**
	 * 分页函数
	 * 
	 * @param con    数据库连接
	 * @param sql    原始的sql语句
	 * @param pagerows  一页的记录数
	 * @param page  页索引，从0开始
	 * @return xml形式的查询结果集
	 * @throws SQLException
	 */
	private String xmlAdmin(Connection con, String sql, int pagerows, int page) throws SQLException {
		// The page parameter is reassigned below when it exceeds the last page.
		String xmlString = "";
		String xmlNavbar = "";
		int pageNUM = 0;
		int totalNUM = 0;
		String countsql = "";
		String tmpS = "";
		
		OracleXMLQuery qry = null;
		
		try {
			//获得记录总数
			countsql = "select count(*) as totalcount from (" + sql + ")";
			tmpS = queryCount(con, countsql) + "";
			// With a count of 0, the string "0" is returned at once and no XML query runs.
			if (tmpS.equals("-1") || tmpS.equals("0")) {
				return tmpS;
			}
			totalNUM = new Integer(tmpS);
	
			//超出范围时取最后一页
			if (totalNUM <= page * pagerows) {
				page = (totalNUM - 1) / pagerows;
			}
			
			qry = new OracleXMLQuery(con, sql);
	
			// OracleXMLQuery itself skips page*pagerows rows and returns at most pagerows rows, so
			// the SQL text needs no rownum paging.
			qry.setSkipRows(page * pagerows);
			qry.setMaxRows(pagerows);
			// Each row becomes a lowercase record element carrying its row number in a "cnt"
			// attribute.
			qry.setRowIdAttrName("cnt");
			qry.setRowTag("record");
			qry.useLowerCaseTagNames();
	
			//XML字符串
			xmlString = qry.getXMLString();
			
			// This is ceiling division. 23 rows at 10 per page give 2 + 1 = 3 pages, and 20 rows
			// give exactly 2.
			if (totalNUM % pagerows == 0) {
				pageNUM = totalNUM / pagerows;
			} else {
				pageNUM = totalNUM / pagerows + 1;
			}
			
			//最多50页
			if (pageNUM > 50) {
				pageNUM = 50;
			}
			//页码及查询的数据库记录总数等信息
			xmlNavbar = "\n<totalrows>" + totalNUM + "</totalrows>\n" 
							+ "<pages>" + pageNUM + "</pages>\n" 
							+ "<pagerows>" + pagerows + "</pagerows>\n" 
							+ "<curpage>" + (page + 1) + "</curpage>";
			// The rowset wrapper is stripped so the records can sit next to the navbar. The +8 is
			// the length of "<rowset>". Output without a closing rowset tag gives "".
			if (xmlString.indexOf("</rowset>") > 0) {
				xmlString = xmlString.substring(xmlString.indexOf("<rowset>") + 8);
				xmlString = xmlString.substring(0, xmlString.indexOf("</rowset>"));
				xmlNavbar = "<navbar>" + xmlNavbar + "\n</navbar>";
				return xmlString + xmlNavbar;
			} else {
				return "";
			}
		} catch(OracleXMLSQLNoRowsException e) {
			return "-1";
		} finally {
			// The query object is closed on every path, including the early returns, but the
			// connection is left to the caller.
			if (qry != null) {
				qry.close();
				qry = null;
			}
		}
	}
}
