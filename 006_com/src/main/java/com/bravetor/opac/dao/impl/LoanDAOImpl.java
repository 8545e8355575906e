/*
 * Implements LoanDAO for the OPAC over Spring JDBC templates and three mapper interfaces. It
 * covers current and past loans, serial loans, renewal and loan rules, fines and overdue checks,
 * circulation statistics, and express delivery orders with their payment, courier and postal
 * calls. Most reads build SQL text, bind positional values and map rows through the inner
 * RowMapper classes; a paged list first runs a count that sizes the Paginator and then cuts an
 * Oracle-style rownum window from its indexes. The @Transactional writers record each change as a
 * log_cir row, and several of them mark the transaction rollback-only by hand when they swallow an
 * exception. Order creation writes express_order, detail and finance rows that share one payment
 * id, and the send, cancel and refund methods then call SOAP services and move orders between
 * numeric states according to the reply.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.SystemOptionService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import com.bravetor.opac.common.DataUtils;
import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.extend.FinanceExtend;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.RandomStringUtils;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.bravetor.opac.domain.CirRule;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.UnderLeaseHistory;
import java.util.Collections;
import java.util.UUID;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import com.bravetor.opac.common.XmlKit;
import com.misanex.client.TcPostService;
import java.net.URL;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.domain.Complain;
import com.bravetor.opac.domain.LoanCount;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.EmptyResultDataAccessException;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.common.DateUtils;
import java.util.Arrays;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import java.io.StringReader;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Repository that counts circulation log rows for a dashboard, either for all libraries or for one
 * orglib. Only log rows whose data3 matches a holding barcode are counted, so a barcode that
 * appears twice in holding counts its log rows twice.
 */
@Repository
public class LoanDAOImpl implements LoanDAO {

	/**
	 * Public and shared by every query method; each call runs its own statement, so no state is
	 * kept between calls in this class.
	 */
	@Autowired
	public JdbcTemplate jdbcTemplate;
	/**
	 * Used wherever a list of barcodes, ids or operators is expanded into an IN clause by name
	 * rather than by position.
	 */
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/**
	 * Source of every runtime switch read here, such as isEnableGroupRenew, GLOBAL_LIBRARY_CODE,
	 * service endpoints and account options. Values are fetched on each call, so an option change
	 * takes effect on the next call without a restart.
	 */
	@Autowired
	private SystemOptionService systemOptionService;
	/**
	 * Only SimpleLoanMapper uses it, making one extra lookup per mapped row to fill publisher and
	 * author.
	 */
	@Autowired
	private BibliosDAO bibliosDAO;
	/**
	 * Used by refund to load the debt order, check whether it was paid and reverse the payment.
	 */
	@Autowired
	private FinanceService financeService;
	@Autowired
	@Lazy
	private HoldingDAO holdingDao;
	@Autowired
	@Lazy
	public OrderService orderService;
	/**
	 * Loads a reader by rdid so that pickup and courier requests can carry the reader's name as
	 * sender.
	 */
	@Autowired
	public ReaderDAO readerDAO;
	/**
	 * Backs the renewal lookup and update, the overdue counts, the batched return-date lookup and
	 * the free-order and hot-book queries at the end of the class.
	 */
	@Autowired
	private LoanMapper loanMapper;
	/**
	 * Writes the fee row and the log rows in renewByBarcode.
	 */
	@Autowired
	private LogMapper logMapper;
	/**
	 * Only used to raise a holding's renew count after a successful renewal.
	 */
	@Autowired
	private HoldingMapper holdingMapper;
	/**
	 * Only tested for the substring "mysql", in getLoanStatistic and getSpecLoanStatistic, to
	 * choose the date-formatting SQL. Every other query here uses Oracle syntax whatever this URL
	 * holds.
	 */
	@Value("${spring.datasource.url}")
	private String dbUrl;
	private final Logger log = LoggerFactory.getLogger(getClass());

	private static final String QUERY_LOANWORK_BY_BOOKRECNO = "select barcode, rdid, rulestate, loancount, loandate, "
			+ "returndate, duetime, attachment from loan_work where barcode in (select barcode from holding where bookrecno=?)";

	private static final String GET_RETURN_DATE_SQL = "select data3, regtime from "
			+ "(select data3, regtime, row_number() "
			+ "over(partition by data3 order by regtime desc) rn from log_cir "
			+ "where regtime>=sysdate-:days and data3 in (:barcodeList) and logtype='30002') "
			+ "where rn=1";

	@Override
	public List<Loan> getCurrentLoanList(String rdid, boolean doPage, Paginator paginator, boolean searching,
			String searchFilter, String sortor) {
		// Holds the positional values in placeholder order. The count query and the page query
		// both reuse it, so each value must be added at the point where its ? appears in the final
		// SQL text.
		List<Object> paramList = new ArrayList<Object>();
		String sqlFromAndFilter = " from loan_work l,biblios b,holding h where  l.barcode=h.barcode"
				+ " and b.bookrecno=h.bookrecno ";
		String sqlQuery;
		// A blank rdid lists the loans of every reader. The overload further down passes null here
		// for exactly that case.
		if (StringUtils.isNotBlank(rdid)) {
			sqlFromAndFilter += " and rdid=? ";
			paramList.add(rdid);
		}
		// A caller sortor becomes the ORDER BY body: "returndate asc" turns into " order by
		// returndate asc". With a blank one the newest loan date comes first.
		if (StringUtils.isBlank(sortor)) {
			sortor = " order by loandate desc ";
		} else {
			sortor = " order by " + sortor;
		}
		// The filter is a ready-made SQL fragment appended after the join conditions, so it has to
		// be written against the aliases l, b and h used in this FROM clause.
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		List<Loan> loanList = new ArrayList<>();
		// With group renew enabled, loans held in rdclusterloan are merged in through UNION. Both
		// the count and the page then cover both sources.
		if ("1".equals(systemOptionService.getOptionValue("isEnableGroupRenew"))) {
			String sqlFromCenterAndFilter = " from rdclusterloan ";
			// For a non-blank rdid a second copy is added for the rdclusterloan half, so paramList
			// then holds the rdid twice, in the order the two halves appear.
			if (StringUtils.isBlank(rdid)) {
				sqlFromCenterAndFilter += " where 1=1 ";
			} else {
				sqlFromCenterAndFilter += " where rdid=? ";
				paramList.add(rdid);
			}
			if (searching && searchFilter != null) {
				// rdclusterloan has no author column. An author search therefore turns its half
				// into "1=2", which matches nothing, so only loan_work rows are returned.
				if (searchFilter.contains("and b.author like")) {
					sqlFromCenterAndFilter += " and 1=2";
				} else {
					// Other filters are rewritten from aliased to bare column names for
					// rdclusterloan. For example, "and h.callno like '%A%'" becomes "and callno
					// like '%A%'".
					sqlFromCenterAndFilter += searchFilter.replaceAll("h.barcode", "barcode")
							.replaceAll("b.title", "title").replaceAll("h.callno", "callno");
				}
			}
			// UNION drops duplicate values, so a barcode present in both loan_work and
			// rdclusterloan is counted once.
			int totalSize = jdbcTemplate.queryForObject(
					"select count(*) from (select l.barcode " + sqlFromAndFilter + " union "
							+ "select barcode " + sqlFromCenterAndFilter + ")",
					paramList.toArray(), Integer.class);
			// init must run before getStartIndex and getEndIndex are read below, because the
			// window bounds come from the total.
			paginator.init(totalSize);

			// The union is sorted first, numbered with rownum in the next layer and filtered on rn
			// in the outermost one. rownum is assigned as rows leave a query block, so only this
			// nesting numbers rows in sorted order.
			sqlQuery = "select * from (select rownum as rn,t.* from (select * from ( select "
					+ "rdid,volnum,cirtype,barcode,curlocal,orglocal,loancount,loandate,bookrecno,title"
					+ ",author,classno,isbn,booktype,publisher,returndate,callno,totalrenewnum,orglib from (select "
					+ "l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno"
					+ ",b.title,b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum,h.orglib "
					+ sqlFromAndFilter + " ) union select rdid,null volnum,cirtype,barcode,null curlocal,null orglocal,"
					+ "loancount,loandate,bookrecno,title,null author,null classno,null isbn,null booktype"
					+ ",null publisher,returndate,callno,null totalrenewnum,orglib " + sqlFromCenterAndFilter + ") " + sortor
					+ ") t) ";
			if (doPage) {
				// rn counts from 1, so the start index is shifted up by one: a start of 20 and an
				// end of 30 select rn 21 through 30, inclusive at both ends.
				sqlQuery += "where rn between ? and ?";
				paramList.add(paginator.getStartIndex() + 1);
				paramList.add(paginator.getEndIndex());
			}

			loanList = jdbcTemplate.query(sqlQuery, paramList.toArray(), new CurrentLoanRowMapper());

		} else {

			// Without group renew, only loan_work rows with a matching holding and biblio are
			// counted. A loan whose barcode has no holding row is left out of both the count and
			// the list.
			int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter,
					paramList.toArray(), Integer.class);
			paginator.init(totalSize);

			// Same three-layer pattern as the union branch: sort inside, number with rownum in the
			// middle layer, and filter rn outside.
			sqlQuery = "select * from (select rownum as rn,t.rdid,t.loancount,t.barcode,t.curlocal,t.orglocal"
					+ ",t.loandate,t.bookrecno,t.title,t.volnum,t.author,t.classno,t.isbn,t.publisher,t.booktype,"
					+ "t.cirtype" + ",t.returndate,t.callno,t.totalrenewnum,t.orglib from (select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal"
					+ ",h.orglocal,l.loancount,l.loandate,b.bookrecno,b.title,b.author,b.classno,b.isbn,b.booktype,b.publisher,"
					+ "l.returndate,h.callno,h.totalrenewnum,h.orglib " + sqlFromAndFilter + sortor + ") t) ";

			if (doPage) {
				sqlQuery += "where rn between ? and ?";
				paramList.add(paginator.getStartIndex() + 1);
				paramList.add(paginator.getEndIndex());
			}
			loanList = jdbcTemplate.query(sqlQuery, paramList.toArray(), new CurrentLoanRowMapper());
		}
		return loanList;
	}

	@Override
	public List<Loan> getHistoryLoanList(String rdid, boolean doPage, Paginator paginator, boolean searching,
			String searchFilter) {

		// Only log types 30001 and 30002 for one reader are listed, joined to holding through the
		// barcode in data3. Log rows whose barcode has no holding or biblio row drop out.
		String sqlFromAndFilter = "from log_cir l,biblios b,holding h where (logtype=? or logtype=?) and data2=? and h.bookrecno = b.bookrecno and h.barcode = l.data3 ";
		String sqlQuery;
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		// Values bind as the two log types, then rdid. The paged query appends the two window
		// bounds after these three.
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] { "30001", "30002", rdid },
				Integer.class);
		paginator.init(totalSize);

		// Rows are ordered by regtime newest first inside, before rownum is assigned in the outer
		// layer.
		sqlQuery = "select * from (select rownum as rn,t.totalrenewnum,t.publisher,t.bookrecno,t.title,t.classno,t.data3,"
				+ "t.data2,t.logtype,t.regtime,t.callno,t.author,t.curlocal,t.booktype,t.cirtype ," + " t.isbn from "
				+ "(select h.totalrenewnum,b.bookrecno,b.title,b.publisher,b.classno,l.data3,l.data2,"
				+ " b.isbn, l.logtype,l.regtime,h.callno,b.author,h.curlocal,b.booktype,h.cirtype " + sqlFromAndFilter
				+ " order by l.regtime desc ) t) ";
		List<Loan> loanList = new ArrayList<>();
		if (doPage) {
			sqlQuery += "where rn between ? and ?";
			loanList = jdbcTemplate.query(sqlQuery, new Object[] {"30001", "30002", rdid, paginator.getStartIndex() + 1, paginator.getEndIndex() },
					new HistoryLoanRowMapper());
		} else {
			loanList = jdbcTemplate.query(sqlQuery, new Object[] {"30001", "30002", rdid }, new HistoryLoanRowMapper());
		}
		return loanList;
	}

	@Override
	public List<Loan> getHistoryBorrowedList(String rdid, boolean doPage, Paginator paginator, boolean searching, String searchFilter,
			String flag) {

		// Same as getHistoryLoanList, but the caller picks a single log type through flag.
		String sqlFromAndFilter = "from log_cir l,biblios b,holding h where logtype=? and data2=? and h.bookrecno = b.bookrecno and h.barcode = l.data3 ";
		String sqlQuery;
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		// flag binds before rdid, matching the order of logtype=? and data2=? in the FROM clause.
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] {  flag, rdid },
				Integer.class);
		paginator.init(totalSize);

		sqlQuery = "select * from (select rownum as rn,t.totalrenewnum,t.publisher,t.bookrecno,t.title,t.classno,t.data3,"
				+ "t.data2,t.logtype,t.regtime,t.callno,t.author,t.curlocal,t.booktype,t.cirtype ," + " t.isbn from "
				+ "(select h.totalrenewnum,b.bookrecno,b.title,b.publisher,b.classno,l.data3,l.data2,"
				+ " b.isbn, l.logtype,l.regtime,h.callno,b.author,h.curlocal,b.booktype,h.cirtype " + sqlFromAndFilter
				+ " order by l.regtime desc ) t) ";
		List<Loan> loanList = new ArrayList<>();
		if (doPage) {
			sqlQuery += "where rn between ? and ?";
			loanList = jdbcTemplate.query(sqlQuery, new Object[] {  flag,rdid, paginator.getStartIndex() + 1, paginator.getEndIndex() },
					new HistoryLoanRowMapper());
		} else {
			loanList = jdbcTemplate.query(sqlQuery, new Object[] {  flag,rdid }, new HistoryLoanRowMapper());
		}
		return loanList;
	}
	
	
	@Override
	public List<Loan> getCurrentSpecLoanList(String rdid, boolean doPage, Paginator paginator, boolean searching, String searchFilter) {

		// The (+) is an Oracle outer join on holding, so serial loans with no holding barcode
		// still appear. biblios is joined through the loan's own bookrecno.
		String sqlFromAndFilter = "from ser_loanwork s,biblios b,holding h where s.rdid=? and b.bookrecno=s.bookrecno and h.barcode(+)=s.barcode";
		String sqlQuery;
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] { rdid },
				Integer.class);
		paginator.init(totalSize);

		// rowid is exposed as id so that CurrentSpecLoanRowMapper stores it. getSpecLoanByRowid
		// and renewByRowid later address the loan by that value.
		sqlQuery = "select * from (select rownum as rn,t.id,t.loancount,t.ruleno,t.bookrecno,t.barcode,t.title,t.year,"
				+ "t.serno,t.loandate,t.returndate,t.liblocal,t.booktype,t.publisher,t.author,t.isbn from " + "(select s.rowid as id,"
				+ "s.loancount,s.ruleno,s.bookrecno,s.barcode,s.title,s.year,s.serno,s.loandate,"
				+ "s.returndate,s.liblocal,b.booktype,b.publisher,b.author,b.isbn " + sqlFromAndFilter
				+ " order by s.loandate desc) t) ";
		List<Loan> loanList = new ArrayList<>();
		if (doPage) {
			sqlQuery += "where rn between ? and ?";
			loanList = jdbcTemplate.query(sqlQuery, new Object[] { rdid, paginator.getStartIndex() + 1, paginator.getEndIndex() },
					new CurrentSpecLoanRowMapper());
		} else {
			loanList = jdbcTemplate.query(sqlQuery, new Object[] { rdid }, new CurrentSpecLoanRowMapper());
		}
		return loanList;
	}

	
	
	@Override
	public List<Loan> getHistorySpecLoanList(String rdid, boolean doPage, Paginator paginator, boolean searching, String searchFilter) {

		// Serial history covers log types 40a01 to 40a05. It joins biblios through the bookrecno
		// held in data1 and does not touch holding.
		String sqlFromAndFilter = "from log_cir l,biblios b where l.data2=? and (l.logtype=? or l.logtype=?"
				+ " or logtype=? or logtype=? or logtype=?)" + "  and b.bookrecno=l.data1";

		String sqlQuery;
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] { rdid, "40a01", "40a02",
				"40a03", "40a04", "40a05" }, Integer.class);
		paginator.init(totalSize);

		// The inner rn is not carried into the outer select list, so the window filters on the
		// rownum assigned after the regtime sort.
		sqlQuery = "select * from (select rownum as rn,t.logtype,t.data3,t.data4,t.regtime,t.title,"
				+ "t.booktype,t.publisher,t.author,t.isbn,t.bookrecno from "
				+ "(select rownum as rn,l.logtype,l.data3,l.data4,l.regtime,b.title,"
				+ "b.booktype,b.publisher,b.author,b.isbn,b.bookrecno " + sqlFromAndFilter + " order by l.regtime desc) t) ";
		List<Loan> loanList = new ArrayList<>();
		if (doPage) {
			// Bind order is rdid, the five log types, then the window bounds, matching the
			// placeholders from left to right.
			sqlQuery += "where rn between ? and ?";
			loanList = jdbcTemplate.query(sqlQuery, new Object[] { rdid, "40a01", "40a02", "40a03", "40a04", "40a05",
					paginator.getStartIndex() + 1, paginator.getEndIndex() }, new SpecHistoryLoanRowMapper());
		} else {
			loanList = jdbcTemplate.query(sqlQuery, new Object[] { rdid, "40a01", "40a02", "40a03", "40a04", "40a05" },
					new SpecHistoryLoanRowMapper());
		}
		return loanList;
	}

	/**
	 * Maps the shared current-loan column list into a Loan with a nested Holding and Biblios.
	 * Every query that uses it must select all of these columns under these labels.
	 */
	private final class CurrentLoanRowMapper implements RowMapper<Loan> {
		/**
		 * A SimpleDateFormat cannot be shared safely across threads. Each query builds a new
		 * mapper, so this instance is used by one query at a time.
		 */
		private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			Biblios biblios = new Biblios();
			Holding holding = new Holding();

			loan.setRdid(rs.getString("rdid"));
			String barcode = rs.getString("barcode");
			holding.setBarcode(barcode);
			loan.setLoanCount(rs.getInt("loancount"));
			loan.setLoanDate(rs.getTimestamp("loandate"));
			loan.setReturnDate(rs.getTimestamp("returndate"));
			// format fails on a null timestamp, so every mapped row needs a non-null returndate
			// and loandate.
			loan.setReturnDateInStr(sdf.format(rs.getTimestamp("returndate")));
			loan.setLoanDateInStr(sdf.format(rs.getTimestamp("loandate")));
			holding.setCirtype(rs.getString("cirtype"));
			// getInt returns 0 for SQL NULL. The rdclusterloan half of the union selects null
			// volnum and null totalrenewnum, so its loans show 0 for both.
			holding.setTotalRenewNum(rs.getInt("totalrenewnum"));
			holding.setOrglocal(rs.getString("orglocal"));
			holding.setVolnum(rs.getInt("volnum"));
			holding.setCallno(rs.getString("callno"));
			holding.setCurlocal(rs.getString("curlocal"));
			holding.setOrglib(rs.getString("orglib"));

			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setBooktype(rs.getInt("booktype"));
			biblios.setTitle(rs.getString("title"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setClassNo(rs.getString("classno"));
			biblios.setIsbn(rs.getString("isbn"));
			biblios.setPublisher(rs.getString("publisher"));
			loan.setBiblios(biblios);
			loan.setHolding(holding);
			return loan;
		}
	}

	/**
	 * Maps log_cir history rows. The log's data2 becomes the reader id, data3 the barcode and
	 * regtime the event time.
	 */
	public final class HistoryLoanRowMapper implements RowMapper<Loan> {
		private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			Biblios biblios = new Biblios();
			Holding holding = new Holding();

			loan.setLogType(rs.getString("logtype"));
			loan.setRdid(rs.getString("data2"));
			loan.setRegTime(rs.getTimestamp("regtime"));
			loan.setRegTimeInStr(sdf.format(rs.getTimestamp("regtime")));

			biblios.setBookrecno(rs.getLong("bookrecno"));
			// JDBC column labels are matched case-insensitively, so "bookType" reads the booktype
			// column.
			biblios.setBooktype(rs.getInt("bookType"));
			biblios.setTitle(rs.getString("title"));
			holding.setCirtype(rs.getString("cirtype"));
			holding.setTotalRenewNum(rs.getInt("totalrenewnum"));
			holding.setBarcode(rs.getString("data3"));
			holding.setCurlocal(rs.getString("curlocal"));
			holding.setCallno(rs.getString("callno"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setIsbn(rs.getString("isbn"));
			biblios.setClassNo(rs.getString("classno"));
			// Only getHistoryLoanListByMin selects return_time and rowid. The empty catches let
			// the same mapper serve queries that omit them, leaving those fields unset.
			try {
				loan.setReturnDateInStr(sdf.format(rs.getTimestamp("return_time")));
			} catch (Exception e) {

			}
			// Publisher is guarded the same way, so a query that does not select it leaves the
			// field unset instead of failing.
			try {
				biblios.setPublisher(rs.getString("publisher"));
			} catch (SQLException e) {

			}
			try {
				loan.setRowid(rs.getString("rowid"));
			} catch (Exception e) {

			}

			loan.setBiblios(biblios);
			loan.setHolding(holding);
			return loan;
		}
	}
	
	/**
	 * A map-based variant of HistoryLoanRowMapper for getLoanAndReturnCountAndContent. Its nested
	 * biblios and holding maps mirror the Loan, Biblios and Holding layout, and text values are
	 * trimmed to "" instead of null.
	 */
	public final class loanOrReturnRowMapper implements RowMapper<Map<String, Object>> {
		@Override
		public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, Object> loan = new HashMap<String, Object>();
			Map<String, Object> biblios = new HashMap<String, Object>();
			Map<String, Object> holding = new HashMap<String, Object>();

			// Built per row, so no formatter is shared between rows or threads. Times carry
			// seconds here, unlike the date-only mappers above.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// Only 30002 maps to "1". Every other log type maps to "0", including the renewal
			// types that this mapper also receives from sqlForRenewContent.
			loan.put("loanOrReturn", rs.getString("logtype").equals("30002") ? "1" : "0");
			loan.put("rdid", StringUtils.trimToEmpty(rs.getString("data2")));
			loan.put("regtime", sdf.format(rs.getTimestamp("regtime")));

			biblios.put("bookrecno", rs.getLong("bookrecno"));
			biblios.put("bookType", rs.getInt("bookType"));
			biblios.put("title", StringUtils.trimToEmpty(rs.getString("title")));
			holding.put("cirtype", StringUtils.trimToEmpty(rs.getString("cirtype")));
			holding.put("totalrenewnum", rs.getInt("totalrenewnum"));
			holding.put("barcode", StringUtils.trimToEmpty(rs.getString("data3")));
			holding.put("curlocal", StringUtils.trimToEmpty(rs.getString("curlocal")));
			holding.put("callno", StringUtils.trimToEmpty(rs.getString("callno")));
			biblios.put("author", StringUtils.trimToEmpty(rs.getString("author")));
			biblios.put("isbn", StringUtils.trimToEmpty(rs.getString("isbn")));
			biblios.put("classno", StringUtils.trimToEmpty(rs.getString("classno")));
			// Formatting a null return_time throws, and the empty catch swallows it. The key is
			// then missing rather than mapped to null.
			try {
				loan.put("return_time", sdf.format(rs.getTimestamp("return_time")));
			} catch (Exception e) {

			}
			try {
				biblios.put("publisher", StringUtils.trimToEmpty(rs.getString("publisher")));
			} catch (SQLException e) {

			}

			loan.put("biblios", biblios);
			loan.put("holding", holding);
			return loan;
		}
	}

	/**
	 * Maps the serial-loan list. id carries the row's rowid, and it is stored as the Loan rowid
	 * for later renewal.
	 */
	private final class CurrentSpecLoanRowMapper implements RowMapper<Loan> {
		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			Biblios biblios = new Biblios();
			Holding holding = new Holding();

			holding.setBarcode(rs.getString("barcode"));

			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setTitle(rs.getString("title"));
			biblios.setBooktype(rs.getInt("booktype"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setIsbn(rs.getString("isbn"));

			loan.setYear(rs.getString("year"));
			loan.setSerNo(rs.getString("serno"));
			loan.setLoanDate(rs.getTimestamp("loandate"));
			loan.setReturnDate(rs.getTimestamp("returndate"));
			loan.setRowid(rs.getString("id"));
			loan.setLoanCount(rs.getInt("loancount"));
			loan.setRuleno(rs.getString("ruleno"));
			loan.setBiblios(biblios);
			loan.setHolding(holding);
			return loan;
		}
	}

	/**
	 * Maps serial history rows. A serial log keeps the year in data3 and the serial number in
	 * data4, and those become the Loan's year and serNo.
	 */
	private final class SpecHistoryLoanRowMapper implements RowMapper<Loan> {
		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			Biblios biblios = new Biblios();

			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setTitle(rs.getString("title"));
			biblios.setBooktype(rs.getInt("booktype"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setIsbn(rs.getString("isbn"));

			loan.setYear(rs.getString("data3"));
			loan.setSerNo(rs.getString("data4"));
			loan.setRegTime(rs.getTimestamp("regtime"));
			loan.setBiblios(biblios);
			loan.setLogType(rs.getString("logtype"));
			return loan;
		}
	}
	/**
	 * Reads only loan_work columns. getLoanByBarcode also uses it with select *, so that table
	 * must keep these column names.
	 */
	private static final class LoanSimpleInfoRowMapper implements
			RowMapper<Loan> {
		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			loan.setBarcode(rs.getString("barcode"));
			loan.setRdid(rs.getString("rdid"));
			loan.setRuleState(rs.getInt("rulestate"));
			loan.setLoanCount(rs.getInt("loancount"));
			loan.setLoanDate(rs.getTimestamp("loandate"));
			loan.setReturnDate(rs.getTimestamp("returndate"));
			loan.setDueTime(rs.getTimestamp("duetime"));
			loan.setAttachMent(rs.getInt("attachment"));
			return loan;
		}
	}
	
	@Override
	public List<Loan> getLoanListByBookrecno(Long bookrecno){
		// Loans for every holding under one bibliographic record number.
		return jdbcTemplate
				.query("select barcode, rdid, rulestate, loancount, loandate, returndate, duetime, attachment from loan_work where barcode in (select barcode from holding where bookrecno=?)",
						new LoanSimpleInfoRowMapper(), new Object[]{bookrecno});		
	}

	@Override
	public Map<String, Loan> getLoanMapByBookrecno(Long bookrecno){
		// Keyed by barcode, with rdid cleared on every entry. For a duplicate barcode the last row
		// wins.
		Map<String, Loan> resultMap=new HashMap<String, Loan>();
		List<Loan> resultList=getLoanListByBookrecno(bookrecno);
		for(Loan loan:resultList){
			loan.setRdid(null);
			resultMap.put(loan.getBarcode(), loan);
		}
		return resultMap;
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public Boolean renewByBarcode(Holding holding, Reader reader, Date returnDate, Double returnFee,Integer renewFlag) {
		// The loan is read first because the reader check, the fee row and both logs all need the
		// holder and the loan date. A null result counts as no loan.
		Map<String,Object> loan = loanMapper.getReturnDate(holding.getBarcode());
		// returnDate is dereferenced here, so it must not be null. The same timestamp goes into
		// loan_work, the fee row and both log rows.
		Timestamp returntime = new Timestamp(returnDate.getTime());
		Timestamp loantime = null;
		String rdid = null;
		if(null != loan){
			// The row is wrapped in a case-insensitive map so the lower-case keys below match,
			// whatever case the driver uses for column labels.
			loan = new CaseInsensitiveMap(loan);
			rdid = (String)loan.get("rdid");
			loantime = (Timestamp) loan.get("loandate");
			// A loan row with no loandate gets the current time, so the fee and log records below
			// always carry a loan time.
			if(loantime == null){
			    loantime = new Timestamp(System.currentTimeMillis());
            }
		}

		// Only the reader who holds this barcode can renew it. A missing loan row or another
		// reader's loan returns false before anything is written.
		if (loan == null || !reader.getRdid().equals(rdid)) {
			return false;
		}
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("rdid",reader.getRdid());
		paramsMap.put("barcode", holding.getBarcode());
		paramsMap.put("returnDate", returntime);
		int count = loanMapper.renew(paramsMap);
		// If no loan_work row was updated, the method returns false before the renew count goes up
		// or any log is written. An exception in any later insert rolls back the whole renewal,
		// because of rollbackFor = Exception.
		if (count < 1) {
			return false;
		}
		// Runs only after the loan_work update changed a row, so the holding's renew count and the
		// loan move together inside one transaction.
		holdingMapper.updateRewnewNum(holding.getBarcode());
		// returnFee is unboxed here, so it must not be null. A fee of zero or less writes no
		// finance row and no 30010 log.
		if(returnFee > 0.0) {
            // The pattern gives 17 digits, and 4 random digits follow, so tranid is 21 characters
            // long.
            String tranid = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + RandomStringUtils.randomNumeric(4);
            FinanceExtend finance = new FinanceExtend();
            finance.setRdid(reader.getRdid());
            finance.setFeetype("201");// 续借费类型固定为201
            finance.setCost(returnFee);
            finance.setReglib(reader.getRdLib());
            finance.setOrglib(holding.getOrglib());
            finance.setLocalcode(holding.getOrglocal());
            finance.setBarcode(holding.getBarcode());
            finance.setBookrecno(holding.getBookrecno());
            finance.setPaySign(0);
            finance.setLoanDate(loantime);
            finance.setReturnDate(returntime);
            finance.setTranid(tranid);
            logMapper.createCirFin(finance);

		    // The fee log uses the reader's id as userid and stores the fee in data4 as text. For
		    // example, 1.5 is stored as "1.5".
		    LogCir logcir = new LogCir();
		    logcir.setLogtype("30010");
		    logcir.setUserid(reader.getRdid());
		    logcir.setIpaddr(reader.getRdHostIp());
		    logcir.setData2(reader.getRdid());
		    logcir.setData3(holding.getBarcode());
		    logcir.setData4(returnFee + "");
		    logcir.setLibcode(reader.getRdLib());
		    logcir.setLoanTime(loantime);
		    logcir.setReturnTime(returntime);
		    logMapper.createLogCir(logcir);
        }
		// The referer picks the log type: app gives 30415, wx gives 30420, anything else gives
		// 30007. A gtinterface referer is handled further down.
		String logtype = "30007";
		if("app".equals(reader.getReferer())){
			logtype = "30415";
		}
		else if("wx".equals(reader.getReferer())){
		    logtype = "30420";
        }
		LogCir logcir = new LogCir();
		logcir.setLogtype(logtype);
		// The main renewal log always uses the fixed user id "opac", unlike the fee log, which
		// uses the reader id.
		logcir.setUserid("opac");
		logcir.setIpaddr(reader.getRdHostIp());

		// renewFlag is unboxed, so it must not be null. A flag of 0 is logged as data1 "1", and
		// any other value as "0".
		String data1 = 0 == renewFlag ? "1" : "0";
		logcir.setData1(data1);

		logcir.setData2(reader.getRdid());
		logcir.setData3(holding.getBarcode());
		logcir.setLibcode(reader.getRdLib());
		logcir.setLoanTime(loantime);
		logcir.setReturnTime(returntime);
        // This runs after the log type is chosen, so gtinterface replaces the type with 30003. It
        // also replaces the user id and stores the current location in data4.
        if("gtinterface".equals(reader.getReferer())){
            logcir.setLogtype("30003");
            logcir.setUserid("gzzwt");
            logcir.setData4(holding.getCurlocal());
        }
		logMapper.createLogCir(logcir);
		return true;
	}
	
	@Override
	public List<Calendar> getDelayDate(String rdlib){
	    List<Timestamp> delayDateList = new ArrayList<Timestamp>();
	    try{
	        // On a query error the failure is logged and an empty list is returned. Dates keep
	        // ascending order.
	        delayDateList = jdbcTemplate.queryForList("select singledate from delaydate where libcode=? order by singledate", new Object[]{rdlib}, Timestamp.class);
	    }catch(Exception e){
	        log.error("Got delay date by libcode[" + rdlib + "] error:" + e.getMessage());
	    }
	    // Each Timestamp becomes its own Calendar in the JVM default time zone. A failed query
	    // gives an empty list here, never null.
	    List<Calendar> calList = new ArrayList<Calendar>();
	    if(delayDateList != null){
    	    for(Timestamp delayDate : delayDateList){
    	        Calendar cal = Calendar.getInstance();
    	        cal.setTime(delayDate);
    	        calList.add(cal);
    	    }
    	}
	    return calList;
	}

	
	@Override
	public Map<String, Calendar> getLoanAndReturnMap(String barcode){
	    // queryForMap throws unless the barcode has exactly one loan_work row.
	    Map<String, Object> dateMap = jdbcTemplate.queryForMap("select loandate,returndate from loan_work where barcode=?", new Object[]{barcode});
	    Calendar loanDateCal = Calendar.getInstance();
	    Calendar returnDateCal = Calendar.getInstance();
	    Object loanDateValue = dateMap.get("loandate");
	   
	    // The driver may return loandate as LocalDateTime or as Date. Any other value leaves
	    // loanDateCal at the current time.
	    if (loanDateValue instanceof LocalDateTime) {
			LocalDateTime ldt = (LocalDateTime) loanDateValue;
			Date loanDate = Timestamp.valueOf(ldt);
			loanDateCal.setTime(loanDate);
		} else if (loanDateValue instanceof Date) {
		    loanDateCal.setTime((Date)loanDateValue);
		}
	    // returndate is cast and set as-is, so it must be a non-null Date.
	    returnDateCal.setTime((Date)dateMap.get("returndate"));
	    Map<String, Calendar> loanAndReturnMap = new HashMap<String, Calendar>();
	    loanAndReturnMap.put("loanDate", loanDateCal);
	    loanAndReturnMap.put("returnDate", returnDateCal);

		return loanAndReturnMap;
	}

	@Override
	public int getLoanCount(String barcode,String rdid) {
		// Throws when no loan matches the barcode and rdid.
		return jdbcTemplate.queryForObject("select loancount from loan_work where barcode=? and rdid=?", new Object[]{barcode,rdid}, Integer.class);
	}

	@Override
	public Map<String, Object> getRenewInfo(Reader reader, Holding holding) {
		// rownum = 1 keeps the first matching rule. When no rule matches, null is returned.
		String sql = "select l.renewnum,l.renewdate from p_loanrule l,p_cirrule c where c.readertype=? and c.libcode=? and c.cirtype=? and c.localcode=? and l.ruleno=c.ruleno and rownum = 1";

		Map<String, Object> renewMap = null;
		List<Map<String,Object>> list = null;
		// A reader borrowing from the home library uses rdtype, and in any other case the global
		// type.
		if (reader.getRdLib().equals(holding.getOrglib())) {
			list = jdbcTemplate.queryForList(sql, new Object[] { reader.getRdType(),
					holding.getOrglib(), holding.getCirtype(), holding.getOrglocal() });
		} else {
			list =jdbcTemplate.queryForList(sql, new Object[] { reader.getGlobalType(),
					holding.getOrglib(), holding.getCirtype(), holding.getOrglocal() });
		}
		if (list != null && list.size() > 0) {
			renewMap = list.get(0);
		}
		return renewMap;
	}

	@Override
	public boolean isReaderHaveDebt(String rdid, List<String> messages) {
		// Only rows with paysign 0 are summed, and nvl turns a sum over no rows into 0. The
		// messages argument is not written to.
		double notPaid = 0.0;
		try {
			// Any query failure leaves the debt at 0, so the result is false.
			notPaid = jdbcTemplate.queryForObject("select nvl(sum(fee),0) from cir_fin where rdid=? and paysign=?",
					Double.class, new Object[] { rdid, 0 });
		} catch (Exception ex) {
		}
		if (notPaid > 0.0){
			return true;
		}
		return false;
	}

	@Override
	public boolean isReaderHaveOverdueBook(String rdid){
		// Passes null for the barcode list, so every loan of the reader is considered.
		// isCurrentBookOverdue passes the caller's list instead.
		int count = loanMapper.overdueBookCount(rdid, null);
    	return count > 0;
	}

	@Override
	public boolean isCurrentBookOverdue(String rdid, List<String> barcodeList){
        int count = loanMapper.overdueBookCount(rdid, barcodeList);
        return count > 0;
    }

	@Override
	public double getReaderDebt(String rdid) {
		double money = 0;
		try{
			// On any failure the debt reads as 0.
			money = jdbcTemplate.queryForObject("SELECT nvl(SUM(fee),0) AS money FROM cir_fin WHERE paysign = 0 AND rdid = ?", Double.class, new Object[]{ rdid });
		}catch(IncorrectResultSizeDataAccessException ex) {
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return money;
	}

	@Override
	public double getMaxDuty(String rdid) {
		// No exception is caught here. A reader without a matching type makes this throw.
		double duty = jdbcTemplate.queryForObject("SELECT t.maxduty FROM reader r , p_rctype t  WHERE r.rdid = ? AND trim(r.rdtype) = trim(t.readertype)",Double.class,rdid);
		return duty;

	}

	@Override
	public double getLibMaxduty(String rdid){
		double maxDuty = 0;
		try{
			// Matches on rdlibtype, not rdtype. When no row is found, 0 is returned.
			maxDuty = jdbcTemplate.queryForObject("SELECT t.maxduty FROM reader r , p_rctype t  WHERE r.rdid = ? AND trim(r.rdlibtype) = trim(t.readertype)", Double.class,new Object[]{ rdid });
		}catch(IncorrectResultSizeDataAccessException ex){
			// 获取不到值时直接返回默认值
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return maxDuty;
	}
	
	@Override
	public boolean isOverdueBorrow(String rdid){
	    int overdateBorrow = 0;
	    boolean firstQueryFailed = false;
	    // 先查字段ISOVERDATERENEW，查询失败时回退到字段OVERDATEBORROW
	    try {
	        // If the isoverdaterenew query throws, overdateborrow is read instead. If both fail
	        // the result is false, and only a value of 1 gives true.
	        overdateBorrow =  jdbcTemplate.queryForObject("SELECT isoverdaterenew from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = ?", new Object[]{rdid}, Integer.class);
        } catch (Exception e) {
            firstQueryFailed = true;
            log.error(e.getMessage());
        }
	    if(firstQueryFailed) {
	        try {
                overdateBorrow =  jdbcTemplate.queryForObject("SELECT overdateborrow from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = ?", new Object[]{rdid}, Integer.class);
            } catch (Exception e) {
                log.error(e.getMessage());
            }
	    }
		return overdateBorrow == 1;
	}
	
	@Override
    public boolean isOverduePrelend(String rdid){
        int overdateBorrow = 0;
        boolean firstQueryFailed = false;
        // 先查字段ISOVERDATEBORROW，查询失败时回退到字段OVERDATEBORROW
        try {
            // Same fallback as isOverdueBorrow, but it reads isoverdateborrow first.
            overdateBorrow =  jdbcTemplate.queryForObject("SELECT isoverdateborrow from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = ?", new Object[]{rdid}, Integer.class);
        } catch (Exception e) {
            firstQueryFailed = true;
            log.error(e.getMessage());
        }
        if(firstQueryFailed) {
            try {
                overdateBorrow =  jdbcTemplate.queryForObject("SELECT overdateborrow from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = ?", new Object[]{rdid}, Integer.class);
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
        return overdateBorrow == 1;
    }
	
	@Override
	public boolean isRenewReservationBook(String libcode){
		int renewres = 0;
		try{
			// An unknown libcode returns false. Other exceptions propagate.
			renewres = jdbcTemplate.queryForObject("select renewres from p_libcode where libcode=?", new Object[]{libcode}, Integer.class); 
		}catch(IncorrectResultSizeDataAccessException ex){
			// 该分馆不存在，返回默认值
		}
		return renewres == 1;
	}
	
	@Override
	public int getCanNotRenewDay(Reader reader, Holding holding) {
		int days = 0;
		try{
			String rdType = reader.getRdType();
			// A global reader borrowing from another library is matched by the global reader type.
			if(reader.isGlobal() && !holding.getOrglib().equals(reader.getRdLib())) {
				rdType = reader.getGlobalType();
			}
			// More than one distinct value, or none, is caught and gives 0 days.
			days = jdbcTemplate.queryForObject("select distinct cannotrenewdate from p_loanrule l,p_cirrule c where c.ruleno = l.ruleno and c.libcode=? and c.localcode=? and c.cirtype=? and c.readertype=?", 
					new Object[]{holding.getOrglib(), holding.getOrglocal(), holding.getCirtype(), rdType}, Integer.class);
		}catch(IncorrectResultSizeDataAccessException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return days;
	}
	
	@Override
	public Calendar getLatestRenewDate(String rdid, String barcode){
		Calendar cal = Calendar.getInstance();
		try{
			// Only the listed log types count as a renewal. With no match, or on any error, the
			// current time is returned.
			Date date = jdbcTemplate.queryForObject("select max(regtime) from log_cir where data2=? and data3=? and (logtype=? or logtype=? or logtype=? or logtype=? or logtype=? or logtype=? or logtype=?)"
					, new Object[]{rdid, barcode, "30001", "30003", "30007", "30009", "30050", "30051", "30420"}, Date.class);
			if(date != null){
				cal.setTime(date);
			}
		}catch(IncorrectResultSizeDataAccessException ex){
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return cal;
	}
	
	@Override
	public List<Loan> getOverdueLoanList(String rdid){
	    // rownum < 10 returns at most 9 loans. returndate is compared with SYSDATE, so the time of
	    // day counts.
	    List<Loan> loanList = jdbcTemplate.query("select l.rdid,l.loancount,l.barcode,h.curlocal,h.orglocal,l.loandate,b.bookrecno,b.title,h.volnum,h.cirtype,h.orglib,b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum from biblios b "
	                                           + "join holding h on b.bookrecno=h.bookrecno join loan_work l on l.barcode=h.barcode where l.rdid=? and l.returndate < SYSDATE and rownum < 10",
                                               new Object[]{rdid}, new CurrentLoanRowMapper());
	    return loanList;
	}
    
	@Override
	public int getOverdueLoanCount(String rdid){
		// This compares with the start of today, not SYSDATE. A loan due at 09:00 today, checked
		// at 15:00, is in getOverdueLoanList but not in this count.
		return jdbcTemplate.queryForObject("select count(*) from loan_work l,biblios b,holding h where l.rdid=? and l.barcode=h.barcode and b.bookrecno=h.bookrecno and l.returndate < to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')", 
		    new Object[]{rdid}, Integer.class);
	}
	
	@Override
	public List<Loan> getOverdueInAWeekLoanList(String rdid){
	    // Loans due from now up to 7 days ahead, at most 9 rows.
	    List<Loan> loanList = jdbcTemplate.query("select l.rdid,l.loancount,l.barcode,h.curlocal,h.orglocal,l.loandate,b.bookrecno,b.title,h.volnum,h.cirtype,b.author,b.classno,b.isbn,"
        		                                     + "b.publisher,b.booktype,l.returndate,h.callno,h.totalrenewnum,h.orglib from biblios b "
        		                                     + "join holding h on h.bookrecno=b.bookrecno join loan_work l on h.barcode=l.barcode "
        		                                     + "where l.rdid=? and l.returndate >= SYSDATE and l.returndate < (SYSDATE + 7) and rownum < 10",
                                              new Object[]{rdid}, new CurrentLoanRowMapper());
		return loanList;
	}
    
	@Override
	public Map<Integer, Map<Integer, Integer>> getLoanStatistic(String rdid){
	    List<Map<String, Object>> loanMapList = null;
		// The SQL dialect is chosen by whether the JDBC URL contains "mysql". Both branches
		// produce the same "yyyy-mm" strings.
		if(dbUrl.indexOf( "mysql" ) >= 0){
			loanMapList = jdbcTemplate.queryForList("select DATE_FORMAT(regtime,'%Y-%m') loan_time, count(*) loannum from log_cir where data2=? and logtype=? group by DATE_FORMAT(regtime,'%Y-%m') order by DATE_FORMAT(regtime,'%Y-%m')", 
	                                                                      new Object[]{rdid, "30001"});
		}
		else {
			loanMapList = jdbcTemplate.queryForList("select to_char(regtime,'yyyy-mm') loan_time, count(*) loannum from log_cir where data2=? and logtype=? group by to_char(regtime,'yyyy-mm') order by to_char(regtime,'yyyy-mm')", 
	                                                                      new Object[]{rdid, "30001"});
		}
	    Map<Integer, Map<Integer, Integer>> yearLoanMap = new HashMap<Integer, Map<Integer, Integer>>();
	    String loan_time = "";
	    int loan_count = 0, year = 0, month = 0;
	    Map<Integer, Integer> monthLoanMap = new HashMap<Integer, Integer>();
	    for(Map<String, Object> map : loanMapList){
	        // The upper-case key works because queryForList rows are case-insensitive maps.
	        loan_time  = DataUtils.processStringValue(map.get("LOAN_TIME"));
	        loan_count = DataUtils.processIntegerValue(map.get("loannum"));
	        // An empty loan_time is stored under year -1, month -1.
	        if("".equals(loan_time)){
	        	year = -1;
	        	month = -1;
	        }else{
	        	// A "yyyy-mm" value splits into two ints. For example, a month of "07" becomes 7.
	        	year = Integer.valueOf(loan_time.split("\\-")[0]);
	        	month = Integer.valueOf(loan_time.split("\\-")[1]);
	        }
	        
	        // Rows are grouped by month, so each month key is written once per year. A year's map
	        // is created on its first month.
	        if(yearLoanMap.get(year) != null){
	            monthLoanMap = yearLoanMap.get(year);
	            monthLoanMap.put(month, loan_count);
	        }else{
	            monthLoanMap = new HashMap<Integer, Integer>();
	            monthLoanMap.put(month, loan_count);
	            yearLoanMap.put(year, monthLoanMap);
	        }
	    }
	    return yearLoanMap;
	}
	
	@Override
	public Map<Integer, Map<Integer, Integer>> getSpecLoanStatistic(String rdid){
	    List<Map<String, Object>> loanMapList = null;
		// Same as getLoanStatistic, but counts log type 40a01.
		if(dbUrl.indexOf( "mysql" ) >= 0){
			loanMapList = jdbcTemplate.queryForList("select DATE_FORMAT(regtime,'%Y-%m') loan_time, count(*) loannum from log_cir where data2=? and logtype=? group by DATE_FORMAT(regtime,'%Y-%m') order by DATE_FORMAT(regtime,'%Y-%m')", 
	                                                                      new Object[]{rdid, "40a01"});
		}
		else {
			loanMapList = jdbcTemplate.queryForList("select to_char(regtime,'yyyy-mm') loan_time, count(*) loannum from log_cir where data2=? and logtype=? group by to_char(regtime,'yyyy-mm') order by to_char(regtime,'yyyy-mm')", 
	                                                                      new Object[]{rdid, "40a01"});
		}
	    Map<Integer, Map<Integer, Integer>> yearLoanMap = new HashMap<Integer, Map<Integer, Integer>>();
	    String loan_time = "";
	    int loan_count = 0, year = 0, month = 0;
	    // This TreeMap is replaced by a new map on every row, so the month maps in the result are
	    // HashMaps, just as in getLoanStatistic.
	    Map<Integer, Integer> monthLoanMap =  new TreeMap<Integer, Integer>();
	    for(Map<String, Object> map : loanMapList){
	        loan_time  = DataUtils.processStringValue(map.get("LOAN_TIME"));
	        loan_count = DataUtils.processIntegerValue(map.get("loannum"));
        	// Each loan_time must be a "yyyy-mm" string. There is no empty-value branch here, so
        	// an empty value fails to parse and the exception leaves the method.
        	year = Integer.valueOf(loan_time.split("\\-")[0]);
        	month = Integer.valueOf(loan_time.split("\\-")[1]);
	        
	        if(yearLoanMap.get(year) != null){
	            monthLoanMap = yearLoanMap.get(year);
	            monthLoanMap.put(month, loan_count);
	        }else{
	            monthLoanMap = new HashMap<Integer, Integer>();
	            monthLoanMap.put(month, loan_count);
	            yearLoanMap.put(year, monthLoanMap);
	        }
	    }
	    return yearLoanMap;
	}
	
	@Override
	public int getCurrentLoanCount(String rdid){
	    String isEnableGroupRenew = systemOptionService.getOptionValue("isEnableGroupRenew");
	    // 是否启用成组续借：1为启用
	    if("1".equals(isEnableGroupRenew)){
	        // rdid is bound twice, once for each half of the union. UNION keeps a barcode found in
	        // both tables once.
	        return jdbcTemplate.queryForObject("select count(*) from (select l.barcode from loan_work l,biblios b,holding h where rdid=? "
			                                   + "and l.barcode=h.barcode and b.bookrecno=h.bookrecno union select barcode from rdclusterloan where rdid=?)", 
	                                      new Object[]{rdid, rdid}, Integer.class);
	    }
		return jdbcTemplate.queryForObject("select count(*) from loan_work l,biblios b,holding h where rdid=? and l.barcode=h.barcode and b.bookrecno=h.bookrecno ", 
	                                       new Object[]{rdid}, Integer.class);
	}

	@Override
	public int getCurrentLoanCount(String rdid, String libcode) {

		// Counts only loans whose holding belongs to libcode.
		return jdbcTemplate.queryForObject("select count(*) from loan_work l,biblios b,holding h where rdid=? and l.barcode=h.barcode and b.bookrecno=h.bookrecno and h.orglib=?",
				new Object[]{rdid,libcode},Integer.class);
	}
    
    @Override
    public int getHistoryLoanCount(String rdid) {
        // The barcode in data3 and the reader id in data2 are joined to holding and biblios, so
        // log rows whose barcode has no holding or biblio row are not counted.
        return jdbcTemplate.queryForObject("select count(*) from log_cir l,biblios b,holding h where (logtype=? or logtype=?) and data2=? and h.bookrecno = b.bookrecno and h.barcode = l.data3 ", new Object[]{"30001", "30002", rdid}, Integer.class);
    }
    
    @Override
    public int getCurrentSpecLoanCount(String rdid) {
        // The left join keeps serial loans that have no holding. The inner join to biblios drops
        // those whose bookrecno has no record.
        return jdbcTemplate.queryForObject("select count(*)from ser_loanwork s join biblios b on b.bookrecno=s.bookrecno left join holding h on h.barcode=s.barcode where s.rdid=?", new Object[]{rdid}, Integer.class);
    }
    
    @Override
    public int getHistorySpecLoanCount(String rdid) {
        // data1 is joined to biblios by bookrecno. Entries with no matching record are not
        // counted.
        return jdbcTemplate.queryForObject("select count(*) from log_cir l,biblios b where l.data2=? and (l.logtype=? or l.logtype=?  or logtype=? or logtype=? or logtype=?) and b.bookrecno=l.data1", new Object[]{rdid, "40a01", "40a02", "40a03", "40a04", "40a05"}, Integer.class);
    }
    
    @Override
    public boolean isReaderCanLoanTheBook(Holding holding, Reader reader) {
        // Unlike getRenewType, the rule's library code is not matched here, only reader type,
        // circulation type and location.
        int count = jdbcTemplate.queryForObject("select count(*) from p_loanrule l,p_cirrule c where c.readertype=? and c.cirtype=? and c.localcode=? and l.ruleno=c.ruleno", new Object[]{reader.getRdType(), holding.getCirtype(), holding.getOrglocal()}, Integer.class);
        return count > 0;
    }
    
    @Override
    public boolean isReaderCanLoanTheBookByRdLibtype(Holding holding, Reader reader) {
        // Same check as isReaderCanLoanTheBook, but keyed by the reader's global type.
        int count = jdbcTemplate.queryForObject("select count(*) from p_loanrule l,p_cirrule c where c.readertype=? and c.cirtype=? and c.localcode=? and l.ruleno=c.ruleno", new Object[]{reader.getGlobalType(), holding.getCirtype(), holding.getOrglocal()}, Integer.class);
        return count > 0;
    }
    
    @Override
    public int getRenewType(Reader reader, Holding holding) {
        // Stays 1 when no rule matches, because the empty-result exception is a subtype of
        // IncorrectResultSizeDataAccessException, which is caught below. Any other failure
        // propagates.
        int renewType = 1;
        try {
            // The reader's own type is used only when the reader's library owns the copy.
            // Otherwise the reader's global type selects the rule. rownum = 1 keeps overlapping
            // rules from returning several rows.
            renewType = jdbcTemplate.queryForObject("select l.renewtype from p_loanrule l,p_cirrule c where c.readertype=? and c.libcode=? and c.cirtype=? and c.localcode=? and l.ruleno=c.ruleno and rownum = 1", new Object[]{reader.getRdLib().equals(holding.getOrglib()) ? reader.getRdType() : reader.getGlobalType(), holding.getOrglib(), holding.getCirtype(), holding.getOrglocal()}, Integer.class);
            
        } catch (IncorrectResultSizeDataAccessException e) {
            log.error("获取续借类型时出错：Error with "
                    + "{"
                    + "rdlib:" + reader.getRdLib() + ","
                    + "orglib:" + holding.getOrglib() + ","
                    + "rdtype:" + reader.getRdType() + ","
                    + "GlobalType:" + reader.getGlobalType() + ","
                    + "cirtype:" + holding.getCirtype() + ","
                    + "orglocal:" + holding.getOrglocal() + ""
                    + "} when getting RenewType.\n"
                    + e);
        }
        return renewType;
    }
    
    @Override
    public int getLocalCurrentLoanCount(Reader reader) {
        // Local and global counts split loans by whether the copy's owning library equals the
        // reader's library. Loans whose barcode has no holding row are in neither count.
        return jdbcTemplate.queryForObject("select count(*) from loan_work l,holding h where h.orglib=? and l.rdid=? and l.barcode=h.barcode", new Object[]{reader.getRdLib(), reader.getRdid()}, Integer.class);
    }
    
    @Override
    public int getGlobalCurrentLoanCount(Reader reader) {
        // Uses !=, so holdings with a NULL orglib match neither this count nor the local one.
        return jdbcTemplate.queryForObject("select count(*) from loan_work l,holding h where h.orglib != ? and l.rdid=? and l.barcode=h.barcode", new Object[]{reader.getRdLib(), reader.getRdid()}, Integer.class);
    }
    
    @Override
    public int getLocalMaxLoanNum(String rdtype) {
        // Throws when the reader type has no row in p_rctype.
        return jdbcTemplate.queryForObject("select borrownum from p_rctype where readertype=?", new Object[]{rdtype}, Integer.class);
    }
    
    @Override
    public int getGlobalMaxLoanNum(String rdLibType) {
        // Same lookup as getLocalMaxLoanNum, but it reads maxborrownum and is keyed by the
        // reader's library type. It throws when the type has no row.
        return jdbcTemplate.queryForObject("select maxborrownum from p_rctype where readertype=?", new Object[]{rdLibType}, Integer.class);
    }
    
    /*
	 * 查询书的还书时间
	 * @see com.bravetor.opac.dao.LoanDAO#getLoanWorkReturnDate(java.util.List)
     * @param barcodeList 条码列表
     * @return 条码与时间的映射
     */
    @Override
    @Deprecated
    public Map<String, Calendar> getLoanWorkReturnDate(List<String> barcodeList) {
        Map<String, Calendar> timeMap = new HashMap<String, Calendar>();
        // An empty list returns an empty map without touching the database.
        if (barcodeList.size() == 0) {
            return timeMap;
        }
        try {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("barcodeList", barcodeList);
            // Every 30002 row for the barcodes comes back, not only the latest. The map keeps
            // whichever row arrives last for each barcode.
            List<Map<String, Object>> list = namedParameterJdbcTemplate.queryForList("select DATA3,REGTIME from log_cir where logtype='30002' and data3 in (:barcodeList)", paramMap);
            for (Map<String, Object> map : list) {
                String barcode = DataUtils.processStringValue(map.get("DATA3"));
                Object returnDate = map.get("REGTIME");
                Calendar calendar = Calendar.getInstance();
                // A REGTIME equal to "" leaves the calendar at the current time. Any other value
                // is cast to Date.
                if (!returnDate.equals("")) {
                    calendar.setTime((Date) returnDate);
                }
                timeMap.put(barcode, calendar);
            }
        } catch (IncorrectResultSizeDataAccessException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMap;
    }
    
    @Override
    public Map<String, Calendar> getLoanWorkReturnDate(List<String> barcodeList, Integer circulationShelfTimeInHour) {
        Map<String, Calendar> timeMap = new HashMap<String, Calendar>();
        // Rounds the shelf time up to whole days: 25 hours gives 1 day plus 1 for the remainder,
        // so 2; 48 hours gives exactly 2; 0 gives 0. The hour count must not be null, because
        // unboxing happens before the empty-list check and outside the try.
        Integer days = circulationShelfTimeInHour / 24;
        if (circulationShelfTimeInHour % 24 != 0)
            days++;
        
        if (barcodeList.size() == 0) {
            return timeMap;
        }
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> barcodeSubList = new ArrayList<>();
            for (int i = 0; i < barcodeList.size(); i++) {
                // Flushes a batch before element i is added, so each batch holds exactly 500
                // barcodes. For 1200 barcodes, queries run at i=500 and i=1000, and the last 200
                // are sent after the loop.
                if (i != 0 && i % 500 == 0) {//每次取500个数据
                    List<Map<String, Object>> tempList = loanMapper.getLoanWorkReturnDate(days, barcodeSubList);
                    list.addAll(tempList);
                    barcodeSubList = new ArrayList<>();
                }
                barcodeSubList.add(barcodeList.get(i));
            }
            
            // Sends the trailing partial batch. Without it, the last fewer-than-500 barcodes, or a
            // whole list under 500, would never be queried.
            if (barcodeSubList.size() > 0) {
                List<Map<String, Object>> tempList = loanMapper.getLoanWorkReturnDate(days, barcodeSubList);
                list.addAll(tempList);
            }
            
            // Later rows for the same barcode overwrite earlier ones in the map. A barcode with no
            // row is absent from the map. A row with a null or empty REGTIME maps to the current
            // time.
            for (Map<String, Object> map : list) {
                String barcode = DataUtils.processStringValue(map.get("DATA3"));
                String returnDate = (String) map.get("REGTIME");
                // REGTIME must arrive as text in this exact pattern. Any other format throws
                // ParseException, which the catch below logs, and the map is returned holding only
                // the rows parsed before it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                if (returnDate != null && !returnDate.equals("")) {
                    calendar.setTime(sdf.parse(returnDate));
                }
                timeMap.put(barcode, calendar);
            }
        } catch (IncorrectResultSizeDataAccessException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMap;
    }
    
    /**
     * 判断续借是否必须来本馆运行
     * @param rdLib
     * @return true: 续借需要来本馆
     */
    @Override
    public boolean isBookLocalCanRenew(String rdLib) {
        // Any nonzero value counts as true.
        return jdbcTemplate.queryForObject("select bookLocalCanRenew from p_libcode where libcode=?", new Object[]{rdLib}, Integer.class) != 0;
    }
    
    @Override
    public boolean isBookHasLocal(String rdLib, String barcode) {
        // Counts copies of the same bibliographic record as the barcode that are owned by rdLib
        // and have state 2.
        String sql = "select count(*) from holding where bookrecno in (select bookrecno from holding where barcode=?) and state=2 and orglib=?";
        // A noloanlocal of "-1" or blank means no location is excluded. Otherwise it is a
        // semicolon list. For example, "A1; B2" becomes " and orglocal not in('A1','B2')", with
        // each entry trimmed and quoted.
        String noloanLocal = jdbcTemplate.queryForObject("select noloanlocal from p_libpara where libcode = ?", new Object[]{rdLib}, String.class);
        String noloanFilter = "";
        String[] array = null;
        if (noloanLocal != null && !noloanLocal.equals("-1") && !noloanLocal.trim().equals("")) {
            array = noloanLocal.split(";");
            
            for (int i = 0; i < array.length; i++) {
                if (!noloanFilter.equals("")) {
                    noloanFilter += ",";
                }
                noloanFilter += "'" + array[i].trim() + "'";
            }
        }
        if (!noloanFilter.equals("")) {
            noloanFilter = " and orglocal not in(" + noloanFilter + ")";
        }
        sql += noloanFilter;
        // Binds barcode, then rdLib, matching the two placeholders that come before the appended
        // location filter, which has none of its own.
        return jdbcTemplate.queryForObject(sql, new Object[]{barcode, rdLib}, Integer.class) != 0;
    }
    
    /**
     * 读者逾期是否禁止续借
     * @param rdid
     * @return true 禁止逾期续借
     */
    @Override
    public boolean isForbidOverdateRenew(String rdid) {
        // Only the value 1 means forbidden. Any other value, including other nonzero ones, returns
        // false.
        return jdbcTemplate.queryForObject("SELECT t.forbidOverDateRenew from reader r, p_rctype t WHERE r.rdtype = t.readertype AND r.rdid=?", new Object[]{rdid}, Integer.class) == 1;
    }
    
    /**
     * 获得实际的应还日期，应还日期为空时取当前时间
     * @param barcode
     * @return
     */
    @Override
    public Loan getReturnDate(String barcode) {
        Loan loan = null;
        try {
            // A null due date is replaced by the database's current time. Any failure, including
            // no row or several rows for the barcode, is logged and returns null.
            loan = jdbcTemplate.queryForObject("SELECT rdid,loandate , CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end returndate FROM loan_work WHERE barcode = ?", new Object[]{barcode}, new LoanDateRowMapper());
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return loan;
    }
    
    /**
     * Used only by getReturnDate, whose query already replaces a NULL returndate with SYSDATE
     * before this mapper sees it.
     */
    private static final class LoanDateRowMapper implements RowMapper<Loan> {
        
        @Override
        public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
            Loan loan = new Loan();
            loan.setRdid(rs.getString("rdid"));
            loan.setLoanDate(rs.getTimestamp("loandate"));
            loan.setReturnDate(rs.getTimestamp("returndate"));
            return loan;
        }
    }
    
    @Override
    public List<Timestamp> getDelayDate(String libcode, String sDate) {
        // Each delay day is returned shifted one day later. Only days whose shifted value lies
        // after sDate are kept, and sDate must be yyyy-MM-dd. On failure the initial empty list is
        // returned rather than null.
        String sql = "SELECT (singledate+1) as singledate FROM delaydate WHERE  libcode = ? AND (singledate+1) > TO_DATE(?,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American') ORDER BY singledate";
        java.util.List<java.sql.Timestamp> delayDateList = new ArrayList<java.sql.Timestamp>();
        try {
            delayDateList = this.jdbcTemplate.queryForList(sql, new Object[]{libcode, sDate}, java.sql.Timestamp.class);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        return delayDateList;
    }
    
    /**
     * 取得从开始日期到结束日期之间存在多少个延期日
     * @param libcode 图书馆代码
     * @param dateStr 开始日期，格式如 yyyy-MM-dd
     * @param rdate   结束日期，为空时取当前时间
     * @return 延期天数
     */
    @Override
    public String getDelayCount(String libcode, String dateStr, String rdate) {
        String rDateStr = "";
        Object[] params;
        // A null or empty end date falls back to sysdate, and that drops the third bind parameter.
        // The params order must follow the placeholders. BETWEEN includes both ends.
        if (null != rdate && !rdate.equals("")) {
            rDateStr = " to_date(?,'YYYY-MM-DD')";
            params = new Object[]{libcode, dateStr, rdate};
        } else {
            rDateStr = " sysdate";
            params = new Object[]{libcode, dateStr};
        }
        // DISTINCT counts a date listed more than once only once. The count comes back as text,
        // and as null after an error.
        String sql = "select count(distinct singledate) from delaydate where libcode = ? and singledate between to_date(?,'YYYY-MM-DD') and " + rDateStr;
        String count = null;
        try {
            count = (String) this.jdbcTemplate.queryForObject(sql, params, String.class);
        } catch (Exception e) {
            log.error("获取延期日数异常：" + e.getMessage());
        }
        
        return count;
    }
    
    @Override
    public double getOverdueFee(String rdid, String libcode) {
        double costfee = 0.00d;
        // Sums type '201' fees registered from today's midnight up to now. With no rows, SUM
        // yields NULL. Unboxing it into double throws inside the try, so the result stays 0 after
        // the error is logged.
        String sql = "select sum(fee) from cir_fin where rdid=? and feetype='201' and orglib=? and (regtime between to_date(to_char(sysdate,'YYYY-MM-DD'),'YYYY-MM-DD') and sysdate)";
        try {
            costfee = this.jdbcTemplate.queryForObject(sql, new Object[]{rdid, libcode}, Double.class);
        } catch (Exception e) {
            log.error("LoanDAOImpl.getOverdueFee异常:" + e.getMessage());
        }
        return costfee;
    }
    
    @Override
    public Map<String, Object> getLibParam(String libcode) {

        String sql = "select penalty,penaltytype from p_libpara where libcode=?";
        Map<String, Object> param = null;

        try {
            // Returns null when the library has no row or the query fails.
            param = this.jdbcTemplate.queryForMap(sql, new Object[]{libcode});
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return param;
    }
    
    @Override
    public String getOverDueBardcode(String rdid, String barcode) {
        
        // Returns one barcode this reader currently holds among all copies of the same record as
        // the given barcode. It throws when the reader holds none.
        String sql = "select barcode from(select barcode from loan_work where rdid=? and barcode in(select barcode from holding where bookrecno=(select bookrecno from holding where barcode=?))) where rownum=1";

        return this.jdbcTemplate.queryForObject(sql, new Object[]{rdid, barcode}, String.class);
    }
    
    @Override
    public CirRule getCircRule(String rdtype, String cirtype, String orglib, String orglocal) {
        // queryForObject needs exactly one matching rule. None or several are logged, and null is
        // returned.
        String sql = "SELECT a.* , b.* from p_cirrule a, p_loanrule b where a.ruleno = b.ruleno and a.readertype=? and a.cirtype=? and a.libcode=? and a.localcode=?";
        CirRule rule = null;
        try {
            rule = this.jdbcTemplate.queryForObject(sql, new Object[]{rdtype, cirtype, orglib, orglocal}, new CirRuleRowMapper());
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return rule;
    }
    
    /**
     * Numeric columns are set only when their text is non-blank, because getInt and getDouble
     * return 0 for SQL NULL. An unset rule field therefore keeps the LoanRule default instead of
     * becoming 0. Date and time columns are copied as-is, null included.
     */
    private final class CirRuleRowMapper implements RowMapper<CirRule> {
        
        @Override
        public CirRule mapRow(ResultSet rs, int rowNum) throws SQLException {
            CirRule cirRule = new CirRule();//规则
            LoanRule loanRule = new LoanRule();//借阅规则
            
            // With a.* and b.* selected, a column name present in both tables resolves by JDBC to
            // the first match, which is the p_cirrule column since a.* comes first. This applies
            // to ruleno and libcode in both objects.
            cirRule.setLibcode(rs.getString("libcode"));
            cirRule.setReaderType(rs.getString("readertype"));
            cirRule.setCirType(rs.getString("cirtype"));
            cirRule.setRuleno(rs.getString("ruleno"));
            cirRule.setLocalcode(rs.getString("localcode"));
            
            loanRule.setRuleNo(rs.getString("ruleno"));
            // Each numeric column is first read as text only to test it for blank, and then read
            // again with the typed getter.
            if(StringUtils.trimToNull(rs.getString("rulestate"))!=null){
				loanRule.setRuleState(rs.getInt("rulestate"));
			}
            loanRule.setLibcode(rs.getString("libcode"));
            loanRule.setDescripe(rs.getString("descripe"));
            
            if(null!=StringUtils.trimToNull(rs.getString("mindate"))){
            	loanRule.setMinDate(rs.getInt("mindate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("maxdate"))){
            	loanRule.setMaxDate(rs.getInt("maxdate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("loannum"))){
            	loanRule.setLoanNum(rs.getInt("loannum"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("losetype"))){
            	loanRule.setLoseType(rs.getInt("losetype"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("losefeetype"))){
            	loanRule.setLoseFeeType(rs.getInt("losefeetype"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("loserate"))){
            	loanRule.setLoseRate(rs.getDouble("loserate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("renewtype"))){
            	loanRule.setRenewType(rs.getInt("renewtype"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("renewnum"))){
            	loanRule.setRenewNum(rs.getInt("renewnum"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("renewdate"))){
            	loanRule.setRenewDate(rs.getInt("renewdate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("maxfee"))){
            	loanRule.setMaxFee(rs.getDouble("maxfee"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("overfee"))){
            	loanRule.setOverFee(rs.getDouble("overfee"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("overrate"))){
            	loanRule.setOverRate(rs.getInt("overrate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("overfree"))){
            	loanRule.setOverFree(rs.getInt("overfree"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("rentfee"))){
            	loanRule.setRentFee(rs.getDouble("rentfee"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("renttype"))){
            	loanRule.setRentType(rs.getInt("renttype"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("rentfeetype"))){
            	loanRule.setRentFeeType(rs.getInt("rentfeetype"));
            }
            if(null!=StringUtils.trimToNull(rs.getString("limit_cirtype_number"))){
            	loanRule.setLimitCirtypeNumber(rs.getInt("limit_cirtype_number"));
            }

            loanRule.setStartTime(rs.getTimestamp("starttime"));
            loanRule.setEndTime(rs.getTimestamp("endtime"));
            loanRule.setStartDate(rs.getDate("startdate"));
            loanRule.setEndDate(rs.getDate("enddate"));
            
            
            if(null!=StringUtils.trimToNull(rs.getString("cannotRenewDate"))){
            	loanRule.setCanNotRenewDate(rs.getInt("cannotRenewDate"));
            }
            if(null!=StringUtils.trimToNull(rs.getString("overFeeCountType"))){
            	loanRule.setOverFeeCountType(rs.getInt("overFeeCountType"));
            }
            if(null!=StringUtils.trimToNull(rs.getString("processing_fees"))){
            	loanRule.setProcessingFees(rs.getDouble("processing_fees"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("doublepaytype"))){
            	loanRule.setDoublePayType(rs.getInt("doublepaytype"));
            }
            if(null!=StringUtils.trimToNull(rs.getString("maxpayfeepreday"))){
            	loanRule.setMaxPayFeePreday(rs.getDouble("maxpayfeepreday"));
            }
            
            cirRule.setLoanRule(loanRule);
            return cirRule;
        }

    }

    /**
     * 获取应还日期为今天加 days-1 天的所有借阅
     * @param days 与今天相差的天数
     * @return
     */
    @Override
    public List<Loan> getAllOverDueLoansInDays(Integer days) {

        // The due date is compared with today plus days-1, by calendar day only. For example,
        // days=3 selects loans due two days from today, at any time of day.
        Integer day=days-1;

        // days was unboxed on the line above, so a null days throws before the SQL is built.
        StringBuffer sb = new StringBuffer(512);
        sb.append("select l.rdid,l.loancount,l.barcode,h.curlocal,h.orglocal,l.loandate,b.bookrecno,b.title,h.volnum,h.cirtype, "
                + " b.author,b.classno,b.isbn,b.publisher,b.booktype,l.returndate,h.callno,h.totalrenewnum,h.orglib "
                + " from biblios b join holding h on b.bookrecno=h.bookrecno "
                + " join loan_work l on l.barcode=h.barcode where  to_char(l.returndate,'yyyyMMdd') = to_char(SYSDATE + (?) ,'yyyyMMdd') "
        );

        // The bind value is day, one less than days. The CurrentLoanRowMapper sees loans of every
        // reader.
        List<Loan> loanList = this.jdbcTemplate.query(sb.toString(), new Object[]{day}, new CurrentLoanRowMapper());
        
        return loanList;
    }
    
    /**
     * 获取最早到期图书的应还日期
     * @param rdid
     * @return
     */
    @Override
    public Date getEarliestdate(String rdid) {
        // rownum is applied after the inner ordering, so the earliest due date is returned. A
        // reader with no current loans makes queryForObject throw.
        return  this.jdbcTemplate.queryForObject("select returndate from (select returndate from loan_work where rdid=? order by returndate asc) where rownum<2", new Object[]{rdid}, Date.class);

    }

    @Override
	public boolean isCurrentSpecLoanOverdue(String rdid, List<String> rowidList) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("barcodeList", rowidList);
        paramMap.put("rdid", rdid);
        // Dates are truncated to the day, so a loan due today is not yet overdue. The values in
        // rowidList are matched against the barcode column.
        int count = namedParameterJdbcTemplate.queryForObject("select count(*) from ser_loanwork where to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') < to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD') and rdid=:rdid and barcode in (:barcodeList)", paramMap, Integer.class);
        return count == 0 ? false : true;
	}

	@Override
	public boolean isReaderHaveOverdueSpecLoan(String rdid) {
		// Same day-level comparison as isCurrentSpecLoanOverdue, over all of the reader's loans.
		int count = jdbcTemplate.queryForObject("select count(*) from ser_loanwork where to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') < to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD') and rdid=?",new Object[]{rdid}, Integer.class);
        return count == 0 ? false : true;
	}

	@Override
	public Loan getSpecLoanByRowid(String rowid) {
		// The (+) outer join keeps the loan even when its barcode has no holding row. The biblios
		// join is required, and exactly one row must match the rowid.
		return this.jdbcTemplate.queryForObject("select s.rowid as id,s.loancount,s.ruleno,s.bookrecno,s.barcode,s.title,s.year,s.serno,s.loandate,s.returndate,s.liblocal,b.booktype,b.publisher,b.author,b.isbn from ser_loanwork s, biblios b,holding h where s.rowid=? and b.bookrecno=s.bookrecno and h.barcode(+)=s.barcode",
            new Object[]{rowid}, new CurrentSpecLoanRowMapper());
	}
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Map<String, Object>> getExpressBookConfig() {
		// p_libpara holds one row per library with its express settings. Callers look a library up
		// by libcode in the returned map.
		String sql = "select libcode,returnbook_address,expressbooks_enabletime,expressbooks_rdtype,expressbooks_bctype,expressbooks_local, "
				+ "is_allow_expressbooks,expressbooks_defaultnum,is_allow_expressloan,expressloan_defaultnum,expressloan_rdtype,"
				+ "expressloan_bctype,expressloan_local,loanbook_address from p_libpara";
		// queryForList rows are case-insensitive maps, so the "libcode" lookups below match the
		// column whatever case the driver reports.
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql);
		// Rows with a null libcode are skipped, and with a duplicate libcode the last row wins. An
		// empty table yields the immutable Collections.EMPTY_MAP.
		if (list != null && list.size() > 0) {
			Map<String, Map<String, Object>> configMap = new HashMap<String, Map<String, Object>>();
			for (Map<String, Object> map : list) {
				if (map.get("libcode") != null) {
					configMap.put((String) map.get("libcode"), map);
				}
			}
			return configMap;
		}
		return Collections.EMPTY_MAP;
	}

	@Override
	public List<String> getPackgeBarcodeList(String rdid, int order_type) {
		// Type 0 orders are limited to this reader's own orders, while other types match orders
		// from all readers. Only states 0, 1, 2 and 10 count.
		if(order_type==0){
			// create_man holds the id of the reader who created the order. The reader filter
			// applies only to type 0 orders.
			String sql="select d.barcode from express_order e,express_orderDetail d  where e.id=d.express_id and order_type=? and create_man=?and (e.state=0 or e.state=1 or e.state=2 or e.state=10)";
			return jdbcTemplate.queryForList(sql,new Object[]{order_type,rdid},String.class);
		}
		String sql="select d.barcode from express_order e,express_orderDetail d  where e.id=d.express_id and order_type=? and (e.state=0 or e.state=1 or e.state=2 or e.state=10)";
		return jdbcTemplate.queryForList(sql,new Object[]{order_type},String.class);
	}

	@Override
	public List<Loan> getCurrentLoanListByBarcodes(List<String> barcodeList, String rdid) {
		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("barcodeList", barcodeList);
		paramMap.addValue("rdid", rdid);
		String sqlFromAndFilter = " from loan_work l,biblios b,holding h where h.barcode in  (:barcodeList) and rdid=:rdid and l.barcode=h.barcode and b.bookrecno=h.bookrecno ";
		List<Loan> loanList= new ArrayList<Loan>();
		// With group renew enabled, rows from rdclusterloan are unioned in, with null for columns
		// that table lacks. UNION also drops duplicate rows. barcodeList is expanded into the IN
		// clause, so it should be non-empty.
		if("1".equals(systemOptionService.getOptionValue("isEnableGroupRenew"))){
			String sqlFromCenterAndFilter = " from rdclusterloan where barcode in (:barcodeList) and rdid=:rdid ";
			String sqlQuery="select * from (select rownum as rn,t.* from (select * from ( select rdid,volnum,cirtype,barcode,curlocal,orglocal,loancount,loandate,bookrecno,title,author,classno,isbn,booktype,publisher,returndate,callno,totalrenewnum,orglib from (select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno,b.title,"
					+ "b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum,h.orglib "+sqlFromAndFilter+" )"
					+ " union select rdid,null volnum,cirtype,barcode,null curlocal,null orglocal,loancount,loandate,bookrecno,title,null author,null classno,null isbn,null booktype,null publisher,returndate,callno,null totalrenewnum,orglib "+sqlFromCenterAndFilter+") order by loandate desc) t) ";
			loanList= namedParameterJdbcTemplate.query(sqlQuery,paramMap,new CurrentLoanRowMapper());
		}else{
			String sqlQuery = "select * from (select rownum as rn,t.rdid,t.loancount,t.barcode,t.curlocal,t.orglocal,t.loandate,t.bookrecno,t.title,t.volnum,t.author,t.classno,t.isbn,t.publisher,t.booktype,t.cirtype,t.returndate,t.callno,t.totalrenewnum,t.orglib from (select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno,b.title,"
					+ "b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum,h.orglib "+sqlFromAndFilter+" order by loandate desc) t) ";
			loanList = namedParameterJdbcTemplate.query(sqlQuery, paramMap, new CurrentLoanRowMapper());
		}
		return loanList;

	}

	@Override
	public Map<String, Object> getExpressInfoByLibcode(String libcode, Integer type) {
		String sql="select e.name,e.phone,p.books_count,p.delivery_fee,p.error_prompt_email,p.nopayday  from express e,p_lib_express p where e.id=p.express_id and p.type=? and p.libcode=? and rownum=1";
		// Because of rownum=1, at most one row is returned. No match or any other error is logged
		// and null is returned.
		try {
			return jdbcTemplate.queryForMap(sql, new Object[] { type, libcode });
		} catch (Exception e) {
			log.error("Get expressInfo by libcode["+libcode+"] and type["+type+"]."+e.getMessage());
		}
		return null;
	}

	@Override
	public List<Address> getReaderAddressList(String rdid) {
		// Ordered by duetime newest first. updateAddress and addAddress both stamp duetime with
		// sysdate, so the most recently saved address leads the list.
		String sql="select * from express_rdaddress where rdid=? order by duetime desc";
		return jdbcTemplate.query(sql, new Object[]{rdid},new AddressRowMapper());

	}
	/**
	 * Maps the address columns. getLong returns 0 for a NULL id.
	 */
	private final class AddressRowMapper implements RowMapper<Address> {

		@Override
		public Address mapRow(ResultSet rs, int rowNum) throws SQLException {
			Address address=new Address();
			address.setAddress(rs.getString("address"));
			address.setId(rs.getLong("id"));
			address.setMobilephone(rs.getString("mobilephone"));
			address.setPhone(rs.getString("phone"));
			address.setPostcode(rs.getString("postcode"));
			address.setRdid(rs.getString("rdid"));
			return address;
		}
	}
	@Override
	public Address getAddressById(Long id) {
		// queryForObject throws when no address row has this id.
		return jdbcTemplate.queryForObject("select * from express_rdaddress where id=?",
				new Object[] { id }, new AddressRowMapper());
	}

	@Override
	public boolean updateAddress(Address address) {
		// duetime is refreshed so that the edited address sorts first in getReaderAddressList.
		String sql="update express_rdaddress set address=?,mobilephone=?,duetime=sysdate,phone=?,postcode=? where id=?";
		return jdbcTemplate.update(sql,
				new Object[] { address.getAddress(), address.getMobilephone() ,address.getPhone(),address.getPostcode(),address.getId()}) != 0;
	}

	@Override
	public boolean addAddress(Address address) {
		// The id comes from express_rdaddress_seq, so the id on the Address argument is not used.
		// True means one row was inserted.
		String sql="insert into express_rdaddress(id,address,rdid,mobilephone,duetime,phone,postcode) values(express_rdaddress_seq.nextval,?,?,?,sysdate,?,?)";
		return jdbcTemplate.update(sql,
				new Object[] { address.getAddress(), address.getRdid() ,address.getMobilephone(),address.getPhone(),address.getPostcode()}) != 0;
	}

	@Override
	public int getAddressCount(String rdid) {
		return jdbcTemplate.queryForObject("select count(*) from express_rdaddress where rdid=?",
				new Object[] { rdid }, Integer.class);
	}

	@Override
	public boolean deleteAddressById(Long id) {
		// Returns false when no address row had this id.
		return jdbcTemplate.update("delete from express_rdaddress where id=?",
				new Object[] { id }) != 0;
	}

	@Override
	public boolean insertOrderLog(List<Order> list, Reader reader,String logtype,String state) {
		// Each order writes one log row with the reader id in data2 and the order id in data3.
		// true is returned whenever no exception escapes.
		for (Order order : list) {
			// The state argument goes into data4, and loan_time and return_time are written as
			// null.
			jdbcTemplate.update(
					"INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)",
					logtype,reader.getRdLib(), 
					reader.getRdid(), 
					reader.getRdHostIp(),
					reader.getRdid(), 
					order.getId(), 
					state,
					null, 
					null);
		
		}
		return true;
	}
	
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean addOrder(List<Order> list) {
		try {
			// Each order row starts in state 0 with printflag 0. createdate and duetime both take
			// sysdate, and sixteen values are bound in the order of the column list.
			String orderSql="insert into express_order(id,createdate,create_man,state,send_address,receive_address,duetime,express_no,express_id,libcode,order_type,mailno,paymentmode,ismakebill,printflag,source,usedPayType,sendsite,offshelf_sign) values(?,sysdate,?,?,?,?,sysdate,?,?,?,?,?,?,?,0,?,?,?,?)";
			// Detail rows get ids from express_orderdetail_seq and link to their order through
			// express_id.
			String detailSql = "insert into express_orderDetail(id,express_id,barcode,bookrecno,title,loandate,returndate,isbn) values(express_orderdetail_seq.nextval,?,?,?,?,?,?,?)";
			// A finance detail row links one order (tranid) to the shared payment id (order_id).
			// The free variant below adds freetype 1.
			String financeSql="insert into M_FINANCE_ORDERDEAIL( id,fee,feetype,order_id,createdate,tranid,regtime) values(M_FINANCE_ORDERDEAIL_SEQ.nextval,?,?,?,sysdate,?,sysdate)";
			// The free-order variant and, further down, the finance type and M_FINANCE_ORDER owner
			// are all taken from the first order. The list must be non-empty, or the resulting
			// exception is caught and false is returned.
			String expressid=list.get(0).getExpress_id();
			if(expressid!=null){
				// Integer.valueOf throws on a non-numeric express id. The catch at the end turns
				// that into rollback and false.
				Integer express_id=Integer.valueOf(expressid);
				boolean canDoActiveFreeOrder = orderService.canDoActiveFreeOrder(orderService.getExpressFreeConfig(express_id));
				if(canDoActiveFreeOrder){
					financeSql="insert into M_FINANCE_ORDERDEAIL( id,fee,feetype,order_id,createdate,tranid,regtime,freetype) values(M_FINANCE_ORDERDEAIL_SEQ.nextval,?,?,?,sysdate,?,sysdate,1)";
				}
			}
			String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			// This id ties together all M_FINANCE_ORDERDEAIL rows and the single M_FINANCE_ORDER
			// row written at the end, so it must be the same value for every order in the list.
			String id=MD5Utils.encode(UUID.randomUUID().toString());

			// For this library code the shared id is replaced by an order number from
			// orderService, and the first order's id is sent as the merchant order number. A null
			// response or missing "data" aborts the whole batch.
			if("P2FJ0592021".equals(glc)){
				int fee  = 0;
				for(Order ord : list){
					// Fees are summed in cents, each rounded first. For example, 12.5 and 3 give
					// 1250 + 300 = 1550.
					fee +=Math.round(ord.getFee()*100);
				}
				Map<String,Object> map  = new HashMap<String,Object>();
				//用第一个订单号当做支付的订单号
				map.put("mchntOrderNo", list.get(0).getId());
				map.put("amount", fee);
				map.put("originalAmount", fee);
				map.put("notifyUrl", systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")+"/bookReturn/paymentNotify"); //支付回调地址
				map.put("source", "smk");
				map.put("payScene", "02");
				map.put("name", list.get(0).getRdname());
				map.put("cardNo", list.get(0).getRdid());
				// Send addresses are stored as "address,phone", so the part after the first comma
				// is the phone. With no comma, the mobile is sent as "".
				String[] contact  = list.get(0).getSend_address().split(",");
				String senderTel = contact.length >1?contact[1]:"";
				map.put("mobile", senderTel);
				Map<String, Object> resmap = orderService.getOrderNo(map);
				if(resmap==null||resmap.get("data")==null){
					if(resmap==null) {
						throw new RuntimeException("addOrder(...) can't get id value");
					} else {
						throw new RuntimeException("addOrder(...) can't get id value,status"+resmap.get("status")+",message"+resmap.get("message"));
					}
				}
				// The order number from the reply replaces the random id, so every finance row and
				// the M_FINANCE_ORDER row carry the payment service's number.
				id = (String) ((Map<String,Object>)resmap.get("data")).get("orderNo");
			}

			double totalFee=0.0d;
			for (Order order : list) {
				String mailno=order.getId();
				// For this library code a new mail number is generated unless the pay type is
				// exactly 2. Otherwise the order id doubles as the mail number.
				if("P2GD020003".equals(glc)&&(order.getUsedPayType()==null||order.getUsedPayType().intValue()!=2)){
					// getOrderNo returns null when its remote call fails, and that null is then
					// written as the mail number.
					mailno=	this.getOrderNo(order.getOrderType());
				}
				// The total is summed across all orders and written once to M_FINANCE_ORDER. Each
				// order's own fee goes to its detail row.
				totalFee+=order.getFee();
				String phone=order.getMobliephone();
				if(StringUtils.isBlank(phone)){
					phone=StringUtils.trimToEmpty(order.getPhone());
				}
				// Commas are stripped from the phone and replaced by spaces in the address so that
				// the stored value has exactly one comma separating them. For example, "12 Main
				// St, Apt 3" with phone "555" becomes "12 Main St  Apt 3,555".
				phone=StringUtils.trimToEmpty(phone).replaceAll(",", "");
				String sendAddress=order.getSend_address();
				String receiveAddress=order.getReceive_address();
				String feetype="103";
				String logtype = "40i11";
				// Order type 0 appends the phone to the send address, has an empty fee type and
				// uses log type 40i01. Every other type appends it to the receive address and
				// keeps 103 and 40i11.
				if(order.getOrderType().equals(0)){
					sendAddress=StringUtils.trimToEmpty(sendAddress).replaceAll(",", " ")+","+phone;
					feetype="";
					logtype = "40i01";
				}else{
					receiveAddress=StringUtils.trimToEmpty(receiveAddress).replaceAll(",", " ")+","+phone; 
				}
				// Encoding runs after the phone is appended, so the stored value is the encoded
				// form of the combined string.
				sendAddress = CommonUtils.xssEncode(sendAddress);
				receiveAddress = CommonUtils.xssEncode(receiveAddress);
				jdbcTemplate.update(orderSql,new Object[]{order.getId(),order.getRdid(),0,sendAddress,
						receiveAddress,order.getExpress_no(),order.getExpress_id(),order.getLibcode(),order.getOrderType(),
						mailno,order.getPaymentMode(),order.getMakeBill(),order.getSource(),order.getUsedPayType(),
						order.getSendSite(),order.getOffshelf_sign()});
				// Binds fee, fee type, the shared id as order_id, and this order's id as tranid,
				// in that order.
				jdbcTemplate.update(financeSql, new Object[]{order.getFee(),feetype,id,order.getId()});
				// getLoanlist must not be null, and each loan needs both its holding and its
				// biblios set, since detail and prelend rows read them.
				for (Loan loan : order.getLoanlist()) {
					jdbcTemplate.update(detailSql,new Object[]{order.getId(),loan.getHolding().getBarcode(),loan.getBiblios().getBookrecno(),
							loan.getBiblios().getTitle(),loan.getLoanDate(),loan.getReturnDate(),loan.getBiblios().getIsbn()});
					String toRdid = order.getRdid();
					// For this library code, each book in a type 1 order also gets a prelendbook
					// row, and its holding state is then set to 10.
					if (glc.equals("P1ZJ0571017") && order.getOrderType().equals(1)) {
						Prelend prelend = new Prelend();
						prelend.setBarcode(loan.getHolding().getBarcode());
						prelend.setExpFlag(2); 
						prelend.setExpFee(order.getFee());
						prelend.setLocationFlag(0); 
						prelend.setExpFeecode(order.getExpress_id());
						prelend.setLinkMan(order.getRdname());
						if (StringUtils.isNotBlank(order.getMobliephone())) {
							prelend.setPhoneCode(order.getMobliephone());
						} else {
							prelend.setPhoneCode(order.getPhone());
						}
						prelend.setSendSite(order.getReceive_address());
						prelend.setSendRemark(loan.getBiblios().getTitle());
						Holding holding = holdingDao.getHoldingByBarcode(loan.getHolding().getBarcode());
						jdbcTemplate.update(
								"insert into prelendbook (rdid,libcode,barcode,bookname,expflag,"
										+ "expfee,locationflag,locationcode,state,registerdate,"
										+ "handledate,notifynum,expfeecode,linkman,phonecode,sendsite,sendremark,reglocal) "
										+ "values(?,?,?,?,?,?,?,?,1,sysdate,sysdate,0,?,?,?,?,?,?)",
										new Object[] { toRdid, holding.getOrglib(), 
												holding.getBarcode(), holding.getBiblios().getTitle(),
												prelend.getExpFlag(), 
												prelend.getExpFee(),
												prelend.getLocationFlag(), 
												prelend.getLocationCode(),
												prelend.getExpFeecode(), 
												prelend.getLinkMan(), 
												prelend.getPhoneCode(),
												prelend.getSendSite(),
												prelend.getSendRemark(),		
												holding.getCurlocal() });
						
						holdingDao.updateHoldingState(holding.getBarcode(), 10, false);
						
					}
					
				} 
				// One creation log per order. The pay type goes into data4 and the ip is empty.
				jdbcTemplate.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)",
						logtype,//订单创建
						order.getLibcode(), 
						order.getRdid(), 
						"",
						order.getRdid(), 
						order.getId(), 
						order.getUsedPayType(),
						null, 
						null);
				
			}
			// The summary row type is "3" when the first order is type 0 and "2" otherwise. A
			// mixed list takes the first order's type for all of them.
			String financeType="2";
			if(list.get(0).getOrderType().equals(0)){
				financeType="3";
			}
			jdbcTemplate.update("insert into M_FINANCE_ORDER(id,create_man,state,createdate,fee,type) values(?,?,0,sysdate,?,?) ",new Object[]{id,list.get(0).getRdid(),totalFee,financeType});

			return true;
		} catch (Exception e) {
			log.error("Adding order error:"+e.getMessage(),e);
			// Errors are swallowed here: the transaction is marked rollback-only and false is
			// returned, so every insert below, and any outer transaction joined through REQUIRED,
			// is undone even though no exception reaches the caller.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return false;
		}
		
	}

	@Override
	public Map<String, Object> getSerRenewInfo(String libcode, String ruleno) {
		String sql = "select borrowdate,renewnum,renew_type from p_serloan where libcode=? and ruleno=? ";
		Map<String, Object> renewMap = null;
		List<Map<String, Object>> list = null;
		list = jdbcTemplate.queryForList(sql, new Object[] { libcode, ruleno });
		if (list != null && list.size() > 0) {
			// Only the first matching rule row is used. null is returned when none exists.
			renewMap = list.get(0);
		}
		return renewMap;
	}

	@Override
	public Boolean addUnderLeaseHistory(UnderLeaseHistory history) {
		boolean result = true;
		String sql="insert into UNDERLEASE_HISTORY(from_Rdid,to_Rdid,from_Rdtype,to_Rdtype,duetime,num,bookrecno,barcode) values(?,?,?,?,?,?,?,?)";
		int update = jdbcTemplate.update(sql, new Object[]{history.getFromRdid(),history.getToRdid(),
				history.getFromRdtype(),history.getToRdtype(),history.getDuetime(),history.getNum(),history.getBookrecno(),history.getBarcode()});
		// Success means exactly one row was inserted.
		if(update!=1){
			result = false;
		}
		return result;
	}

	@Override
	@Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
	public boolean renewByRowid(Loan loan, Reader reader, Date returnDate) {
		boolean re=true;
		// Unlike addOrder, a failure is rethrown as a RuntimeException so that the transaction
		// rolls back. A normal return always means both statements ran.
		try {
			// The update matches on rowid and rdid together. If it changes no row, the log is
			// still written and true is returned.
			jdbcTemplate.update("update ser_loanwork set returndate = ?,loancount=loancount+1 where rowid=? and rdid=?", 
					new Object[]{new Timestamp(returnDate.getTime()),loan.getRowid(),reader.getRdid()});

			// The log keeps the title in data3 instead of a barcode, and the new due date as
			// return_time.
			jdbcTemplate.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, tablename,data2,data3,data4,loan_time,return_time)  VALUES (?,?,?,?,?,?,?,?,?,?,?)",
					new Timestamp(System.currentTimeMillis()),"40a06",reader.getRdLib(), reader.getRdid(), reader.getRdHostIp(),"",
					reader.getRdid(), loan.getBiblios().getTitle(), "",loan.getLoanDate(),returnDate);

		} catch (Exception e) {
			re=false;
			log.error("renew by rowid error:"+e.getMessage(),e);
			throw new RuntimeException("数据异常，回滚所做的更新!");
		}
		return re;
	}

	@Override
	public Long getLastUnderleaseNum(String barCode) {
		String sql="select max(num) from UNDERLEASE_HISTORY where barcode=?";
		// max over no rows gives SQL NULL, so a barcode with no history returns null rather than
		// 0.
		Long lastUnderleaseNum = jdbcTemplate.queryForObject(sql, new Object[]{barCode}, Long.class);
		return lastUnderleaseNum;
	}

	@Override
	public boolean violateUnderleaseHistory(String fromRdid, String toRdid, String barcode) {
		try {
			// Six months are counted back from now by calendar months. From the 31st of a month,
			// the result lands on the last day of the shorter month six months earlier.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -6);
			Date date = cal.getTime();
			
			String sql = "select count(id) from UNDERLEASE_HISTORY where barcode=? and duetime >? and " +
					"(from_Rdid in(?,?) or to_Rdid in(?,?)) ";
			// Any UNDERLEASE_HISTORY row from the last six months for this barcode counts if
			// either reader appears on either side. Argument order matches the placeholders:
			// barcode, date, then the two readers twice.
			int violateCount = jdbcTemplate.queryForObject(sql, new Object[]{barcode,date,toRdid,fromRdid,
					toRdid,fromRdid},Integer.class);
			if(violateCount<=0){
				return false;
			}
		} catch (Exception e) {
			// A failed check is reported as a violation rather than as allowed.
			log.error("验证转借频率出错",e);
			return true;
		}
		return true;
	}
	
	@Override
	public List<Loan> getCurrentLoanList(boolean doPage, Paginator paginator,boolean searching, String searchFilter) {
		// Passes a null rdid and a null sortor, so loans of all readers are listed with the newest
		// loan date first.
		return getCurrentLoanList(null, doPage, paginator, searching, searchFilter,null);
	}

	@Override
	public String getLoanWorkOperator(String rdid, String barcode) {
		String sql = "select userid from log_cir where logtype='30001' and data2=?"
				+ " and data3=?"
				+ " order by regtime desc";

		// The newest log row of type 30001 for this reader and barcode gives the operator. null is
		// returned when there is none.
		List<String> query = jdbcTemplate.queryForList(sql, new Object[]{rdid, barcode}, String.class);
		if(query.size()>0){
			return query.get(0);
		}else{

			return null;
		}
	}
    @Override
    public boolean doExpressLoanOrder(List<Order> list) {
        // A non-empty EMSServiceUrl routes the whole list through requestEMSOrder. Otherwise the
        // standard postal accounts are used. The value must not be null, since equals is called on
        // it.
        String serviceUrl = systemOptionService.getOptionValue("EMSServiceUrl");
        if (!serviceUrl.equals("")) {
            try {
                return requestEMSOrder(list);
            } catch (Exception e) {
                log.error("Error reqeust EMS order:" + e.getMessage(), e);
                // Only the message survives in the rethrown exception. The full cause is in the
                // log line above.
                throw new RuntimeException(e.getMessage());
            }
        } else {
            // list.get(0) is read for logging, so the list must not be empty.
            log.info("doExpressLoanOrder(...) do standardOrder,the one of tranid:" + list.get(0).getId());
            String wsdl = systemOptionService.getOptionValue("packagePostService");
            String appId = systemOptionService.getOptionValue("postServiceAppId");
            String password = systemOptionService.getOptionValue("postServiceSecret");
            String mailKind = systemOptionService.getOptionValue("mailKind");
            // This branch reads postServiceAppId, postServiceSecret and mailKind.
            // doExpressLoanOrderFreeByGZ sends through the same method with the free* options.
            boolean result = doExpressLoanOrderSend(list, wsdl, appId, password, mailKind);
            log.info("doExpressLoanOrder(...) do standardOrder,the one of tranid:" + list.get(0).getId() + "  and the result:" + result);
            return result;
        }
    }

    @Override
    public boolean doExpressLoanOrderFreeByGZ(List<Order> freeList) {
        // Free orders are only supported through the middleware path. A configured EMSServiceUrl
        // makes this throw at once.
        String serviceUrl = systemOptionService.getOptionValue("EMSServiceUrl");
        if (!serviceUrl.equals("")) {
            throw new RuntimeException("can't use EMSServiceUrl to order service");
        } else {
            log.info("doExpressLoanOrderFreeByGZ(...) do freeOrder,the one of tranid:" + freeList.get(0).getId());
            String wsdl = systemOptionService.getOptionValue("packagePostService");
            String appId = systemOptionService.getOptionValue("freePostServiceAppId");
            String password = systemOptionService.getOptionValue("freePostServiceSecret");
            String mailKind = systemOptionService.getOptionValue("freeMailKind");
            boolean result = doExpressLoanOrderSend(freeList, wsdl, appId, password, mailKind);
            log.info("doExpressLoanOrderFreeByGZ(...) do freeOrder,the one of tranid:" + freeList.get(0).getId() + "  and the result:" + result);
            return result;
        }
    }

    /**
     * Builds one MailWithPostFee element per order, signs the batch and sends it. The appId
     * decides which of the two senders is used.
     */
    public boolean doExpressLoanOrderSend(List<Order> list, String wsdl, String appId, String password, String mailKind) {
        String ns = "http://pack.gzpost.com";
        // The sign is the upper-case MD5 of appId, the order count and password joined as text.
        // For example, appId "A", 3 orders and password "P" hash "A3P".
        String sign = MD5Utils.encode(appId + list.size() + password).toUpperCase();
        StringBuffer mails = new StringBuffer();
        String serviceName = "tcPostService";
        String portName = "tcPostServiceImpPort";
        boolean result = true;
        for (Order order : list) {
            String mark = "";
            String fullremark = "";
            // mark collects "barcode/title" pairs and fullremark adds "/author" to each. Both are
            // space-separated and trimmed below.
            for (Loan loan : order.getLoanlist()) {
                String barcodeAndTitle = loan.getHolding().getBarcode() + "/" + StringUtils.trimToEmpty(loan.getBiblios().getTitle());
                mark = mark + barcodeAndTitle + " ";
                fullremark = fullremark + barcodeAndTitle + "/" + StringUtils.trimToEmpty(loan.getBiblios().getAuthor()) + " ";
            }
            mark = mark.trim();
            int length = mark.length();

            fullremark = fullremark.trim();
            // The remark is the full text when it fits in 300 characters. When barcode/title alone
            // exceeds 300, long titles are shortened. In between, barcode/title is kept as built.
            if (fullremark.length() <= 300)
                mark = fullremark;
            else if (length > 300) {
                mark = "";
                for (Loan loan : order.getLoanlist()) {
                    String title = StringUtils.trimToEmpty(loan.getBiblios().getTitle());
                    int orglength = title.length();
                    // A title over 49 characters keeps its first 45, then "...", then its last
                    // character, 49 in all. Shortening stops once the running length is 300 or
                    // less, e.g. a 60-character title removes 11.
                    if (length > 300 && orglength > 49) {
                        title = title.substring(0, 45) + "..." + title.substring(orglength - 1, orglength);
                        length = length - (orglength - 49);
                    }
                    mark = mark + loan.getHolding().getBarcode() + "/" + title + " ";
                }
                // A final cut at 300 covers lists where shortening titles was not enough.
                if (mark.length() > 300)
                    mark = mark.substring(0, 300);
            }
            // Escaping runs before the cut, so the 200-character limit counts the characters of
            // entities such as &amp;.
            String receiverAddr = StringEscapeUtils.escapeXml(order.getReceive_address());
            if (receiverAddr.length() > 200)
                receiverAddr = receiverAddr.substring(0, 200);
            // The phone is the text after the first comma of the receive address, which addOrder
            // stores as "address,phone". An address without a comma makes [1] throw.
            String receiverTel = StringEscapeUtils.escapeXml(order.getReceive_address().split(",")[1]);
            if (receiverTel.length() > 50)
                receiverTel = receiverTel.substring(0, 50);
            mails.append("<MailWithPostFee>");
            mails.append("<externalCode>" + order.getExpress_no() + "</externalCode>");
            // The mail number "123456789" is replaced by the order id. A null mail number leaves
            // the element out.
            if (order.getMailNo() != null) {
                if (!order.getMailNo().equals("123456789"))
                    mails.append("<mailNo>" + order.getMailNo() + "</mailNo>");
                else
                    mails.append("<mailNo>" + order.getId() + "</mailNo>");
            }
            mails.append("<insuranceFee>0.0</insuranceFee>");
            mails.append("<payment>0.0</payment>");
            mails.append("<receiver>" + order.getRdname() + "</receiver>");
            mails.append("<receiverAddr>" + receiverAddr + "</receiverAddr>");
            mails.append("<receiverTel>" + receiverTel + "</receiverTel>");
            mails.append("<remark>" + StringEscapeUtils.escapeXml(mark) + "</remark>");
            // The sender text depends only on whether appId is "zjlib".
            if ("zjlib".equals(appId))
                mails.append("<sender>Example Org A</sender>");
            else
                mails.append("<sender>Example Org B</sender>");
            mails.append("<senderAdr>" + order.getSend_address() + "</senderAdr>");
            mails.append("</MailWithPostFee>");
        }
        // count, the number of mail elements and the count inside the sign all come from
        // list.size(), so they always agree.
        String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><CreateMailDeliverOrderV4Request>" + "<count>" + list.size() + "</count>" + "<id>" + appId + "</id>" +
                "<mailKind>" + mailKind + "</mailKind>" +
                "<mails>" + mails + "</mails>" + "<sign>" + sign +
                "</sign></CreateMailDeliverOrderV4Request>";

        try {
            // "zjlib" goes through the typed TcPostService port. Any other appId uses the raw SOAP
            // dispatch.
            if ("zjlib".equals(appId))
                result = doZJExpressLoanOrder(requestXml, ns, wsdl, serviceName, portName);
            else
                result = doGZExpressLoanOrder(requestXml, ns, wsdl, serviceName, portName);
        } catch (Exception e) {
            log.error("Error when ordering." + e.getMessage(), e);
            // Rethrown so that a calling transaction sees the failure. Only the message is kept.
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    private boolean doGZExpressLoanOrder(String requestXml, String ns, String wsdl, String serviceName, String portName) throws Exception {

        QName sname = new QName(ns, serviceName);

        // Service.create reads the WSDL from this URL on every call.
        Service xservice = Service.create(new java.net.URL(wsdl), sname);

        Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName),
                SOAPMessage.class, Service.Mode.MESSAGE);
        // Connect and request timeouts are both 5000 ms, the same as in the other postal calls.
        Map<String, Object> context = dispatch.getRequestContext();
        context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
        context.put("com.sun.xml.internal.ws.request.timeout", 5000);
        MessageFactory messageFactory = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
        SOAPMessage msg = messageFactory.createMessage();
        SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
        SOAPBody body = envelope.getBody();
        QName ename = new QName(ns, "createMailDeliverOrderV4", "pack");
        SOAPBodyElement ele = body.addBodyElement(ename);
        // The request XML goes in as the text of a String child, wrapped in CDATA markers.
        ele.addChildElement("String").setValue("<![CDATA[" + requestXml + "]]>");

        SOAPMessage response = dispatch.invoke(msg);
        Document doc = response.getSOAPPart()
                .getEnvelope().getBody().extractContentAsDocument();
        // The first return element carries escaped XML text, so it is HTML-unescaped before
        // errorCode is read from it.
        String resXML = doc.getElementsByTagName("return").item(0).getTextContent();
        resXML = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(resXML);

        String code = XmlKit.getTagText(resXML, "errorCode");
        // Code "0" updates each returned mail number's station in EXPRESS_ORDER. Any other code
        // throws with errorMessage.
        if (code.equals("0")) {
            List<Map> infos = XmlKit.xml2List(resXML, "MailInfo");
            for (Map map : infos) {
                String mailno = (String) map.get("mailNo");
                String stationNo = (String) map.get("stationNo");
                // 更新邮件站点
                this.jdbcTemplate.update("UPDATE EXPRESS_ORDER SET STATION=? where MAILNO=?", stationNo, mailno);
            }
            return true;
        } else {
            throw new RuntimeException(XmlKit.getTagText(resXML, "errorMessage"));
        }
    }

    private boolean doZJExpressLoanOrder(String requestXml, String ns, String wsdl, String serviceName, String portName) throws Exception {
        QName SPACE_SERVICE_NAME = new QName(ns, serviceName);
        QName PORT_NAME = new QName(ns, portName);
        // Uses a typed port rather than a dispatch, so no timeouts are set, and the reply is read
        // as a plain string without unescaping.
        URL ztxturl = new URL(wsdl);
        Service service = Service.create(ztxturl, SPACE_SERVICE_NAME);
        TcPostService se = service.getPort(PORT_NAME, TcPostService.class);
        String xml = se.createMailDeliverOrder(requestXml);
        String code = XmlKit.getTagText(xml, "errorCode");
        if (code.equals("0"))
            return true;
        else {
            throw new RuntimeException(XmlKit.getTagText(xml, "errorMessage"));
        }
    }

    /**
     * Sends all orders in one Base64-encoded payload. On result "1" it moves them to state 1 or 2.
     * It returns false only when EMSServiceUrl is empty.
     */
    private boolean requestEMSOrder(List<Order> list) throws Exception {
        String serviceUrl = systemOptionService.getOptionValue("EMSServiceUrl");
        if (!serviceUrl.equals("")) {
            String ns = "http://printService.webservice.bigaccount.hollycrm.com";
            QName sname = new QName(ns, "getPrintDatas");
            try {
                Service xservice = Service.create(new java.net.URL(serviceUrl), sname);
                String servicePort = "getPrintDatasHttpSoap11Endpoint";
                Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, servicePort),
                        SOAPMessage.class, Service.Mode.MESSAGE);
                MessageFactory messageFactory = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
                SOAPMessage msg = messageFactory.createMessage();
                SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
                SOAPBody body = envelope.getBody();
                QName ename = new QName(ns, "updatePrintEMSDatas");
                SOAPBodyElement ele = body.addBodyElement(ename);
                StringBuffer printDatas = new StringBuffer();
                // The library contact fields stay empty unless the global library code is
                // P1ZJ0571017.
                String library = "";
                String phone = "";
                String province = "";
                String city = "";
                String county = "";

                List<String> orderIds = new ArrayList<>();
                // orderType is overwritten for each order, so it ends as the last order's type,
                // and that alone picks the account below.
                int orderType = 0;
                // These fixed values fill the library side of every printData in this call.
                if ("P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
                    library = "Example Org A";
                    phone = "0000-00000000";
                    province = "Example Province";
                    city = "Example City";
                    county = "Example District";
                }
                for (Order order : list) {
                    orderIds.add(order.getId());
                    String mark = "";
                    for (Loan loan : order.getLoanlist()) {
                        // Barcode, title and author are joined with "/" and each loan ends with a
                        // newline.
                        mark += loan.getHolding().getBarcode() + "/" + loan.getBiblios().getTitle() + "/" + loan.getBiblios().getAuthor() + "\n";
                    }
                    printDatas.append("<printData>");
                    printDatas.append("<bigAccountDataId>" + order.getExpress_no() + "</bigAccountDataId>");
                    printDatas.append("<businessType>1</businessType>");
                    printDatas.append("<billno>" + order.getExpress_no() + "</billno>");

                    // For type 1 the library fills the s* sender fields and the reader the t*
                    // receiver fields. Type 0 swaps the two sides. Any other type adds neither
                    // side.
                    if (order.getOrderType().equals(1)) {
                        orderType = 1;
                        printDatas.append("<scontactor>" + library + "</scontactor>");
                        printDatas.append("<scustTelplus>" + phone + "</scustTelplus>");
                        printDatas.append("<scustAddr>" + order.getSend_address() + "</scustAddr>");
                        printDatas.append("<tcontactor>" + order.getRdname() + "</tcontactor>");
                        // The receive address is split at commas: index 1 is sent as the mobile
                        // and index 0 as the street text.
                        printDatas.append("<tcustMobile>" + order.getReceive_address().split(",")[1] + "</tcustMobile>");
                        printDatas.append("<tcustAddr>" + order.getReceive_address().split(",")[0] + "</tcustAddr>");
                        //省市区需要自己从地址里面提取
                        String addr = order.getReceive_address();
                        // Province, city and county are cut at the first 省, 市 and 区. For example,
                        // "A省B市C区D" gives "A省", "B市" and "C区". A missing 省 gives an empty
                        // province, since indexOf returns -1.
                        String province_r = addr.substring(0, addr.indexOf("省") + 1);
                        String city_r = addr.substring(addr.indexOf("省") + 1, addr.indexOf("市") + 1);
                        String county_r = addr.substring(addr.indexOf("市") + 1, addr.indexOf("区") + 1);
                        printDatas.append("<tcustProvince>" + province_r + "</tcustProvince>");
                        printDatas.append("<tcustCity>" + city_r + "</tcustCity>");
                        printDatas.append("<tcustCounty>" + county_r + "</tcustCounty>");
                    } else if (order.getOrderType().equals(0)) {
                        orderType = 0;
                        String phone_r = StringUtils.trimToEmpty(order.getPhone());
                        printDatas.append("<scontactor>" + order.getRdname() + "</scontactor>");
                        // A landline, when present, follows the mobile after one space.
                        printDatas.append("<scustMobile>" + order.getMobliephone() + (phone_r.equals("") ? "" : " " + phone_r) + "</scustMobile>");
                        printDatas.append("<scustAddr>" + order.getSend_address().split(",")[0] + "</scustAddr>");
                        printDatas.append("<tcontactor>" + library + "</tcontactor>");
                        printDatas.append("<tcustTelplus>" + phone + "</tcustTelplus>");
                        printDatas.append("<tcustAddr>" + order.getReceive_address() + "</tcustAddr>");
                        printDatas.append("<tcustProvince>" + province + "</tcustProvince>");
                        printDatas.append("<tcustCity>" + city + "</tcustCity>");
                        printDatas.append("<tcustCounty>" + county + "</tcustCounty>");
                    }
                    printDatas.append("<cargoDesc>" + mark + "</cargoDesc>");
                    printDatas.append("<cargoType>物品</cargoType>");
                    printDatas.append("</printData>");
                }
                String sysAccount = "";
                String password = "";
                // Type 0 uses expressAccount2 and expressSecret2, and type 1 uses expressAccount
                // and expressSecret. Any other value sends empty credentials.
                if (orderType == 0) {
                    sysAccount = systemOptionService.getOptionValue("expressAccount2");
                    password = systemOptionService.getOptionValue("expressSecret2");
                } else if (orderType == 1) {
                    sysAccount = systemOptionService.getOptionValue("expressAccount");
                    password = systemOptionService.getOptionValue("expressSecret");
                }
                String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XMLInfo>";
                xmlStr += "<sysAccount>" + sysAccount + "</sysAccount>";
                xmlStr += "<passWord>" + password + "</passWord>";
                xmlStr += "<printKind>2</printKind>";
                xmlStr += "<appKey>" + systemOptionService.getOptionValue("postalServiceConifg") + "</appKey>";
                xmlStr += "<printDatas>";
                xmlStr += printDatas;
                xmlStr += "</printDatas>";
                xmlStr += "</XMLInfo>";
                // The whole payload is encoded as UTF-8 and then Base64 into the xmlStr child.
                ele.addChildElement("xmlStr").setValue(Base64.encodeBase64String(xmlStr.getBytes("utf-8")));

                SOAPMessage response = dispatch.invoke(msg);
                Document doc = response.getSOAPPart()
                        .getEnvelope().getBody().extractContentAsDocument();
                // The reply is Base64 as well. It is decoded as UTF-8 before result is read.
                String res = XmlKit.getTagText(doc, "ns:return");
                byte[] b = Base64.decodeBase64(res);
                res = new String(b, "utf-8");
                String result = XmlKit.getTagText(res, "result");
                // Any result other than "1" throws with code, description and detail. The catch
                // below rethrows only the message.
                if (!"1".equals(result)) {
                    log.error("Request EMS orderno error:[" + XmlKit.getTagText(res, "errorCode") + "]" + XmlKit.getTagText(res, "errorDesc") + "\n" + XmlKit.getTagText(res, "errorDetail"));
                    throw new RuntimeException("[" + XmlKit.getTagText(res, "errorCode") + "]" + XmlKit.getTagText(res, "errorDesc") + "\n" + XmlKit.getTagText(res, "errorDetail"));
                } else {
                    //update state of the order
                    MapSqlParameterSource paramMap = new MapSqlParameterSource();
                    paramMap.addValue("financeList", orderIds);
                    String updateSql = "";
                    // The first order's type picks the new state for every id in the list: 0 gives
                    // 1, any other type gives 2.
                    if (list.get(0).getOrderType().equals(0)) {
                        updateSql = "update express_order set state=1 where id in(:financeList)";
                    } else {
                        updateSql = "update express_order set state=2 where id in(:financeList)";
                    }
                    this.namedParameterJdbcTemplate.update(updateSql, paramMap);
                    return true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        } else {
            return false;
        }
    }

    @Override
    public List<Order> getOrderList(String rdid, String starttime, String endtime, String state, String type, Paginator paginator, boolean doPage) {
        List<Order> orderList = null;
        try {
            // trimToEmpty makes a null time "", which disables its filter below.
            starttime = StringUtils.trimToEmpty(starttime).replaceAll("'", "");
            endtime = StringUtils.trimToEmpty(endtime).replaceAll("'", "");
            type = StringUtils.trimToEmpty(type);
            // The left join keeps orders without a finance detail row. Their f columns are then
            // null.
            StringBuffer sf = new StringBuffer(" express_order e left join m_finance_orderdeail f on e.id = f.tranid " +
                    " where 1=1 ");
            List<Object> params = new ArrayList<>();
            if (StringUtils.isNotBlank(rdid)) {
                sf.append(" and e.create_man=? ");
                params.add(rdid.replaceAll("'", ""));
            }
            // With both dates, the range runs from midnight of the start day to 23:59:59 of the
            // end day, so equal dates select that whole day.
            if (!"".equals(starttime) && !"".equals(endtime)) {
                sf.append(" and e.createdate  between to_date(?,'yyyy-mm-dd') and to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
                params.add(starttime);
                params.add(endtime + " 23:59:59");
            } else if (!"".equals(starttime)) {
                sf.append(" and e.createdate > to_date(?,'yyyy-mm-dd') ");
                params.add(starttime);
            } else if (!"".equals(endtime)) {
                sf.append(" and e.createdate < to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
                params.add(endtime + " 23:59:59");
            }
            // State "4" also covers stored states 11 and 12. A state not listed here adds no
            // filter.
            if ("0".equals(state)) {
                sf.append(" and e.state=0 ");
            } else if ("1".equals(state)) {
                sf.append(" and e.state=1 ");
            } else if ("2".equals(state)) {
                sf.append(" and e.state=2 ");
            } else if ("4".equals(state)) {
                sf.append(" and (e.state=4 or e.state=12 or e.state=11) ");
            } else if ("5".equals(state)) {
                sf.append(" and (e.state=5 ) ");
            } else if ("3".equals(state)) {
                sf.append(" and (e.state=3) ");
            } else if ("10".equals(state)) {
                sf.append(" and (e.state=10 ) ");
            }

            // State 13 is what deleteOrder sets, so deleted orders never appear in this list.
            sf.append(" and (e.state!=13) ");

            if ("0".equals(type)) {
                sf.append(" and e.order_type=0 ");
            } else if ("1".equals(type)) {
                sf.append(" and e.order_type=1 ");
            }

            // rownum is assigned after the newest-first sort, and rn is filtered in the outer
            // query.
            String sqlQuery = "select * from (select t.*,rownum as rn from (select * from " + sf.toString() + " order by e.createdate desc) t)";
            if (doPage) {
                // The count runs only when paging, so a non-paged call leaves the paginator as it
                // was.
                int totalSize = this.jdbcTemplate.queryForObject("select count(*) from " + sf.toString(), params.toArray(), Integer.class);
                paginator.init(totalSize);
                sqlQuery += "where rn between ? and ?";
                // The window bounds go onto a copy, so params keeps only the filter values.
                List<Object> pageParams = new ArrayList<>(params);
                pageParams.add(paginator.getStartIndex() + 1);
                pageParams.add(paginator.getEndIndex());
                orderList = this.jdbcTemplate.query(sqlQuery, pageParams.toArray(),
                        new OrderRowMapper());
            } else {
                orderList = this.jdbcTemplate.query(sqlQuery, params.toArray(), new OrderRowMapper());
            }
        } catch (Exception e) {
            // Any failure is logged and null is returned, not an empty list.
            e.printStackTrace();
            log.error("getOrderList error, msg :" + e.getMessage());
        }
        return orderList;
    }
	@Override
	public List<Loan> getLoanListByOrderID(String id, String rdid) {
		// Each row makes one extra biblios lookup in SimpleLoanMapper to fill publisher and
		// author.
		String sqlQuery = "select e.libcode,d.barcode,d.title,d.loandate,"
				+ "d.returndate,d.isbn,d.bookrecno from express_order e,"
				+ "express_orderDetail d where e.id=d.express_id and e.id=?";
		return jdbcTemplate.query(sqlQuery, new Object[] { id },
				new SimpleLoanMapper());
	}

	@Override
	public List<Loan> getLoanListByOrderID(String id) {
		// Same query and mapper as the two-argument version.
		String sqlQuery = "select e.libcode,d.barcode,d.title,d.loandate,"
				+ "d.returndate,d.isbn,d.bookrecno from express_order e,"
				+ "express_orderDetail d where e.id=d.express_id and e.id=?";
		return jdbcTemplate.query(sqlQuery, new Object[] { id },
				new SimpleLoanMapper());
	}

	/**
	 * Runs one extra biblios lookup per row to fill in publisher and author; a missing record
	 * leaves them unset. Null timestamps leave the matching date strings unset.
	 */
	private final class SimpleLoanMapper implements RowMapper<Loan> {

		private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			Biblios biblios = new Biblios();
			Holding holding = new Holding();
			String barcode = rs.getString("barcode");
			holding.setBarcode(barcode);
			Timestamp rStamp = rs.getTimestamp("returndate");
			Timestamp lStamp = rs.getTimestamp("loandate");
			loan.setLoanDate(lStamp);
			loan.setReturnDate(rStamp);
			if (rStamp != null)
				loan.setReturnDateInStr(sdf.format(rStamp));
			lStamp = rs.getTimestamp("loandate");
			if (lStamp != null)
				loan.setLoanDateInStr(sdf.format(lStamp));
			holding.setOrglib(rs.getString("libcode"));
			// getLong yields 0 for a NULL bookrecno, and that 0 is then used for the lookup.
			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setTitle(rs.getString("title"));
			biblios.setIsbn(rs.getString("isbn"));
			Biblios temp = bibliosDAO.getBibliosByBookrecno(biblios.getBookrecno());
			if(temp!=null) {
				biblios.setPublisher(temp.getPublisher());
				biblios.setAuthor(temp.getAuthor());
			}

			loan.setBiblios(biblios);
			loan.setHolding(holding);
			return loan;
		}

	}

	@Override
	public List<Map<String, Object>> getExpressMapByType(Integer type) {
		List<Map<String, Object>> maps = null;
		String sqlQuery = "select e.id,e.name,e.phone,e.website from express e where e.id in "
				+ "(select distinct ec.EXPRESS_ID from express_config ec,p_lib_express pe where ec.LIBCODE = pe.LIBCODE and pe.type=?) order by e.name asc";
		try {
			// If this query throws for any reason, the simpler query on p_lib_express is tried.
			// Its own failure propagates, and its result is not sorted by name.
			maps = jdbcTemplate.queryForList(sqlQuery, new Object[] { type });
		} catch (Exception e) {
			sqlQuery = "select e.id,e.name,e.phone,e.website from express e where e.id in (select distinct p.express_id from p_lib_express p where p.type=?)";
			maps = jdbcTemplate.queryForList(sqlQuery, new Object[] { type });
		}

		return maps;
	}

	@Override
	public List<Map<String, Object>> getExpressMapById(String id) {
		String sqlQuery = "select e.id,e.name,e.phone,e.website from express e where e.id = ?";
		return jdbcTemplate.queryForList(sqlQuery, new Object[] { id });
	}

	@Override
	@Deprecated
	public boolean cancelOrder(String mailNo, List<String> messeages,
			Reader reader) {
		// mailNo is passed as the payno, and the messages list is ignored.
		return cancelExpressLoanOrder(mailNo, null, reader);
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public boolean cancelExpressLoanOrder(String payno,String expressNo, Reader reader) {
		log.info("cancelExpressLoanOrder payno:"+payno+" expressNo:"+expressNo);
		boolean cancelled=false;
		try{
			// getOrderListByPayno returns null on a query error. get(0) below then fails and ends
			// in the generic failure.
			List<com.bravetor.opac.domain.Order>orders= this.getOrderListByPayno(payno);
			String glc=systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			Order order0=orders.get(0);
			log.info("orders size:"+orders.size());
			for (Order order : orders) {
				log.info("for order.getExpress_no:"+order.getExpress_no());
				// With a blank expressNo, every order of the payno is cancelled.
				if(StringUtils.isNotBlank(expressNo) && !expressNo.equals(order.getExpress_no())){
					log.info("continue..");
					continue;
				}
				// order0 starts as the first order and ends as the last one that matched
				// expressNo; the refund and carrier steps after the loop use only it. An empty
				// order list makes get(0) throw, which ends in the generic failure.
				order0=order;
				// When the global library code is P2GD020003, only orders in state 10, 0 or 1 may
				// be cancelled; any other state throws, and the outer catch turns that into a
				// generic failure that rolls back the transaction.
				if("P2GD020003".equals(glc) && (!order.getState().equals(10) && !order.getState().equals(0) && !order.getState().equals(1))) {
					log.error("cancelExpressLoanOrder(String payno,Reader reader) order.state is not matter:"+order.getState());
					throw new RuntimeException("订单不能取消.");
				}
				if("P2GD020003".equals(glc) && order.getState().equals(0)){
					// For unpaid-looking orders (state 0) the payment service is asked first: -1
					// blocks the cancel, and 1 moves the in-memory order to state 10, so it is
					// treated as paid from here on. Other results leave it at 0.
					int paymentStatus = orderService.checkPaymentStatus(order.getUsedPayType(),order.getId());
					if(paymentStatus==-1){
						log.error("Couldn't check the payment status when canceling order:"+order.getId());
						throw new RuntimeException("订单不能取消.");
					}else if(paymentStatus==1){//付款后取消订单，未反馈
						order.setState(10);
					}
				}

				int status = 5;//退单
				String remark = "订单取消";
				// A paid postal order (type 0, state 10) goes to state 14 with a refund remark
				// instead of the plain cancel state 5.
				if(order.getOrderType().equals(0) && order.getState().equals(10)){//已付款的邮递订单改为申请退款
					remark = "订单申请退款";
					status = 14;
				}
				
				String sqlQuery = "update express_order set state=? where id=?";
				cancelled = jdbcTemplate.update(sqlQuery,
						new Object[] { status, order.getId() }) != 0;
				
				// 40i03:邮递取消   40i13:自提取消
				String logType = "40i03";
				if (order.getOrderType().equals(1)) {
					logType = "40i13";
				}
				// The libcode is read by comparing express_no with the order id. queryForObject
				// throws unless exactly one row has that express_no.
				String query = "select libcode from express_order where express_no=?";
				String libcode = jdbcTemplate.queryForObject(query,
						new Object[] { order.getId() }, String.class);
				// The remark goes into data5. The reader argument supplies the userid, the ip and
				// data2.
				jdbcTemplate
						.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time,data5)  VALUES (sysdate,?,?,?,?,?,?,?,?,?,?)",
								logType, libcode, reader.getRdid(),
								reader.getRdHostIp(), reader.getRdid(),
								order.getId(), "", null, null,remark);
			}
			// Only P2GD020003 with a postal order0 goes on to refund and carrier cancellation;
			// every other case returns the result of the last state update.
			if(!"P2GD020003".equals(glc) || !order0.getOrderType().equals(0)){//只有P2GD020003走下面的流程。
				return cancelled;
			}
			
			
			// Pay types other than 2 refund first and then cancel with the carrier; type 2 cancels
			// each shipment first and refunds afterwards.
			if(order0.getUsedPayType().intValue()!=2){//对于非微信支付的，取消时money退款处理。
				// A refund needs a positive total fee and order0 in state 10, which the payment
				// check above may have set.
				Double totalFee = orderService.getTotalFeeByTranid(order0.getId());
				if(totalFee!=null && totalFee>0 && order0.getState().equals(10)){
					String refundMsg = "";
					boolean refundFlag = false;
					Map<String,Object> resmap = orderService.orderRefund(order0.getId());
					// errcode goes through String.valueOf, so both a numeric and a string 0 count
					// as success. A null map or a non-zero code throws, which rolls back the state
					// updates above.
					if(resmap!=null && !"0".equals(String.valueOf(resmap.get("errcode")))){
						refundMsg = (String) resmap.get("errmsg");
					}else if(resmap==null){
						refundMsg="退款异常";
					}else if("0".equals(String.valueOf(resmap.get("errcode")))){
						refundFlag = true;
					}
					if(!refundFlag){
						log.error("cancelExpressLoanOrder(String payno,Reader reader) msg:"+refundMsg);
						throw new RuntimeException(refundMsg);
					}
				}
				List<Order> standardOrder=new ArrayList<Order>();
				List<Order> freeOrder=new ArrayList<Order>();
				// Standard and free orders are sent with different account and secret options.
				// When the free batch succeeds, only the first free order's id is set to state 15.
				orderService.splitOrdersToStandardOrFree(orders, standardOrder, freeOrder);
				// Both groups cancel through the postalServiceUrl endpoint, each with its own
				// account options.
				String wsdl = systemOptionService.getOptionValue("postalServiceUrl");
				boolean flagStandard=true;
				if(standardOrder.size()>0){
					log.info("cancelExpressLoanOrder(...) do standardOrder,the one of tranid:"+standardOrder.get(0).getId());
					String appId = systemOptionService.getOptionValue("expressAccount2");
					String password = systemOptionService.getOptionValue("expressSecret2");
					flagStandard=cancelExpressLoanOrderSend(standardOrder, wsdl, appId, password);
					log.info("cancelExpressLoanOrder(...) do standardOrder,the one of tranid:"+standardOrder.get(0).getId()+"  and the result:"+flagStandard);
				}
				boolean flagFree=true;
				if(freeOrder.size()>0){
					log.info("cancelExpressLoanOrder(...) do freeOrders,the one of tranid:"+freeOrder.get(0).getId());
					String appId = systemOptionService.getOptionValue("freeExpressAccount2");
					String password = systemOptionService.getOptionValue("freeExpressSecret2");
					flagFree=cancelExpressLoanOrderSend(freeOrder,wsdl,appId,password);
					log.info("cancelExpressLoanOrder(...) do freeOrders,the one of tranid:"+freeOrder.get(0).getId()+"  and the result:"+flagFree);
					if(flagFree){
						updateOrderState(freeOrder.get(0).getId(), 15);
					}
				}
				// Both flags start true, so an empty group never causes failure.
				cancelled=flagStandard&&flagFree;
			}else{
				//微信支付：逐单取消快递后再退款
				Map<String,String> msgMap=new HashMap<String, String>();
				for(int i=0;i<orders.size();i++){
					log.info("order.getId():"+orders.get(i).getId()+" order.getState():"+orders.get(i).getState());
					// An order is cancelled with the carrier when it is in state 10 or is a postal
					// order, but never while it is in state 0.
					if((orders.get(i).getState().intValue()==10||orders.get(i).getState().intValue()==10||orders.get(i).getOrderType().intValue()==0)
							&&orders.get(i).getState().intValue()!=0){
						boolean cancelResult = this.cancelSfExpressOrderWithNoOrder(orders.get(i).getId(),msgMap);
						if(!cancelResult){
							//取消失败后回滚数据,提示用户相关错误信息
							log.error("cancelExpressLoanOrder(...) do cancelSfExpressOrder(...) error,the one of tranid:"+orders.get(0).getId()+"  and the result:"+msgMap.get("message"));
							// The carrier's code and message are stored on the reader, so the
							// caller can show them after the rollback.
							reader.setReferer(msgMap.get("code")+":"+msgMap.get("message"));
							throw new RuntimeException("CancelOrder error and data rollback." + "sfExpress message:"+msgMap.get("message"));
						}else{
							log.info("cancelExpressLoanOrder(...) do cancelSfExpressOrder(...) success,the one of tranid:"+orders.get(0).getId());
							msgMap.clear();
						}
					}					
				}
				//取消成功，进行退款操作。只对未反馈以后的操作。
				if(order0.getState().intValue()==10||order0.getState().intValue()==1){
					// The refund reply's errcode is cast to String. Only "0" counts as success,
					// and anything else throws and rolls back.
					Map<String, Object> refundMap = orderService.paymentByWechatRefund(order0.getId());//微信支付退款取消处理
					String errcode = (String) refundMap.get("errcode");
					String errmsg = (String) refundMap.get("errmsg");
					if(!"0".equals(errcode)){
						throw new RuntimeException("CancelOrder error and data rollback." + "wedchat pay refund message:"+errmsg);
					}
				}
				// Reached after every carrier cancel and the refund succeeded, so true is returned
				// whatever the state updates counted.
				return true;
			}
		}catch(Exception e){
			log.error("cancelOrder error,msg:" + e.getMessage(), e);
			// Every failure leaves with this fixed message, so the original cause appears only in
			// the log.
			throw new RuntimeException("订单取消失败");
		}
		
		return cancelled;
	}

	/**
	 * Orders not in state 10 are skipped, so this returns true when none of them is paid. An empty
	 * wsdl throws before any request is made.
	 */
	public boolean cancelExpressLoanOrderSend(List<Order>orders,String wsdl,String appId,String password)throws RuntimeException{
		boolean cancelled=true;
		if (wsdl.equals("")) {
			log.error("cancelExpressLoanOrder(String payno,Reader reader) postalServiceUrl value is empty");
			throw new RuntimeException("No Service found.");
		}
		String ns = "http://pack.gzpost.com";
		// requestid is fixed at 1, so the sign is the upper-case MD5 of appId + "1" + password;
		// for appId "A" and password "P" the hashed text is "A1P".
		int requestid = 1;
		String sign = MD5Utils.encode(appId + requestid + password)
				.toUpperCase();
		// Only orders in state 10 are sent. Each one gets its own request keyed by its id.
		for (Order order : orders) {
			if(!order.getState().equals(10)){
				continue;
			}
			String requestXml="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"+
					"<MailCancelRequest><externalCode>"+order.getId()+"</externalCode>"+
					"<id>"+appId+"</id><sign>"+sign+"</sign></MailCancelRequest>";
			try { 
				QName sname = new QName(ns, "tcPostService");
				// A new service and dispatch are built for each order, so the WSDL is read once
				// per cancelled order.
				Service xservice = Service.create(new URL(wsdl), sname);
				Dispatch<SOAPMessage> dispatch = xservice.createDispatch(
						new QName(ns, "tcPostServiceImpPort"),
						SOAPMessage.class, javax.xml.ws.Service.Mode.MESSAGE);
				Map<String, Object> context = dispatch.getRequestContext();
				// Both timeouts are 5000 ms. These keys belong to the JDK's internal JAX-WS
				// runtime, and other runtimes ignore them.
				context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
				context.put("com.sun.xml.internal.ws.request.timeout", 5000);
				// "SOAP 1.1 Protocol" is the text of SOAPConstants.SOAP_1_1_PROTOCOL, so this
				// picks SOAP 1.1 as the other methods do.
				final SOAPMessage msg = MessageFactory.newInstance(
						"SOAP 1.1 Protocol").createMessage();
				SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
				SOAPBody body = envelope.getBody();
				QName ename = new QName(ns, "mailCancel", "pack");
				SOAPBodyElement ele = body.addBodyElement(ename);
				ele.addChildElement("String").setValue("<![CDATA["+ requestXml +"]]>");
				SOAPMessage response = dispatch.invoke(msg);
				Document doc = response.getSOAPPart().getEnvelope().getBody()
						.extractContentAsDocument();
				String resXML = doc.getElementsByTagName("return").item(0)
						.getTextContent();
				// The reply carries XML as text inside return, so it is HTML-unescaped before
				// errorCode is read.
				resXML = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(resXML);
				String code = XmlKit.getTagText(resXML, "errorCode");
				// errorCode "0" means success. Any other code throws with errorMessage, and the
				// catch rethrows keeping only the message, so the first failure stops the
				// remaining orders.
				if(code.equals("0")){
					cancelled=true;
				}else{
					cancelled=false;
					log.error("cancelExpressLoanOrder(String payno,Reader reader) Express Post interface has error msg");
					throw new RuntimeException(XmlKit.getTagText(resXML,
							"errorMessage"));
				}
			} catch (Exception e) {
				log.error("cancelOrder error,msg:" + e.getMessage(), e);
				throw new RuntimeException(e.getMessage());
			}
		}
		return cancelled;
	}
	
	// 取消订单
	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public boolean cancelOrder(String payno, Reader reader) {
		boolean cancelled=false;
		try{
			List<Order>orders= this.getOrderListByPayno(payno);
			for (Order order : orders) {
				// The state=0 guard lets only unpaid orders be cancelled, and it also resets
				// printFlag. cancelled is overwritten on each pass, so the return value reflects the
				// last order.
				String sqlQuery = "update express_order set state=5,printFlag=0 where id=? and state=0";
				cancelled = jdbcTemplate.update(sqlQuery,
						new Object[] { order.getId() }) != 0;
				// Only self-pickup orders (type 1) release their items: prelendbook rows go from 1
				// to 0 and each holding goes to state 2.
				if(order.getOrderType().equals(1)){//只有自提单才释放书目，改书目状态
					List<Loan> list=this.getLoanListByOrderID(order.getId(),order.getRdid());
					// Detail rows come from express_orderDetail for this order id, and each one
					// makes a biblios lookup in SimpleLoanMapper.
					for (Loan loan : list) {
						//改prelenbook状态为0
						jdbcTemplate.update("update prelendbook set state = 0 where state=1 and barcode =? and rdid=?", new Object[]{loan.getHolding().getBarcode(),order.getRdid()});
						//释放书目
						holdingDao.updateHoldingState(loan.getHolding().getBarcode(), 2, false);
					}
				}
				
				// 40i03:邮递取消   40i13:自提取消
				String logType = "40i03";
				if (order.getOrderType().equals(1)) {
					logType = "40i13";
				}
				// A log row is written only when the cancel update actually changed a row.
				if (cancelled) {
					String query = "select libcode from express_order where express_no=?";
					// As in cancelExpressLoanOrder, libcode is read by express_no equal to the
					// order id, and queryForObject throws unless exactly one row matches.
					String libcode = jdbcTemplate.queryForObject(query,
							new Object[] { order.getId() }, String.class);
					jdbcTemplate
							.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)",
									logType, libcode, reader.getRdid(),
									reader.getRdHostIp(), reader.getRdid(),
									order.getId(), "", null, null);
				}
			}
		}catch(Exception e){
			log.error("cancelOrder error,msg:" + e.getMessage(), e);
			// This method swallows the exception, so it has to mark the transaction rollback-only
			// itself and return false. That requires a transaction to be active.
			TransactionAspectSupport.currentTransactionStatus()
			.setRollbackOnly();
			cancelled = false;
		}
		return cancelled;
	}

	// 查询订单
	@Override
	public Order getOrderById(String id, String rdid) {
		// The result is restricted to orders created by rdid; no match throws instead of returning
		// null.
		return (Order) jdbcTemplate
				.queryForObject(
						"select o.*,e.name from express_order o,express e where o.express_id=e.id and o.id=? and o.create_man=?",
						new Object[] { id, rdid }, new OrderRowMapper());
	}

	// 根据查询订单id查询
	@Override
	public Order getOrderById(String id) {
		// The inner join with m_finance_orderdeail means an order without a finance row yields
		// null, as does any error, including no row or several rows.
		try{
			return (Order) jdbcTemplate
					.queryForObject(
							"select o.*,e.name,f.freetype from express_order o,express e ,m_finance_orderdeail f where o.id = f.tranid and  o.express_id=e.id and o.id=?",
							new Object[] { id }, new OrderRowMapper());
		}catch(Exception e){
			log.error("Erorr getting order by id:" + id +e.getMessage());
			return null;
		}
	}
	
	@Override
	public Order getOrderByMailno(String mailno) {
		try{
			return (Order) jdbcTemplate
					.queryForObject(
							"select o.*,e.name,f.freetype from express_order o,express e ,m_finance_orderdeail f where o.id = f.tranid and  o.express_id=e.id and o.mailno=?",
							new Object[] { mailno }, new OrderRowMapper());
		}catch(Exception e){
			log.error("getOrderByMailno(...) has Erorr,the mailno and error message:" + mailno +e.getMessage());
			return null;
		}
	}

	// 评分
	@Override
	public boolean addcomment(String id, Integer score) {
		// Returns true when an order with this id exists. The score is stored as given.
		return jdbcTemplate.update("update express_order set score=? where id=?",new Object[]{score,id}) != 0;
	}

	/**
	 * Core columns are required. Each optional column is read in its own try/catch, so the same
	 * mapper serves queries that omit it; getInt gives 0 for SQL NULL.
	 */
	private final class OrderRowMapper implements RowMapper<Order> {
		@Override
		public Order mapRow(ResultSet rs, int rowNum) throws SQLException {
			Order order = new Order();
			order.setId(rs.getString("id"));
			order.setRdid(rs.getString("create_man"));
			order.setSend_address(rs.getString("send_address"));
			order.setReceive_address(rs.getString("receive_address"));
			order.setExpress_no(rs.getString("express_no"));
			order.setMailNo(rs.getString("mailno"));
			order.setCreatedate(rs.getTimestamp("createdate"));
			order.setState(rs.getInt("state"));
			order.setDuetime(rs.getTimestamp("duetime"));
			order.setScore(rs.getInt("score"));
			order.setLibcode(rs.getString("libcode"));
			order.setOrderType(rs.getInt("order_type"));
			order.setPaymentMode(rs.getInt("paymentmode"));
			order.setMakeBill(rs.getInt("ismakebill"));
			try{
				order.setRemark(rs.getString("remark"));
			}catch(Exception e){
				log.warn("There is no column label 'remark'");
			}
			try{
				order.setExpressName(rs.getString("name"));
			}catch(Exception e){
				log.warn("There is no column label 'name'");
			}
			try{
				order.setExpress_id(rs.getString("express_id"));
			}catch(Exception e){
				log.warn("There is no column label 'express_id'");
			}
			try{
				order.setFreetype(rs.getInt("freetype"));
			}catch(Exception e){
				log.warn("There is no column label 'freetype'");
			}
			try{
				order.setUsedPayType(rs.getInt("usedPayType"));
			}catch(Exception e){
				log.warn("There is no column label 'usedPayType'");
			}
			try{
				order.setWechatOpenid(rs.getString("wechatOpenid"));
			}catch(Exception e){
				log.warn("There is no column label 'wechatOpenid'");
			}
			try{
				order.setSf_response(rs.getString("sf_response"));
			}catch(Exception e){
				log.warn("There is no column label 'sf_response'");
			}
			
			return order;
		}
	}

	@Override
	public boolean addSfResponse(String id, String sfResponse) {
		return jdbcTemplate.update("update express_order set sf_response=? where id=?",new Object[]{sfResponse,id}) != 0;
	}
	@Override
	public boolean addComplain(Order order, Reader reader,
			String content,String telphone) {
		boolean complained = false;
		// A complaint starts in state 0, with its id from complain_seq and both its time fields
		// set by sysdate.
		String sql = "insert into complain(id,express_id,complain_man,complain_time,complain_content,complain_phone,state,duetime) "
				+ "values(complain_seq.nextval,?,?,sysdate,?,?,?,sysdate)";
		int result = jdbcTemplate.update(sql,new Object[]{
				order.getId(),
				reader.getRdid(),
				content,
				telphone,
				0
		});
		// The order moves to state 11 only after the complaint insert succeeds. getOrderList's
		// filter "4" includes state 11.
		if(result!=0){
			sql = "update express_order set state=11 where id=?";
			complained = jdbcTemplate.update(sql,new Object[]{order.getId()})!=0;	
			if(complained){
				String logSql = "INSERT INTO log_cir" +
						"(regtime,logtype,libcode," +
						"userid,ipaddr," +
						" data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)";
				jdbcTemplate.update(logSql,new Object[]{
						"40i06",order.getLibcode(),
						reader.getRdid(),reader.getRdHostIp(),
						reader.getRdid(),
						order.getId(),"",null,null});
			}
		}
		// False when either the insert or the state update changed no row. A row already written
		// is kept unless a surrounding transaction rolls back.
		return complained;
	}

	@Override
	public Complain getComplain(String id, String rdid) {
		String sqlQuery = "select * from complain where express_id=? and complain_man=?";
		// Exactly one complaint per order and reader is expected. None, or several, make
		// queryForObject throw.
		return jdbcTemplate.queryForObject(sqlQuery, new Object[]{id,rdid},
				new ComplainRowMapper());
	}

	/**
	 * 投诉记录数据映射封装
	 */
	private final class ComplainRowMapper implements
			RowMapper<Complain> {
		@Override
		public Complain mapRow(ResultSet rs, int rowNum) throws SQLException {
			Complain complain = new Complain();
			complain.setId(rs.getLong("id"));
			complain.setExpressId(rs.getString("express_id"));
			complain.setComplainMan(rs.getString("complain_man"));
			complain.setComplainTime(rs.getTimestamp("complain_time"));
			complain.setComplainPhone(rs.getString("complain_phone"));
			complain.setComplainContent(rs.getString("complain_content"));
			complain.setState(rs.getInt("state"));
			complain.setDueman(rs.getString("dueman"));
			complain.setDueresult(rs.getString("dueresult"));
			complain.setDuetime(rs.getTimestamp("duetime"));
			return complain;
		}
	}	

	@Override
	public int getCurrentLoanCountByMailNo(String mailNo) {
		// mailNo is matched against express_order.express_no here and against
		// express_orderDetail.express_id below.
		String sqlQuery = "select create_man from express_order where express_no=?";
		String rdid = jdbcTemplate.queryForObject(sqlQuery, new Object[]{mailNo},String.class);
		
		String queryCount = "select count(*) "
		  +"from loan_work where barcode in (select " 
		  +" barcode from express_orderDetail where express_id=?) " 
		  +"and rdid=?";
		// Counts the order's barcodes that the creating reader still has on loan.
		return jdbcTemplate.queryForObject(queryCount,new Object[]{mailNo,rdid},Integer.class);
	}
	
	@Override
	public boolean updateOrderState(String mailNo, int state) {
		// logtype stays "" for a state not listed below, and such a log row is still written with
		// an empty type.
		String logtype="";
		String sql = "update express_order set state=?,duetime=sysdate where express_no=?";
		// updated is reassigned by the violation steps, so it ends as the result of the last write
		// attempted.
		boolean updated =  jdbcTemplate.update(sql,new Object[]{state,mailNo})!=0;
		
		log.info("updateOrderState() order update state >>>orderid:"+mailNo+"   state:"+state);
		// getOrderById returns null for an order without a finance row, and getOrderType then
		// throws.
		Order order = getOrderById(mailNo);
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Type 1 orders use 40i1x log codes and other types 40i0x. For example, a type 0 order
		// moving to state 2 logs 40i07.
		if(order.getOrderType().equals(1)){
			if(state==3){
				logtype = "40i15";
				List<Loan> list = getLoanListByOrderID(order.getId(), order.getRdid());
				if("P1ZJ0571017".equals(glc)){
					for(Loan loan : list){
						jdbcTemplate.update("update prelendbook set state = 3 where state=2 and barcode =? and rdid=?", new Object[]{
								loan.getHolding().getBarcode(),order.getRdid()
						});
					}
				}else if("P2GD020003".equals(glc)){
					for(Loan loan : list){
						String barcode = loan.getHolding().getBarcode();
						// The loan restarts now, and the due date moves later by the whole days
						// since the old loan date. A loan dated three days ago is due three days
						// later than before, so it keeps the same length.
						String timeUpdate = "update loan_work set loandate=sysdate,returndate=returndate+(TO_DATE(to_char(sysdate, 'yyyy-mm-dd'),'yyyy-mm-dd') - TO_DATE(to_char(loandate, 'yyyy-mm-dd'),'yyyy-mm-dd')) where barcode=?";
						jdbcTemplate.update(timeUpdate,new Object[]{barcode});
						// updateLoanworkStateByBarcode sets the holding's state, here to 3.
						updateLoanworkStateByBarcode(barcode,3);
					}
				}
			}else if(state==4){
				logtype = "40i14";
			}else if(state==5){
				logtype = "40i13";
			}else if(state==10){
				logtype = "40i10";
			}else if(state==14||state==15){
				logtype = "40i19";
			}
		}else{
			if(state==1){
				logtype = "40i06";
			}else if(state==2){
				logtype = "40i07";
			}else if(state==3){
				logtype = "40i05";
			}else if(state==4){
				logtype = "40i04";
			}else if(state==5){
				logtype = "40i03";
			}else if(state==10){
				logtype = "40i00";
			}else if(state==14||state==15){
				logtype = "40i09";
			}
		}
		// queryForMap throws unless exactly one order has this express_no.
		Map<String,Object> map =jdbcTemplate.queryForMap("select create_man,libcode from express_order where express_no=? ",
				new Object[]{mailNo});
		// A move to state 4 writes a violation row with code 001 and raises the reader's violation
		// count. logtype is then 40i04 for every order type.
		if(updated&&state==4){
			logtype = "40i04";
			if(map!=null){
				String libcode = (String)map.get("libcode");
				String create_man = (String)map.get("create_man");
				String violation = "insert into  violation_records(id,rdid,libcode,code,remark,createtime) "
						+ " values(violation_records_seq.nextval,?,?,'001',?,sysdate)";
				updated =jdbcTemplate.update(violation,new Object[]{create_man,libcode,mailNo})!=0;
				if(updated){
					updated = jdbcTemplate.update("update reader set violation = violation+1 where rdid=?", new Object[]{create_man})!=0;
				}
			}
		}
		if(updated&&map!=null){
			String date4="";
			// For state 3, data4 holds the order's freetype as text.
			if(state==3)date4=order.getFreetype()+"";
			String libcode = (String)map.get("libcode");
			String create_man = (String)map.get("create_man");
			// The memo goes to data5, for example "OPAC updateOrderState 3".
			String memo = "OPAC updateOrderState "+state;
			String logSql = "INSERT INTO log_cir" +
					"(regtime,logtype,libcode," +
					"userid,ipaddr," +
					" data2,data3,data4,loan_time,return_time,data5)  " +
					"VALUES (sysdate,?,?,?,?,?,?,?,?,?,?)";//日志
			jdbcTemplate.update(logSql,
					new Object[]{logtype, libcode, create_man
					,"", create_man,mailNo,date4,null,null,memo});
		}
		return updated;
	}
	
	@Override
	public String getPackageNoByBarcode(String barcode){

		String querySql = "select packageno from holding where barcode=?";
		// queryForObject throws when the barcode has no holding row.
		return jdbcTemplate.queryForObject(querySql,new Object[]{barcode}, String.class);
	}

	@Override
	public List<String> getUnreturnBarcodesByOrderId(String id) {
		String sqlQuery = "select create_man from express_order where express_no=?";
		// Same reader lookup as getCurrentLoanCountByMailNo, but it returns the barcodes instead
		// of their count.
		String rdid = jdbcTemplate.queryForObject(sqlQuery, new Object[]{id},String.class);
		
		String sql = "select barcode "
				+ "from loan_work where barcode in (select " 
				+ " barcode from express_orderDetail where express_id=?)" 
				+ " and rdid=?";
		return jdbcTemplate.queryForList(sql,new Object[]{id,rdid},String.class);
	}

	@Override
	public Date getLatestByBarcodeAndRdid(String barcode, String rdid) {
		// Returns null when no 30002 row exists, since max over no rows is NULL.
		Date date = jdbcTemplate.queryForObject("select max(REGTIME) from log_cir where logtype='30002' and data3=? and data2=?", 
				new Object[]{barcode, rdid}, Date.class);
		return date;
	}

	@Override
	public List<Order> getOverDueOrderList(int day, String libcode) {
		// The dates are compared as yyyyMMdd strings, which sort in date order. day=1 selects
		// state-0 orders created before today, and day=3 those created before the day two days
		// back.
		String sqlQuery = "select o.*,e.name from express_order o,express e where o.express_id=e.id and  " +
				"o.libcode=? and  (to_char(o.createdate,'yyyyMMdd') < to_char(SYSDATE - ? + 1,'yyyyMMdd')) " +
						"and o.state=0 order by o.createdate desc";
		return jdbcTemplate.query(sqlQuery, new Object[]{libcode,day},new OrderRowMapper());
	}

	@Override
	public boolean isCurrentLoan(String barcode, String rdid) {
		// A null or empty barcode returns false without a query.
		if(barcode ==null || "".equals(barcode)){
			return false;
		}
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "select barcode from loan_work where barcode = ?  ";
		params.add(barcode);
		// A blank rdid checks the barcode for any reader.
		if(rdid !=null &&!"".equals(rdid.trim())){
			sql += " and rdid=? ";
			params.add(rdid);
		}
		try {
			// Only an empty result gives false. Several rows raise
			// IncorrectResultSizeDataAccessException, which is not caught here.
			jdbcTemplate.queryForObject(sql, params.toArray(), String.class);
			return true;
		} catch (EmptyResultDataAccessException e) {
			return false;
		}
	}
	
	
	@Override
	@Cacheable(value = "collegeLoanCountCache", key = "'collegeLoanCountCache' + #days")
	public List<LoanCount> getCollegeLoanCount(int days) {
		// Counts log rows per reader unit and log type from midnight days days ago. For example,
		// days=7 covers the seven previous days plus today.
		String sql = "select r.rdunit,l.logtype,count(l.data2) times" +
				 " from log_cir l,reader r where (logtype='30001' or logtype='30002') " +
				 "and l.regtime >= to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')-? and data2=r.rdid "
				 + "group by r.rdunit,l.logtype";
		try {
			// Results are cached per days value, so the window is the one in force when the entry
			// was filled. A failure returns null.
			return jdbcTemplate.query(sql, new Object[]{days}, new LoanCountRowMapper());
		} catch (Exception e) {
			log.error("Getting count of college-loan error:"+ e.getMessage());
			return null;
		}
	}
	
	@Override
	@Cacheable(value = "allLoanCountCache", key = "'allLoanCountCache' + #days")
	public List<LoanCount> getAllLoanCount(int days) {
		// Same window and caching as getCollegeLoanCount, without the reader join, so log rows
		// whose data2 has no reader are counted too.
		String sql = 
				 "select l.logtype,count(l.data2) times" +
				 " from log_cir l where (logtype='30001' or logtype='30002') " +
				 "and l.regtime >= to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')-? "
				 + "group by l.logtype";
		try {
			return jdbcTemplate.query(sql, new Object[]{days}, new LoanCountRowMapper());
		} catch (Exception e) {
			log.error("Getting count of all-loan error:"+ e.getMessage());
			return null;
		}
	}
	
	@Override
	@Cacheable(value = "yearLoanCalc", key = "#whereMap.get('cache_key')")
	public int getAllLoanCountByMap(Map<String, Object> whereMap) {
		// mapResolveToWhere puts where_sql and value_list into the same map, and both are read
		// back right after.
		DaoUtil.mapResolveToWhere(whereMap);
		String where_sql = (String)  whereMap.get("where_sql");
		// The leading "where 1 = 1" is removed because the rest is appended after this query's own
		// WHERE.
		where_sql = where_sql.replace("where 1 = 1", "");
		List<Object> value_list = (List<Object>)whereMap.get("value_list");
		// Counts distinct bibliographic records reached through the trimmed barcode in data3. Any
		// failure yields 0.
		String sql = "SELECT count(DISTINCT(H.bookrecno)) FROM log_cir l,holding H  WHERE H.barcode = TRIM (l.data3) %s";
		try {
			sql=String.format(sql, where_sql);
			return jdbcTemplate.queryForObject(sql, value_list.toArray(), Integer.class);
		} catch (Exception e) {
			log.error("Getting count of all-loan error:"+ e.getMessage());
			return 0;
		}
	}
	
	@Override
	@Cacheable(value = "yearLoanCalc", key = "#whereMap.get('cache_key')")
	public int getAllReaderLoanByMap(Map<String, Object> whereMap) {
		DaoUtil.mapResolveToWhere(whereMap);
		String where_sql = (String)  whereMap.get("where_sql");
		where_sql = where_sql.replace("where 1 = 1", "");
		List<Object> value_list = (List<Object>)whereMap.get("value_list");
		// Counts distinct readers whose id appears in data2 and exists in reader, with the same
		// where-building and caching as getAllLoanCountByMap.
		String sql = "SELECT COUNT (DISTINCT(r.rdid)) FROM log_cir l, reader r WHERE r.rdid = data2 AND data2 IS NOT NULL %s";
		try {
			sql=String.format(sql, where_sql);
			return jdbcTemplate.queryForObject(sql, value_list.toArray(), Integer.class);
		} catch (Exception e) {
			log.error("Getting count of all-loan error:"+ e.getMessage());
			return 0;
		}
	}
	
	private class LoanCountRowMapper implements RowMapper<LoanCount>{

		@Override
		public LoanCount mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			LoanCount lc = new LoanCount();
			// rdunit is only selected by the college count query
			try {
				lc.setCollege(rs.getString("rdunit"));
			} catch (SQLException e) {}
			lc.setType(rs.getString("logtype"));
			lc.setTimes(rs.getInt("times"));
			return lc;
		}
	}

	@Override
	public List<Loan> getCurrentLoanByReturnTime(String startTime,
			String endTime, boolean doPage, Paginator paginator) {
		String sqlFromAndFilter = " from loan_work l,biblios b,holding h where  l.barcode=h.barcode " +
				"and b.bookrecno=h.bookrecno ";
		
		// The start date uses yyyyMMdd. The end date is extended to 23:59:59 so that its whole day
		// is included.
		if(!"".equals(StringUtils.trimToEmpty(startTime))){
			sqlFromAndFilter += " and l.returndate >= to_date('"+ 
					startTime.replaceAll("'","")+"','yyyyMMdd')";
		}
		if(!"".equals(StringUtils.trimToEmpty(endTime))){
			sqlFromAndFilter += " and l.returndate <= to_date('"+
					endTime.replaceAll("'","")+" 23:59:59','yyyymmdd hh24:mi:ss')";
		}
		List<Loan> loanList = new ArrayList<Loan>();
		// No values are bound, because both dates are already in the SQL text.
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter,Integer.class);
		
		paginator.init(totalSize);
		
			// Lists loans of every reader, latest due date first.
			String sqlQuery = "select * from " +
					"(select rownum as rn,t.rdid,t.loancount,t.barcode,t.curlocal,t.orglocal,t.loandate,t.bookrecno," +
					"t.title,t.volnum,t.author,t.classno,t.isbn,t.publisher,t.booktype,t.cirtype,t.returndate,t.callno," +
					"t.totalrenewnum,t.orglib from " +
					"(select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno," +
					"b.title,b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum,h.orglib "+
					sqlFromAndFilter
					+" order by returndate desc) t) ";
			if(doPage){
				sqlQuery += "where rn between ? and ?";
	        	loanList = jdbcTemplate.query(sqlQuery,new Object[]{paginator.getStartIndex()+ 1, paginator.getEndIndex()},
	        			new CurrentLoanRowMapper());
			}else{
        		loanList= jdbcTemplate.query(sqlQuery,new CurrentLoanRowMapper());
        	}
		
		return loanList;
	}

	@Override
	public Loan getLoanByBarcode(String barcode) {
		// select * must supply every column LoanSimpleInfoRowMapper reads. Only the first of
		// several rows is returned, and null when there is none.
		String sqlQuery = "select * from loan_work where barcode =?";
		List<Loan> query = jdbcTemplate.query(sqlQuery, new LoanSimpleInfoRowMapper(),new Object[]{barcode});
		if(query.size()>0){
			return query.get(0);
		}else{
			return null;
		}
	}

	@Override
	public int getLastLoanDays(String rdid) {
		// Whole days between today and the latest 30001 row, both truncated: a loan logged
		// yesterday at 23:00 gives 1. With no row the difference is NULL, which fails to unbox and
		// gives 0.
		String sql = "select TRUNC(sysdate)-(select TRUNC(max(regtime)) from log_cir where data2=? and logtype=?) from dual";
		try {
			return jdbcTemplate.queryForObject(sql, new Object[]{rdid,"30001"},Integer.class);
		} catch (Exception e) {
			log.error("Getting last loan days error."+e.getMessage());
			return 0;
		}
	}
	
	@Override
	public String getRdidByBarcode(String barcode){
		// Any failure, including no row or several rows, returns null.
		String sql = "select rdid from loan_work where barcode=?";
		
		try {
			String rdid = jdbcTemplate.queryForObject(sql, String.class, new Object[]{barcode});
			return rdid;
		} catch (Exception e) {
			log.error("Getting rdid from barcode error."+e.getMessage());
			return null;
		}
	}
	
	@Override
	public int getOrderingBookNum(String rdid, String rdlib,int order_type,boolean isGlobalLoan){
		// Counts detail barcodes of this reader's orders of one type in state 0 or 10. Values bind
		// as rdid, order_type, then rdlib.
		String sql = "select count(d.barcode) from express_order e,express_orderDetail d,holding h "
				+" where e.id=d.express_id and e.create_man=? and order_type=? and (e.state=0 or e.state=10) "
				+" and d.barcode=h.barcode and ";
		// isGlobalLoan counts copies owned by other libraries, and otherwise copies owned by
		// rdlib.
		if(isGlobalLoan){
			sql+="h.orglib!=?";
		}else{
			sql+="h.orglib=?";
		}
		
		try {
			return jdbcTemplate.queryForObject(sql, new Object[]{rdid,order_type,rdlib}, Integer.class);
		} catch (Exception e) {
			log.error(String.format("Getting ordering book number form parameter(rdid=%s,order_type=%s,rdlib=%s,isGlobalLoan=%s) error.%s",
					rdid,order_type,rdlib,isGlobalLoan,e.getMessage()));
			return 0;
		}
	}
	
	@Override
	public List<Loan> getLoanHistory(String duetime, boolean doPage,
			Paginator paginator,boolean searching,String searchFilter) {
		String sqlFromAndFilter = "from log_cir l,biblios b,holding h where (logtype=? or logtype=?) " +
				"and h.bookrecno = b.bookrecno and h.barcode = l.data3 ";
		List<Object> params = new ArrayList<Object>();
		params.add("30001");
		params.add("30002");
		if(searching && searchFilter!=null){
			// A filter written against r.rdlib is redirected to the log's libcode, since no reader
			// table is joined here.
			if(searchFilter.contains("r.rdlib")){
				searchFilter=searchFilter.replaceAll("r.rdlib","l.libcode");
			}
			sqlFromAndFilter+=searchFilter;
		}
		// duetime is an exclusive lower bound on regtime, in 'yyyy-mm-dd hh24:mi:ss' format.
		if(duetime!=null){
			sqlFromAndFilter += " and l.regtime > to_date(?,'yyyy-mm-dd hh24:mi:ss') ";
			params.add(duetime);
		}
		int totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, params.toArray(), Integer.class);
		paginator.init(totalSize);
		
		// Sorted oldest first, unlike getHistoryLoanList.
		String sqlQuery="select * from " +
				"(select rownum as rn,t.totalrenewnum,t.publisher,t.bookrecno,t.title,t.classno," +
				"t.data3,t.data2,t.logtype,t.regtime,t.callno,t.author,t.curlocal,t.booktype,t.cirtype " +
				", t.isbn from " +
				"(select h.totalrenewnum,b.bookrecno,b.title,b.publisher,b.classno," +
				"l.data3,l.data2, b.isbn, l.logtype,l.regtime,h.callno,b.author,h.curlocal,b.booktype,h.cirtype "+
				sqlFromAndFilter
				+" order by l.regtime ) t) ";
		List<Loan> loanList = new ArrayList<Loan>();
		if(doPage){
			sqlQuery += "where rn between ? and ?";
			// The window bounds come after the filter values, which is their order in the SQL.
			params.add(paginator.getStartIndex()+ 1);
			params.add(paginator.getEndIndex());
			loanList = jdbcTemplate.query(sqlQuery, params.toArray(),
							new HistoryLoanRowMapper());
		}else{
			loanList= jdbcTemplate.query(sqlQuery,params.toArray(),
					new HistoryLoanRowMapper());
		}
		return loanList;
	}
  @Override
  public List<Loan> getCurrentLoanHistory(String duetime,boolean doPage, Paginator paginator, boolean searching,Map<String, Object> param) {
    List<Object> data = new ArrayList<Object>();
    String sql = "";
    // The query is built from the inside out: log rows, optionally limited by reader library, then
    // holding, then biblios. Each layer appends its own filters and values in order.
    sql += "select data3,data2,logtype,regtime from log_cir  where (logtype=? or logtype=?) ";
    data.add("30001");
    data.add("30002");
    if(duetime!=null){
      sql += " and regtime>to_date(?,'yyyy-mm-dd hh24:mi:ss') ";
      data.add(duetime);
    }
    // param must not be null. A null or empty entry skips its filter.
    if(null!=param.get("libcode")&&!"".equals(param.get("libcode"))){
      sql += " and libcode=? ";
      data.add(param.get("libcode"));
    }
    sql += " order by regtime ";
    // The reader join is a left join but filtered on reader.rdlib, so log rows without a matching
    // reader drop out.
    if(null!=param.get("rdlib")&&!"".equals(param.get("rdlib"))){
      sql="select log_cir.data3,log_cir.data2,log_cir.logtype,log_cir.regtime,reader.rdlib FROM ("+sql+")log_cir " +
          " left join reader on log_cir.data2=reader.rdid where reader.rdlib=? ";
      data.add(param.get("rdlib"));
    }
    // holding is left-joined, so log rows whose barcode has no holding stay unless an orglib,
    // callno or barcode filter is given.
    sql = "select l.data3,l.data2,l.logtype,l.regtime,h.totalrenewnum,h.callno,h.curlocal,h.bookrecno,h.cirtype,h.barcode  from ("+sql+") l" +
    		" left join holding h on l.data3 = h.barcode where 1=1 ";
    if(null!=param.get("orglib")&&!"".equals(param.get("orglib"))){
      sql += " and h.orglib=?";
      data.add(param.get("orglib"));
    }
    if(null!=param.get("callno")&&!"".equals(param.get("callno"))){
      // callno, author and title match anywhere, because the value is wrapped in %.
      sql += " and h.callno like ?";
      data.add("%"+param.get("callno")+"%");
    }
    if(null!=param.get("barcode")&&!"".equals(param.get("barcode"))){
      sql += " and h.barcode=?";
      data.add(param.get("barcode"));
    }
    // rn is numbered in the layer that applies the author and title filters, so the window pages
    // the filtered rows.
    sql = "select rownum as rn, " +
    		" lh.data3,lh.data2,lh.logtype,lh.regtime,  lh.totalrenewnum,lh.callno,lh.curlocal,lh.bookrecno,lh.cirtype,lh.barcode, "+
    		" b.publisher,b.title,b.classno,b.author,b.booktype,b.isbn from ( "+sql+" )lh left join biblios b on lh.bookrecno = b.bookrecno where 1=1";
    if(null!=param.get("author")&&!"".equals(param.get("author"))){
      sql += " and b.author like ?";
      data.add("%"+param.get("author")+"%");
    }
    if(null!=param.get("title")&&!"".equals(param.get("title"))){
      sql += " and b.title like ?";
      data.add("%"+param.get("title")+"%");
    }
    // The count wraps the same SQL, so it sees the same filters and values as the page query.
    int totalSize = jdbcTemplate.queryForObject("select count(*) from (" + sql + ")", data.toArray(), Integer.class);
    paginator.init(totalSize);
    String sqlQuery =  "select * from ( " + sql + " ) where 1=1 ";
    log.info("LoanDao getCurrentLoanHistory sql:" + sql);
    List<Loan> loanList = new ArrayList<Loan>();
    if(doPage){
      sqlQuery +="and rn between ? and ?";
      data.add(paginator.getStartIndex()+1);
      data.add(paginator.getEndIndex());
      loanList = jdbcTemplate.query(sqlQuery,data.toArray(),new HistoryLoanRowMapper());
    }else{
      loanList = jdbcTemplate.query(sqlQuery,data.toArray(),new HistoryLoanRowMapper());
    }
    return loanList;
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public boolean deleteOrder(String mailNo, Reader reader) {
    boolean deleted = false;
    try {
      // State 13 hides the order from getOrderList, and the row itself stays.
      String sqlQuery = "update express_order set state=13 where id=?";
      deleted = jdbcTemplate.update(sqlQuery,new Object[]{mailNo})!=0;
      if(deleted){
        // As elsewhere, libcode is read by express_no equal to the order id.
        String q = "select libcode from express_order where express_no=?";
        String libcode = jdbcTemplate.queryForObject(q, new Object[]{mailNo}, String.class);
        jdbcTemplate.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)", 
            new Object[]{"40i37",libcode,reader.getRdid(),reader.getRdHostIp(),reader.getRdid(),mailNo,"",null,null});
      }
    } catch (Exception e) {
      log.error("deleteOrder error,msg:"+e.getMessage(),e);
      // The exception is swallowed, so the transaction is marked rollback-only by hand and false
      // is returned.
      TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
      deleted=false;
    }
    return deleted;
  }

  @Override
  public List<Loan> getCurLoanByCertify(String certify, boolean doPage, Paginator paginator) {
    // Lists the loans of every reader whose rdcertify matches, so one certificate can cover
    // several reader ids.
    String sqlFromAndFilter = " from loan_work l,reader r,biblios b,holding h where l.rdid=r.rdid and r.rdcertify=? and l.barcode=h.barcode and b.bookrecno=h.bookrecno ";
    List<Loan> loanList = new ArrayList<Loan>();
    int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] { certify }, Integer.class);
    paginator.init(totalSize);
    String sqlQuery = "select * from (select rownum as rn,t.rdid,t.loancount,t.barcode,t.curlocal,t.orglocal,t.loandate,t.bookrecno," +
        "t.title,t.volnum,t.author,t.classno,t.isbn,t.publisher,t.booktype,t.cirtype,t.returndate,t.callno,t.totalrenewnum,t.orglib from " +
        "(select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno,b.title,b.author,b.classno,b.isbn,b.publisher,b.booktype,l.returndate,h.callno,h.totalrenewnum,h.orglib " + sqlFromAndFilter +
        " order by loandate desc) t) ";
    if (doPage) {
      sqlQuery += "where rn between ? and ?";
      loanList = jdbcTemplate.query(sqlQuery, new Object[]{certify, paginator.getStartIndex() + 1, paginator.getEndIndex()},
          new CurrentLoanRowMapper());
    } else {
      loanList = jdbcTemplate.query(sqlQuery, new Object[]{certify}, new CurrentLoanRowMapper());
    }
    return loanList;
  }

  @Override
  public List<Loan> getSMcardLoanHistory(String cardid,String begin,String end, Paginator paginator,String searchFilter,String searchValue) {
    List<Object> params = new ArrayList<Object>();
    params.add("30001");
    params.add("30002");
    String sqlFromAndFilter = "from log_cir l,reader_cardinfo r,biblios b," +
            "holding h where (logtype=? or logtype=?) and h.bookrecno = b.bookrecno and h.barcode = l.data3 " +
            "and l.data2=r.rdid ";
    // cardid must not be null, and "" lists every card.
    if(!"".equals(cardid)){
      sqlFromAndFilter+=" and r.cardid=? ";
      params.add(cardid);
    }
    String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
    // GLOBAL_LIBRARY_CODE must not be null, since equals is called on it.
    if (glc.equals("P2SD0631027")) {
      // 该馆读者卡号长度为19
      sqlFromAndFilter += " and length(r.cardid)=19 ";
    }

    // searchFilter must hold exactly one ?, and searchValue fills it, bound after the card id.
    if(searchFilter!=null && !"".equals(searchFilter)){
      sqlFromAndFilter += searchFilter;
      params.add(searchValue);
    }
    if (!"".equals(begin)) {
      sqlFromAndFilter += " and l.regtime > to_date(?,'yyyy-mm-dd') ";
      params.add(begin);
    }
    if (!"".equals(end)) {
      sqlFromAndFilter += " and l.regtime < to_date(?,'yyyy-mm-dd hh24:mi:ss') ";
      params.add(end + " 23:59:59");
    }
    int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, params.toArray(), Integer.class);
    paginator.init(totalSize);
    // data2 is replaced by the card id, so HistoryLoanRowMapper stores the card id as the Loan's
    // rdid.
    String sqlQuery = "select * from (select rownum as rn,t.totalrenewnum,t.publisher," +
            "t.bookrecno,t.title,t.classno,t.data3,t.data2,t.logtype,t.regtime,t.callno," +
            "t.author,t.curlocal,t.booktype,t.cirtype , t.isbn from " +
            "(select h.totalrenewnum,b.bookrecno,b.title,b.publisher,b.classno,l.data3,r.cardid data2, " +
            "b.isbn, l.logtype,l.regtime,h.callno,b.author,h.curlocal,b.booktype,h.cirtype "+sqlFromAndFilter +
            " order by l.regtime ) t) ";
    List<Loan> loanList = new ArrayList<Loan>();
    // Paging is always applied here, since there is no doPage flag.
    sqlQuery += "where rn between ? and ?";
    params.add(paginator.getStartIndex() + 1);
    params.add(paginator.getEndIndex());
    // Only the page query is guarded. A failure in the count above propagates.
    try {
      loanList = jdbcTemplate.query(sqlQuery, params.toArray(),
              new HistoryLoanRowMapper());
    } catch (Exception e) {
      log.error("Getting cityzen card loan history error:" + e.getMessage());
    }
    return loanList;
  }
  
  @Override
	public List<Loan> getHistoryLoanListByMin(int min) {
		// Rows from the last min minutes: min=30 goes back 30/1440 of a day. return_time and rowid
		// are selected for HistoryLoanRowMapper.
		String sqlFromAndFilter = "from log_cir l,biblios b,holding h where "
				+ "  h.bookrecno = b.bookrecno and h.barcode = l.data3 and  (logtype=? or logtype=?) and l.regtime > sysdate-?/(24*60)";
		String sqlQuery = "select * from ( select h.totalrenewnum,b.bookrecno,b.title,b.publisher,b.classno,"
				+ "l.data3,l.data2,l.return_time, b.isbn, l.logtype,l.regtime,l.rowid,h.callno,b.author,h.curlocal,b.booktype,h.cirtype " + sqlFromAndFilter + " ) order by regtime ";
		System.out.println(sqlQuery);
		List<Loan> loanList = jdbcTemplate.query(sqlQuery, new Object[]{"30001","30002",min},
				new HistoryLoanRowMapper());
		return loanList;
	}
  

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public boolean doOrderByOutTradNo(String id) {
    boolean ordered=false;
    try {
      // id is the shared payment id. This lists the order ids tied to it in the finance detail
      // table.
      List<String> orderIds = jdbcTemplate.queryForList("select tranid from M_FINANCE_ORDERDEAIL where order_id=?", new Object[]{id},String.class);
      if(orderIds!=null&&orderIds.size()>0){
        // Orders are only placed here when EMSServiceUrl is set. Otherwise ordered stays false.
        if(!systemOptionService.getOptionValue("EMSServiceUrl").equals("")){
          List<Order> list = new ArrayList<Order>();
          for (String orderId : orderIds) {
            // getOrderById returns null for an order without a finance row, and requestEMSOrder
            // then fails on that entry.
            Order order = getOrderById(orderId);
            list.add(order);
          }
          ordered = requestEMSOrder(list);
        }
      }
    } catch (Exception e) {
      log.error("mailImport error,msgs:"+e.getMessage(),e);
      TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
      ordered=false;
    }
    return ordered;
  }

  @Override
  public boolean refund(String mailNo, List<String> messages, Reader reader) {
    try {
      // getOrderById may return null. getState then throws, and the catch returns false.
      Order order = getOrderById(mailNo);
      // States 14 and 0 need no refund and return true at once.
      if(14 == order.getState()||0==order.getState()){
        return true;
      }
      String sqlQuery = "select m.id,m.state,d.fee from M_FINANCE_ORDER m,M_FINANCE_ORDERDEAIL d where m.id=d.order_id and d.tranid=?";
      // queryForMap throws unless exactly one finance detail row has this order as tranid.
      Map<String, Object> resultMap = jdbcTemplate.queryForMap(sqlQuery, new Object[]{mailNo});
      if(resultMap!=null){
        String  out_trad_no = (String) resultMap.get("id");
        int state=Integer.parseInt(resultMap.get("state").toString());
        double fee = Double.parseDouble(resultMap.get("fee").toString());
        boolean paysign=false;
        DebtOrder debtOrder = financeService.getDebtOrderById(out_trad_no,reader.getRdid());
        // A finance state of 1 counts as paid. Otherwise the two payment checks in financeService
        // are tried in turn, and the first that succeeds sets the refer tag used below.
        if(state==1){
          paysign=true;
        }else{
          if(financeService.paySucAlipay(debtOrder)){
            paysign=true;
            debtOrder.setRefer("alipay");
          }else if(financeService.paySucWx(debtOrder)){
            paysign=true;
            debtOrder.setRefer("wx");
          }
          if(paysign){
            log.info(out_trad_no+" is not sync ... ");
          }
        }
        log.info(out_trad_no+":"+paysign+":"+debtOrder.getRefer()+"->refund");
        boolean cancelflag = false;
        if(paysign){
          if("wx".equals(debtOrder.getRefer())){
            if(financeService.cancelOrerWX(debtOrder,fee)){
              cancelflag = true;
            }
          }else{
            if(financeService.cancelOrerAli(debtOrder,fee)){
              cancelflag = true;
            }
          }
          // A successful reversal sets state 15 and marks this reader's cir_fin rows for the
          // tranid with paysign 2. A failed one sets state 14.
          if(cancelflag){
            jdbcTemplate.update("update express_order set state=15 where id=?", new Object[] { mailNo });
            jdbcTemplate.update("update cir_fin set paysign=2 where tranid=? and rdid=?", new Object[]{mailNo,reader.getRdid()});
          }else{
            jdbcTemplate.update("update express_order set state=14 where id=?", new Object[] { mailNo });
          }
        }
      }
    } catch (Exception e) {
      log.error("loan dao refund error,msg:", e);
      return false;
    }
    // true is returned even when nothing was paid or the reversal failed. Only an exception gives
    // false.
    return true;
  }

  @Override
  public List<Order> getOrderListByPayno(String payno) {
    List<Order> orderList  = null;
    // payno is the shared payment id in order_id. fee and freetype come from each order's finance
    // detail row.
    String sql = "select e.*,m.fee,m.freetype from express_order e,M_FINANCE_ORDERDEAIL m where e.id=m.tranid and m.order_id=?";
    try {
       orderList = jdbcTemplate.query(sql, new Object[] { payno },
          new OrderDetailRowMapper());
    } catch (Exception e) {
      e.printStackTrace();
      log.error("Get order list by payno error, msg :" + e.getMessage());
    }
    return orderList;
  }

  @Override
  public List<Order> getOrderListInSamePaynoByOrderid(String orderid) {
    List<Order> orderList = null;
    // Finds the shared payment id of orderid and returns every order that shares it, the given
    // order included.
    String sql = "select e.*,m.fee,m.freetype from express_order e,M_FINANCE_ORDERDEAIL m where e.id=m.tranid and m.order_id in (select  mm.order_id from M_FINANCE_ORDERDEAIL mm where mm.tranid = ?)";
    try {
      orderList = jdbcTemplate.query(sql, new Object[] { orderid },
          new OrderDetailRowMapper());
    } catch (Exception e) {
      log.error("getOrderListInSamePaynoByOrderid(" + orderid + ") error, msg :" + e.getMessage());
      e.printStackTrace();
    }
    return orderList;
  }
  
  /**
   * 订单详情字段映射
   */
  private final class OrderDetailRowMapper implements RowMapper<Order> {
    @Override
    public Order mapRow(ResultSet rs, int rowNum) throws SQLException {
      Order order = new Order();
      order.setId(rs.getString("id"));
      order.setRdid(rs.getString("create_man"));
      order.setSend_address(rs.getString("send_address"));
      order.setReceive_address(rs.getString("receive_address"));
      order.setExpress_no(rs.getString("express_no"));
      order.setCreatedate(rs.getTimestamp("createdate"));
      order.setState(rs.getInt("state"));
      order.setDuetime(rs.getTimestamp("duetime"));
      order.setScore(rs.getInt("score"));
      order.setLibcode(rs.getString("libcode"));
      order.setOrderType(rs.getInt("order_type"));
      order.setPaymentMode(rs.getInt("paymentmode"));
      // express_id and name share one try, so a missing express_id also skips the name.
      try {
        order.setExpress_id(rs.getString("express_id"));
        order.setExpressName(rs.getString("name"));
      } catch (Exception e) {}
      // In this block a missing freetype skips usedPayType and wechatOpenid too. fee below is
      // required and has no guard.
      try{
        order.setFreetype(rs.getInt("freetype"));
        order.setUsedPayType(rs.getInt("usedPayType"));
        order.setWechatOpenid(rs.getString("wechatOpenid"));
      }catch (Exception e) {}
      
      order.setFee(rs.getDouble("fee"));
      return order;
    }
  }
	
	
	/**
	 * 查询当前图书馆或者馆员今年，本月，本周，今天，昨天的借阅和归还数量
	 */
	@Override
	@Cacheable(value="getLoanAndReturnCountPlusCache")
	public Map<String, Map<String, Long>> getLoanAndReturnCount(String orglib, String operator) {
		// The date bounds are computed inside the method, so they are not among the arguments a
		// cache key is built from. A cached map can therefore outlive the day it was counted on.
		Map<String, Map<String, Long>> maps = new HashMap<String, Map<String, Long>>();
		// Each bound must be a 'yyyy-mm-dd hh24:mi:ss' string, as the to_date masks below expect.
		String thisYear = DateUtils.getDateFormt("thisyear");// 本年开始的日期
		String thisMonth = DateUtils.getDateFormt("thismonth");// 本月开始的日期
		String thisweek = DateUtils.getDateFormt("thisweek");// 本周开始的日期
		String today = DateUtils.getDateFormt("today");// 今日
		String yesterday = DateUtils.getDateFormt("yesterday");// 昨日
		
		// Each fragment starts with " and" because it is appended after a WHERE clause that
		// already has conditions. The placeholders are added in the same order as their values in
		// params.
		String condition = "";
		List<Object> params = new ArrayList<Object>();
		if (StringUtils.isNotBlank(orglib)) {
			condition += " and l.libcode=? ";
			params.add(orglib);
		}
		if (StringUtils.isNotBlank(operator)) {
			condition += " and l.userid=? ";
			params.add(operator);
		}
		
		// The left join does not filter, so log rows whose barcode has no holding are still
		// counted. Only yesterday has an upper bound; the other windows count everything from
		// their start date onward.
		String sqlForThisyearLoan = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30001' and l.regtime>=to_date('" + thisYear + "','yyyy-mm-dd hh24:mi:ss')" + condition;
		
		String sqlForThisyearReturn = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30002' and l.regtime>=to_date('" + thisYear + "','yyyy-mm-dd hh24:mi:ss') " + condition;
		
		String sqlForTodayLoan = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30001' and l.regtime>=to_date('" + today + "','yyyy-mm-dd hh24:mi:ss') " + condition;
		
		String sqlForTodayReturn = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30002' and l.regtime>=to_date('" + today + "','yyyy-mm-dd hh24:mi:ss')" + condition;
		
		// Yesterday is the half-open range [yesterday, today), so rows at exactly midnight today
		// count as today, not yesterday.
		String sqlForYesterdayLoan = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30001' and l.regtime>=to_date('" + yesterday + "','yyyy-mm-dd hh24:mi:ss') and l.regtime<to_date('" + today + "','yyyy-mm-dd hh24:mi:ss')" +  condition;
		
		
		String sqlForYesterdayReturn = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30002' and l.regtime>=to_date('" + yesterday + "','yyyy-mm-dd hh24:mi:ss') and l.regtime<to_date('" 
				+ today + "','yyyy-mm-dd hh24:mi:ss')" + condition;
		
		String sqlForThismonthLoan = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30001' and l.regtime>=to_date('" + thisMonth + "','yyyy-mm-dd hh24:mi:ss')" + condition;
		
		String sqlForThismonthReturn = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30002' and l.regtime>=to_date('" + thisMonth + "','yyyy-mm-dd hh24:mi:ss')" + condition;
		
		String sqlForThisweekLoan = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30001' and l.regtime>=to_date('" + thisweek + "','yyyy-mm-dd hh24:mi:ss')" + condition;
		
		String sqlForThisweekReturn = "select count(*) from log_cir l left join holding h on l.data3=h.barcode "
				+ "where l.logtype='30002' and l.regtime>=to_date('" + thisweek + "','yyyy-mm-dd hh24:mi:ss')" + condition;
		
		Long thisyearLoanCount = 0L;
		Long thisyearReturnCount = 0L;
		Long todayLoanCount = 0L;
		Long todayReturnCount = 0L;
		Long yesterdayLoanCount = 0L;
		Long yesterdayReturnCount = 0L;
		Long thismonthLoanCount = 0L;
		Long thismonthReturnCount = 0L;
		Long thisweekLoanCount = 0L;
		Long thisweekReturnCount = 0L;
		
		// One array serves all ten queries. This works because each query carries exactly the
		// placeholders from condition, in the same order.
		Object[] param = params.toArray(new Object[params.size()]);
		
		thisyearLoanCount = jdbcTemplate.queryForObject(sqlForThisyearLoan, Long.class, param);
		thisyearReturnCount = jdbcTemplate.queryForObject(sqlForThisyearReturn, Long.class, param);
		Map<String, Long> thisyearMap = new HashMap<String, Long>();
		thisyearMap.put("loan", thisyearLoanCount);
		thisyearMap.put("return", thisyearReturnCount);
		maps.put("thisyear", thisyearMap);
		
		todayLoanCount = jdbcTemplate.queryForObject(sqlForTodayLoan, Long.class, param);
		todayReturnCount = jdbcTemplate.queryForObject(sqlForTodayReturn, Long.class, param);
		Map<String, Long> todayMap = new HashMap<String, Long>();
		todayMap.put("loan", todayLoanCount);
		todayMap.put("return", todayReturnCount);
		maps.put("today", todayMap);
		
		yesterdayLoanCount = jdbcTemplate.queryForObject(sqlForYesterdayLoan, Long.class, param);
		yesterdayReturnCount = jdbcTemplate.queryForObject(sqlForYesterdayReturn, Long.class, param);
		Map<String, Long> yesterdayMap = new HashMap<String, Long>();
		yesterdayMap.put("loan", yesterdayLoanCount);
		yesterdayMap.put("return", yesterdayReturnCount);
		maps.put("yesterday", yesterdayMap);
		
		thisweekLoanCount = jdbcTemplate.queryForObject(sqlForThisweekLoan, Long.class, param);
		thisweekReturnCount = jdbcTemplate.queryForObject(sqlForThisweekReturn, Long.class, param);
		Map<String, Long> thisweekMap = new HashMap<String, Long>();
		thisweekMap.put("loan", thisweekLoanCount);
		thisweekMap.put("return", thisweekReturnCount);
		maps.put("thisweek", thisweekMap);
		
		thismonthLoanCount = jdbcTemplate.queryForObject(sqlForThismonthLoan, Long.class, param);
		thismonthReturnCount = jdbcTemplate.queryForObject(sqlForThismonthReturn, Long.class, param);
		Map<String, Long> thismonthMap = new HashMap<String, Long>();
		thismonthMap.put("loan", thismonthLoanCount);
		thismonthMap.put("return", thismonthReturnCount);
		maps.put("thismonth", thismonthMap);
		
		return maps;
	}
	
	/**
	 * 根据图书馆和用户，以及查询时间，查询当前时间段内的借阅和归还书籍列表信息
	 */
	@Override
	@SuppressWarnings("deprecation")
	@Cacheable(value="getLoanAndReturnCountPlusCache")
	public Map<String, Object> getLoanAndReturnCountAndContent(String orglib, String operator, String startTime, String endTime, String flag) {
		Map<String, Object> maps = new HashMap<String, Object>();
		
		String condition = "";
		List<Object> params = new ArrayList<Object>();
		// 开始时间和结束时间在SQL中位于其他条件之前
		params.add(startTime);
		params.add(endTime);
		
		if (StringUtils.isNotBlank(orglib)) {
			condition += " and l.libcode=? ";
			params.add(orglib);
		}
		if (StringUtils.isNotBlank(operator)) {
			// For example, "a;b;c" becomes " and l.userid in (?,?,?)" with a, b, c bound in that
			// order. Trailing separators are dropped by split.
			if (operator.indexOf(";") > -1) {// 多个操作员的组合成SQL中的一个集合
				String[] operatorArr = operator.split("\\;");
				StringBuilder sb = new StringBuilder("(");//存放形如(?,?)的字符串
				for (int i = 0; i < operatorArr.length - 1; i++) {
					sb.append("?,");
					params.add(operatorArr[i]);
				}
				sb.append("?)");//拼接最后一个
				params.add(operatorArr[operatorArr.length - 1]);
				condition += " and l.userid in " + sb.toString();
			} else {
				condition += " and l.userid=? ";
				params.add(operator);
			}
		}
		
		// This uses an inner join, unlike getLoanAndReturnCount, so log rows without a matching
		// holding are not counted. Both time bounds are inclusive and use the 'yyyy-mm-dd
		// hh24:mi:ss' format.
		String sqlForLoan = "select count(1) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date(" 
				+ "?,'yyyy-mm-dd hh24:mi:ss') and l.regtime<=to_date(?,'yyyy-mm-dd hh24:mi:ss')"
				+ " and l.data3=h.barcode" + condition;
		
		String sqlForReturn = "select count(1) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date(" 
				+ "?,'yyyy-mm-dd hh24:mi:ss') and l.regtime<=to_date(?,'yyyy-mm-dd hh24:mi:ss')"
				+ " and l.data3=h.barcode" + condition;
		
		// Renewals are counted across several log types at once. The same list appears in
		// sqlForRenewContent and must be kept in step with it.
		String sqlForRenew = "select count(1) from log_cir l,holding h where l.logtype in ('30003','30007', '30009', '30050','30051', '30415', '30420') and l.regtime>=to_date(" 
				+ "?,'yyyy-mm-dd hh24:mi:ss') and l.regtime<=to_date(?,'yyyy-mm-dd hh24:mi:ss')"
				+ " and l.data3=h.barcode" + condition;
		
		// The content queries also join biblios, so a list can hold fewer rows than its count when
		// a holding has no biblios row.
		String sqlForLoanContent = "select * from log_cir l,holding h, biblios b where l.logtype='30001' and l.regtime>=to_date(" 
				+ "?,'yyyy-mm-dd hh24:mi:ss') and l.regtime<=to_date(?,'yyyy-mm-dd hh24:mi:ss')"
				+ " and l.data3=h.barcode and h.bookrecno = b.bookrecno"+ condition;
		
		String sqlForReturnContent = "select * from log_cir l,holding h, biblios b where l.logtype='30002' and l.regtime>=to_date(" 
				+ "?,'yyyy-mm-dd hh24:mi:ss') and l.regtime<=to_date(?,'yyyy-mm-dd hh24:mi:ss')"
				+ " and l.data3=h.barcode and h.bookrecno = b.bookrecno"+ condition;
		
		String sqlForRenewContent = "select * from log_cir l,holding h, biblios b where l.logtype in ('30003','30007', '30009', '30050','30051', '30415', '30420') and l.regtime>=to_date(" 
				+ "?,'yyyy-mm-dd hh24:mi:ss') and l.regtime<=to_date(?,'yyyy-mm-dd hh24:mi:ss')"
				+ " and l.data3=h.barcode and h.bookrecno = b.bookrecno"+ condition;
		
		Long loanCount = 0L;
		Long returnCount = 0L;
		Long renewCount = 0L;
		
		// Count and content queries share this array, so every query needs the same placeholder
		// sequence.
		Object[] param = params.toArray(new Object[params.size()]);
		
		loanCount = jdbcTemplate.queryForObject(sqlForLoan, Long.class, param);
		returnCount = jdbcTemplate.queryForObject(sqlForReturn, Long.class, param);
		renewCount = jdbcTemplate.queryForObject(sqlForRenew, Long.class, param);
		
		maps.put("loan", loanCount);
		maps.put("return", returnCount);
		maps.put("renew", renewCount);
		
		// 获取流通书籍信息
		if (flag.equals("1")) {
			// flag must not be null. Only "1" loads the three content lists, which reuse the same
			// bound values.
			List<Map<String, Object>> loanList = new ArrayList<Map<String,Object>>();
			loanList = jdbcTemplate.query(sqlForLoanContent, param, new loanOrReturnRowMapper());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("loanContent", loanList);
			
			List<Map<String, Object>> returnList = new ArrayList<Map<String,Object>>();
			returnList = jdbcTemplate.query(sqlForReturnContent, param, new loanOrReturnRowMapper());
			map.put("returnContent", returnList);
			
			List<Map<String, Object>> renewList = new ArrayList<Map<String,Object>>();
			renewList = jdbcTemplate.query(sqlForRenewContent, param, new loanOrReturnRowMapper());
			map.put("renewContent", renewList);
			
			maps.put("content", map);
		}
		
		// The inputs are echoed back in the result alongside the counts.
		maps.put("orglib", orglib);
		maps.put("operator", operator);
		maps.put("startTime", startTime);
		maps.put("endTime", endTime);
		maps.put("flag", flag);
		
		
		return maps;
	}
	
	/**
	 * 根据操作员，开始时间，结束时间来统计此操作员在此时间段内来流通了的册所在地点为其服务点（本馆）以及其他分部的流通情况
	 */
	@Override
	@Cacheable(value="getLoanAndReturnCountPlusCache")
	public Map<String, Object> countCirculateByCurlocal(String operator, String startTime, String endTime) {
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Named parameters let the optional operator filter be bound by name, wherever it lands in
		// the SQL.
		MapSqlParameterSource params = new MapSqlParameterSource();
		params.addValue("startTime", startTime);
		params.addValue("endTime", endTime);
		
		String condition = "";
		
		if (StringUtils.isNotBlank(operator)) {
			// Here operators are separated by commas, not semicolons as in
			// getLoanAndReturnCountAndContent. NamedParameterJdbcTemplate expands the list into
			// one placeholder per element.
			if (operator.indexOf(",") > -1) {// 多个操作员的组合成SQL中的一个集合
				String[] operatorArr = operator.split("\\,");
				condition += " and l.userid in (:operatorList)";
				params.addValue("operatorList", Arrays.asList(operatorArr));
			} else {
				condition += " and l.userid=:operator ";
				params.addValue("operator", operator);
			}
		}
		
		// The query returns one row per location, with the location code and name from p_local.
		// Holdings whose curlocal has no p_local row are left out.
		String sqlForLoan = "select h.curlocal,pl.name, count(1) count from log_cir l,holding h,p_local pl where l.logtype='30001' and l.regtime>=to_date(" 
				+ ":startTime,'yyyy-mm-dd hh24:mi:ss') and l.regtime<=to_date(:endTime,'yyyy-mm-dd hh24:mi:ss')"
				+ " and l.data3=h.barcode and pl.localcode=h.curlocal " + condition + " group by pl.name, h.curlocal";
		
		String sqlForReturn = "select h.curlocal, pl.name, count(1) count from log_cir l,holding h,p_local pl where l.logtype='30002' and l.regtime>=to_date(" 
				+ ":startTime,'yyyy-mm-dd hh24:mi:ss') and l.regtime<=to_date(:endTime,'yyyy-mm-dd hh24:mi:ss')"
				+ " and l.data3=h.barcode and pl.localcode=h.curlocal " + condition + " group by pl.name, h.curlocal";
		
		List<Map<String, Object>> countListLoan = null;
		// A failure is only printed. The key then maps to null, and the return query still runs.
		try {
			countListLoan = namedParameterJdbcTemplate.query(sqlForLoan, params, new CountLoanOrReturnRowMapper());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<Map<String, Object>> countListReturn = null;
		try {
			countListReturn = namedParameterJdbcTemplate.query(sqlForReturn, params, new CountLoanOrReturnRowMapper());
		} catch (Exception e) {
			e.printStackTrace();
		}
		resultMap.put("loanCount", countListLoan);
		resultMap.put("returnCount", countListReturn);
		resultMap.put("operator", operator);
		resultMap.put("startTime", startTime);
		resultMap.put("endTime", endTime);
		
		return resultMap;
	}	
	
	
	/**
	 * Maps one grouped row. trimToEmpty turns a NULL code or name into "" and strips padding, and
	 * "count" reads the alias set in the SQL.
	 */
	public final class CountLoanOrReturnRowMapper implements RowMapper<Map<String, Object>> {
		@Override
		public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, Object> countResult = new HashMap<String, Object>();
			countResult.put("curlocalCode", StringUtils.trimToEmpty(rs.getString("curlocal")));
			countResult.put("curlocalName", StringUtils.trimToEmpty(rs.getString("name")));
			countResult.put("count", rs.getLong("count"));
			return countResult;
		}
	}
	/**
	 * Results are cached per orglib value, so a cached entry keeps the counts and date windows of
	 * the call that filled it. The result is keyed "loan" (logtype 30001) and "return" (logtype
	 * 30002), each holding the periods today, yesterday, thisweek, thismonth, lastmonth, thisyear
	 * and lastyear. Every period map has an "all" total; only today and yesterday also carry
	 * per-minute counts.
	 */
	@Override
	@Cacheable(value = "getLoanAndReturnCountPlusCache")
	public Map<String, Map<String, Map<String, Long>>> getLoanAndReturnCountPlus(String orglib) {
		// All boundaries come from the JVM default time zone and are compared with regtime as
		// stored, without conversion.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf_m = new SimpleDateFormat("yyyy-MM");
		int thisYear = c.get(Calendar.YEAR);
		int lastYear = thisYear - 1;
		String thisMonth = sdf_m.format(c.getTime());
		String today = sdf.format(c.getTime());
		// Today's instant is saved here because the week step below moves the calendar, and
		// lastMonth must be computed from today again.
		long time = c.getTimeInMillis();
		// Stepping back one day and then forward one day leaves the calendar on today before the
		// week step. Calendar.add handles month and year rollover, so on the first of a month
		// yesterday is the last day of the previous month.
		c.add(Calendar.DATE, -1);
		String yesterday = sdf.format(c.getTime());
		c.add(Calendar.DATE, 1);
		// The first day of the week must be set before DAY_OF_WEEK, so that a Sunday belongs to
		// the week that began six days earlier. For example, a Wednesday gives the Monday two days
		// back and a Sunday the Monday six days back, never a later Monday.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		String monday = sdf.format(c.getTime());
		// The calendar is reset to today because the week step may have moved it into the previous
		// month.
		c.setTime(new Date(time));
		// Only year and month are formatted, so a day clipped by the month change, as from the
		// 31st into a shorter month, does not matter. In January this gives December of the
		// previous year.
		c.add(Calendar.MONTH, -1);
		String lastMonth = sdf_m.format(c.getTime());
		// Only the empty string selects the all-library queries. A null orglib takes the other
		// branch and is bound as NULL, and "h.orglib = NULL" matches no row in SQL, so every count
		// there is zero.
		if ("".equals(orglib)){//不分馆
			// The "today", "thismonth", "thisyear" and "thisweek" queries have only a lower bound,
			// so any row dated after now also counts. Yesterday, lastmonth and lastyear are
			// half-open ranges that end at the start of the next period.
			String sqlForTodayLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ today + "','YYYY-MM-DD') and l.data3=h.barcode";
			String sqlForTodayReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ today + "','YYYY-MM-DD') and l.data3=h.barcode";
			String sqlForYesterdayLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ yesterday + "','YYYY-MM-DD') and l.regtime<to_date('" + today
					+ "','YYYY-MM-DD') and l.data3=h.barcode";
			String sqlForYesterdayReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ yesterday + "','YYYY-MM-DD') and l.regtime<to_date('" + today
					+ "','YYYY-MM-DD') and l.data3=h.barcode";
			// Per-minute buckets are keyed by the 'yyyy-mm-dd hh24:mi' string, which the extractor
			// reads back through the column aliases time and count. Minutes with no rows have no
			// key rather than a zero value.
			String sqlForTodayMinuteLoan = "select to_char(l.regtime,'yyyy-mm-dd hh24:mi') time,count(*) count  from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ today + "','YYYY-MM-DD') and l.data3=h.barcode group by to_char(l.regtime,'yyyy-mm-dd hh24:mi')";
			String sqlForTodayMinuteReturn = "select to_char(l.regtime,'yyyy-mm-dd hh24:mi') time,count(*) count  from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ today + "','YYYY-MM-DD') and l.data3=h.barcode group by to_char(l.regtime,'yyyy-mm-dd hh24:mi')";
			String sqlForYesterdayMinuteLoan = "select to_char(l.regtime,'yyyy-mm-dd hh24:mi') time,count(*) count  from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ yesterday + "','YYYY-MM-DD') and l.regtime<to_date('" + today
					+ "','YYYY-MM-DD') and l.data3=h.barcode group by to_char(l.regtime,'yyyy-mm-dd hh24:mi')";
			String sqlForYesterdayMinuteReturn = "select to_char(l.regtime,'yyyy-mm-dd hh24:mi') time,count(*) count  from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ yesterday + "','YYYY-MM-DD') and l.regtime<to_date('" + today
					+ "','YYYY-MM-DD') and l.data3=h.barcode group by to_char(l.regtime,'yyyy-mm-dd hh24:mi')";
			String sqlForThismonthLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ thisMonth + "','YYYY-MM') and l.data3=h.barcode";
			String sqlForThismonthReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ thisMonth + "','YYYY-MM') and l.data3=h.barcode";
			String sqlForThisyearLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ thisYear + "','YYYY') and l.data3=h.barcode";
			String sqlForThisyearReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ thisYear + "','YYYY') and l.data3=h.barcode";
			String sqlForLastmonthLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ lastMonth + "','YYYY-MM') and l.regtime<to_date('" + thisMonth
					+ "','YYYY-MM') and l.data3=h.barcode";
			String sqlForLastmonthReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ lastMonth + "','YYYY-MM') and l.regtime<to_date('" + thisMonth
					+ "','YYYY-MM') and l.data3=h.barcode";
			String sqlForLastyearLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ lastYear + "','YYYY') and l.regtime<to_date('" + thisYear + "','YYYY') and l.data3=h.barcode";
			String sqlForLastyearReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ lastYear + "','YYYY') and l.regtime<to_date('" + thisYear + "','YYYY') and l.data3=h.barcode";
			String sqlForThisweekLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ monday + "','YYYY-MM-DD') and l.data3=h.barcode";
			String sqlForThisweekReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ monday + "','YYYY-MM-DD') and l.data3=h.barcode";
			// count(*) always returns exactly one row, so queryForObject gets a value even when
			// nothing matches.
			Long todayLoanCount = jdbcTemplate.queryForObject(sqlForTodayLoan, Long.class);
			Long todayReturnCount = jdbcTemplate.queryForObject(sqlForTodayReturn, Long.class);
			Long yesterdayLoanCount = jdbcTemplate.queryForObject(sqlForYesterdayLoan, Long.class);
			Long yesterdayReturnCount = jdbcTemplate.queryForObject(sqlForYesterdayReturn, Long.class);
			Map<String, Long> todayLoanCountMap = (Map<String, Long>) jdbcTemplate.query(sqlForTodayMinuteLoan,
					new getLoanAndReturnCountPlusResultSetExtractor());
			// "all" cannot collide with a minute key, because those keys are always formatted
			// timestamps. The extractor returns a new HashMap, so adding to it here is allowed.
			todayLoanCountMap.put("all", todayLoanCount);
			Map<String, Long> todayReturnCountMap = (Map<String, Long>) jdbcTemplate.query(sqlForTodayMinuteReturn,
					new getLoanAndReturnCountPlusResultSetExtractor());
			todayReturnCountMap.put("all", todayReturnCount);
			Map<String, Long> yesterdayLoanCountMap = (Map<String, Long>) jdbcTemplate.query(sqlForYesterdayMinuteLoan,
					new getLoanAndReturnCountPlusResultSetExtractor());
			yesterdayLoanCountMap.put("all", yesterdayLoanCount);
			Map<String, Long> yesterdayReturnCountMap = (Map<String, Long>) jdbcTemplate.query(sqlForYesterdayMinuteReturn,
					new getLoanAndReturnCountPlusResultSetExtractor());
			yesterdayReturnCountMap.put("all", yesterdayReturnCount);
	
			// Periods longer than a day have no per-minute breakdown; their map holds only "all".
			Long thismonthLoanCount = jdbcTemplate.queryForObject(sqlForThismonthLoan, Long.class);
			Map<String, Long> thismonthLoanCountMap = new HashMap<String, Long>();
			thismonthLoanCountMap.put("all", thismonthLoanCount);
			Long thismonthReturnCount = jdbcTemplate.queryForObject(sqlForThismonthReturn, Long.class);
			Map<String, Long> thismonthReturnCountMap = new HashMap<String, Long>();
			thismonthReturnCountMap.put("all", thismonthReturnCount);
	
			Long thisyearLoanCount = jdbcTemplate.queryForObject(sqlForThisyearLoan, Long.class);
			Map<String, Long> thisyearLoanCountMap = new HashMap<String, Long>();
			thisyearLoanCountMap.put("all", thisyearLoanCount);
			Long thisyearReturnCount = jdbcTemplate.queryForObject(sqlForThisyearReturn, Long.class);
			Map<String, Long> thisyearReturnCountMap = new HashMap<String, Long>();
			thisyearReturnCountMap.put("all", thisyearReturnCount);
	
			Long lastmonthLoanCount = jdbcTemplate.queryForObject(sqlForLastmonthLoan, Long.class);
			Map<String, Long> lastmonthLoanCountMap = new HashMap<String, Long>();
			lastmonthLoanCountMap.put("all", lastmonthLoanCount);
			Long lastmonthReturnCount = jdbcTemplate.queryForObject(sqlForLastmonthReturn, Long.class);
			Map<String, Long> lastmonthReturnCountMap = new HashMap<String, Long>();
			lastmonthReturnCountMap.put("all", lastmonthReturnCount);
	
			Long lastyearLoanCount = jdbcTemplate.queryForObject(sqlForLastyearLoan, Long.class);
			Map<String, Long> lastyearLoanCountMap = new HashMap<String, Long>();
			lastyearLoanCountMap.put("all", lastyearLoanCount);
			Long lastyearReturnCount = jdbcTemplate.queryForObject(sqlForLastyearReturn, Long.class);
			Map<String, Long> lastyearReturnCountMap = new HashMap<String, Long>();
			lastyearReturnCountMap.put("all", lastyearReturnCount);
	
			Long thisweekLoanCount = jdbcTemplate.queryForObject(sqlForThisweekLoan, Long.class);
			Map<String, Long> thisweekLoanCountMap = new HashMap<String, Long>();
			thisweekLoanCountMap.put("all", thisweekLoanCount);
			Long thisweekReturnCount = jdbcTemplate.queryForObject(sqlForThisweekReturn, Long.class);
			Map<String, Long> thisweekReturnCountMap = new HashMap<String, Long>();
			thisweekReturnCountMap.put("all", thisweekReturnCount);
	
			Map<String, Map<String, Long>> loanMap = new HashMap<String, Map<String, Long>>();
			loanMap.put("today", todayLoanCountMap);
			loanMap.put("yesterday", yesterdayLoanCountMap);
			loanMap.put("thismonth", thismonthLoanCountMap);
			loanMap.put("thisyear", thisyearLoanCountMap);
			loanMap.put("lastmonth", lastmonthLoanCountMap);
			loanMap.put("lastyear", lastyearLoanCountMap);
			loanMap.put("thisweek", thisweekLoanCountMap);
	
			Map<String, Map<String, Long>> returnMap = new HashMap<String, Map<String, Long>>();
			returnMap.put("today", todayReturnCountMap);
			returnMap.put("yesterday", yesterdayReturnCountMap);
			returnMap.put("thismonth", thismonthReturnCountMap);
			returnMap.put("thisyear", thisyearReturnCountMap);
			returnMap.put("lastmonth", lastmonthReturnCountMap);
			returnMap.put("lastyear", lastyearReturnCountMap);
			returnMap.put("thisweek", thisweekReturnCountMap);
	
			Map<String, Map<String, Map<String, Long>>> map = new HashMap<String, Map<String, Map<String, Long>>>();
			map.put("loan", loanMap);
			map.put("return", returnMap);
			return map;
		}else{
			// These queries match the all-library ones except for the added "h.orglib=?" filter.
			// orglib is always bound as a parameter, while the date strings are formatted locally
			// before being joined into the SQL.
			String sqlForTodayLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ today + "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=?";
			String sqlForTodayReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ today + "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=?";
			String sqlForYesterdayLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ yesterday + "','YYYY-MM-DD') and l.regtime<to_date('" + today
					+ "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=?";
			String sqlForYesterdayReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ yesterday + "','YYYY-MM-DD') and l.regtime<to_date('" + today
					+ "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=?";
			String sqlForTodayMinuteLoan = "select to_char(l.regtime,'yyyy-mm-dd hh24:mi') time,count(*) count  from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ today + "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=? group by to_char(l.regtime,'yyyy-mm-dd hh24:mi')";
			String sqlForTodayMinuteReturn = "select to_char(l.regtime,'yyyy-mm-dd hh24:mi') time,count(*) count  from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ today + "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=? group by to_char(l.regtime,'yyyy-mm-dd hh24:mi')";
			String sqlForYesterdayMinuteLoan = "select to_char(l.regtime,'yyyy-mm-dd hh24:mi') time,count(*) count  from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ yesterday + "','YYYY-MM-DD') and l.regtime<to_date('" + today
					+ "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=? group by to_char(l.regtime,'yyyy-mm-dd hh24:mi')";
			String sqlForYesterdayMinuteReturn = "select to_char(l.regtime,'yyyy-mm-dd hh24:mi') time,count(*) count  from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ yesterday + "','YYYY-MM-DD') and l.regtime<to_date('" + today
					+ "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=? group by to_char(l.regtime,'yyyy-mm-dd hh24:mi')";
			String sqlForThismonthLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ thisMonth + "','YYYY-MM') and l.data3=h.barcode and h.orglib=?";
			String sqlForThismonthReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ thisMonth + "','YYYY-MM') and l.data3=h.barcode and h.orglib=?";
			String sqlForThisyearLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ thisYear + "','YYYY') and l.data3=h.barcode and h.orglib=?";
			String sqlForThisyearReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ thisYear + "','YYYY') and l.data3=h.barcode and h.orglib=?";
			String sqlForLastmonthLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ lastMonth + "','YYYY-MM') and l.regtime<to_date('" + thisMonth
					+ "','YYYY-MM') and l.data3=h.barcode and h.orglib=?";
			String sqlForLastmonthReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ lastMonth + "','YYYY-MM') and l.regtime<to_date('" + thisMonth
					+ "','YYYY-MM') and l.data3=h.barcode and h.orglib=?";
			String sqlForLastyearLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ lastYear + "','YYYY') and l.regtime<to_date('" + thisYear + "','YYYY') and l.data3=h.barcode and h.orglib=?";
			String sqlForLastyearReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ lastYear + "','YYYY') and l.regtime<to_date('" + thisYear + "','YYYY') and l.data3=h.barcode and h.orglib=?";
			String sqlForThisweekLoan = "select count(*) from log_cir l,holding h where l.logtype='30001' and l.regtime>=to_date('"
					+ monday + "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=?";
			String sqlForThisweekReturn = "select count(*) from log_cir l,holding h where l.logtype='30002' and l.regtime>=to_date('"
					+ monday + "','YYYY-MM-DD') and l.data3=h.barcode and h.orglib=?";
			Long todayLoanCount = jdbcTemplate.queryForObject(sqlForTodayLoan, new Object[]{orglib},Long.class);
			Long todayReturnCount = jdbcTemplate.queryForObject(sqlForTodayReturn, new Object[]{orglib},Long.class);
			Long yesterdayLoanCount = jdbcTemplate.queryForObject(sqlForYesterdayLoan,new Object[]{orglib}, Long.class);
			Long yesterdayReturnCount = jdbcTemplate.queryForObject(sqlForYesterdayReturn,new Object[]{orglib}, Long.class);
			// An empty result gives an empty map, which after the next line holds only "all".
			Map<String, Long> todayLoanCountMap = (Map<String, Long>) jdbcTemplate.query(sqlForTodayMinuteLoan,new Object[]{orglib},
					new getLoanAndReturnCountPlusResultSetExtractor());
			todayLoanCountMap.put("all", todayLoanCount);
			Map<String, Long> todayReturnCountMap = (Map<String, Long>) jdbcTemplate.query(sqlForTodayMinuteReturn,new Object[]{orglib},
					new getLoanAndReturnCountPlusResultSetExtractor());
			todayReturnCountMap.put("all", todayReturnCount);
			Map<String, Long> yesterdayLoanCountMap = (Map<String, Long>) jdbcTemplate.query(sqlForYesterdayMinuteLoan,new Object[]{orglib},
					new getLoanAndReturnCountPlusResultSetExtractor());
			yesterdayLoanCountMap.put("all", yesterdayLoanCount);
			Map<String, Long> yesterdayReturnCountMap = (Map<String, Long>) jdbcTemplate.query(sqlForYesterdayMinuteReturn,new Object[]{orglib},
					new getLoanAndReturnCountPlusResultSetExtractor());
			yesterdayReturnCountMap.put("all", yesterdayReturnCount);
	
			Long thismonthLoanCount = jdbcTemplate.queryForObject(sqlForThismonthLoan,new Object[]{orglib}, Long.class);
			Map<String, Long> thismonthLoanCountMap = new HashMap<String, Long>();
			thismonthLoanCountMap.put("all", thismonthLoanCount);
			Long thismonthReturnCount = jdbcTemplate.queryForObject(sqlForThismonthReturn,new Object[]{orglib}, Long.class);
			Map<String, Long> thismonthReturnCountMap = new HashMap<String, Long>();
			thismonthReturnCountMap.put("all", thismonthReturnCount);
	
			Long thisyearLoanCount = jdbcTemplate.queryForObject(sqlForThisyearLoan,new Object[]{orglib}, Long.class);
			Map<String, Long> thisyearLoanCountMap = new HashMap<String, Long>();
			thisyearLoanCountMap.put("all", thisyearLoanCount);
			Long thisyearReturnCount = jdbcTemplate.queryForObject(sqlForThisyearReturn,new Object[]{orglib}, Long.class);
			Map<String, Long> thisyearReturnCountMap = new HashMap<String, Long>();
			thisyearReturnCountMap.put("all", thisyearReturnCount);
	
			Long lastmonthLoanCount = jdbcTemplate.queryForObject(sqlForLastmonthLoan,new Object[]{orglib}, Long.class);
			Map<String, Long> lastmonthLoanCountMap = new HashMap<String, Long>();
			lastmonthLoanCountMap.put("all", lastmonthLoanCount);
			Long lastmonthReturnCount = jdbcTemplate.queryForObject(sqlForLastmonthReturn, new Object[]{orglib},Long.class);
			Map<String, Long> lastmonthReturnCountMap = new HashMap<String, Long>();
			lastmonthReturnCountMap.put("all", lastmonthReturnCount);
	
			Long lastyearLoanCount = jdbcTemplate.queryForObject(sqlForLastyearLoan,new Object[]{orglib}, Long.class);
			Map<String, Long> lastyearLoanCountMap = new HashMap<String, Long>();
			lastyearLoanCountMap.put("all", lastyearLoanCount);
			Long lastyearReturnCount = jdbcTemplate.queryForObject(sqlForLastyearReturn, new Object[]{orglib},Long.class);
			Map<String, Long> lastyearReturnCountMap = new HashMap<String, Long>();
			lastyearReturnCountMap.put("all", lastyearReturnCount);
	
			Long thisweekLoanCount = jdbcTemplate.queryForObject(sqlForThisweekLoan,new Object[]{orglib}, Long.class);
			Map<String, Long> thisweekLoanCountMap = new HashMap<String, Long>();
			thisweekLoanCountMap.put("all", thisweekLoanCount);
			Long thisweekReturnCount = jdbcTemplate.queryForObject(sqlForThisweekReturn,new Object[]{orglib}, Long.class);
			Map<String, Long> thisweekReturnCountMap = new HashMap<String, Long>();
			thisweekReturnCountMap.put("all", thisweekReturnCount);
	
			Map<String, Map<String, Long>> loanMap = new HashMap<String, Map<String, Long>>();
			loanMap.put("today", todayLoanCountMap);
			loanMap.put("yesterday", yesterdayLoanCountMap);
			loanMap.put("thismonth", thismonthLoanCountMap);
			loanMap.put("thisyear", thisyearLoanCountMap);
			loanMap.put("lastmonth", lastmonthLoanCountMap);
			loanMap.put("lastyear", lastyearLoanCountMap);
			loanMap.put("thisweek", thisweekLoanCountMap);
	
			Map<String, Map<String, Long>> returnMap = new HashMap<String, Map<String, Long>>();
			returnMap.put("today", todayReturnCountMap);
			returnMap.put("yesterday", yesterdayReturnCountMap);
			returnMap.put("thismonth", thismonthReturnCountMap);
			returnMap.put("thisyear", thisyearReturnCountMap);
			returnMap.put("lastmonth", lastmonthReturnCountMap);
			returnMap.put("lastyear", lastyearReturnCountMap);
			returnMap.put("thisweek", thisweekReturnCountMap);
	
			Map<String, Map<String, Map<String, Long>>> map = new HashMap<String, Map<String, Map<String, Long>>>();
			map.put("loan", loanMap);
			map.put("return", returnMap);
			return map;
		}
	}

	/**
	 * Turns rows with columns time and count into a map from minute string to count. Because GROUP
	 * BY yields each minute once, no key is overwritten. It is an inner class, so it is created
	 * through the enclosing DAO instance.
	 */
	public class getLoanAndReturnCountPlusResultSetExtractor implements ResultSetExtractor<Object> {
		@Override
		public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
			Map<String, Long> map = new HashMap<String, Long>();
			while (rs.next()) {
				// getLong returns 0 for SQL NULL, but count(*) is never NULL.
				map.put(rs.getString("time"), rs.getLong("count"));
			}
			return map;
		}
	}
	protected final class BarcodeAndTitleRowMapper implements RowMapper<String[]> {
		@Override
		public String[] mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Two elements: barcode first, then title.
			String[] strs = new String[2];
			strs[0] = rs.getString("barcode");
			strs[1] = rs.getString("title");
			return strs;
		}
	}

	@Override
	public Map<Integer, Double> getExpressFee(String expressId, Integer type) {
		// Maps copy count to fee. A repeated copies value keeps the last row. On error the map
		// holds the rows read so far.
		final Map<Integer, Double> priceMap = new HashMap<Integer, Double>();
		try {
			jdbcTemplate.query("select copies,fee from expressfee where expressid=? and type=?", new Object[] { expressId, type },
					new RowCallbackHandler() {
						@Override
						public void processRow(ResultSet rs) throws SQLException {
							Integer copies = rs.getInt("copies");
							Double fee = rs.getDouble("fee");
							priceMap.put(copies, fee);
						}
					});
		} catch (Exception e) {
			log.error("Getting all the express fee error. " + e);
		}
		return priceMap;
	}

	@Override
	public String getOrderNo(int orderType) {
		// With EMSServiceUrl set, one bill number is requested from that service. Otherwise the
		// middleware returns mailNoStart. Every failure returns null.
		String serviceUrl = systemOptionService.getOptionValue("EMSServiceUrl");
		if (!serviceUrl.equals("")) {
			String ns = "http://printService.webservice.bigaccount.hollycrm.com";
			javax.xml.namespace.QName sname = new javax.xml.namespace.QName(ns, "getPrintDatas");
			try {
				Service xservice = Service.create(new URL(serviceUrl), sname);
				String servicePort = "getPrintDatasHttpSoap11Endpoint";
				Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, servicePort), SOAPMessage.class, Service.Mode.MESSAGE);
				SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
				SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
				SOAPBody body = envelope.getBody();
				QName ename = new QName(ns, "getBillNoBySys");
				SOAPBodyElement ele = body.addBodyElement(ename);

				String sysAccount = "";
				String password = "";
				if (orderType == 0) {
					sysAccount = systemOptionService.getOptionValue("expressAccount2");
					password = systemOptionService.getOptionValue("expressSecret2");
				} else if (orderType == 1) {
					sysAccount = systemOptionService.getOptionValue("expressAccount");
					password = systemOptionService.getOptionValue("expressSecret");
				}
				String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XMLInfo>";
				xmlStr += "<sysAccount>" + sysAccount + "</sysAccount>";
				xmlStr += "<passWord>" + password + "</passWord>";
				// billNoAmount is fixed at 1, so a single number comes back.
				xmlStr += "<billNoAmount>" + 1 + "</billNoAmount>";
				xmlStr += "<appKey>" + systemOptionService.getOptionValue("postalServiceConifg") + "</appKey>";
				xmlStr += "<businessType>1</businessType>";
				xmlStr += "</XMLInfo>";
				ele.addChildElement("xmlStr").setValue(Base64.encodeBase64String(xmlStr.getBytes("utf-8")));
				SOAPMessage response = dispatch.invoke(msg);
				Document doc = response.getSOAPPart().getEnvelope().getBody().extractContentAsDocument();
				String res = XmlKit.getTagText(doc, "ns:return");
				byte[] b = Base64.decodeBase64(res);
				res = new String(b, "utf-8");
				String result = XmlKit.getTagText(res, "result");
				// 成功返回1
				if (!"1".equals(result)) {
					log.error("Getting orderno error:[" + XmlKit.getTagText(res, "errorCode") + "]" + XmlKit.getTagText(res, "errorDesc"));
					return null;
				}
				return XmlKit.getTagText(res, "billno");
			} catch (Exception e) {
				log.error("Getting orderno error:" + e.getMessage());
				return null;
			}
		} else {
			// 中间件方式生单
			try {
				String wsdl = systemOptionService.getOptionValue("packagePostService");
				String appId = systemOptionService.getOptionValue("postServiceAppId");
				String password = systemOptionService.getOptionValue("postServiceSecret");
				String ns = "http://pack.gzpost.com";
				String serviceName = "tcPostService";
				String portName = "tcPostServiceImpPort";
				javax.xml.namespace.QName sname = new javax.xml.namespace.QName(ns, serviceName);
				Service xservice = Service.create(new URL(wsdl), sname);
				Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName), SOAPMessage.class, Service.Mode.MESSAGE);
				SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
				SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
				SOAPBody body = envelope.getBody();
				QName ename = new QName(ns, "MailGenerationV4", "pack");
				SOAPBodyElement ele = body.addBodyElement(ename);
				// count is 1 in both the request and the sign, so the signed text is appId + "1" +
				// password.
				String sign = MD5Utils.encode(appId + 1 + password).toUpperCase();
				String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><MailnogenerrationV2Request><count>1</count><id>" + appId + "</id><sign>" + sign + "</sign><tcFlag>1</tcFlag></MailnogenerrationV2Request>";
				ele.addChildElement("String").setValue("<![CDATA[" + requestXml + "]]>");
				SOAPMessage response = dispatch.invoke(msg);
				Document doc = response.getSOAPPart().getEnvelope().getBody().extractContentAsDocument();
				String resXML = doc.getElementsByTagName("return").item(0).getTextContent();
				resXML = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(resXML);
				// 成功时错误代码为0
				String code = XmlKit.getTagText(resXML, "errorCode");
				if (!code.equals("0")) {
					log.error(XmlKit.getTagText(resXML, "errorMessage"));
					return null;
				}
				return XmlKit.getTagText(resXML, "mailNoStart");
			} catch (Exception e) {
				log.error("get mailno error , msg:" + e.getMessage());
				return null;
			}
		}
	}

	@Override
	public Map<String, Object> getLibParam(String libcode, String params) {
		// Reads the requested columns of P_LIB_EXPRESS for one library. The result is null on
		// error or when there is not exactly one row.
		String sql = "select " + params + " from P_LIB_EXPRESS where libcode=?";
		Map<String, Object> param = null;
		try {
			param = jdbcTemplate.queryForMap(sql, new Object[] { libcode });
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return param;
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean doExpressReturnOrder(List<Order> list) throws RuntimeException {
		boolean ordered = false;
		boolean standardFlag;
		boolean freeFlag;
		try {
			// 支付类型为2时逐单下单
			if (list != null && list.size() > 0 && list.get(0).getUsedPayType() == 2) {
				// getUsedPayType is compared with == 2 on the line above, so a null pay type
				// throws there, and the catch rethrows it.
				List<String> orderIds = new ArrayList<String>();
				for (Order order : list) {
					orderIds.add(order.getId());
				}
				// 先将状态改为10，再逐单调起
				MapSqlParameterSource paramMap = new MapSqlParameterSource();
				paramMap.addValue("financeList", orderIds);
				String updateSql = "update express_order set state=10 where id in(:financeList)";
				// Every order is set to state 10 before any courier call, inside this method's
				// transaction.
				namedParameterJdbcTemplate.update(updateSql, paramMap);

				boolean allSucess = true;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					Order order = list.get(i);
					Map<String, String> messageMap = new HashMap<String, String>();
					// When this method is called through the Spring proxy, a failed
					// doSfExpressOrder marks the shared transaction rollback-only. The state-10
					// update and any mail numbers already saved are then undone, even though false
					// is returned normally.
					boolean orderResult = doSfExpressOrder(order, messageMap);
					if (orderResult) {
						log.info("doExpressReturnOrder success!The one of id:" + list.get(i).getId());
					} else {
						allSucess = false;
						sb.append("UNSUCCESS orderid：" + list.get(i).getId() + "; ");
						log.error("doExpressReturnOrder fatal!The one of id:" + list.get(i).getId());
					}
				}
				if (allSucess) {
					ordered = true;
				} else {
					ordered = false;
				}
				// 结束了就退出整个方法
				return ordered;
			}
			List<Order> standardOrders = new ArrayList<Order>();
			List<Order> freeOrders = new ArrayList<Order>();
			// Lists of other pay types are split into standard and free groups, each sent with its
			// own account, secret and mail kind through postalServiceUrl.
			orderService.splitOrdersToStandardOrFree(list, standardOrders, freeOrders);
			String wsdl = systemOptionService.getOptionValue("postalServiceUrl");

			standardFlag = true;
			if (standardOrders.size() > 0) {// 分类一下再发送邮局处理
				log.info("doExpressReturnOrder(...) do standardOrder,the one of tranid:" + standardOrders.get(0).getId());
				String appId = systemOptionService.getOptionValue("expressAccount2");
				String password = systemOptionService.getOptionValue("expressSecret2");
				String mailKind = systemOptionService.getOptionValue("mailKind2");
				standardFlag = doExpressReturnOrderSend(standardOrders, wsdl, appId, password, mailKind);
				log.info("doExpressReturnOrder(...) do standardOrder,the one of tranid:" + standardOrders.get(0).getId() + "  and the result:" + standardFlag);
			}
			freeFlag = true;
			if (freeOrders.size() > 0) {
				log.info("doExpressReturnOrder(...) do freeOrder,the one of tranid:" + freeOrders.get(0).getId());
				String appId = systemOptionService.getOptionValue("freeExpressAccount2");
				String password = systemOptionService.getOptionValue("freeExpressSecret2");
				String mailKind = systemOptionService.getOptionValue("freeMailKind2");
				freeFlag = doExpressReturnOrderSend(freeOrders, wsdl, appId, password, mailKind);
				log.info("doExpressReturnOrder(...) do freeOrder,the one of tranid:" + freeOrders.get(0).getId() + "  and the result:" + freeFlag);
			}
		} catch (Exception e) {
			log.error("Create mail pickup order error:" + e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		}
		// Reached only on the split path. Both flags start true, so an empty group does not cause
		// a failure.
		ordered = standardFlag && freeFlag;
		return ordered;
	}

	public boolean doExpressReturnOrderSend(List<Order> list, String wsdl, String appId, String password, String mailKind) throws Exception {
		// Builds the remark the same way as doExpressLoanOrderSend, but the reader is the sender
		// and the request is a pickup order.
		boolean ordered = false;
		String ns = "http://pack.gzpost.com";
		String sign = MD5Utils.encode(appId + list.size() + password).toUpperCase();
		StringBuffer mails = new StringBuffer();
		String serviceName = "tcPostService";
		String portName = "tcPostServiceImpPort";
		List<String> orderIds = new ArrayList<String>();
		for (Order order : list) {
			orderIds.add(order.getId());
			String mark = "";
			String fullremark = "";
			for (Loan loan : order.getLoanlist()) {
				String barcodeAndTitle = loan.getHolding().getBarcode() + "/" + StringUtils.trimToEmpty(loan.getBiblios().getTitle());
				mark += barcodeAndTitle + " ";
				fullremark += barcodeAndTitle + "/" + StringUtils.trimToEmpty(loan.getBiblios().getAuthor()) + " ";
			}
			mark = mark.trim();
			int length = mark.length();

			fullremark = fullremark.trim();
			if (fullremark.length() <= 300) {
				mark = fullremark;
			} else {
				if (length > 300) {
					// 太长，减去过长的名字
					mark = "";
					for (Loan loan : order.getLoanlist()) {
						String title = StringUtils.trimToEmpty(loan.getBiblios().getTitle());
						int orglength = title.length();
						if (length > 300 && orglength > 49) {
							// 对书名进行截取
							title = title.substring(0, 45) + "..." + title.substring(orglength - 1, orglength);
							length = length - (orglength - 49);
						}
						mark += loan.getHolding().getBarcode() + "/" + title + " ";
					}
					if (mark.length() > 300) {
						mark = mark.substring(0, 300);
					}
				}
			}

			// A missing reader leaves the sender name empty instead of failing the order.
			Reader reader = readerDAO.getReaderByRdid(order.getRdid());
			String[] contact = order.getSend_address().split(",");
			String senderAdr = StringEscapeUtils.escapeXml(order.getSend_address());
			if (senderAdr.length() > 200) {
				senderAdr = senderAdr.substring(0, 200);
			}
			String senderTel = StringEscapeUtils.escapeXml(contact.length > 1 ? contact[1] : "");
			if (senderTel.length() > 50) {
				senderTel = senderTel.substring(0, 50);
			}
			mails.append("<Mail>");
			mails.append("<externalCode>" + order.getExpress_no() + "</externalCode>");
			mails.append("<insuranceFee>0.0</insuranceFee>");
			mails.append("<payment>0.0</payment>");
			mails.append("<sender>" + (reader == null ? "" : StringEscapeUtils.escapeXml(reader.getRdName())) + "</sender>");
			mails.append("<senderAdr>" + senderAdr + "</senderAdr>");
			mails.append("<senderTel>" + senderTel + "</senderTel>");
			mails.append("<remark>" + StringEscapeUtils.escapeXml(mark) + "</remark>");
			if ("zjlib".equals(appId)) {
				mails.append("<receiver>Sample Receiver A</receiver>");
			} else {
				mails.append("<receiver>Sample Receiver B</receiver>");
			}
			mails.append("<receiverAddr>" + StringEscapeUtils.escapeXml(order.getReceive_address()) + "</receiverAddr>");
			mails.append("</Mail>");
		}
		// 提前写入状态
		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("financeList", orderIds);
		String updateSql = "update express_order set state=10 where id in(:financeList)";
		namedParameterJdbcTemplate.update(updateSql, paramMap);
		// The sign, computed above from appId, list.size() and password, matches this count
		// because both come from list.size().
		String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><CreateMailPickupOrderRequest><count>" + list.size() + "</count><id>" + appId + "</id><mailKind>" + mailKind + "</mailKind><mails>" + mails
				+ "</mails><sign>" + sign + "</sign></CreateMailPickupOrderRequest>";
		javax.xml.namespace.QName sname = new javax.xml.namespace.QName(ns, serviceName);
		Service xservice = Service.create(new URL(wsdl), sname);
		Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName), SOAPMessage.class, Service.Mode.MESSAGE);
		Map<String, Object> context = dispatch.getRequestContext();
		context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
		context.put("com.sun.xml.internal.ws.request.timeout", 5000);
		SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
		SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
		SOAPBody body = envelope.getBody();
		QName ename = new QName(ns, "createMailPickupOrder", "pack");
		SOAPBodyElement ele = body.addBodyElement(ename);
		ele.addChildElement("String").setValue("<![CDATA[" + requestXml + "]]>");
		SOAPMessage response = dispatch.invoke(msg);
		Document doc = response.getSOAPPart().getEnvelope().getBody().extractContentAsDocument();
		String resXML = doc.getElementsByTagName("return").item(0).getTextContent();
		resXML = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(resXML);
		// 成功时错误代码为0
		String code = XmlKit.getTagText(resXML, "errorCode");
		if (code.equals("0")) {
			ordered = true;
		} else {
			String err = XmlKit.getTagText(resXML, "errorMessage");
			log.error("Create mail pickup order error,msg:" + err);
			// 使用抛出异常来回滚
			throw new RuntimeException(err);
		}
		return ordered;
	}

	@Override
	public double getOverduefeeWithRdid(String rdid) {
		// Sums unpaid overdue fees (paysign 0), and nvl gives 0 when there are none.
		String sql = "select nvl(sum(fee),0) from overdate_fin where paysign=0 and  rdid=?";
		return jdbcTemplate.queryForObject(sql, new Object[] { rdid }, Double.class);
	}

	@Override
	public Order getLastPaidOrder(String randomTranid) {
		try {
			// Among orders sharing randomTranid's payment id, this takes the newest with freetype
			// 0. rownum < 2 keeps one row after the sort.
			String sql = "SELECT * from ( "
					+ "select o.*,f.freetype,rownum as rn from express_order o,m_finance_orderdeail f where o.id = f.tranid and f.order_id in( "
					+ "SELECT ff.order_id from m_finance_orderdeail ff where ff.tranid = ? ) and f.freetype = 0  order by o.createdate desc) where rownum < 2";
			return jdbcTemplate.queryForObject(sql, new Object[] { randomTranid }, new OrderRowMapper());
		} catch (Exception e) {
			log.error("getLastPaidOrder(...) fail to get data:" + randomTranid + "  and the error message:" + e.getMessage());
			return null;
		}
	}

	@Override
	public List<Order> getFreeOrderListByRandomTranid(String randomTranid, Integer state, Integer freetype) {
		// Defaults are state 10 and any freetype other than 0.
		StringBuffer sb = new StringBuffer("");
		if (state == null) {
			sb.append(" and o.state = 10 ");
		} else {
			sb.append(" and o.state =  " + state);
		}
		if (freetype == null) {
			sb.append(" and f.freetype != 0");
		} else {
			sb.append(" and f.freetype = " + freetype);
		}
		String sqlQuery = "select o.*,f.freetype,rownum as rn from express_order o,m_finance_orderdeail f where o.id = f.tranid and f.order_id in( " + "SELECT ff.order_id from m_finance_orderdeail ff where ff.tranid = ? ) "
				+ sb.toString();
		return jdbcTemplate.query(sqlQuery, new Object[] { randomTranid }, new OrderRowMapper());
	}

	@Override
	public List<String[]> getBarcodeAndTitleListByBarcodesInOrder(List<String> barcodes) {
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("barcodes", barcodes);
		// Returns barcodes already in a live type 1 order (state 0, 1, 2 or 10), with their
		// titles.
		String sql = "select d.barcode,d.title from express_order e,express_orderDetail d  " + "where e.id=d.express_id and order_type=1 and (e.state=0 or e.state=1 or e.state=2 or e.state=10) and d.barcode in (:barcodes)";
		List<String[]> result = namedParameterJdbcTemplate.query(sql, paraMap, new BarcodeAndTitleRowMapper());
		return result;
	}

	@Override
	public int getUnReturnBookSizeByTranid(String tranid) {
		// Counts order barcodes still on loan to any reader, unlike getCurrentLoanCountByMailNo,
		// which also requires the creator.
		String sql = "SELECT count(*) from loan_work l where l.barcode in (  select ed.barcode from express_orderdetail ed where ed.express_id = ?)";
		Integer count = jdbcTemplate.queryForObject(sql, Integer.class, tranid);
		return count == null ? 0 : count.intValue();
	}

	@Override
	public Map<String, List<String>> getUnUpdateLoanworkOrdersMsgByTargetTranids(List<String> tranids) {
		// Same matching as getUnUpdateLoanworkOrdersMsgByTargetDatetime, but for a list of order
		// ids, grouped into a TreeMap by order id.
		String sql = "select e.id,ed.barcode from express_order e,express_orderDetail ed,loan_work l where e.id = ed.express_id and ed.barcode = l.barcode "
				+ " and e.create_man = l.rdid " + " and e.state = 3 and e.order_type = 1 " + " and to_char(e.duetime, 'yyyy-mm-dd') = to_char(l.loandate, 'yyyy-mm-dd') and e.id in (:tranids)";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("tranids", tranids);
		final Map<String, List<String>> resultMap = new TreeMap<String, List<String>>();
		namedParameterJdbcTemplate.query(sql, paramMap, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				String id = rs.getString("id");
				if (resultMap.containsKey(id)) {
					List<String> rowIdList = resultMap.get(id);
					rowIdList.add(rs.getString("barcode"));
				} else {
					List<String> rowIdList = new ArrayList<String>();
					rowIdList.add(rs.getString("barcode"));
					resultMap.put(id, rowIdList);
				}
			}
		});

		return resultMap;
	}
	@Override
	public Map<String, List<String>> getUnUpdateLoanworkOrdersMsgByTargetDatetime(Date targetbegindate,
			Date targetenddate) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// A detail row matches a loan when the barcode and reader agree and the order duetime
		// falls on the same calendar day as the loandate.
		String sql = "select e.id,ed.barcode from express_order e,express_orderDetail ed,loan_work l where e.id = ed.express_id and ed.barcode = l.barcode  and e.create_man = l.rdid  and e.state = 3 and e.order_type = 1  and to_char(e.duetime, 'yyyy-mm-dd') = to_char(l.loandate, 'yyyy-mm-dd') and e.createdate > :targetbegindate";

		// The upper bound is optional; without it every order created after the begin date is
		// returned.
		if (targetenddate != null) {
			sql = sql + " and e.createdate < :targetenddate";

			paramMap.put("targetenddate", targetenddate);
		}
		paramMap.put("targetbegindate", targetbegindate);

		// The TreeMap keeps order ids in string sort order. Each id maps to its barcodes in the
		// order the rows arrive.
		final Map<String, List<String>> resultMap = new TreeMap<String, List<String>>();

		namedParameterJdbcTemplate.query(sql, paramMap, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				String id = rs.getString("id");

				if (resultMap.containsKey(id)) {
					List<String> rowIdList = resultMap.get(id);
					rowIdList.add(rs.getString("barcode"));
				} else {
					List<String> rowIdList = new ArrayList<String>();
					rowIdList.add(rs.getString("barcode"));
					resultMap.put(id, rowIdList);
				}
			}
		});
		return resultMap;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bravetor.opac.dao.LoanDAO#updateLoanworkStateByBarcode(java.lang.String
	 * , int)
	 */
	@Override
	public boolean updateLoanworkStateByBarcode(String barcode, int state) {
		// Updates holding.state, not loan_work. The result is true when at least one holding row
		// changed.
		String holdingSql = "update holding set state = ? where barcode = ?";
		int result = jdbcTemplate.update(holdingSql, new Object[] { state, barcode });
		return result > 0;
	}

	@Override
	public List<Loan> getLoanFromLoanWorkByBookrecnos(Long[] bookrecnos) {
		String sql = "select barcode, rdid, rulestate, loancount, loandate, returndate, duetime, attachment from loan_work where barcode in (select barcode from holding where bookrecno in(:bookrecnos))";
		Map<String, Object> map = new HashMap<String, Object>();
		// The list is expanded into the IN clause. A null array throws before any query runs.
		map.put("bookrecnos", Arrays.asList(bookrecnos));
		List<Loan> query = namedParameterJdbcTemplate.query(sql, map, new LoanSimpleInfoRowMapper());
		return query;
	}

	@Override
	public String getStartDateOfFreeOverdue() {	
		String sql="SELECT avoidOverAfterDate FROM LIBRARY_CONFIG";
		String result = "";
		try {
		// Any failure, including no row, returns an empty string rather than null.
		result=	(String) jdbcTemplate.queryForObject(sql, String.class);
		}catch(Exception e){
			log.error("获取interlib系统中免滞纳金开始日期配置参数失败:{}"+sql);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bravetor.opac.dao.LoanDAO#isAllowLibresallot()
	 */
	@Override
	public Boolean isAllowLibresallot() {
		String sql = "select isallowlibresallot from library_config";
		try {
			Integer allowLibresallot = (Integer) jdbcTemplate.queryForObject(sql, Integer.class);
			// A null column value fails on unboxing and, like any failure here, yields false.
			return allowLibresallot > 0;
		} catch (Exception e) {
			log.error("获取" + "allowLibresallot" + "配置参数失败:{}" + sql);
			return false;
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean doSfExpressOrder(Order order, Map<String, String> msgMap) {
		try {
			// A null order returns false before any work.
			if (order == null) {
				return false;
			}
			// A null msgMap is replaced by a local map, so the caller gets no messages back.
			if (msgMap == null) {
				msgMap = new HashMap<String, String>();
			}
			// The fixed library name and phone fill the sender side for type 1 and the receiver
			// side otherwise.
			final String libName = "示例书院";
			final String libTel = "000-00000000";
			// 备注格式：BASB0001/书名 BASB0002/书名
			String readerTag = "个人";
			String mark = "";
			String fullremark = "";
			for (Loan loan : order.getLoanlist()) {
				String barcodeAndTitle = loan.getHolding().getBarcode() + "/"
						+ StringUtils.trimToEmpty(loan.getBiblios().getTitle());
				mark += barcodeAndTitle + " ";
				fullremark += barcodeAndTitle + "/" + StringUtils.trimToEmpty(loan.getBiblios().getAuthor()) + " ";
			}
			mark = mark.trim();
			int length = mark.length();
			fullremark = fullremark.trim();
			// Pick the remark. Use the full barcode/title/author text if it fits in 30 characters.
			// Otherwise, if barcode/title exceeds 30, use bare barcodes, capped at 200. Otherwise
			// keep barcode/title. Example: "B1/T/A B2/U/C" is 13 characters, so the full text is
			// used.
			if (fullremark.length() <= 30) {
				mark = fullremark;
			} else if (length > 30) {
				mark = "";
				for (Loan loan : order.getLoanlist()) {
					mark += loan.getHolding().getBarcode() + " ";
				}
				if (mark.length() > 200) {
					mark = mark.substring(0, 200);
				}
			}
			// A blank customer id fails before any request. The message reaches the caller only if
			// a map was passed in.
			String custid = systemOptionService.getOptionValue("sfExpresssCustid"); // 顺丰主账号
			if (StringUtils.isBlank(custid)) {
				msgMap.put("message", "custid param was null,must set in sfExpresssCustid");
				throw new RuntimeException("custid param was null,must set in sfExpresssCustid");
			}
			// getOrderType is compared with == 1, so it must not be null. Type 1 uses pay_method
			// 1. Other types swap the j_ and d_ sides, use pay_method 2 and add is_docall.
			String orderData = "";
			if (order.getOrderType() == 1) { // 图书馆寄件，读者收件

				String receiverAddr = StringEscapeUtils.escapeXml(order.getReceive_address());
				// The limit counts the escaped text, so entities such as &amp; use more than one
				// character.
				if (receiverAddr.length() > 60) { // 收件人地址最多保留60个字符
					receiverAddr = receiverAddr.substring(0, 60);
				}
				// The receive address must contain a comma followed by the phone. Without one,
				// indexing throws and the catch turns it into rollback and false.
				String receiverTel = StringEscapeUtils.escapeXml(order.getReceive_address().split(",")[1]);
				if (receiverTel.length() > 50) { // 收件人电话最多保留50个字符
					receiverTel = receiverTel.substring(0, 50);
				}
				orderData = "<Order orderid='" + order.getId() + "' " + "is_gen_bill_no='1' " +
						"j_company='" + libName + "' j_tel='" + libTel + "' " +
						"j_address='" + StringEscapeUtils.escapeXml(order.getSend_address()) + "' " + "d_company='" + readerTag + "' "
						+ "d_contact='" + StringEscapeUtils.escapeXml(order.getRdname()) + "' " + "d_tel='" + receiverTel + "' " + "d_mobile='"
						+ receiverTel + "' " + "d_address='" + receiverAddr + "' " + "custid='" + custid + "' "
						+ "pay_method='1' " + "routelabelService='1' " + "is_unified_waybill_no='1' "
						+ "express_type='2' "
						+ "merchant_pay_order='" + order.getId() + "' remark='" + StringEscapeUtils.escapeXml(mark)
						+ "'>" + "<Cargo " + "name='图书' " + "count='" + order.getLoanlist().size() + "' "
						+ "></Cargo>" + "</Order>";

			} else {
				// A missing reader leaves j_contact empty rather than failing the order.
				Reader reader = readerDAO.getReaderByRdid(order.getRdid());
				// 读者寄件，图书馆收件；is_docall=1：需要上门取件
				String[] contact = order.getSend_address().split(",");
				String senderAdr = StringEscapeUtils.escapeXml(order.getSend_address());
				if (senderAdr.length() > 200) { // 寄件地址最多保留200个字符
					senderAdr = senderAdr.substring(0, 200);
				}
				// When the send address has no comma, the sender phone is sent empty.
				String senderTel = StringEscapeUtils.escapeXml((contact.length > 1) ? contact[1] : "");
				if (senderTel.length() > 50) { // 寄件人电话最多保留50个字符
					senderTel = senderTel.substring(0, 50);
				}
				orderData = "<Order orderid='" + order.getId() + "' " + "is_gen_bill_no='1' j_company='" + readerTag
						+ "' " + "j_contact='" + (reader == null ? "" : StringEscapeUtils.escapeXml(reader.getRdName())) + "' " +
						"j_tel='" + senderTel + "' j_address='" + senderAdr + "' d_company='" + libName + "' "
						+ "d_contact='" + libName + "' " + "d_tel='" + libTel + "' " + "d_mobile='" + libTel + "' "
						+ "d_address='" + StringEscapeUtils.escapeXml(order.getReceive_address()) + "' " + "pay_method='2' " + "is_docall='1' "
						+ "routelabelService='1' " + "is_unified_waybill_no='1' " + "express_type='2' "
						+ "merchant_pay_order='" + order.getId() + "' remark='" + StringEscapeUtils.escapeXml(mark)
						+ "'>" + "<Cargo " + "name='图书' " + "count='" + order.getLoanlist().size() + "' " + "></Cargo>"
						+ "</Order>";
			}
			Map<String, Object> stringObjectMap = sfExpressRequest("OrderService", orderData); // 调用顺丰的下单接口
			// The reply is XML text, and a blank one returns false without marking rollback.
			String resultXml = (String) stringObjectMap.get("resultXml");
			// A blank response returns false without marking rollback.
			if (!StringUtils.isNotBlank(resultXml)) {
				return false;
			} // 对应的顺丰的响应报文,报文类型为XML
			msgMap.put("resultXml", resultXml);
			org.dom4j.Document document = DocumentHelper.parseText(resultXml);
			Node headNode = document.selectSingleNode("/Response/Head");
			if (headNode == null) {
				return false;
			}
			String headValue = headNode.getText();
			// An OK head with no mailno leaves MAILNO unchanged and still returns true.
			if ("OK".equalsIgnoreCase(headValue)) {
				Attribute mailnoAttr = (Attribute) document.selectSingleNode("/Response/Body/OrderResponse/@mailno");
				Attribute orderidAttr = (Attribute) document.selectSingleNode("/Response/Body/OrderResponse/@orderid");
				// MAILNO is written only when the response carries a mailno. The row id comes from
				// the response orderid, not from the request order.
				if (mailnoAttr != null) {
					jdbcTemplate.update("UPDATE EXPRESS_ORDER SET MAILNO=? where id=?",
							new Object[] { mailnoAttr.getValue(), orderidAttr.getValue() });
				}
			} else {
				Element errorElement = (Element) document.selectSingleNode("/Response/ERROR");
				if (errorElement != null) {
					String errorCode = errorElement.attributeValue("code");
					String errorText = errorElement.getText();
					msgMap.put("message", errorCode + ":" + errorText);
				} else {
					msgMap.put("message", "do express order faild!");
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			log.error("doSfExpressOrder(...) error:" + e.getMessage(), e);
			// The exception is swallowed here, so the transaction must be marked rollback-only by
			// hand; otherwise the declared rollbackFor never fires and partial writes would
			// commit.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return false;
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean cancelSfExpressOrderAndRefundPaid(String payno, String expressNo) {
		boolean cancelled = false;
		try {
			List<Order> orders = getOrderListByPayno(payno);
			// With no orders for the payno, get(0) throws and the method ends in the rollback
			// exception. If no order matches expressNo, order0 stays the first order, which still
			// drives the cancel and refund below.
			Order order0 = orders.get(0);
			for (Order order : orders) {
				if (StringUtils.isNotBlank(expressNo) && !expressNo.equals(order.getExpress_no())) {
					continue; // 不是我们要取消的订单就跳过去。
				}
				order0 = order;
				// getState() is compared as an object, so a null state throws and rolls everything
				// back.
				if (!order.getState().equals(4)) { // 只有状态为4的订单才能取消
					log.error("cancelSfExpressOrderAndRefundPaid(String payno,Reader reader) order.state is not matter:"
							+ order.getState());
					throw new RuntimeException("订单状态" + order.getState() + "不能取消下单与退款.");
				}
				int status = 14;
				String remark = "订单取消下单与退款";
				String sqlQuery = "update express_order set state=? where id=?"; // 订单状态改为取消下单(14)
				// cancelled reflects only the last order updated in the loop, not all of them.
				cancelled = jdbcTemplate.update(sqlQuery, new Object[] { status, order.getId() }) != 0;
				String logType = "40i03";
				if (order.getOrderType().equals(1)) {
					logType = "40i13";
				}
				String query = "select libcode from express_order where express_no=?";
				String libcode = jdbcTemplate.queryForObject(query, new Object[] { order.getId() }, String.class);
				// logType=40i13 (线上线下取消),40i03(送货上门取消)
				jdbcTemplate.update(
						"INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time,data5)  VALUES (sysdate,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { logType, libcode, order.getRdid(), "" /* for ip */,
								order.getRdid(), order.getId(), "", null, null, remark });
			}

			// 取消下单操作
			if (order0.getUsedPayType() != 2) {
				// Only pay type 2 goes on to the courier cancel and the refund. Other types return
				// after the state updates.
				return cancelled;
			}
			Map<String, String> msgMap = new HashMap<String, String>();
			// Uses cancelSfExpressOrder, which, unlike cancelSfExpressOrderWithNoOrder, does not
			// accept code 8024.
			boolean cancelResult = cancelSfExpressOrder(order0.getId(), msgMap);
			if (!cancelResult) {
				log.error("cancelSfExpressOrderAndRefundPaid(...) do cancelSfExpressOrder(...) error,the one of tranid:"
						+ order0.getId() + "  and the result:" + msgMap.get("message"));
				throw new RuntimeException("CancelOrder error and data rollback.sfExpress message:"
						+ msgMap.get("message"));
			} else {
				log.info(
						"cancelSfExpressOrderAndRefundPaid(...) do cancelSfExpressOrder(...) success,the one of tranid:"
								+ order0.getId());
			}
			// 退款操作
			msgMap.clear();
			// The refund runs only after the courier cancel has succeeded. If the refund fails,
			// the exception rolls back the local updates, but the cancel already sent to the
			// courier stays in effect.
			Map<String, Object> refundMap = orderService.paymentByWechatRefund(order0.getId());
			String errcode = (String) refundMap.get("errcode");
			String errmsg = (String) refundMap.get("errmsg");
			if (!"0".equals(errcode)) {
				throw new RuntimeException(
						"cancelSfExpressOrderAndRefundPaid(...) CancelOrder error and data rollback.wedchat pay refund message:"
								+ errmsg);
			}
			return true;
		} catch (Exception e) {
			log.error("cancelSfExpressOrderAndRefundPaid(...) error,msg:" + e.getMessage(), e);
			// Rethrowing is what makes @Transactional roll back the state updates and log rows.
			// The cause appears only in the log, not in this exception.
			throw new RuntimeException("cancelSfExpressOrderAndRefundPaid(...) error and data rollback.");
		}
	}

	@Override
	public boolean cancelSfExpressOrder(String orderId, Map<String, String> msgMap) throws Exception {
		String resultXml = cancelSfExpressOrderResult(orderId, msgMap);
		// Besides an OK head, error code 8037 in the response also counts as a successful cancel.
		if ((resultXml != null && resultXml.contains(">OK<")) || (resultXml != null && resultXml.contains("8037"))) {// 返回OK或错误码8037时视为成功
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean cancelSfExpressOrderWithNoOrder(String orderId, Map<String, String> msgMap) throws Exception {
		String resultXml = cancelSfExpressOrderResult(orderId, msgMap);
		// A null msgMap gets a local map, so the caller sees none of the entries put below.
		if (msgMap == null) {
			msgMap = new HashMap<String, String>();
		}
		msgMap.put("result", resultXml);

		Map<String, String> parseMap = parseCancelOrderErrorXml(resultXml);
		msgMap.putAll(parseMap);

		// Unlike cancelSfExpressOrder, code 8024 is accepted here too. The raw response and the
		// parsed fields are both returned through msgMap.
		if ((resultXml != null && resultXml.contains(">OK<")) || (resultXml != null && resultXml.contains("8037"))
				|| (resultXml != null && resultXml.contains("8024"))) {// 返回OK或错误码8037、8024时视为成功
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String cancelSfExpressOrderResult(String orderId, Map<String, String> msgMap) throws Exception {
		if (msgMap == null) {
			msgMap = new HashMap<String, String>();
		}
		// dealtype 2 in the confirm request asks the courier to cancel the order.
		String orderData = "<OrderConfirm orderid='" + orderId + "' " + "dealtype='2'>" + "</OrderConfirm>";
		// 调用顺丰的订单确认/取消接口
		Map<String, Object> stringObjectMap = sfExpressRequest("OrderConfirmService", orderData);
		// The raw reply is returned, and each caller decides what counts as success.
		String resultXml = (String) stringObjectMap.get("resultXml"); // 对应的顺丰的响应报文,报文类型为XML
		return resultXml;
	}

	@Override
	public List<Map<String, String>> searchSfExpressOrderRouteInfo(String orderId, Map<String, String> msgMap) throws Exception {
		if (msgMap == null) {
			msgMap = new HashMap<String, String>();
		}

		// tracking_type 2 and method_type 1 are sent as fixed values, with orderId as the tracking
		// number.
		String orderData = "<RouteRequest tracking_type='2' " + "method_type='1' " + "tracking_number='" + orderId
				+ "' />";
		Map<String, Object> stringObjectMap = sfExpressRequest("RouteService", orderData); // 调用顺丰的路由查询接口
		String resultXml = (String) stringObjectMap.get("resultXml"); // 对应的顺丰的响应报文,报文类型为XML
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		// A blank reply, a missing head or a non-OK head all give an empty list. Only a non-OK
		// head writes a message.
		if (StringUtils.isNotBlank(resultXml)) {
			org.dom4j.Document document = DocumentHelper.parseText(resultXml);
			Node headNode = document.selectSingleNode("/Response/Head");
			if (headNode != null) {
				String headValue = headNode.getText();
				if ("OK".equalsIgnoreCase(headValue)) {
					Element routesElement = (Element) document.selectSingleNode("/Response/Body/RouteResponse");
					if (routesElement != null) {
						// Each child element of RouteResponse is one route step, kept in document
						// order.
						List<Element> routeList = routesElement.elements();
						for (int i = 0; i < routeList.size(); i++) {
							Map<String, String> tinyMap = new HashMap<String, String>();
							Element element = routeList.get(i);
							String accept_address = element.attribute("accept_address") == null ? "" : element
									.attribute("accept_address").getValue();
							// accept_time, remark and opcode are read without null checks, so a
							// route missing one of them throws out of the method. accept_address
							// alone may be absent.
							tinyMap.put("processTime", element.attribute("accept_time").getValue());
							tinyMap.put("processAddress", accept_address);
							tinyMap.put("processAction", element.attribute("remark").getValue());
							tinyMap.put("opcode", element.attribute("opcode").getValue());
							resultList.add(tinyMap);
						}
					}
				} else {
					Element errorElement = (Element) document.selectSingleNode("/Response/ERROR");
					if (errorElement != null) {
						String errorCode = errorElement.attributeValue("code");
						String errorText = errorElement.getText();
						msgMap.put("message", errorCode + ":" + errorText);
					} else {
						msgMap.put("message", "do express order faild!");
					}
					log.info("searchSfExpressOrderRouteInfo(...) error , msg:" + msgMap.get("message"));
				}
			}
		}

		return resultList;
	}

	public boolean searchSfExpressOrder(String orderId, Map<String, String> msgMap) throws Exception {
		if (msgMap == null) {
			msgMap = new HashMap<String, String>();
		}

		// The whole response is put in msgMap, and only an OK head counts as found.
		String orderData = "<OrderSearch orderid='" + orderId + "'/>";

		// 调用顺丰的订单查询接口
		Map<String, Object> stringObjectMap = sfExpressRequest("OrderSearchService", orderData);

		String resultXml = (String) stringObjectMap.get("resultXml"); // 对应的顺丰的响应报文,报文类型为XML
		msgMap.put("message", resultXml);
		if (resultXml != null && resultXml.contains(">OK<")) {
			return true;
		}
		return false;
	}
	/**
	 * Wraps the request in a Request envelope, signs it and sends it through a SOAP 1.1 dispatch;
	 * the reply text is returned under the key "resultXml".
	 */
	public Map<String, Object> sfExpressRequest(String requestServiceName, String requestXml)
			throws Exception {
		Map<String, Object> resultMap = new HashMap<>();
		// The endpoint, checkword and access code are all read from options on every call.
		String wsdl = systemOptionService.getOptionValue("sfExpresssServiceUrl");
		String checkword = systemOptionService.getOptionValue("sfExpresssCheckword");
		String AccessCode = systemOptionService.getOptionValue("sfExpresssAccessCode");
		String ns = "http://service.expressservice.integration.sf.com/";
		String serviceName = "CommonExpressServiceService";
		String portName = "CommonExpressServicePort";
		// Both arguments go in verbatim, so requestXml must already be well-formed XML for the
		// Body element.
		String xmlData = "<?xml version='1.0' encoding='UTF-8'?><Request service='"
				+ requestServiceName + "' lang='zh-CN'><Head>" + AccessCode + "</Head><Body>"
				+ requestXml + "</Body></Request>";
		// the access code in the head is a credential and is left out of the log
		log.info("sfExpressRequest(...) request service:" + requestServiceName + ", body:" + requestXml);
		// The verify code is Base64(MD5(xmlData + checkword)) over UTF-8 bytes, so xmlData must
		// not change after this point or it will no longer match the arg0 sent below.
		String verifyCode = xmlData + checkword;
		java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
		md5.update(verifyCode.getBytes("utf8"));
		verifyCode = org.apache.commons.codec.binary.Base64.encodeBase64String(md5.digest());
		// A new service and dispatch are built for each request, so the WSDL is read on every
		// call.
		QName sname = new QName(ns, serviceName);
		Service xservice = Service.create(new URL(wsdl), sname);
		Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName),
				SOAPMessage.class, Service.Mode.MESSAGE);
		Map<String, Object> context = dispatch.getRequestContext();
		// These timeout keys are read only by the JDK's built-in JAX-WS implementation and are in
		// milliseconds (5000 = 5 seconds).
		context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
		context.put("com.sun.xml.internal.ws.request.timeout", 5000);
		SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
		SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
		SOAPBody body = envelope.getBody();
		QName ename = new QName(ns, "sfexpressService", "pack");
		SOAPBodyElement ele = body.addBodyElement(ename);
		ele.addChildElement("arg0").setValue("<![CDATA[" + xmlData + "]]>");
		ele.addChildElement("arg1").setValue(verifyCode);
		// Blocks until the reply arrives or a timeout hits. A timeout or a SOAP fault leaves as an
		// exception.
		SOAPMessage response = dispatch.invoke(msg);
		Document doc = response.getSOAPPart().getEnvelope().getBody()
				.extractContentAsDocument();
		// Only the first return element in the response body is read.
		String resultXml = doc.getElementsByTagName("return").item(0).getTextContent();
		resultMap.put("resultXml", resultXml);
		log.info("sfExpressRequest(...) respones result:" + resultXml);
		return resultMap;
	}

	@Override
	public Map<String, String> getWechatPayParams() {
		// The map starts as a failure ("flag" "0") and is switched to success only after every
		// required option is present.
		Map<String, String> map = new HashMap<>();
		map.put("errorMessage", "微信配置缺失");
		map.put("flag", "0");
		// Only the exact value "1" enables payment; null or any other value returns early.
		if (!"1".equals(systemOptionService.getOptionValue("isEnableExpressUseWechatPay"))) {
			map.put("errorMessage", "末开启微信支付");
			return map;
		}
		String appid = systemOptionService.getOptionValue("wechatPayAppid");
		String mchid = systemOptionService.getOptionValue("wechatPayMchid");
		String secret = systemOptionService.getOptionValue("wechatPaySecret");
		String paykey = systemOptionService.getOptionValue("wechatPayApiPaykey");
		boolean isUserAccess = "1".equals(
				systemOptionService.getOptionValue("isEnableWechatPayByUserAccess"));
			// The secret is required only when user-access mode is on.
			if (StringUtils.isBlank(appid) || StringUtils.isBlank(mchid)
					|| StringUtils.isBlank(paykey) || (isUserAccess && StringUtils.isBlank(secret))) {
			return map;
		}
		map.put("appid", appid);
		map.put("mchid", mchid);
		map.put("secret", secret);
		map.put("paykey", paykey);
		map.put("errorMessage", "");
		map.put("flag", "1");
		return map;
	}

	@Override
	public Integer getActiveFreeCountByUsed(Map<String, Object> paramsMap) {
		return loanMapper.getActiveFreeCountByUsed(paramsMap);
	}

	@Override
	public List<String> getReaderOrdersInOrderList(Map<String, Object> paramsMap) {
		return loanMapper.getReaderOrdersInOrderList(paramsMap);
	}

	@Override
	public boolean hadMonthDataInBigDataHotBook(String yearMonthStr) {
		// True when the month already has at least one row.
		return loanMapper.hadMonthDataInBigDataHotBook(yearMonthStr) > 0;
	}

	@Override
	public int addBigDataHotBook(Map<String, Object> paramMap) {
		return loanMapper.addBigDataHotBook(paramMap);
	}

	public Map<String, String> parseCancelOrderErrorXml(String resultXml) throws DocumentException {
		Map<String, String> msgMap = new HashMap<String, String>();
		// Blank input yields an empty map.
		if (StringUtils.isNotBlank(resultXml)) {
			SAXReader reader = new SAXReader();
			// external entities are not resolved in the service response
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// Wrapped so callers handle a single checked exception type.
				throw new DocumentException(e);
			}
			// read throws DocumentException on malformed text, and callers receive it directly.
			org.dom4j.Document document = reader.read(new StringReader(resultXml));
			Element headElement = (Element) document.selectSingleNode("/Response/Head");
			if (headElement != null) {
				String headVal = headElement.getTextTrim();
				// Any head other than ERR (case-insensitive) leaves the map empty.
				if ("ERR".equalsIgnoreCase(headVal)) {
					// An ERR head is expected to come with an ERROR element carrying a code
					// attribute.
					Element errorElement = (Element) document.selectSingleNode("/Response/ERROR");
					// A missing ERROR element or code attribute throws here, and the exception
					// leaves the method.
					String code = errorElement.attribute("code").getValue();
					String text = errorElement.getText();
					msgMap.put("code", code);
					msgMap.put("message", text);
				}
			}
		}
		return msgMap;
	}
}
