/*
 * Reads bibliographic records from the biblios table and related tables through Spring's
 * JdbcTemplate and NamedParameterJdbcTemplate, returning domain objects, or null when a
 * single-record lookup finds no row. Lookups by record number, ISBN and call number share
 * BibliosRowMapper, which fills summary and bibstate only when the query selects them. The
 * record-number list is read in ascending order, either whole or one rownum page at a time, and
 * convertBookrecnoList collapses it into contiguous ranges. New-book listings count the matching
 * rows, initialise the paginator with that total, then read rows ordered by catalog creation date;
 * two variants can be served from Spring's cache.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookrecnoValueWrapper;
import com.bravetor.opac.domain.Paginator;
import com.selledor.utils.Isbn;
import com.selledor.utils.marcUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Repository;

@Repository
public class BibliosDAOImpl implements BibliosDAO {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	public JdbcTemplate jdbcTemplate;

	@Autowired
	public NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Selects every column BibliosRowMapper reads, including both summary and bibstate, so among
	 * the queries here only a lookup by record number fills bibstate.
	 */
	private static final String QUERY_BY_BOOKRECNO_SQL = 
		"select bookrecno, marcformat, booktype, marccontent, author, classno," +
		" controlno, isbn, issn, language, orderno, page, price, publisher, title," +
		" subject, frequency,pubdate,booksign,summary,attachment,bibstate" +
		" from biblios where bookrecno=?";
	
	/**
	 * bib_isbnidx is matched against both ISBN forms, and rownum=1 limits the result to one row so
	 * queryForObject does not fail when several records share an ISBN.
	 */
	private static final String QUERY_BY_ISBN_SQL = 
		"select biblios.bookrecno, biblios.frequency,biblios.marcformat, biblios.booktype, marccontent, author, classno," +
		" controlno, biblios.isbn, issn, language, orderno, page, price, publisher, title," +
		" subject, pubdate, booksign, attachment" +
		" from biblios,bib_isbnidx where biblios.bookrecno=bib_isbnidx.bookrecno and (bib_isbnidx.isbn=? or bib_isbnidx.isbn=?) " +
			"and rownum=1";
	
	/**
	 * Differs from QUERY_BY_ISBN_SQL only by also selecting summary, so the mapper sets summary
	 * but still cannot read bibstate.
	 */
	private static final String QUERY_READHOME_BY_ISBN_SQL = 
		"select biblios.bookrecno, biblios.frequency,biblios.marcformat, biblios.booktype, marccontent, author, classno," +
		" controlno, biblios.isbn, issn, language, orderno, page, price, publisher, title," +
		" subject, pubdate, booksign, attachment,summary" +
		" from biblios,bib_isbnidx where biblios.bookrecno=bib_isbnidx.bookrecno and (bib_isbnidx.isbn=? or bib_isbnidx.isbn=?) " +
			"and rownum=1";
	
	/**
	 * NamedParameterJdbcTemplate expands :bookrecnos into one bind marker per element of the list
	 * passed in.
	 */
	private static final String QUERY_SIMPLEINFO_BY_BOOKRECNOS = 
		"select bookrecno, title, author, isbn, publisher, pubdate, subject" +
		" ,booktype, marcformat, address" +
		" from biblios where bookrecno in (:bookrecnos)";
	
	/**
	 * Shared by the single-record queries: every column read before the summary step must be
	 * selected by the query, or mapRow throws SQLException.
	 */
	private static final class BibliosRowMapper implements RowMapper<Biblios> {

		@Override
		public Biblios mapRow(ResultSet rs, int rowNum) throws SQLException {
			Biblios biblios = new Biblios();
			biblios.setMarcContent(rs.getString("marccontent"));
			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setBooktype(rs.getInt("booktype"));
			biblios.setClassNo(rs.getString("classno"));
			biblios.setControlNo(rs.getString("controlno"));
			biblios.setIsbn(rs.getString("isbn"));
			biblios.setIssn(rs.getString("issn"));
			biblios.setLanguage(rs.getString("language"));
			biblios.setMarcFormat(rs.getString("marcformat"));
			biblios.setOrderNo(rs.getString("orderno"));
			biblios.setPage(rs.getString("page"));
			biblios.setPrice(rs.getString("price"));
			biblios.setPubdate(rs.getString("pubdate"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setSubject(rs.getString("subject"));
			biblios.setTitle(rs.getString("title"));
			biblios.setBookSign(rs.getInt("booksign"));
			biblios.setAttachment(rs.getString("attachment"));
			biblios.setFrequency(rs.getString("frequency"));
			// summary and bibstate are not selected by every query
			try{
				biblios.setSummary(rs.getString("summary"));
			}catch(Exception e){
				return biblios;
			}
			// Reached only if summary was read; for the read-home ISBN query this read fails, so
			// summary is set while bibstate keeps its default.
			try{
				biblios.setBibstate(rs.getInt("bibstate"));
			}catch(Exception e){
				return biblios;
			}
			return biblios;
		}
	};
	
	
	@Override
	public Biblios getBibliosByBookrecno(Long bookrecno) {
		Biblios biblios = null;
		// queryForObject throws EmptyResultDataAccessException when no row matches, and catching
		// it turns a missing record into a null return.
		try {
			biblios = jdbcTemplate.queryForObject(QUERY_BY_BOOKRECNO_SQL, new BibliosRowMapper(), bookrecno);
		} catch (EmptyResultDataAccessException e) {
			//null is ok.
		}
		
		return biblios;
	}

	@Override
	public Biblios getBibliosByIsbn(String isbn) {
		Biblios biblios = null;
		try {
			String isbn_13 = "",isbn_10="";
			// A 13-character input is treated as ISBN-13 and converted to ISBN-10; any other
			// length, including an empty string, is treated as ISBN-10 and converted up. Both
			// forms are bound, so a record indexed under either form matches. A null isbn makes
			// length() throw before any query runs.
			if(isbn.length()==13)
			{
				isbn_13=isbn;
				isbn_10=Isbn.change_ISBN13_to_ISBN10_trim(isbn);
			}
			else
			{
				isbn_10=isbn;
				isbn_13=Isbn.change_ISBN10_to_ISBN13_trim(isbn,null);
			}
			biblios = jdbcTemplate.queryForObject(QUERY_BY_ISBN_SQL, new BibliosRowMapper(), isbn_10,isbn_13);
		} catch (EmptyResultDataAccessException e) {
			//null is ok.
		}
		
		return biblios;
	}
	
	@Override
	public Biblios getReadHomeBibliosByIsbn(String isbn) {
		Biblios biblios = null;
		try {
			String isbn_13 = "",isbn_10="";
			// Uses the same conversion as getBibliosByIsbn; only the query differs, which adds
			// summary to the mapped record.
			if(isbn.length()==13)
			{
				isbn_13=isbn;
				isbn_10=Isbn.change_ISBN13_to_ISBN10_trim(isbn);
			}
			else
			{
				isbn_10=isbn;
				isbn_13=Isbn.change_ISBN10_to_ISBN13_trim(isbn,null);
			}
			biblios = jdbcTemplate.queryForObject(QUERY_READHOME_BY_ISBN_SQL, new BibliosRowMapper(), isbn_10,isbn_13);
		} catch (EmptyResultDataAccessException e) {
			//null is ok.
		}
		
		return biblios;
	}

	@Override
	public marcUtil getMarcUtil(String bookrecno,String source){
		DataSource dataSource = jdbcTemplate.getDataSource();
		// DataSourceUtils returns the connection bound to the current Spring transaction if there
		// is one, otherwise a new one. marcUtil is built while that connection is open. On
		// SQLException or IOException the stack trace is printed and null is returned.
		Connection con = DataSourceUtils.getConnection(dataSource);
		marcUtil marc = null;
		try {
			marc = new marcUtil(con, bookrecno, source);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Runs on success and failure alike; releaseConnection closes the connection unless it
			// is bound to the current transaction.
			DataSourceUtils.releaseConnection(con, dataSource); 
		}
		return marc;
	}
	/**
	 * Fills a map supplied by the caller, keyed by bookrecno, with records that carry only the
	 * columns selected by QUERY_SIMPLEINFO_BY_BOOKRECNOS; a repeated bookrecno replaces the
	 * earlier entry.
	 */
	private static final class BibliosSimpleInfoRowCallbackHandler implements RowCallbackHandler {
		
		private Map<Long, Book> result;
		
		public BibliosSimpleInfoRowCallbackHandler(Map<Long, Book> result) {
			this.result = result;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			Biblios biblios = new Biblios();
			
			Long bookrecno = rs.getLong("bookrecno");
			biblios.setBookrecno(bookrecno);
			biblios.setAuthor(rs.getString("author"));
			biblios.setIsbn(rs.getString("isbn"));
			biblios.setPubdate(rs.getString("pubdate"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setSubject(rs.getString("subject"));
			biblios.setTitle(rs.getString("title"));
			biblios.setBooktype(rs.getInt("booktype"));
			biblios.setMarcFormat(rs.getString("marcformat"));
            // The address column is stored as the publication place.
            biblios.setPubplace(rs.getString("address"));
            
			Book book = new Book();
			book.setBiblios(biblios);
			result.put(bookrecno, book);
		}
		
	}
	
	@Override
	public Map<Long, Book> getBookSimpleInfoMapByBookrecnos(List<Long> bookrecnoList) {
		
		Map<Long, Book> result = new HashMap<Long, Book>();
		// Returns an empty map without querying, since an empty IN list would not be valid SQL.
		if (bookrecnoList == null || bookrecnoList.isEmpty()) {
			return result;
		}
		
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("bookrecnos", bookrecnoList);
		
		// The handler fills result as a side effect; record numbers with no matching row are
		// simply absent from the map.
		namedParameterJdbcTemplate.query(QUERY_SIMPLEINFO_BY_BOOKRECNOS, parameters, new BibliosSimpleInfoRowCallbackHandler(result));
		
		return result;
	}
	
	/**
	 * Joins holding on bookrecno, and rownum=1 keeps a single row when several holdings share the
	 * call number.
	 */
	private static final String QUERY_BY_CALLNO_SQL = 
		"select b.bookrecno as bookrecno,b.frequency, marcformat, booktype, marccontent, author, classno," +
		" controlno, isbn, issn, language, orderno, page, price, publisher, title," +
		" subject, pubdate,booksign,attachment" +
		" from biblios b,holding h where b.bookrecno=h.bookrecno and callno=? and rownum=1";

	@Override
	public Biblios getBibliosByCallno(String callno) {
		Biblios biblios = null;
		try {
			// This query selects neither summary nor bibstate, so the mapper returns before
			// setting either.
			biblios = jdbcTemplate.queryForObject(QUERY_BY_CALLNO_SQL, new BibliosRowMapper(), callno);
		} catch (EmptyResultDataAccessException e) {
			//null is ok.
		}
		return biblios;
	}

	@Override
	public List<Long> getAllBookrecnoList() {
		return jdbcTemplate.queryForList("select bookrecno from biblios", Long.class);
	}
	
	@Override
	public List<BookrecnoValueWrapper> getAllBookrecnoValueWrapperList(){
		List<Long> bookrecnoList = new ArrayList<Long>();
		try{
			// Ascending order is required by convertBookrecnoList. On a database error the failure
			// is logged and the empty list is converted, so the caller gets an empty result
			// instead of an exception.
			bookrecnoList = jdbcTemplate.queryForList("select bookrecno from biblios order by bookrecno asc", Long.class);
		} catch(DataAccessException e){
			log.error("get bookrecno list error", e);
		}
		
		return convertBookrecnoList(bookrecnoList);
	}

	// Groups consecutive bookrecnos into start/end ranges
	public List<BookrecnoValueWrapper> convertBookrecnoList(List<Long> bookrecnoList)
	{
		// Expects ascending input: each value extends the last range when it is exactly one more
		// than that range's end, otherwise it opens a new single-value range. Example: 3,4,5,9,10
		// gives 3-5 and 9-10. A repeated value such as 4,4 differs by zero and opens a second 4-4
		// range.
		List<BookrecnoValueWrapper> bookrecnoValueWrapperList = new ArrayList<BookrecnoValueWrapper>();
		if(bookrecnoList==null||bookrecnoList.size() ==0){
			return bookrecnoValueWrapperList;
		}
		BookrecnoValueWrapper prevBookrecnoValueWrapper = new BookrecnoValueWrapper();
		prevBookrecnoValueWrapper.start = bookrecnoList.get(0);
		prevBookrecnoValueWrapper.end = bookrecnoList.get(0);
		bookrecnoValueWrapperList.add(prevBookrecnoValueWrapper);
		int len = bookrecnoList.size();
		for(int i=1; i < len; i++){
			Long bookrecno = bookrecnoList.get(i);
			prevBookrecnoValueWrapper = bookrecnoValueWrapperList.get(bookrecnoValueWrapperList.size() - 1);
			// The subtraction unboxes both Longs, so a null element throws NullPointerException.
			if(bookrecno - prevBookrecnoValueWrapper.end == 1){
				prevBookrecnoValueWrapper.end = bookrecno;
			} else {
				prevBookrecnoValueWrapper = new BookrecnoValueWrapper();
				prevBookrecnoValueWrapper.start = bookrecno;
				prevBookrecnoValueWrapper.end = bookrecno;
				bookrecnoValueWrapperList.add(prevBookrecnoValueWrapper);
			}
		}
		return bookrecnoValueWrapperList;
	}

	@Override
	public Integer getBibliosCount() {
		return jdbcTemplate.queryForObject("select count(*) from biblios", Integer.class);
	}

	@Override
	public List<BookrecnoValueWrapper> getAllBookrecnoValueWrapperList(int pageNumber, int pageSize) {
		// Example: pageNumber 3 and pageSize 20 give offset 40, and the outer filter keeps rownum_
		// 41 through 60. Page 1, or any pageNumber below 1, gives an offset of zero or less and
		// takes the simpler form that stops at rownum <= 20.
		int offset = (pageNumber -1) * pageSize;
		int limit = pageSize;
		StringBuffer pagingSelect = new StringBuffer();
		// rownum is assigned before ORDER BY takes effect at the same query level, so the ordered
		// select is wrapped and numbered by an outer select.
		if (offset > 0) {
			pagingSelect.append("select bookrecno from ( select row_.bookrecno as bookrecno, rownum rownum_ from ( ");
		}
		else {
			pagingSelect.append("select * from ( ");
		}
		pagingSelect.append("select bookrecno from biblios order by bookrecno asc");
		if (offset > 0) {
			// endString is the text 40+20 in the example, and the database does the addition, not
			// Java.
			String endString = offset + "+" + limit;
			pagingSelect.append(" ) row_ ) where rownum_ <= "+endString+" and rownum_ > "  + offset);
		}
		else {
			pagingSelect.append(" ) where rownum <= " + limit);
		}

		List<Long> bookrecnoList = jdbcTemplate.queryForList(pagingSelect.toString(), Long.class);
		
		// Ranges are built from this page's numbers only, so a run of consecutive numbers that
		// crosses a page boundary comes back as two ranges on different pages.
		return convertBookrecnoList(bookrecnoList);

	}

	@Override
	public String getBookrecnoByControlNo(String controlNo) {
		// The record number is returned as a String. No match, or any other error, is logged and
		// yields null.
		try{
			return jdbcTemplate.queryForObject(
				"select bookrecno from biblios where controlno=? and rownum=1", 
				String.class, controlNo);
		} catch (Exception e){
			log.error("Error when getting bookrecno by controlno:"+e);
			return null;
		}
	}
	
	@Override
	public List<Biblios> getnewbookpub(boolean doPage, Paginator paginator,boolean searching,String filter) {
		// The filter text is appended verbatim after the join condition, so it must start with its
		// own connective such as and. It is used only when searching is true and filter is not
		// null.
		String sqlFromAndFilter = "from book_new b1,catalog_new c where b1.cataname=c.cataname ";
		if(searching == true && filter != null)
			sqlFromAndFilter += filter;
		
		// The count runs first so that paginator.init receives the total before the start and end
		// indexes are read.
		int totalSize = jdbcTemplate.queryForObject("select count(*) " +  sqlFromAndFilter,Integer.class);
		
		paginator.init(totalSize);
		// Rows are numbered as rn after sorting by catalog createdate descending, so rn 1 is the
		// newest. With doPage, rn runs from startIndex+1 to endIndex; for example, start 0 and end
		// 10 select rows 1 to 10.
		String sqlQuery = "select * from (select rownum as rn,b2.* from (select b1.*,c.createdate " + sqlFromAndFilter  + " order by c.createdate desc)b2) ";
		if(doPage){
			sqlQuery += " where rn between ? and ?";
			return jdbcTemplate.query(sqlQuery,new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()},new newbookRowMap());
		}
		return jdbcTemplate.query(sqlQuery, new newbookRowMap());
	}
	
	/**
	 * Follows the same query path as the four-argument overload. When isCache is true, results are
	 * cached under a key built from doPage, the paginator's page, searching and filter. A cache
	 * hit skips the body, so the paginator passed in is not initialised with a total.
	 */
	@Override
	@Cacheable(value="newbookpub",key="'newbookpub'+#doPage+#paginator.page+#searching+#filter",condition="#isCache")
	public List<Biblios> getnewbookpub(boolean doPage, Paginator paginator,boolean searching,String filter,boolean isCache) {
		String sqlFromAndFilter = "from book_new b1,catalog_new c where b1.cataname=c.cataname ";
		if(searching == true && filter != null)
			sqlFromAndFilter += filter;
		
		int totalSize = jdbcTemplate.queryForObject("select count(*) " +  sqlFromAndFilter,Integer.class);
		
		paginator.init(totalSize);
		String sqlQuery = "select * from (select rownum as rn,b2.* from (select b1.*,c.createdate " + sqlFromAndFilter  + " order by c.createdate desc)b2) ";
		if(doPage){
			sqlQuery += " where rn between ? and ?";
			return jdbcTemplate.query(sqlQuery,new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()},new newbookRowMap());
		}
		return jdbcTemplate.query(sqlQuery, new newbookRowMap());
	}

	/**
	 * Uses the same newbookpub cache, but the newbookpubTotalSize prefix keeps these counts apart
	 * from the cached lists.
	 */
	@Override
	@Cacheable(value="newbookpub",key="'newbookpubTotalSize'+#searching+#filter",condition="#isCache")
	public int getnewbookpubTotalSize(boolean searching,String filter,boolean isCache) {
		String sqlFromAndFilter = "from book_new b1,catalog_new c where b1.cataname=c.cataname ";
		if(searching == true && filter != null)
			sqlFromAndFilter += filter;
		
		int totalSize = jdbcTemplate.queryForObject("select count(*) " +  sqlFromAndFilter,Integer.class);
		return totalSize;
	}
	
	/**
	 * Maps rows of book_new joined with catalog_new; createdate comes from the catalog and
	 * cataname from book_new.
	 */
	private static final class newbookRowMap implements RowMapper<Biblios> {
		
		@Override
		public Biblios mapRow(ResultSet rs, int rowNum) throws SQLException {
			Biblios biblios = new Biblios();
			
			Long bookrecno = rs.getLong("bookrecno");
			biblios.setBookrecno(bookrecno);
			biblios.setAuthor(rs.getString("author"));
			biblios.setIsbn(rs.getString("isbn"));
			biblios.setIssn(rs.getString("issn"));
			biblios.setPubdate(rs.getString("pubdate"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setSubject(rs.getString("subject"));
			biblios.setTitle(rs.getString("title"));
			biblios.setBooktype(rs.getInt("booktype"));
			biblios.setCataname(rs.getString("cataname"));
            String createtime = "";
            // If reading or formatting createdate fails, the exception is printed and createtime
            // stays an empty string. Otherwise it is formatted as yyyy-MM-dd.
            try{
                createtime = DateFormatUtils.format(rs.getDate("createdate"), "yyyy-MM-dd");
			}catch(Exception e){
				System.out.println(e);
			}
			biblios.setCreatetime(createtime);
			return biblios;
		}
		
	}

    @Override
    public boolean existBookByTitle(String title,String libcode){
		// A null or blank libcode counts exact title matches across all records. Otherwise a title
		// counts only if it has a holding whose orglib equals libcode.
		if(StringUtils.trimToEmpty(libcode).equals(""))
			return jdbcTemplate.queryForObject("select count(*) from biblios where title=?", new Object[]{title}, Integer.class) > 0;
		else
			return jdbcTemplate.queryForObject("select count(*) from biblios b,holding h where h.bookrecno=b.bookrecno and b.title=? and h.orglib=?", new Object[]{title,libcode}, Integer.class) > 0;
	}

	@Override
	public List<String> getRelateSubjects(String classno){
		return jdbcTemplate.queryForList("select subject from subject where classno=? order by subject", String.class, new Object[]{classno});
	}
	
	@Override
	public Map<String, String> getLibcode2recnoMap(Long bookrecno){
		Map<String, String> recnoMap = new HashMap<String, String>();
		try{
			// containsKey is checked with the raw libcode value while put uses its toString; for
			// string columns this keeps the first row returned for each libcode. Any failure, such
			// as a null value in either column, is logged, and the entries collected so far are
			// returned.
			List<Map<String,Object>> list = jdbcTemplate.queryForList("select libcode,oldbookrecno from bookrecnosign where newbookrecno=?",new Object[]{bookrecno});
			for(Map<String,Object> map : list){
				if(!recnoMap.containsKey(map.get("libcode")))
					recnoMap.put(map.get("libcode").toString(),map.get("oldbookrecno").toString());
			}
		}catch(Exception e){
			log.error("Getting libcode-bookrecno maps error." + e.getMessage());
		}
		return recnoMap;
	}
}
