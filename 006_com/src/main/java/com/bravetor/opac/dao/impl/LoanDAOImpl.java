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

@Repository
public class LoanDAOImpl implements LoanDAO {

	@Autowired
	public JdbcTemplate jdbcTemplate;
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private BibliosDAO bibliosDAO;
	@Autowired
	private FinanceService financeService;
	@Autowired
	@Lazy
	private HoldingDAO holdingDao;
	@Autowired
	@Lazy
	public OrderService orderService;
	@Autowired
	public ReaderDAO readerDAO;
	@Autowired
	private LoanMapper loanMapper;
	@Autowired
	private LogMapper logMapper;
	@Autowired
	private HoldingMapper holdingMapper;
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
		List<Object> paramList = new ArrayList<Object>();
		String sqlFromAndFilter = " from loan_work l,biblios b,holding h where  l.barcode=h.barcode"
				+ " and b.bookrecno=h.bookrecno ";
		String sqlQuery;
		if (StringUtils.isNotBlank(rdid)) {
			sqlFromAndFilter += " and rdid=? ";
			paramList.add(rdid);
		}
		if (StringUtils.isBlank(sortor)) {
			sortor = " order by loandate desc ";
		} else {
			sortor = " order by " + sortor;
		}
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		List<Loan> loanList = new ArrayList<>();
		if ("1".equals(systemOptionService.getOptionValue("isEnableGroupRenew"))) {
			String sqlFromCenterAndFilter = " from rdclusterloan ";
			if (StringUtils.isBlank(rdid)) {
				sqlFromCenterAndFilter += " where 1=1 ";
			} else {
				sqlFromCenterAndFilter += " where rdid=? ";
				paramList.add(rdid);
			}
			if (searching && searchFilter != null) {
				if (searchFilter.contains("and b.author like")) {
					sqlFromCenterAndFilter += " and 1=2";
				} else {
					sqlFromCenterAndFilter += searchFilter.replaceAll("h.barcode", "barcode")
							.replaceAll("b.title", "title").replaceAll("h.callno", "callno");
				}
			}
			int totalSize = jdbcTemplate.queryForObject(
					"select count(*) from (select l.barcode " + sqlFromAndFilter + " union "
							+ "select barcode " + sqlFromCenterAndFilter + ")",
					paramList.toArray(), Integer.class);
			paginator.init(totalSize);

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
				sqlQuery += "where rn between ? and ?";
				paramList.add(paginator.getStartIndex() + 1);
				paramList.add(paginator.getEndIndex());
			}

			loanList = jdbcTemplate.query(sqlQuery, paramList.toArray(), new CurrentLoanRowMapper());

		} else {

			int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter,
					paramList.toArray(), Integer.class);
			paginator.init(totalSize);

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

		String sqlFromAndFilter = "from log_cir l,biblios b,holding h where (logtype=? or logtype=?) and data2=? and h.bookrecno = b.bookrecno and h.barcode = l.data3 ";
		String sqlQuery;
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] { "30001", "30002", rdid },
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

		String sqlFromAndFilter = "from log_cir l,biblios b,holding h where logtype=? and data2=? and h.bookrecno = b.bookrecno and h.barcode = l.data3 ";
		String sqlQuery;
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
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

		String sqlFromAndFilter = "from ser_loanwork s,biblios b,holding h where s.rdid=? and b.bookrecno=s.bookrecno and h.barcode(+)=s.barcode";
		String sqlQuery;
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] { rdid },
				Integer.class);
		paginator.init(totalSize);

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

		String sqlFromAndFilter = "from log_cir l,biblios b where l.data2=? and (l.logtype=? or l.logtype=?"
				+ " or logtype=? or logtype=? or logtype=?)" + "  and b.bookrecno=l.data1";

		String sqlQuery;
		if (searching && searchFilter != null) {
			sqlFromAndFilter += searchFilter;
		}
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] { rdid, "40a01", "40a02",
				"40a03", "40a04", "40a05" }, Integer.class);
		paginator.init(totalSize);

		sqlQuery = "select * from (select rownum as rn,t.logtype,t.data3,t.data4,t.regtime,t.title,"
				+ "t.booktype,t.publisher,t.author,t.isbn,t.bookrecno from "
				+ "(select rownum as rn,l.logtype,l.data3,l.data4,l.regtime,b.title,"
				+ "b.booktype,b.publisher,b.author,b.isbn,b.bookrecno " + sqlFromAndFilter + " order by l.regtime desc) t) ";
		List<Loan> loanList = new ArrayList<>();
		if (doPage) {
			sqlQuery += "where rn between ? and ?";
			loanList = jdbcTemplate.query(sqlQuery, new Object[] { rdid, "40a01", "40a02", "40a03", "40a04", "40a05",
					paginator.getStartIndex() + 1, paginator.getEndIndex() }, new SpecHistoryLoanRowMapper());
		} else {
			loanList = jdbcTemplate.query(sqlQuery, new Object[] { rdid, "40a01", "40a02", "40a03", "40a04", "40a05" },
					new SpecHistoryLoanRowMapper());
		}
		return loanList;
	}

	private final class CurrentLoanRowMapper implements RowMapper<Loan> {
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
			loan.setReturnDateInStr(sdf.format(rs.getTimestamp("returndate")));
			loan.setLoanDateInStr(sdf.format(rs.getTimestamp("loandate")));
			holding.setCirtype(rs.getString("cirtype"));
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

	public final class HistoryLoanRowMapper implements RowMapper<Loan> {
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
			try {
				loan.setReturnDateInStr(sdf.format(rs.getTimestamp("return_time")));
			} catch (Exception e) {

			}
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
	
	public final class loanOrReturnRowMapper implements RowMapper<Map<String, Object>> {
		@Override
		public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String, Object> loan = new HashMap<String, Object>();
			Map<String, Object> biblios = new HashMap<String, Object>();
			Map<String, Object> holding = new HashMap<String, Object>();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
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

}
