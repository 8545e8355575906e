/*
 * Serves the reader-facing book pages with Oracle SQL through Spring JDBC: reviews in book_review,
 * readers in reader, and borrowing records in log_cir joined to holding. Most paged queries first
 * count the matching rows and pass the total to paginator.init. They then wrap the ordered query
 * in a rownum subquery and bind an inclusive row range taken from the paginator. Three row mappers
 * turn rows into BookReview or Reader objects, and one of them calls bibliosDAO for every row to
 * read a MARC field. The batch statistics expand an id list into an IN clause through the
 * named-parameter template, and the review insert writes its content as a CLOB through the
 * LobHandler.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.WebBookDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.selledor.utils.marcUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class WebBookDAOImpl implements WebBookDAO {

	@Autowired
	public LobHandler lobHandler;
	@Autowired
	public JdbcTemplate jdbcTemplate;
	@Autowired
	public NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired
	public BibliosDAO bibliosDAO;

	@Override
	public List<BookReview> getBookCommendList(Paginator paginator, boolean doPage, String rdid) {
		// The count uses the same filter as the inner select, so the paginator's total matches the
		// rows that can be paged.
		int count = this.jdbcTemplate.queryForObject("select count(*) from book_review where createtime is not null  and rdid=? ", new Object[] { rdid }, Integer.class);
		paginator.init(count);
		// rownum is assigned in the middle select after the inner ORDER BY has run, so rw numbers
		// the rows by checkUp and then newest first. A rownum filter placed in the ordered query
		// itself would number the rows before the sort.
		String sqlQuery = "select * from (select b.*,rownum as rw from(select * from book_review b where createtime is not null "
				+ "and  rdid=? order by checkUp desc ,createtime desc) b) ";
		List<BookReview> bookreviewlist = new ArrayList<BookReview>();
		if (doPage) {
			sqlQuery += "where rw between ? and ?";
			// The +1 turns the paginator's start index into the 1-based, inclusive rw. For
			// example, start 10 and end 20 return rw 11 to 20, which is ten rows.
			bookreviewlist = jdbcTemplate.query(sqlQuery, new Object[] { rdid, paginator.getStartIndex() + 1, paginator.getEndIndex() }, new BookReviewRowMapper());
		} else {
			// No rw filter is appended here, so only rdid is bound and all of the reader's dated
			// reviews come back.
			bookreviewlist = jdbcTemplate.query(sqlQuery, new Object[] { rdid }, new BookReviewRowMapper());
		}
		return bookreviewlist;
	}

	/**
	 * Reads only book_review's own columns, so it works with any query whose rows include them,
	 * even with extra columns such as rw.
	 */
	public final class BookReviewRowMapper implements RowMapper<BookReview> {

		@Override
		public BookReview mapRow(ResultSet rs, int rowNum) throws SQLException {
			BookReview bookReview = new BookReview();
			bookReview.setBookrecno(rs.getLong("bookrecno"));
			bookReview.setCheckUp(rs.getInt("checkUp"));
			bookReview.setContent(rs.getString("content"));
			bookReview.setCreateTime(rs.getTimestamp("createtime"));
			bookReview.setRate(rs.getInt("rate"));
			bookReview.setRdid(rs.getString("rdid"));
			bookReview.setTitle(rs.getString("title"));
			return bookReview;
		}
	}

	public final class ReaderRowMapper implements RowMapper<Reader> {

		@Override
		public Reader mapRow(ResultSet rs, int rowNum) throws SQLException {
			String rdid = rs.getString("rdid");
			// Matches four-digit years from 1900 to 2099 anywhere in rdid. The loop keeps the last
			// match, so rdid 'A2019B2021' yields '2021'.
			String regex = "((19|20)[0-9][0-9])";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(rdid);
			String splitrdid = "";
			while (matcher.find()) {
				splitrdid = matcher.group();
			}
			// 处理兴趣
			if (splitrdid == null || splitrdid.length() < 4) {
				splitrdid = "Unknown";
			}
			Reader reader = new Reader();
			reader.setRdName(rs.getString("rdname"));
			reader.setRdid(rdid);
			reader.setRdSex(rs.getInt("rdsex"));
			reader.setRdScore(rs.getInt("rdscore"));
			reader.setRdInterest(splitrdid);
			reader.setRdSort1(rs.getString("rdsort1"));
			return reader;
		}
	}

	@Override
	public Integer getBookCommentCount(String rdid) {
		// Same filter as the total used by getBookCommendList, so the two counts agree.
		int count = this.jdbcTemplate.queryForObject("select count(*) from book_review where createtime is not null  and rdid=? ", new Object[] { rdid }, Integer.class);
		return count;
	}

	@Override
	public Integer getBookCommentCountBookRecno(Long bookrecno) {
		// Only reviews with a creation time and checkup equal to 1 count toward the book's total.
		int count = this.jdbcTemplate.queryForObject("select count(*) from book_review where createtime is not null  and bookrecno=? and checkup=1", new Object[] { bookrecno }, Integer.class);
		return count;
	}

	@Override
	public List<Reader> findByFriend(String rdid, Integer max) {
		// Returns other readers who appear as data2 on log_cir rows that share a data3 value with
		// this reader's rows. rownum < max caps the list at max - 1 rows, so max 6 returns at most
		// five readers.
		String sqlQuery = "select * from reader where rdid in (select distinct data2 from log_cir where data3 in (select data3 from log_cir where data2 = ?)) and rdid!=? and rownum< ?";
		List<Reader> readerList = new ArrayList<Reader>();
		readerList = jdbcTemplate.query(sqlQuery, new Object[] { rdid, rdid, max }, new ReaderRowMapper());
		return readerList;
	}

	@Override
	public List<BookReview> getLastBookReviews(Paginator paginator) {
		// This total requires only checkup 1, while the page query also requires a createtime and
		// matching reader and biblios rows.
		int totalSize = jdbcTemplate.queryForObject("select count(*) as total from book_review where checkup =1", Integer.class);
		paginator.init(totalSize);
		// Two-level rownum paging: the inner rownum <= end stops after end rows, and the outer rn
		// > start drops the first start rows, so start 0 and end 10 give the newest ten. The left
		// join attaches each book's checkup-1 review count as ccount, and the final order by rn
		// restores newest-first order after the join.
		String sqlQuery = "select a.*,b.count_ as ccount from "
				+ "(select t1.* from (select t.* ,rownum as rn from (select br.*,r.rdName,r.rdSex,r.rdRegisterName,"
				+ "b.marccontent,b.isbn,b.title as btitle  from book_review br  inner join reader r on br.rdid = r.rdid  "
				+ "inner join biblios b on b.bookrecno = br.bookrecno where br.createtime is not null and br.checkup = 1  "
				+ "order by br.createtime desc) t  where rownum<= ? )t1  where t1.rn > ? ) a  left outer join "
				+ "(select bookrecno,count(*) count_ from book_review  where checkup = 1  "
				+ "group by bookrecno) b on a.bookrecno=b.bookrecno order by a.rn";
		List<BookReview> bookreviewlist = new ArrayList<BookReview>();
		// End is bound before start to follow the order of the placeholders in the SQL.
		bookreviewlist = jdbcTemplate.query(sqlQuery, new Object[] { paginator.getEndIndex(), paginator.getStartIndex() }, new BookReviewReaderRowMapper());
		return bookreviewlist;
	}

	/**
	 * Builds a review with nested Biblios and Reader objects from the joined columns; btitle
	 * carries the book title so it does not clash with the review's own title column.
	 */
	public final class BookReviewReaderRowMapper implements RowMapper<BookReview> {

		@Override
		public BookReview mapRow(ResultSet rs, int rowNum) throws SQLException {
			BookReview bookReview = new BookReview();
			Biblios biblios = new Biblios();
			Reader reader = new Reader();

			bookReview.setBookrecno(rs.getLong("bookrecno"));
			bookReview.setCheckUp(rs.getInt("checkUp"));
			bookReview.setContent(rs.getString("content"));
			bookReview.setCreateTime(rs.getTimestamp("createtime"));
			bookReview.setRate(rs.getInt("rate"));
			bookReview.setRdid(rs.getString("rdid"));
			bookReview.setTitle(rs.getString("title"));
			biblios.setTitle(rs.getString("btitle"));
			biblios.setIsbn(rs.getString("isbn"));
			// Calls getMarcUtil once per mapped row, so a page of n reviews makes n calls.
			// Subfield 330$a becomes the book's marcContent, and trimToEmpty turns a missing value
			// into an empty string.
			marcUtil marc = bibliosDAO.getMarcUtil(String.valueOf(rs.getLong("bookrecno")), "biblios");
			String field330$a = StringUtils.trimToEmpty(marc.getMarcSubDat("330$a"));
			biblios.setMarcContent(field330$a);
			// ccount comes from the left outer join; getInt returns 0 if it is SQL NULL.
			biblios.setComnum(rs.getInt("ccount"));
			reader.setRdName(rs.getString("rdName"));
			reader.setRdRegisterName(rs.getString("rdRegisterName"));
			reader.setRdSex(rs.getInt("rdSex"));
			bookReview.setBiblios(biblios);
			bookReview.setReader(reader);
			return bookReview;
		}
	}

	@Override
	public List<Reader> getBas(boolean doPage, Paginator paginator, String rdid) {
		// rdid is embedded in a pattern for REGEXP_LIKE, so any regex metacharacters in rdid are
		// interpreted by the database.
		int count = this.jdbcTemplate.queryForObject("select count(*) from reader where REGEXP_LIKE(rdid,?)", Integer.class, "*(" + rdid + ")+");
		paginator.init(count);
		// Uses the same rownum wrapping as getBookCommendList, so the +1 on the start index gives
		// 1-based, inclusive rw bounds.
		String sqlQuery = "select * from (select b.*,rownum as rw from (select * from reader where REGEXP_LIKE(rdid,?)) b) ";
		List<Reader> readerList = new ArrayList<Reader>();
		if (doPage) {
			sqlQuery += "where rw between ? and ?";
			readerList = jdbcTemplate.query(sqlQuery, new Object[] { "*" + rdid, paginator.getStartIndex() + 1, paginator.getEndIndex() }, new ReaderRowMapper());
		} else {
			readerList = jdbcTemplate.query(sqlQuery, new Object[] { "*" + rdid }, new ReaderRowMapper());
		}
		return readerList;
	}

	@Override
	public Integer getBasCount(String rdid) {
		int count = this.jdbcTemplate.queryForObject("select count(*) from reader where REGEXP_LIKE(rdid,?)", Integer.class, "*(" + rdid + ")+");
		return count;
	}

	@Override
	public List<Reader> getBas(boolean doPage, Paginator paginator, String rdid, String rdsort1) {
		// rdsort1 can be null
		// if rdsort1 is empty or '未知', readers without rdsort1 are matched
		ArrayList<Object> list = new ArrayList<Object>();

		// The binding list grows in placeholder order: the rdid pattern, then rdsort1 only when it
		// is compared, then the two page bounds.
		String countSql = "select count(*) from reader where REGEXP_LIKE(rdid,?)";
		list.add("*(" + rdid + ")+");
		String sqlQuery = "";
		// getAllMajors shows a null rdsort1 as '未知', so choosing that label selects readers whose
		// rdsort1 is null.
		if (StringUtils.isEmpty(rdsort1) || rdsort1.equals("未知")) {
			countSql += "and rdsort1 is null";
			sqlQuery = "select * from (select b.*,rownum as rw from (select * from reader where REGEXP_LIKE(rdid,?) "
					+ "and rdsort1 is null) b)";
		} else {
			countSql += "and rdsort1 = ?";
			list.add(rdsort1);
			sqlQuery = "select * from (select b.*,rownum as rw from (select * from reader where REGEXP_LIKE(rdid,?) "
					+ "and rdsort1 = ?) b) ";
		}
		// At this point the list holds only the filter values. The page bounds are added
		// afterwards so that they are not bound into the count query.
		int count = this.jdbcTemplate.queryForObject(countSql, Integer.class, list.toArray());// count
		paginator.init(count);
		List<Reader> readerList = new ArrayList<Reader>();
		if (doPage) {
			sqlQuery += "where rw between ? and ?";
			list.add(paginator.getStartIndex() + 1);
			list.add(paginator.getEndIndex());
			readerList = jdbcTemplate.query(sqlQuery, list.toArray(), new ReaderRowMapper());
		} else {
			// Uses the varargs overload, which binds the same filter values as the count query.
			readerList = jdbcTemplate.query(sqlQuery, new ReaderRowMapper(), list.toArray());
		}
		return readerList;
	}

	@Override
	public Pager findFriendByPager(String rdid, Pager pager) {
		// A null pager is replaced, and the page bounds then come from the new pager's own
		// pageNumber and pageSize.
		if (pager == null) {
			pager = new Pager();
		}
		String sqlQuery = "select * from (select a.* , rownum as rn from "
				+ "(select * from reader where rdid in (select distinct data2 from log_cir where data3 in "
				+ "(select data3 from log_cir where data2 = ?  and logtype = '30001' ) and logtype = '30001') "
				+ "and rdid!= ? ) a) where rn between ? and  ?";
		List<Reader> readerList = new ArrayList<Reader>();
		// The bounds are 1-based and inclusive: page 3 with size 10 binds (3-1)*10+1 = 21 and 3*10
		// = 30, giving rows 21 to 30.
		readerList = jdbcTemplate.query(sqlQuery, new Object[] { rdid, rdid, (pager.getPageNumber() - 1) * pager.getPageSize() + 1, pager.getPageNumber() * pager.getPageSize() }, new ReaderRowMapper());
		pager.setList(readerList);
		// Repeats the page query's filter without rn bounds, so totalCount covers every matching
		// reader.
		String countQuery = "select count(*)  from reader where rdid in "
				+ "(select distinct data2 from log_cir where data3 in "
				+ "(select data3 from log_cir where data2 = ?  and logtype = '30001' ) and logtype = '30001') "
				+ "and rdid!= ? ";
		int count = jdbcTemplate.queryForObject(countQuery, new Object[] { rdid, rdid }, Integer.class);// count
		pager.setTotalCount(count);
		return pager;
	}

	@Override
	public Integer getBasCount(String rdid,String rdsort1) {
		return 404;
	}

	@Override
	public List<String> getAllMajors() {
		// nvl replaces null majors with '未知' before distinct, so all readers without rdsort1
		// collapse into one entry.
		String sql = "select distinct nvl(rdsort1, '未知') as major from reader order by major desc";
		return jdbcTemplate.queryForList(sql, String.class);
	}

	@Override
	public HashMap<String, String> getAverageRate(List<Long> bookrecnoes) {
		// NamedParameterJdbcTemplate expands :bookrecnoes into one placeholder per list element.
		// Books without reviews produce no row and are left out of the map, and round(..., 1)
		// turns rates 4 and 5 into 4.5.
		String sql = "select b.bookrecno as bookrecno,round(avg(b.rate),1) as avgRate from book_review b" + "  where  b.bookrecno in (:bookrecnoes)  group by b.bookrecno";
		MapSqlParameterSource params = new MapSqlParameterSource();
		params.addValue("bookrecnoes", bookrecnoes);
		List<Map<String, Object>> results = namedParameterJdbcTemplate.queryForList(sql, params);
		HashMap<String, String> avgMap = new HashMap<String, String>();
		for (Map<String, Object> result : results) {
			// Both columns are cast to BigDecimal and stored as strings, so bookrecno 1024 with
			// average 4.5 becomes the entry '1024' -> '4.5'.
			avgMap.put(((BigDecimal) result.get("bookrecno")).toString(), ((BigDecimal) result.get("avgRate")).toString());
		}
		return avgMap;
	}

	@Override
	public HashMap<String, String> getCommentsCountByBookrecnoes(List<Long> bookrecnoes) {

		// Counts only reviews that have a createtime and checkup 1, the same rule
		// getBookCommentCountBookRecno applies to a single book.
		String sql = "select bookrecno , count(*) as count " + " from book_review where createtime is not null  and bookrecno in (:bookrecnoes) and checkup= 1 group by bookrecno";
		MapSqlParameterSource params = new MapSqlParameterSource();
		params.addValue("bookrecnoes", bookrecnoes);
		List<Map<String, Object>> results = namedParameterJdbcTemplate.queryForList(sql, params);
		HashMap<String, String> avgMap = new HashMap<String, String>();
		for (Map<String, Object> result : results) {
			avgMap.put(((BigDecimal) result.get("bookrecno")).toString(), ((Number) result.get("count")).toString());
		}
		return avgMap;
	}

	@Override
	public boolean addBookReview(final BookReview bookReview) {
		// createtime comes from the database's sysdate, so a new review passes the createtime is
		// not null filters used by the read queries.
		String sql = "insert into book_review (bookrecno,rdid,title,rate,createtime,content,checkup) values(?,?,?,?,sysdate,?,?)";
		// The LOB-creating callback lets lobCreator bind the content as a CLOB, and execute
		// returns the statement's update count.
		int count = this.jdbcTemplate.execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {

			@Override
			protected void setValues(PreparedStatement pstat, LobCreator lobCreator) throws SQLException, DataAccessException {
				pstat.setLong(1, bookReview.getBookrecno());
				pstat.setString(2, bookReview.getRdid());
				pstat.setString(3, bookReview.getTitle());
				pstat.setInt(4, bookReview.getRate());
				lobCreator.setClobAsString(pstat, 5, bookReview.getContent());
				pstat.setInt(6, bookReview.getCheckUp());
			}
		});
		return count != 0 ? true : false;
	}

	@Override
	public boolean isEverLoanedTheBook(String rdid, Long bookrecno) {
		// Counts log_cir rows of log type '30001' where data2 is the reader and data3 is the
		// barcode of any holding of the book; any positive count gives true.
		String sql = "select count(*) from log_cir t where t.logtype = '30001' and t.data2 = ? " + "and  t.data3 in(select h.barcode from holding h where h.bookrecno = ?)";
		int count = this.jdbcTemplate.queryForObject(sql, new Object[] { rdid, bookrecno }, Integer.class);
		return count > 0 ? true : false;

	}
}
