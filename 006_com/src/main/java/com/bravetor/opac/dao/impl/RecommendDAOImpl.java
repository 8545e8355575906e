/*
 * Reads and writes library purchase-recommendation data through Spring JDBC: vendor batches
 * (p_batch, p_serbatch), vendor book and journal records, readers' recommendations of listed items
 * (book_commend) and free-form suggestions (commend), per-library quota windows, reader budget
 * amounts and logged amount transfers. Most methods first read the system option
 * recordInCommendRdid; when it is "1", recommendation rows are shared and each reader links to
 * them through commend_rdid, otherwise each row carries its own rdid. Paged listings run a count
 * query, hand the total to Paginator.init, then wrap the list query in a rownum window taken from
 * the paginator's indexes.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.query.SqlInjectionUtil;
import com.bravetor.opac.dao.RecommendDAO;
import com.bravetor.opac.domain.BookStatCategory;
import com.bravetor.opac.domain.BookVendor;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.LibRecommendConfig;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderRecommendConfig;
import com.bravetor.opac.domain.Recommend;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.RecommendHistory;
import com.bravetor.opac.domain.extend.CommendExtend;
import com.bravetor.opac.mapper.RecommendedBookMapper;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class RecommendDAOImpl implements RecommendDAO {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Built in setDataSource rather than injected directly, so it stays null until Spring calls
	 * that setter; most queries in this class go through it.
	 */
	public JdbcTemplate jdbcTemplate;
	/**
	 * Only the text of this URL is used: a "mysql" substring selects MySQL syntax in
	 * addRecommendBook and getBookcommendNumberByBvrecnos, and addRecommendBook also cuts the
	 * schema name out of it.
	 */
	@Value("${spring.datasource.url}")
	private String dbUrl;
	
	/**
	 * Supplies the recordInCommendRdid and GLOBAL_LIBRARY_CODE option values that switch query
	 * shapes; each method asks for the option on every call, so a changed option takes effect
	 * without a restart of this bean.
	 */
	@Autowired
	public SystemOptionService systemOptionService;

    /**
     * Used where a Java list must bind into an IN (:name) clause; this template expands the named
     * parameter into one placeholder per list element, which the plain JdbcTemplate does not do.
     */
    @Autowired
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Supplies new commend ids and writes the commend_rdid link row in addRecommend when readers
	 * share commend rows.
	 */
	@Autowired
	private RecommendedBookMapper recommendedBookMapper;

	/**
	 * Wraps the injected DataSource in a new JdbcTemplate, so jdbcTemplate and the separately
	 * injected namedParameterJdbcTemplate work on their own template objects over the datasource
	 * they are given.
	 */
	@Autowired
	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Accepts null, empty, or a comma-separated list of word characters and dots after single
	 * quotes are removed; "regdate", "z.title, c.state" and "'isbn'" pass, while "regdate desc"
	 * fails because two names without a comma between them do not match, and an
	 * IllegalArgumentException stops the query before any SQL is built.
	 */
	private static void checkColumn(String name) {
		if (name != null && !"".equals(name)
				&& !name.replaceAll("'", "").matches("\\s*[\\w.]+(\\s*,\\s*[\\w.]+)*\\s*")) {
			throw new IllegalArgumentException("Invalid column name: " + name);
		}
	}

	/**
	 * Validates searchType only when searchValue is non-empty, because the list methods append the
	 * search condition only in that case; orderBy is validated whenever the search object is
	 * present.
	 */
	private static void checkColumns(RecommendDynamicCombinationSearch combinationSearch) {
		if (combinationSearch == null) {
			return;
		}
		if (combinationSearch.getSearchValue() != null && !"".equals(combinationSearch.getSearchValue())) {
			checkColumn(combinationSearch.getSearchType());
		}
		checkColumn(combinationSearch.getOrderBy());
	}

	/**
	 * Maps a p_batch or p_serbatch row to Recommend; used by getRecommendList,
	 * getRecommendJournalList and getRssRecommendBatchList, whose queries select whole rows so
	 * every named column exists.
	 */
	private static final class RecommendRowMapper implements RowMapper<Recommend> {
		public Recommend mapRow(ResultSet rs, int rowNum) throws SQLException {
			Recommend recommend = new Recommend();
			// The batch number is HTML-escaped for angle brackets before it leaves the database
			// layer, so a value such as "A<1>" reaches callers as "A&lt;1&gt;"; the other text
			// columns are passed through unchanged.
			recommend.setBatchNo(rs.getString("BATCHNO").replace("<","&lt;").replace(">","&gt;"));
			recommend.setLibCode(rs.getString("LIBCODE"));
			recommend.setVendorNo(rs.getString("VENDORNO"));
			recommend.setBudgetNo(rs.getString("BUDGETNO"));
			recommend.setSige(rs.getInt("SIGN"));			
			recommend.setMemoInfo(rs.getString("MEMOINFO"));			
			Timestamp createdate=rs.getTimestamp("CREATEDATE");			
			recommend.setCreateDate(createdate);
			// A null CREATEDATE makes the formatter throw; the exception is swallowed so the row
			// still maps, with createDateStr left unset while createDate stays null.
			try{
				recommend.setCreateDateStr(new SimpleDateFormat("yyyy-MM-dd").format(createdate));
			}catch (Exception e) {
				
			}
			recommend.setCreateMan(rs.getString("CREATEMAN"));			
			recommend.setType(rs.getInt("type"));
			return recommend;
		}
	}

	/**
	 * Maps a vendor book row plus its recommendation count comnum: batch, vendor and record
	 * numbers and the four hold/order counters go onto the BookVendor, bibliographic fields onto
	 * the object returned by getBiblios().
	 */
	private static final class RecommendBookRowMapper implements RowMapper<BookVendor> {
	 @Override
        public BookVendor mapRow(ResultSet rs, int rownum) throws SQLException {
		     BookVendor bookVendor=new BookVendor();
	         bookVendor.setRecno(rs.getLong("recno"));	         
	         bookVendor.setBatchNo(rs.getString("batchno"));
	         bookVendor.setVendorNo(rs.getString("vendorno"));
	         bookVendor.getBiblios().setBookrecno(rs.getLong("bookrecno"));
	         bookVendor.getBiblios().setAuthor(rs.getString("AUTHOR"));
	         bookVendor.getBiblios().setClassNo(rs.getString("CLASSNO"));
	         bookVendor.getBiblios().setPubdate(rs.getString("PUBDATE"));
	         bookVendor.getBiblios().setIsbn(rs.getString("isbn"));
	         bookVendor.getBiblios().setIssn(rs.getString("ISSN"));
	         bookVendor.getBiblios().setPage(rs.getString("page"));
	         bookVendor.getBiblios().setPrice(rs.getString("price"));
	         bookVendor.getBiblios().setPublisher(rs.getString("PUBLISHER"));
	         bookVendor.getBiblios().setTitle(rs.getString("TITLE"));
	         bookVendor.setHoldCount(rs.getLong("HOLDCOUNT"));
	         bookVendor.setLibHoldCount(rs.getLong("LIBHOLDCOUNT"));
	         bookVendor.setOrderCount(rs.getLong("ORDERCOUNT"));
	         bookVendor.setLibOrderCount(rs.getLong("LIBORDERCOUNT"));
	         bookVendor.getBiblios().setComnum(rs.getInt("comnum"));
		   return bookVendor;
	    }
	}
	/**
	 * Same mapping as RecommendBookRowMapper without the two hold counters, matching the
	 * ser_vendor queries in getRecommendVenderJournalList, which select ORDERCOUNT and
	 * LIBORDERCOUNT but no HOLDCOUNT columns.
	 */
	private static final class RecommendJournalRowMapper implements RowMapper<BookVendor> {
		    public BookVendor mapRow(ResultSet rs, int rownum) throws SQLException {
		           BookVendor bookVendor=new BookVendor();
		           bookVendor.setRecno(rs.getLong("recno"));	         
		           bookVendor.setBatchNo(rs.getString("batchno"));
		           bookVendor.setVendorNo(rs.getString("vendorno"));
		           bookVendor.getBiblios().setBookrecno(rs.getLong("bookrecno"));
		           bookVendor.getBiblios().setAuthor(rs.getString("AUTHOR"));
		           bookVendor.getBiblios().setClassNo(rs.getString("CLASSNO"));
		           bookVendor.getBiblios().setPubdate(rs.getString("PUBDATE"));
		           bookVendor.getBiblios().setIsbn(rs.getString("isbn"));
		           bookVendor.getBiblios().setIssn(rs.getString("ISSN"));
		           bookVendor.getBiblios().setPage(rs.getString("page"));
		           bookVendor.getBiblios().setPrice(rs.getString("price"));
		           bookVendor.getBiblios().setPublisher(rs.getString("PUBLISHER"));
		           bookVendor.getBiblios().setTitle(rs.getString("TITLE"));
		           bookVendor.setOrderCount(rs.getLong("ORDERCOUNT"));
		           bookVendor.setLibOrderCount(rs.getLong("LIBORDERCOUNT"));
		           bookVendor.getBiblios().setComnum(rs.getInt("comnum"));
			   return bookVendor;
		    }
	}
	/**
	 * Maps rows from getHistoryList, getHistoryVenderBookList and getHistoryJournalList; regdate
	 * arrives already formatted by to_char as YYYY-MM-DD text, and the grouped comnum becomes the
	 * history's count.
	 */
	private static final class RecommendHistoryMapper implements RowMapper<RecommendHistory> {
	    public RecommendHistory mapRow(ResultSet rs,int rownum) throws SQLException{
	         RecommendHistory history=new RecommendHistory();
	         history.setBookrecno(rs.getLong("bookrecno"));
	         history.setAuthor(rs.getString("AUTHOR"));
	         history.setClassNo(rs.getString("CLASSNO"));
	         history.setIsbn(rs.getString("ISBN"));
	         history.setIssn(rs.getString("ISSN"));
	         history.setFrequency(rs.getString("frequency"));
	         history.setPublisher(rs.getString("PUBLISHER"));
	         history.setTitle(rs.getString("TITLE"));
	         history.setState(rs.getInt("state"));
	         history.setRegDate(rs.getString("regdate"));
	         history.setCount(rs.getInt("comnum"));
	         history.setFailMessage(rs.getString("fail_message"));
	         return history;
	   }
	 }
	/**
	 * Maps free-form suggestion rows from getHistoryCustomList; regdate and processtime are
	 * selected as YYYY-MM-DD text and read back through getDate.
	 */
	private static final class RecommendHistoryCustomMapper implements RowMapper<Commend> {
		public Commend mapRow(ResultSet rs,int rownum) throws SQLException {
		    Commend commend=new Commend();
		    commend.setAuthor(rs.getString("AUTHOR"));
		    commend.setClassNo(rs.getString("CLASSNO"));
		    commend.setIsbn(rs.getString("ISBN"));
		    commend.setSubject(rs.getString("subject"));
		    commend.setLibcode(rs.getString("libcode"));
		    commend.setBookType(rs.getInt("booktype"));
		    commend.setPublisher(rs.getString("PUBLISHER"));
		    commend.setTitle(rs.getString("TITLE"));
		    commend.setState(rs.getInt("state"));
		    commend.setRegDate(rs.getDate("regdate"));
		    commend.setProcessTime(rs.getDate("processtime"));
		    commend.setState(rs.getInt("state"));
		    commend.setFailMessage(rs.getString("fail_message"));
			return commend;
	    }
	 }
	/**
	 * Maps one branch of the three-way union in getRecommendCurrentBookList; row_id carries the
	 * book_commend rowid that deleteRecommendCurrentBookByRowid later takes as its key.
	 */
	private static final class RecommendCurrentBookMapper implements RowMapper<Commend> {
		    public Commend mapRow(ResultSet rs,int rownum) throws SQLException {
			  Commend commend=new Commend();
			  commend.getBiblios().setBookrecno(rs.getLong("bookrecno"));
			  commend.setAuthor(rs.getString("AUTHOR"));
			  commend.setClassNo(rs.getString("CLASSNO"));
			  commend.setIsbn(rs.getString("ISBN"));
			  commend.getBiblios().setIssn(rs.getString("ISSN"));
			  commend.getBiblios().setFrequency(rs.getString("frequency"));
			  commend.setPrice(rs.getString("price"));
			  commend.setPublisher(rs.getString("PUBLISHER"));
			  commend.setTitle(rs.getString("TITLE"));
			  commend.setState(rs.getInt("state"));
			  // A failure reading bvrecno is swallowed, so a row still maps without the vendor
			  // record number.
			  try{
			      commend.setBvrecno(rs.getString("bvrecno"));
			  }catch (Exception e) {}			     
			  commend.setRegDate(rs.getDate("regdate"));
			  commend.setRowid(rs.getString("row_id"));
			  return commend;
		    }
		}
	/**
	 * Maps state=1 commend rows from getRecommendCurrentCustomList; id is what
	 * deleteRecommendCurrentCustomByRowid expects, row_id carries the rowid text.
	 */
	private static final class RecommendCurrentCustomMapper implements RowMapper<Commend> {
		    public Commend mapRow(ResultSet rs,int rownum) throws SQLException {
			  Commend commend=new Commend();
			  commend.setAuthor(rs.getString("AUTHOR"));
			  commend.setClassNo(rs.getString("CLASSNO"));
			  commend.setIsbn(rs.getString("ISBN"));
			  commend.setPrice(rs.getString("price"));
			  commend.setPublisher(rs.getString("PUBLISHER"));
			  commend.setTitle(rs.getString("TITLE"));
			  commend.setState(rs.getInt("state"));			     
			  commend.setRegDate(rs.getDate("regdate"));			      
			  commend.setSubject(rs.getString("subject"));				
			  commend.setLibcode(rs.getString("libcode"));
			  commend.setBookType(rs.getInt("booktype"));
			  commend.setPubDate(rs.getString("pubdate"));
			  commend.setReason(rs.getString("reason"));
			  commend.setRowid(rs.getString("row_id"));
			  commend.setId(rs.getString("id"));
			  return commend;
		    }
		}
	/**
	 * Maps rows from the commend/book_commend unions; tablename holds the literal 'commend' or
	 * 'book_commend' that each union branch selects, telling callers which table row_id belongs
	 * to.
	 */
	private static final class RecommendExtendMapper implements RowMapper<CommendExtend> {
	    public CommendExtend mapRow(ResultSet rs,int rownum) throws SQLException {
		   CommendExtend commend=new CommendExtend();
		   commend.setAuthor(rs.getString("AUTHOR"));
		   commend.setClassNo(rs.getString("CLASSNO"));
		   commend.setIsbn(rs.getString("ISBN"));
		   commend.setTitle(rs.getString("TITLE"));
		   commend.setState(rs.getInt("state"));
		   commend.setRegDate(rs.getDate("regdate"));
		   commend.setTableName(rs.getString("tablename"));			     
		   commend.setRowid(rs.getString("row_id"));
		   commend.setFailMessage(rs.getString("fail_message"));
		   return commend;
	    }
	}
	
	/**
	 * Maps book_stat_category rows selected with select *, so column names must match the table
	 * exactly.
	 */
	private static final class BookStatCategoryMapper implements RowMapper<BookStatCategory> {
		@Override
		public BookStatCategory mapRow(ResultSet rs, int rownum) throws SQLException {
			BookStatCategory bookStatCategory = new BookStatCategory();
			bookStatCategory.setId(rs.getLong("ID"));
			bookStatCategory.setParentId(rs.getLong("PARENTID"));
			bookStatCategory.setName(rs.getString("NAME"));
			bookStatCategory.setCategoryDesc(rs.getString("categoryDesc"));
			bookStatCategory.setShowOrder(rs.getInt("showOrder"));
			bookStatCategory.setLibcode(rs.getString("libcode"));
			return bookStatCategory;
		}
	}
	
	/**
	 * Maps the active library quota window; getLibRecommendConfigByLibcode selects start_time and
	 * end_time as YYYY-MM-DD text, which getDate reads back as dates.
	 */
	private static final class LibRecommendConfigMapper implements RowMapper<LibRecommendConfig> {
		public LibRecommendConfig mapRow(ResultSet rs, int rowNum) throws SQLException {
			LibRecommendConfig libRecommendConfig = new LibRecommendConfig();
			libRecommendConfig.setLibcode(rs.getString("libcode"));
			libRecommendConfig.setRecommendNum(rs.getInt("recommend_num"));
			libRecommendConfig.setStartTime(rs.getDate("start_time"));
			libRecommendConfig.setEndTime(rs.getDate("end_time"));	
			return libRecommendConfig;
		}
	}
	
	/**
	 * Maps a reader's recommendation budget row: the reader id and the remaining amount as a
	 * double.
	 */
	private static final class ReaderRecommendConfigMapper implements RowMapper<ReaderRecommendConfig> {
		public ReaderRecommendConfig mapRow(ResultSet rs, int rowNum) throws SQLException {
			ReaderRecommendConfig readerRecommendConfig = new ReaderRecommendConfig();
			readerRecommendConfig.setRdid(rs.getString("rdid"));
			readerRecommendConfig.setAmount(rs.getDouble("amount"));
			return readerRecommendConfig;
		}
	}
	/**
	 * Maps a full book_vendor row for getbBookVendorByIsbn; it reads descriptive fields but none
	 * of the count columns the list mappers use.
	 */
	private static final class BookVendorMapper implements RowMapper<BookVendor> {
		@Override
	 	public BookVendor mapRow(ResultSet rs, int rowNum) throws SQLException {
	 		BookVendor bookVendor=new BookVendor();
	 		bookVendor.setRecno(rs.getLong("Recno"));
	 		bookVendor.setBookSign(rs.getInt("BookSign"));
	 		bookVendor.setCreateMan(rs.getString("CreateMan"));
	 		bookVendor.setVendorNo(rs.getString("VendorNo"));
	 		bookVendor.setBatchNo(rs.getString("BatchNo"));	
	 		bookVendor.setAddress(rs.getString("Address"));	 		
	 		bookVendor.setAttachMent(rs.getString("AttachMent"));
	 		bookVendor.setOrderFor(rs.getString("OrderFor"));
	 		bookVendor.setBookSize(rs.getString("BookSize"));
	 		bookVendor.setType(rs.getString("Type"));
	 		bookVendor.setUnionNo(rs.getString("UnionNo"));
	 		bookVendor.setEdition(rs.getString("Edition"));
	 		bookVendor.setNotes(rs.getString("Notes"));
	 		bookVendor.setSummary(rs.getString("Summary"));
	 		bookVendor.setOrgLocals(rs.getString("OrgLocals"));
	 		bookVendor.setSeriesName(rs.getString("SeriesName"));
	     	return bookVendor;
	 	}
	}
	
	/**
	 * Lists type=3, sign=0 purchase batches from p_batch; with doPage it first counts the same
	 * filter so the paginator total matches the listed rows.
	 */
	@Override
	public List<Recommend> getRecommendList(RecommendDynamicCombinationSearch combinationSearch, boolean doPage,
			Paginator paginator) {
		if (combinationSearch != null) {
			// The sort column is validated before it is concatenated into either query below.
			checkColumn(combinationSearch.getOrderBy());
		}
		String sql = null;
		if (doPage) {
			int totalSize = jdbcTemplate.queryForObject("select count(*) from p_batch where type=3 and sign=0",
					Integer.class);
			paginator.init(totalSize);
			// Rows are numbered with rownum inside the wrapper and the window keeps rn from
			// startIndex+1 through endIndex; startIndex 20 and endIndex 30 keep rn 21 to 30.
			sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1) + " and rn<="
					+ paginator.getEndIndex();
			String subSql = "select p1.* from p_batch p1 where type=3 and sign=0";
			if (combinationSearch != null && !"".equals(combinationSearch.getOrderBy())
					&& combinationSearch.getOrderBy() != null) {
				// Quotes are stripped and the value passed through CommonUtils.changeForSafeSql
				// before it becomes an ORDER BY key, always sorted descending.
				subSql = subSql + " order by " + CommonUtils.changeForSafeSql(combinationSearch.getOrderBy().replaceAll("'", "")) + " desc";
			}
			// The subquery is substituted as the format argument, not as part of the format
			// string, so any percent sign inside it is not read as a format specifier.
			sql = String.format(sql, subSql);
		} else {
			// Unpaged listing uses the same filter as the paged one but returns every matching
			// batch.
			sql = "select * from p_batch where type=3 and sign=0";
			if (combinationSearch != null && combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
				sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
			}
		}
		return jdbcTemplate.query(sql, new RecommendRowMapper());
	}
	
	@Override
	public int getRecommendListCount(){
		String sql = "select count(*) from p_batch";
		return jdbcTemplate.queryForObject(sql, Integer.class);
	}

	/**
	 * Lists type=1, sign=0 journal batches from p_serbatch; combinationSearch is dereferenced at
	 * once, so it must not be null.
	 */
	@Override
	public List<Recommend> getRecommendJournalList(RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator) {
		checkColumn(combinationSearch.getOrderBy());
		String sql = null;
		if (doPage) {
			int totalSize = jdbcTemplate.queryForObject("select count(*) from p_serbatch where type = 1 and sign=0",
					Integer.class);
			paginator.init(totalSize);
			sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1) + " and rn<="
					+ paginator.getEndIndex();
			String subSql = "select p1.* from p_serbatch p1 where type = 1 and sign=0";
			if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
				subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
			}
			sql = String.format(sql, subSql);
		} else {
			sql = "select * from p_serbatch where type = 1 and sign=0";
			if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
				sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
			}
		}
		// Logs the final statement at debug level, including the numeric window bounds that were
		// concatenated into it.
		log.debug(sql);
		return jdbcTemplate.query(sql, new RecommendRowMapper());
	}

	@Override
	public boolean addRecommend(Commend commend) {
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			// Looks for a link between this reader and a commend row with the same title, author
			// and library code, so the same reader cannot suggest one title twice in shared mode.
			boolean alreadyRecommended = jdbcTemplate.queryForObject(
					"select count(*) from commend_rdid r,commend c where r.commend_id=c.id and c.title=? and c.author=? and r.rdid=? and c.libcode=?",
					new Object[] { commend.getTitle(), commend.getAuthor(), commend.getRdid(), commend.getLibcode() },
					Integer.class) > 0 ? true : false;
			if (alreadyRecommended) {
				// Reached only when a link already exists, so this returns false and writes
				// nothing.
				return !alreadyRecommended;
			} else {
				// Another reader may already have suggested the title; if several rows match, the
				// first id returned is reused and no new commend row is created.
				List<Long> list = jdbcTemplate.queryForList(
						"select id from commend where  title=? and author=? and libcode=? ",
						new Object[] { commend.getTitle(), commend.getAuthor(),commend.getLibcode() }, Long.class);
				Long commend_id = null;
				if (list != null && list.size() > 0) {
					commend_id = list.get(0);
				}
				if (commend_id == null) {
					// No shared row exists yet, so a new id is taken from the mapper and the row
					// is inserted with that explicit id, which the link row below refers to.
					commend_id = recommendedBookMapper.getCommentSeq();
					String sql = "insert into commend (id,rdid,libcode,booktype,title,isbn,author,publisher,pubdate,classno,subject,price,isprelend,VendorCode,reason) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						jdbcTemplate.update(sql, new Object[] { commend_id, commend.getRdid(), commend.getLibcode(),
								commend.getBookType(), commend.getTitle(), commend.getIsbn(), commend.getAuthor(),
								commend.getPublisher(), commend.getPubDate(), commend.getClassNo(),
								commend.getSubject(), commend.getPrice(), commend.getIsPrelend(),commend.getVendorCode(),
								commend.getReason()});
				}
				// The link row ties this reader to the commend id, whether reused or new; the
				// result is true when the mapper reports a non-zero count.
				return recommendedBookMapper.saveCommendRdid(commend.getRdid(), commend.getIsPrelend(),
						commend_id) != 0;
			}
		}else{
			// Non-shared mode inserts without an id column and without a duplicate check, so the
			// same reader can store the same title more than once.
			String sql = "insert into commend (rdid,libcode,booktype,title,isbn,author,publisher,pubdate,classno,subject,price,isprelend,VendorCode,reason) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			int count = jdbcTemplate.update(sql,
					new Object[] { commend.getRdid(), commend.getLibcode(), commend.getBookType(), commend.getTitle(),
							commend.getIsbn(), commend.getAuthor(), commend.getPublisher(), commend.getPubDate(),
							commend.getClassNo(), commend.getSubject(), commend.getPrice(), commend.getIsPrelend(),commend.getVendorCode(),commend.getReason() });
			return count>0;
		}
	}

	public boolean hasRecommendBook(Commend commend){
		// Runs the same duplicate check as addRecommend's shared branch, whatever the
		// recordInCommendRdid option holds; it always looks through commend_rdid.
		return jdbcTemplate.queryForObject(
				"select count(*) from commend_rdid r,commend c where r.commend_id=c.id and c.title=? and c.author=? and r.rdid=? and c.libcode=?",
				new Object[] { commend.getTitle(), commend.getAuthor(), commend.getRdid(), commend.getLibcode() },
				Integer.class) > 0 ? true : false;
	}

	@Override
	public List<RecommendHistory> getHistoryList(RecommendDynamicCombinationSearch combinationSearch, boolean doPage,
			Paginator paginator, String rdid) {
		checkColumns(combinationSearch);
		String sql = null;		
		// The optional search condition compares one column to one quoted value after stripping
		// single quotes from both; searchType "c.state" and value "2" give " and c.state='2'".
		String stateStr = "";
		if (combinationSearch.getSearchValue() != null && !"".equals(combinationSearch.getSearchValue())
				&& combinationSearch.getSearchType() != null) {
			stateStr = " and " + combinationSearch.getSearchType().replaceAll("'", "") + "='"
					+ combinationSearch.getSearchValue().replaceAll("'", "") + "'";
		}
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			if (doPage) {
				// In shared mode the count joins commend_rdid and filters on its rdid, counting
				// linked book_commend rows that have a bookrecno.
				int totalSize = jdbcTemplate.queryForObject("select count(c.bookrecno) as total " + 
						"from book_commend c,commend_rdid cr where cr.rdid=? and c.id=cr.book_commend_id and c.bookrecno is not null"
						+ stateStr, new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// The right outer join to biblios combined with c.bookrecno is not null keeps only
				// book_commend rows with a catalogue record; grouping on the reader, state, date,
				// message and book fields collapses duplicates, and comnum is the number of rows
				// collapsed into each.
				String subSql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency,c.state,"
						+ "to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, nvl(count(c.bookrecno),0) as comnum " 
						+ " from book_commend c right outer join biblios z on z.bookrecno=c.bookrecno "
						+ "where c.bookrecno is not null and c.rdid=? "
						+ stateStr
						+ " group by c.rdid,c.state,c.regdate,z.bookrecno,c.fail_message,z.AUTHOR, z.CLASSNO,z.ISBN,z.frequency,z.ISSN,z.PUBLISHER,z.TITLE";
				// The sort column is appended after the GROUP BY and sorts descending;
				// checkColumns has already validated it.
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency,c.state," 
					+ "to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, nvl(count(c.bookrecno),0) as comnum "
					+ " from book_commend c right outer join biblios z on z.bookrecno=c.bookrecno "
					+ "where c.bookrecno is not null and c.rdid=? " + stateStr 
					+ " group by c.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
					+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.frequency,z.TITLE";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}else{
			if (doPage) {
				int totalSize = jdbcTemplate.queryForObject("select count(c.bookrecno) as total from book_commend c where c.rdid=? and c.bookrecno is not null" + stateStr, new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				String subSql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency,c.state,"
						+ "to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, nvl(count(c.bookrecno),0) as comnum " 
						+ " from book_commend c right outer join biblios z on z.bookrecno=c.bookrecno "
						+ "where c.bookrecno is not null and c.rdid=? "
						+ stateStr
						+ " group by c.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.frequency,z.ISSN,z.PUBLISHER,z.TITLE";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency,c.state," 
					+ "to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, nvl(count(c.bookrecno),0) as comnum "
					+ " from book_commend c right outer join biblios z on z.bookrecno=c.bookrecno "
					+ "where c.bookrecno is not null and c.rdid=? " + stateStr 
					+ " group by c.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
					+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.frequency,z.TITLE";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}		
		// Every variant built above has exactly one placeholder, for the reader id, so a single
		// bind value serves all four.
		return jdbcTemplate.query(sql, new Object[] { rdid },new RecommendHistoryMapper());
	}
	
	@Override
	public List<RecommendHistory> getHistoryVenderBookList(RecommendDynamicCombinationSearch combinationSearch, boolean doPage,
			Paginator paginator, String rdid) {
		checkColumns(combinationSearch);
		String sql = null;		
		String stateStr = "";
		if (combinationSearch.getSearchValue() != null && !"".equals(combinationSearch.getSearchValue())
				&& combinationSearch.getSearchType() != null) {
			stateStr = " and " + combinationSearch.getSearchType().replaceAll("'", "") + "='"
					+ combinationSearch.getSearchValue().replaceAll("'", "") + "'";
		}
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			if (doPage) {
				// In shared mode the count goes through commend_rdid links, so a row shared by
				// several readers is counted once for this reader's link.
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total from book_commend c,commend_rdid r " + 
						" where r.book_commend_id=c.id and r.rdid=? and c.bvrecno is not null and c.bookrecno  is null and c.svrecno is null"
						+ stateStr, new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// comnum counts the bvrecno values in each group, so a vendor record recommended
				// repeatedly by the same reader in the same state and date shows the number of
				// repeats.
				String subSql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, nvl(count(c.bvrecno),0) as comnum " 
						+ " from book_vendor z,book_commend c,commend_rdid r "
						+ " where z.recno=c.bvrecno and r.book_commend_id=c.id and r.rdid=? and c.bookrecno is null and c.svrecno is null "
						+ stateStr
						+ " group by r.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
						+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
					+"z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD')  as regdate,c.fail_message, nvl(count(c.bvrecno),0) as comnum " 
					+ " from book_vendor z, book_commend c,commend_rdid r where z.recno=c.bvrecno and r.book_commend_id=c.id "
					+ " and r.rdid=? "
					+ " and c.bookrecno is null and c.svrecno is null" + stateStr 
					+ " group by r.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
					+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}else{
			if (doPage) {
				// Non-shared count reads book_commend alone with the same three key conditions as
				// the list query below.
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total from book_commend c where c.rdid=? and c.bvrecno is not null and c.bookrecno is null and c.svrecno is null" + stateStr, new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// The right outer join keeps this reader's book_commend rows even when no matching
				// book_vendor row exists; the book fields then come back null.
				String subSql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, nvl(count(c.bvrecno),0) as comnum " 
						+ " from book_vendor z right outer join book_commend c on z.recno=c.bvrecno "
						+ "where c.rdid=?  and c.bookrecno is null and c.svrecno is null "
						+ stateStr
						+ " group by c.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
						+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
					+"z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, nvl(count(c.bvrecno),0) as comnum " 
					+ " from book_vendor z right outer join book_commend c on z.recno=c.bvrecno "
					+ "where c.rdid=? " + " and c.bookrecno is null and c.svrecno is null" + stateStr 
					+ " group by c.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
					+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}
		return jdbcTemplate.query(sql, new Object[] { rdid },new RecommendHistoryMapper());
	}
	
	@Override
	public List<RecommendHistory> getHistoryJournalList(RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		checkColumns(combinationSearch);
		String sql = null;		
		String stateStr = "";
		if (combinationSearch.getSearchValue() != null && !"".equals(combinationSearch.getSearchValue())
				&& combinationSearch.getSearchType() != null) {
			stateStr = " and " + combinationSearch.getSearchType().replaceAll("'", "") + "='"
					+ combinationSearch.getSearchValue().replaceAll("'", "") + "'";
		}
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			if (doPage) {
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total from"
				                    + " book_commend c,commend_rdid r where r.book_commend_id=c.id and r.rdid=? "
				                    + "and c.svrecno is not null and c.bookrecno is null  and c.bvrecno is null"
						            + stateStr, new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// Same grouping as the book histories, with comnum counting svrecno values per
				// group.
				String subSql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,z.PUBLISHER,"
						+ "z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD')  as regdate,c.fail_message, nvl(count(c.svrecno),0) as comnum" 
						+ " from ser_vendor z, book_commend c,commend_rdid r "
						+ " where r.book_commend_id=c.id and z.recno=c.svrecno  and r.rdid=? and c.bookrecno is null and c.bvrecno is null" + stateStr
						+ " group by r.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
						+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
				        + " z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD')  as regdate," 
				        + "c.fail_message, nvl(count(c.svrecno),0) as comnum from ser_vendor z, book_commend c,commend_rdid r "
						+ "where r.book_commend_id=c.id and  z.recno=c.svrecno and r.rdid=? and c.bookrecno is null and c.bvrecno is null "
						+ stateStr + " group by r.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
						+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}else{
			if (doPage) {
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total from"
	                    + " book_commend c  where c.rdid=? "
                        + "and c.svrecno is not null and c.bookrecno is null and c.bvrecno is null" + stateStr, new Object[] {rdid}, Integer.class);		
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// Non-shared mode outer-joins from book_commend, so rows without a matching
				// ser_vendor record still appear with null journal fields.
				String subSql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,z.PUBLISHER,"
						+ "z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, nvl(count(c.svrecno),0) as comnum" 
						+ " from ser_vendor z right outer join book_commend c on z.recno=c.svrecno " 
						+ " where c.rdid=? and c.bookrecno is null and c.bvrecno is null" + stateStr
						+ " group by c.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
						+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
				        + " z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate," 
				        + "c.fail_message, nvl(count(c.svrecno),0) as comnum from ser_vendor z right outer join book_commend c on z.recno=c.svrecno "
						+ "where c.rdid=? and c.bookrecno is null and c.bvrecno is null "
						+ stateStr + " group by c.rdid,c.state,c.regdate,c.fail_message,z.bookrecno,"
						+ "z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.PUBLISHER,z.TITLE,z.frequency";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}
		return jdbcTemplate.query(sql, new Object[] { rdid },new RecommendHistoryMapper());
	}
	@Override
	public List<Commend> getHistoryCustomList(RecommendDynamicCombinationSearch combinationSearch, boolean doPage,
			Paginator paginator, String rdid) {
		checkColumns(combinationSearch);
		String sql = null;		
		String stateStr = "";		
		if (combinationSearch.getSearchValue() != null && !"".equals(combinationSearch.getSearchValue())
				&& combinationSearch.getSearchType() != null) {
			stateStr = " and " + combinationSearch.getSearchType().replaceAll("'", "") + "='"
					+ combinationSearch.getSearchValue().replaceAll("'", "") + "'";
		}
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			if (doPage) {
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total " + 
						" from commend z,commend_rdid r where r.commend_id=z.id and r.rdid=?"
						+ stateStr, new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// Newest registrations come first; a caller's sort column is only appended as a
				// secondary key.
				String subSql = "select AUTHOR, CLASSNO,ISBN,subject,libcode, booktype,PUBLISHER," 
				       + "TITLE,state,to_char(z.regdate,'YYYY-MM-DD') as  regdate,"
						+ "to_char(z.processtime,'YYYY-MM-DD') as processtime,z.fail_message"
						+ " from commend z,commend_rdid r where r.commend_id=z.id and r.rdid=?" + stateStr
						+ " order by z.regdate desc";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					// The extra key is appended after a comma and sorts ascending, unlike the
					// other list methods where the caller's key is primary and descending.
					subSql = subSql + "," + combinationSearch.getOrderBy().replaceAll("'", "") + " asc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select AUTHOR, CLASSNO,ISBN,subject,libcode,booktype,PUBLISHER,TITLE, state,"
				        + "to_char(z.regdate,'YYYY-MM-DD') as regdate," 
						+ "to_char(z.processtime,'YYYY-MM-DD')  as processtime,z.fail_message"
						+ " from commend z,commend_rdid r where r.commend_id=z.id and  r.rdid=?"
						+ stateStr
						+ " order by z.regdate desc";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + "," + combinationSearch.getOrderBy().replaceAll("'", "") + " asc";
				}
			}
		}else{
			if (doPage) {
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total " + 
						" from commend z where  z.rdid=?" + stateStr, new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				String subSql = "select AUTHOR, CLASSNO,ISBN,subject,libcode,booktype,PUBLISHER,"
				       + "TITLE,state,to_char(z.regdate,'YYYY-MM-DD') as regdate,"
						+ "to_char(z.processtime,'YYYY-MM-DD') as processtime,"
						+ "z.fail_message" + " from commend z where  z.rdid=? "
				        + stateStr
				        + " order by z.regdate desc";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + "," + combinationSearch.getOrderBy().replaceAll("'", "") + " asc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select AUTHOR, CLASSNO,ISBN,subject,libcode,booktype,PUBLISHER,TITLE,state,to_char(z.regdate,'YYYY-MM-DD') as regdate,"
						+ "to_char(z.processtime,'YYYY-MM-DD') as processtime,"
						+ "z.fail_message" + " from commend z where  z.rdid=?"
						+ stateStr
						+ " order by z.regdate desc";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + "," + combinationSearch.getOrderBy().replaceAll("'", "") + " asc";
				}
			}
		}
		return jdbcTemplate.query(sql, new Object[] { rdid },new RecommendHistoryCustomMapper());
	}
	@Override
	public List<Commend> getRecommendCurrentBookList(RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		checkColumn(combinationSearch.getOrderBy());
		String sql = null;
		String stateSql="";
		// A blank state adds no filter; a non-numeric one is logged and also adds no filter, so
		// the list then covers every state.
		if(StringUtils.isNotBlank(combinationSearch.getState())){
			try {
				// Parsing to int before concatenation means only a number reaches the SQL; " 3 "
				// is trimmed and gives "and c.state=3".
				stateSql="and c.state="+Integer.parseInt(combinationSearch.getState().trim());
			} catch (NumberFormatException e) {
				log.error("Wrong number:"+e.getMessage());
			}
		}
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			if (doPage) {
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total from book_commend c,commend_rdid r where r.book_commend_id=c.id "
						+ " and r.rdid=? "
						+ stateSql, new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// Each union branch has its own rdid placeholder and its own copy of the state
				// filter, so all three item kinds obey the same state selection.
				String subSql = "select * from ((select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency," 
						+ "z.price,z.PUBLISHER,z.TITLE,c.state,"
						+ "to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from biblios z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.bookrecno=c.bookrecno"
						+ " and r.rdid=? and c.bookrecno is not null "
						+ stateSql + ") union all"
						+ " (select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.price,z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from book_vendor z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.recno=c.bvrecno and r.rdid=? "
						+ "and c.bookrecno is null and c.svrecno is null " 
						+ stateSql + ") "
						+ " union all (select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.price,z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from ser_vendor z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.recno=c.svrecno and r.rdid=? "
						+ "and c.bookrecno is null and c.bvrecno is null "
						+ stateSql + "))";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				// The unpaged shared query is the same union without the outer select, so its
				// ORDER BY applies to the whole union.
				sql = "(select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
				        + "z.price,z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from biblios z,book_commend c,commend_rdid r where r.book_commend_id=c.id  and z.bookrecno=c.bookrecno and r.rdid=? "
				        + " and c.bookrecno is not null "
						+ stateSql + ") "
				        + "union all"
						+ " (select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.price,z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from book_vendor z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.recno=c.bvrecno and r.rdid=? "
						+ "and c.bookrecno is null and c.svrecno is null " 
						+ stateSql + ") "
						+ "union all"
						+ " (select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.price,z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from ser_vendor z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.recno=c.svrecno and r.rdid=? "
						+ "and c.bookrecno is null and c.bvrecno is null "
						+ stateSql + ")";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}else{
			if (doPage) {
				// The non-shared count covers all of the reader's book_commend rows with the state
				// filter, without splitting by which record key is set.
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total " + 
						" from book_commend c where c.rdid=? " + stateSql , new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				// This branch writes the union in MySQL syntax: DATE_FORMAT for the date text and
				// a derived-table alias, which MySQL requires on a subquery in FROM.
				String subSql = "select * from ((select c.rowid as row_id, z.bookrecno, z.AUTHOR, z.CLASSNO, z.ISBN, " +
						"z.ISSN, z.frequency,z.price, z.PUBLISHER, z.TITLE,c.state," +
						"DATE_FORMAT(c.regdate, '%Y-%m-%d') as regdate,c.bvrecno " +
						"from biblios z right outer join book_commend c on z.bookrecno = c.bookrecno where c.rdid = ? and c.bookrecno is not null "
						+ stateSql + ")" +
						" union all (select c.rowid as row_id, z.bookrecno, z.AUTHOR, z.CLASSNO, z.ISBN, z.ISSN, " +
						"z.frequency,z.price, z.PUBLISHER, z.TITLE,c.state," +
						"DATE_FORMAT(c.regdate, '%Y-%m-%d') as regdate,c.bvrecno" +
						" from book_vendor z right outer join book_commend c on z.recno = c.bvrecno where c.rdid = ?" +
						" and c.bookrecno is null and c.svrecno is null "
						+ stateSql + ")" +
						" union all (select c.rowid as row_id, z.bookrecno, z.AUTHOR, z.CLASSNO, z.ISBN, z.ISSN, " +
						"z.frequency,z.price, z.PUBLISHER, z.TITLE,c.state," +
						"DATE_FORMAT(c.regdate, '%Y-%m-%d') as regdate,c.bvrecno" +
						" from ser_vendor z right outer join book_commend c on z.recno = c.svrecno where c.rdid = ?" +
						" and c.bookrecno is null and c.bvrecno is null "
						+ stateSql + "))"+" AS derived_table_alias";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				// LIMIT takes an offset and a row count, derived as startIndex and endIndex -
				// startIndex + 1; startIndex 20 and endIndex 30 give "limit 20, 11".
				sql = "select * from (%s) AS p limit " + paginator.getStartIndex() + ", " + (paginator.getEndIndex() - paginator.getStartIndex() + 1);
				sql = String.format(sql, subSql);
			} else {
				sql = "(select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.price,z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from biblios z right outer join book_commend c on z.bookrecno=c.bookrecno where c.rdid=? " 
						+ "and c.bookrecno is not null "
						+ stateSql + ") "
						+ "union all (select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.price,z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from book_vendor z right outer join book_commend c on z.recno=c.bvrecno where c.rdid=? and c.bookrecno is null and c.svrecno is null "
						+ stateSql + ") "
						+ "union all (select c.rowid as row_id,z.bookrecno,z.AUTHOR, z.CLASSNO,z.ISBN,z.ISSN,z.frequency,"
						+ "z.price,z.PUBLISHER,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
						+ "c.bvrecno from ser_vendor z right outer join book_commend c on z.recno=c.svrecno where c.rdid=? and c.bookrecno is null and c.bvrecno is null "
						+ stateSql + ")";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}		
		// Three bind values because each variant has one rdid placeholder per union branch, in
		// branch order.
		return jdbcTemplate.query(sql, new Object[] { rdid, rdid, rdid },new RecommendCurrentBookMapper());
	}
	@Override
	public List<Commend> getRecommendCurrentCustomList(RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		checkColumn(combinationSearch.getOrderBy());
		String sql = null;				
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			if (doPage) {
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total "
						+ " from commend c,commend_rdid r where c.id=r.commend_id and r.rdid=? and c.state=1", new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// In shared mode the reader is matched through commend_rdid, so suggestions
				// created by another reader but linked to this one also appear.
				String subSql = "select c.ISBN,c.TITLE,c.AUTHOR,c.CLASSNO,c.PUBLISHER,c.PUBDATE,c.SUBJECT,c.state,c.price," + 
						"c.libcode,c.booktype,to_char(c.regdate,'YYYY-MM-DD') as regdate,reason,c.rowid as row_id,c.id " + 
						" from commend c,commend_rdid r where c.id=r.commend_id and r.rdid=?  and state=1 ";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select c.ISBN,c.TITLE,c.AUTHOR,c.CLASSNO,c.PUBLISHER,c.PUBDATE,c.SUBJECT,c.state,c.price," + 
						"c.libcode,c.booktype,to_char(c.regdate,'YYYY-MM-DD') as regdate,reason,c.rowid as row_id,c.id "
						+ " from commend c,commend_rdid r where c.id=r.commend_id and r.rdid=? and state=1";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}else{
			if (doPage) {
				int totalSize = jdbcTemplate.queryForObject("select count(*) as total "
						+ " from commend where rdid=? and state=1", new Object[] {rdid}, Integer.class);
				paginator.init(totalSize);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				String subSql = "select ISBN,TITLE,AUTHOR,CLASSNO,PUBLISHER,PUBDATE,SUBJECT,state,price," + 
						"libcode,booktype,to_char(regdate,'YYYY-MM-DD') as regdate,reason,rowid as row_id,id " + 
						" from commend where rdid=?  and state=1 ";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "select ISBN,TITLE,AUTHOR,CLASSNO,PUBLISHER,PUBDATE,SUBJECT,state,price," + 
						"libcode,booktype,to_char(regdate,'YYYY-MM-DD') as regdate,reason,rowid as row_id,id "
						+ " from commend where rdid=?  and state=1";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}		
		// Every variant has one rdid placeholder, so a single bind value serves all four.
		return jdbcTemplate.query(sql, new Object[] { rdid },new RecommendCurrentCustomMapper());
	}

	@Override
	public List<CommendExtend> getCustomerRecomendList(RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		checkColumn(combinationSearch.getOrderBy());
		String sql = null;				
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			if (doPage) {
				// The paginator total is the sum of two counts, free-form and item
				// recommendations, matching the union of one commend branch and three book_commend
				// branches.
				int totalSize1 = jdbcTemplate.queryForObject("select count(*) as total"
						+ " from commend  c,commend_rdid r where c.id=r.commend_id and r.rdid=?", new Object[] {rdid}, Integer.class);
				int totalSize2 = jdbcTemplate.queryForObject("select count(*) as total"
						+ " from book_commend c, commend_rdid r where c.id=r.book_commend_id and r.rdid=?", new Object[] {rdid}, Integer.class);				
				paginator.init(totalSize1+totalSize2);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				// The CASE expression with an always-true condition is just a way to select a
				// constant string under the name tablename in each branch.
				String subSql = "select * from ((select c.rowid as row_id, c.AUTHOR, c.CLASSNO, c.ISBN, c.TITLE, c.STATE, TO_CHAR(c.REGDATE,'YYYY-MM-DD') AS REGDATE, c.fail_message, "
						+ "case when 1>0 then 'commend' end tablename from commend c,commend_rdid r where r.commend_id=c.id and r.rdid=?)"
						+ " union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from biblios z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.bookrecno=c.bookrecno and r.rdid=? "
						+ " and c.bookrecno is not null) "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from book_vendor z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.recno=c.bvrecno and r.rdid=? and c.bookrecno is null and c.svrecno is null) "
						+ " union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from ser_vendor z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.recno=c.svrecno and r.rdid=? and c.bookrecno is null and c.bvrecno is null))";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "(select c.rowid as row_id, c.AUTHOR, c.CLASSNO, c.ISBN, c.TITLE, c.STATE, TO_CHAR(c.REGDATE,'YYYY-MM-DD') AS REGDATE, c.fail_message, "
						+ "case when 1>0 then 'commend' end tablename from commend c,commend_rdid r where r.commend_id=c.id and r.rdid=?) "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from biblios z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.bookrecno=c.bookrecno and r.rdid=? "
						+ " and c.bookrecno is not null) "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from book_vendor z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.recno=c.bvrecno and r.rdid=? and c.bookrecno is null and c.svrecno is null) "
						+ " union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from ser_vendor z,book_commend c,commend_rdid r where r.book_commend_id=c.id and z.recno=c.svrecno and r.rdid=? and c.bookrecno is null and c.bvrecno is null)";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}else{
			if (doPage) {
				int totalSize1 = jdbcTemplate.queryForObject("select count(*) as total"
						+ " from commend where rdid=?", new Object[] {rdid}, Integer.class);
				int totalSize2 = jdbcTemplate.queryForObject("select count(*) as total "
						+ " from book_commend c where c.rdid=?", new Object[] {rdid}, Integer.class);
				paginator.init(totalSize1+totalSize2);
				sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
						+ " and rn<=" + paginator.getEndIndex();
				String subSql = "select * from ((select rowid as row_id, AUTHOR, CLASSNO, ISBN, TITLE, STATE, TO_CHAR(REGDATE,'YYYY-MM-DD') AS REGDATE, fail_message, "
						+ "case when 1>0 then 'commend' end tablename from commend where rdid=?) "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from biblios z right outer join book_commend c on z.bookrecno=c.bookrecno where c.rdid=? "
						+ " and c.bookrecno is not null) "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from book_vendor z right outer join book_commend c on z.recno=c.bvrecno where c.rdid=? and c.bookrecno is null and c.svrecno is null) "
						+ " union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from ser_vendor z right outer join book_commend c on z.recno=c.svrecno where c.rdid=? and c.bookrecno is null and c.bvrecno is null))";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
				sql = String.format(sql, subSql);
			} else {
				sql = "(select rowid as row_id, AUTHOR, CLASSNO, ISBN, TITLE, STATE, TO_CHAR(REGDATE,'YYYY-MM-DD') AS REGDATE, fail_message, "
						+ "case when 1>0 then 'commend' end tablename from commend where rdid=?) "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from biblios z right outer join book_commend c on z.bookrecno=c.bookrecno where c.rdid=? "
						+ " and c.bookrecno is not null) "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from book_vendor z right outer join book_commend c on z.recno=c.bvrecno where c.rdid=? and c.bookrecno is null and c.svrecno is null) "
						+ " union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from ser_vendor z right outer join book_commend c on z.recno=c.svrecno where c.rdid=? and c.bookrecno is null and c.bvrecno is null)";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
			}
		}		
		// Four bind values, one per union branch, all the same reader id.
		return jdbcTemplate.query(sql, new Object[] { rdid,rdid,rdid,rdid },new RecommendExtendMapper());
	}
	
	
	@Override
	public List<CommendExtend> getAllCustomerRecomendList(RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator) {
		checkColumns(combinationSearch);
		String sql = null;				
		String sqlStr="";
		String commend_state="";
		String book_commend_state="";
		if (combinationSearch.getSearchValue() != null && !"".equals(combinationSearch.getSearchValue())
				&& combinationSearch.getSearchType() != null) {
			// The search becomes a quoted LIKE pattern on a z-prefixed column; searchType "title"
			// and value "java" give " and z.title like '%java%'". The same string is reused in
			// every branch, so the column must exist under z in each joined table.
			sqlStr =" and z."+ combinationSearch.getSearchType().replaceAll("'", "") + " like '%"+combinationSearch.getSearchValue().replaceAll("'", "")+"%'";
		}
		if (StringUtils.isNotBlank(combinationSearch.getBooktype())) {
			try {
				// The initial 1 is overwritten before use; a value that fails to parse is logged
				// and leaves the booktype filter out entirely.
				int typeValue=1;
				typeValue=Integer.parseInt(combinationSearch.getBooktype().replaceAll("'", ""));
				sqlStr +=" and z.booktype="+typeValue;
			} catch (Exception e) {
				log.error("Wrong number:"+e.getMessage());
			}
		}
		// The two tables use different state numbers for the same filter: "1" excludes commend
		// state 1 and book_commend state 0, "0" keeps exactly those; any other value adds no state
		// filter.
		if("1".equals(combinationSearch.getState())){
			book_commend_state=" and c.state!=0 ";
			commend_state=" and z.state!=1 ";
		}else if("0".equals(combinationSearch.getState())){
			book_commend_state=" and c.state=0 ";
			commend_state=" and z.state=1 ";
		}
		if (doPage) {
			// Two counts again: free-form rows, and the three-way union of item recommendations,
			// each with the same search and state filters as the list, then summed for the
			// paginator.
			int totalSize1 = jdbcTemplate.queryForObject("select count(*) as total"
					+ " from commend z where 1=1 "+sqlStr + commend_state, Integer.class);
			String totalSql="select count(*) from "
					+ "((select c.bookrecno from biblios z right outer join book_commend c on z.bookrecno=c.bookrecno where c.bookrecno is not null "+sqlStr + book_commend_state+") "
					+ "union all (select c.bookrecno from book_vendor z right outer join book_commend c on z.recno=c.bvrecno where c.bookrecno is null "
					+ "and c.svrecno is null "+sqlStr + book_commend_state+")  "
					+ "union all (select c.bookrecno from ser_vendor z right outer join book_commend c on z.recno=c.svrecno where c.bookrecno is null "
					+ "and c.bvrecno is null "+sqlStr + book_commend_state+")) t";
			int totalSize2 = jdbcTemplate.queryForObject(totalSql, Integer.class);				
			paginator.init(totalSize1+totalSize2);
			sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
					+ " and rn<=" + paginator.getEndIndex();
			// The whole union is sorted by registration date, newest first, before the caller's
			// column is added as a secondary descending key.
			String subSql = "select * from ((select rowid as row_id, z.AUTHOR, z.CLASSNO, z.ISBN, z.TITLE, z.STATE, TO_CHAR(z.REGDATE,'YYYY-MM-DD') AS REGDATE, z.fail_message, "
					+ "case when 1>0 then 'commend' end tablename from commend z where 1=1 "+sqlStr + commend_state+") "
					+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,"
					+ "c.fail_message, case when 1>0 then 'book_commend' end tablename from biblios z right outer join book_commend c on z.bookrecno=c.bookrecno "
					+ "where c.bookrecno is not null "+sqlStr + book_commend_state+") "
					+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
					+ "case when 1>0 then 'book_commend' end tablename from book_vendor z right outer join book_commend c on z.recno=c.bvrecno where c.bookrecno is null "
					+ "and c.svrecno is null "+sqlStr + book_commend_state+") "
					+ " union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
					+ "case when 1>0 then 'book_commend' end tablename from ser_vendor z right outer join book_commend c on z.recno=c.svrecno where c.bookrecno is null "
					+ "and c.bvrecno is null "+sqlStr + book_commend_state+"))"
					+" t order by t.regdate desc ";
			if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
				subSql = subSql + "," + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
			}
			sql = String.format(sql, subSql);
		} else {
				sql = "(select rowid as row_id, z.AUTHOR, z.CLASSNO, z.ISBN, z.TITLE, z.STATE, TO_CHAR(z.REGDATE,'YYYY-MM-DD') AS REGDATE, z.fail_message, "
						+ "case when 1>0 then 'commend' end tablename from commend z where 1=1 "+sqlStr + commend_state+") "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from biblios z right outer join book_commend c on z.bookrecno=c.bookrecno where c.bookrecno is not null "+sqlStr + book_commend_state+") "
						+ "union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from book_vendor z right outer join book_commend c on z.recno=c.bvrecno where c.bookrecno is null and c.svrecno is null "+sqlStr + book_commend_state+") "
						+ " union all (select c.rowid as row_id,z.AUTHOR, z.CLASSNO,z.ISBN,z.TITLE,c.state,to_char(c.regdate,'YYYY-MM-DD') as regdate,c.fail_message, "
						+ "case when 1>0 then 'book_commend' end tablename from ser_vendor z right outer join book_commend c on z.recno=c.svrecno where c.bookrecno is null and c.bvrecno is null "+sqlStr + book_commend_state+")";
				if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
					sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " desc";
				}
		}		
		// No bind values: all filters in this method are concatenated into the SQL text.
		return jdbcTemplate.query(sql,new RecommendExtendMapper());
	}
	
	@Override
	public boolean deleteRecommendCurrentCustomByRowid(String id,String rdid) {
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			// The count requires the commend row itself to carry this rdid, so a reader cannot
			// remove another reader's suggestion by id; the count is of link rows for that
			// commend.
			int count=jdbcTemplate.queryForObject("select count(*) from commend c,commend_rdid r where  r.commend_id=c.id and c.rdid = ? and c.id = ?", new Object[] {rdid,id}, Integer.class);
			if(count==0){
				return false;
			}else if(count==1){
				// The link row goes first, then the commend row; the result reflects only the
				// second delete.
				jdbcTemplate.update("delete from commend_rdid where commend_id  =(select id from commend where rdid = ?  and id = ?)", new Object[] { rdid,id });
				return jdbcTemplate.update("delete from commend where rdid = ?  and id = ?", new Object[] { rdid,id }) > 0;
			}else{
				// With three links, for example, only the one whose rdid is this reader is deleted
				// and the commend row stays for the other two.
				return jdbcTemplate.update("delete from commend_rdid where commend_id=(select id from commend where rdid = ?  and id = ?) and rdid=?", new Object[] {rdid,id,rdid}) > 0;
			}
		}else{
			String sql="delete from commend where rdid = ?  and id = ?";
			return jdbcTemplate.update(sql, new Object[] { rdid,id })>0;
		}
	}
	
	@Override
	public boolean deleteRecommendCurrentBookByRowid(String rowid,String rdid) {
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			int count= jdbcTemplate.queryForObject("select count(*) from book_commend c,commend_rdid r where  r.book_commend_id=c.id and c.rowid=?", new Object[] {rowid}, Integer.class);
			if(count==0){
				return false;
			}else if(count==1){
				jdbcTemplate.update("delete from commend_rdid where book_commend_id  =(select id from book_commend where rowid=?) and rdid=?", new Object[] { rowid,rdid });
				// The NOT EXISTS guard deletes the book_commend row only if no commend_rdid link
				// remains, for instance when the link just removed belonged to another reader's
				// rdid and so was not deleted.
				return jdbcTemplate.update("delete from book_commend where rowid=? and not exists (select 1 from commend_rdid where book_commend_id=book_commend.id)", new Object[] { rowid }) > 0;
			}else{
				// Several readers share the row, so only this reader's link is removed and the
				// shared book_commend row remains.
				return jdbcTemplate.update("delete from commend_rdid where book_commend_id=(select id from book_commend where rowid=?) and rdid=?", new Object[] {rowid,rdid}) > 0;
			}
		}else{
			String sql="delete from book_commend where rowid=? and rdid=?";
			return jdbcTemplate.update(sql, new Object[] { rowid, rdid })>0;
		}
	}
	
	@Override
	public List<BookVendor> getRecommendVenderBookList(RecommendDynamicCombinationSearch combinationSearch,
			Paginator paginator, boolean doPage) {
		checkColumns(combinationSearch);
	    String sql = null;
	    // Every query variant starts from vendor rows whose batch is an open type=3 p_batch batch.
	    String sqlStr=" where 1=1 and batchno in(select batchno from p_batch where type=3 and sign=0)";
	    String orderStr="";
	    // When the GLOBAL_LIBRARY_CODE option equals this fixed code, paged results sort by
	    // publication date newest first with null dates last; a null option value would make
	    // equals throw here.
	    if (systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("U2ZJ0577012")) {
			orderStr= " order by z.PUBDATE desc nulls last ";
		}
	    String sqlCount="";
	    List<Object> params=new ArrayList<Object>();
	    String filter="";
	    if(!StringUtils.trimToEmpty(combinationSearch.getLanguage()).equals("")){
	    	// The MARC format placeholder is appended after all other conditions, so its bind
	    	// value is added last, after the library code, to keep positional order.
	    	filter=" and z.MARCFORMAT=? ";
	    }
	    if (combinationSearch.getSearchValue()!=null && !"".equals(combinationSearch.getSearchValue())
		   && combinationSearch.getSearchType()!=null) {
		    sqlStr=sqlStr + " and "+ combinationSearch.getSearchType().replaceAll("'", "") +" like ?";
		    // The search value is bound as a parameter with surrounding wildcards; only the column
		    // name is concatenated.
		    params.add("%"+combinationSearch.getSearchValue()+"%");
	    }
	    if (combinationSearch.getClassno() != null && !"".equals(combinationSearch.getClassno())) {
	      	 sqlStr = sqlStr + " and classno like ?";
	      	 // Class numbers match as a prefix: "TP" binds "TP%".
	      	 params.add(combinationSearch.getClassno()+"%");
	    }
	    if(combinationSearch.getBatchno()!=null && !"".equals(combinationSearch.getBatchno())){
	    	sqlStr = sqlStr + " and batchno =?";
	    	params.add(combinationSearch.getBatchno());
	    	// A specific batch makes the library filter redundant, so libcode is cleared on the
	    	// caller's own search object, which the caller will see afterwards.
	    	combinationSearch.setLibcode(null);
	    }
	    if (combinationSearch.getLibcode() != null && !"".equals(combinationSearch.getLibcode())) {	    	
	    	sqlStr = sqlStr + " and batchno in (select batchno from p_batch where type=3"
	    				+ " and sign=0 and libcode=?)";
	    	params.add(combinationSearch.getLibcode());
	    	
	    	// With a library filter the count joins book_commend and counts distinct vendor rows,
	    	// so a vendor record recommended several times still counts once.
	    	sqlCount="select count(*) from(select distinct z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,z.PUBDATE,z.ISBN,z.ISSN,"
	    			  +"z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
	    			  +"z.HOLDCOUNT,z.LIBHOLDCOUNT,z.ORDERCOUNT,z.LIBORDERCOUNT,z.controlno,z.subject,z.orderNo,z.UNIONNO from book_commend c "
					  +" right outer join book_vendor z on z.recno=c.bvrecno "+sqlStr+filter+") n";
	    }else{
	    	  // Without a library filter the count reads book_vendor alone; both variants count
	    	  // distinct vendor rows, matching the grouped list query.
	    	  sqlCount = "select count(*) from(select distinct z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,"
	    	  +"z.PUBDATE,z.ISBN,z.ISSN,z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,z.HOLDCOUNT,"
	    	  +"z.LIBHOLDCOUNT,z.ORDERCOUNT,z.LIBORDERCOUNT,z.controlno,z.subject,z.orderNo,z.UNIONNO "
	    	  +"from book_vendor z "+sqlStr+filter+") as n";
	    }
	    if(!"".equals(filter)){
	    	params.add(combinationSearch.getLanguage());
	    }
	    if (doPage) {
			int totalSize = jdbcTemplate.queryForObject(sqlCount , params.toArray(), Integer.class);
			paginator.init(totalSize);
			sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
					+ " and rn<=" + paginator.getEndIndex();
			// Grouping by every vendor column gives one row per vendor record, and comnum counts
			// the book_commend rows joined to it, 0 when none.
			String subSql = "select z.UNIONNO,z.orderNo,z.subject,z.controlno,z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,"
				  		+"z.PUBDATE,z.ISBN,z.ISSN,z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
				  		+"z.HOLDCOUNT,z.LIBHOLDCOUNT,z.ORDERCOUNT,z.LIBORDERCOUNT,nvl(count(c.bvrecno),0) as comnum  "
				  		+" from book_commend c right outer join book_vendor z on z.recno=c.bvrecno"
						+ sqlStr+filter+" group by z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,"
						+"z.PUBDATE,z.ISBN,z.ISSN,z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
						+"z.HOLDCOUNT,z.LIBHOLDCOUNT,z.ORDERCOUNT,z.LIBORDERCOUNT,z.controlno,z.subject,z.orderNo,z.UNIONNO "+orderStr;
			if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
				// If orderStr already opened an ORDER BY, the caller's column is added after a
				// comma as a secondary key; otherwise it starts the ORDER BY. Either way it sorts
				// ascending.
				subSql = subSql + ("".equals(orderStr) ? " order by " : ",") + combinationSearch.getOrderBy().replaceAll("'", "") + " asc";
			}
			sql = String.format(sql, subSql);
		} else {
				sql = "select z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,"
				  			+"z.PUBDATE,z.ISBN,z.ISSN,z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
				  			+"z.HOLDCOUNT,z.LIBHOLDCOUNT,z.ORDERCOUNT,z.LIBORDERCOUNT,nvl(count(c.bvrecno),0) as comnum  "
				  			+" from book_commend c right outer join book_vendor z on z.recno=c.bvrecno"
				  		+ sqlStr+filter+" group by z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,"
				  		+"z.PUBDATE,z.ISBN,z.ISSN,z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
				  		+"z.HOLDCOUNT,z.LIBHOLDCOUNT,z.ORDERCOUNT,z.LIBORDERCOUNT";				
		}
		// Only the unpaged query gets its ORDER BY here; the paged one received it inside the
		// subquery above.
		if (!doPage && combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
			sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " asc";
		}	
		List<BookVendor> list=jdbcTemplate.query(sql,params.toArray(),new RecommendBookRowMapper());
		// In shared mode each row's comnum is replaced by a count of commend_rdid links, one extra
		// query per listed vendor record, so a shared book_commend row counts once per linked
		// reader.
		if(list!=null && list.size()>0 && "1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))){
			for(BookVendor bookVendor:list){
			    int comnum = jdbcTemplate.queryForObject("select count(*) from book_commend b,commend_rdid r where r.book_commend_id=b.id and b.bvrecno=?",
						                   new Object[] {bookVendor.getRecno()},Integer.class);
			    bookVendor.getBiblios().setComnum(comnum);
			}
		}
		return list;
	}
	@Override
	public List<BookVendor> getRecommendVenderJournalList(RecommendDynamicCombinationSearch combinationSearch,
			Paginator paginator, boolean doPage) {
		checkColumn(combinationSearch.getOrderBy());
	     String sql = null;
		 String sqlStr=" where 1=1";
		 String orderStr="";
		 String sqlCount="";
		 List<Object> params=new ArrayList<Object>();
		try {
			// If the search type fails the content filter, it is set to null on the caller's
			// object, which drops the search condition instead of failing the request.
			SqlInjectionUtil.filterContent(CommonUtils.changeForSafeSql(combinationSearch.getSearchType()));
		} catch (Exception e) {
			combinationSearch.setSearchType(null);
		}
	     if (combinationSearch.getSearchValue()!=null && !"".equals(combinationSearch.getSearchValue())
		   && combinationSearch.getSearchType()!=null) {
		     checkColumn(combinationSearch.getSearchType());
		     sqlStr=sqlStr + " and " + combinationSearch.getSearchType().replaceAll("'", "") + " like ?";
		     params.add("%"+combinationSearch.getSearchValue()+"%");
	     }
	     if (combinationSearch.getClassno() != null && !"".equals(combinationSearch.getClassno())) {
	     	  	sqlStr = sqlStr + " and classno like ?";
	     	  	// Unlike the book list, the class number is wrapped in wildcards on both sides, so
	     	  	// "TP" matches any class number containing it.
	     	  	params.add("%"+combinationSearch.getClassno()+"%");
	     }
	     if(combinationSearch.getBatchno()!=null && !"".equals(combinationSearch.getBatchno())){
	    	 sqlStr = sqlStr + " and batchno =?";	    
	    	 params.add(combinationSearch.getBatchno());
	    	 combinationSearch.setLibcode(null);
	     }
	     if (combinationSearch.getLibcode() != null && !"".equals(combinationSearch.getLibcode())) {
	    	sqlStr = sqlStr + " and libcode =?";
	    	params.add(combinationSearch.getLibcode());
	    	// With a library filter the count counts joined ser_vendor record numbers rather than
	    	// distinct vendor rows.
	    	sqlCount="select count(z.recno) as total from book_commend c"+
		 		     " right outer join ser_vendor z on z.recno=c.svrecno"
		 		     +sqlStr;
	     }else{
	    	 sqlCount="select count(*) from(select distinct z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,z.PUBDATE,z.ISBN,z.ISSN,"
	    			  +"z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
	    			  +"z.ORDERCOUNT,z.LIBORDERCOUNT,z.controlno,z.subject,z.orderNo,z.UNIONNO "
				  +"from ser_vendor z "+sqlStr+")";
	     }
	     if (doPage) {
	  			int totalSize = jdbcTemplate.queryForObject(sqlCount, params.toArray(), Integer.class);				
	  			paginator.init(totalSize);
	  			sql = "select * from (select p.*,rownum as rn from (%s)p) where rn>=" + (paginator.getStartIndex() + 1)
	  					+ " and rn<=" + paginator.getEndIndex();
	  			// One row per ser_vendor record after grouping; comnum counts the book_commend
	  			// rows joined to it through svrecno.
	  			String subSql = "select z.UNIONNO,z.orderNo,z.subject,z.controlno,z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,"
	  				  		 +"z.PUBDATE,z.ISBN,z.ISSN,z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
	  				  		 +"z.LIBORDERCOUNT,z.ORDERCOUNT,nvl(count(c.svrecno),0) as comnum  "
	  				  		 +" from book_commend c right outer join ser_vendor z on z.recno=c.svrecno"
						 +sqlStr+" group by z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,z.PUBDATE,z.ISBN,z.ISSN,"
						 +"z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
						 +"z.ORDERCOUNT,z.LIBORDERCOUNT,z.controlno,z.subject,z.orderNo,z.UNIONNO "+orderStr;
	  			if (combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
	  				subSql = subSql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " asc";
	  			}
	  			sql = String.format(sql, subSql);
	  		 } else {
	  				sql = "select z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR, z.CLASSNO,z.PUBDATE,z.ISBN,z.ISSN,"
					              +"z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
					              +"z.ORDERCOUNT,z.LIBORDERCOUNT,nvl(count(c.svrecno),0) as comnum  from ser_vendor z right outer join book_commend c on z.recno=c.svrecno"
					              +sqlStr+" group by z.recno,z.batchno,z.vendorno,z.bookrecno,z.AUTHOR,z.CLASSNO,z.PUBDATE,z.ISBN,z.ISSN,z.PAGE,z.PRICE,z.PUBLISHER,z.TITLE,"
					              +"z.ORDERCOUNT,z.LIBORDERCOUNT";			
	  		}
  	    if (!doPage && combinationSearch.getOrderBy() != null && !"".equals(combinationSearch.getOrderBy())) {
			sql = sql + " order by " + combinationSearch.getOrderBy().replaceAll("'", "") + " asc";
		}
  	    log.debug(sql);
  	    return jdbcTemplate.query(sql,params.toArray(),new RecommendJournalRowMapper());
	}
	@Override
	public List<String> getBookBatchNoList(String libcode, String classNo) {
		String sql="select batchno from (select b.batchno from BOOK_VENDOR b,p_batch p where b.batchno=p.batchno and p.libcode=? "
				+ "and b.classno like ? and  p.type=3 and p.sign=0) group by batchno";
		
		return jdbcTemplate.queryForList(sql, new Object[]{libcode,classNo+"%"}, String.class);
	}
	@Override
	public List<String> getJournalBatchNoList(String libcode, String classNo) {
		String sql="select batchno from (select b.batchno from ser_vendor b,p_serbatch p where b.batchno=p.batchno and p.libcode=? "
				+ "and b.classno like ? and p.type = 1 and sign=0) group by batchno";
		
		return jdbcTemplate.queryForList(sql, new Object[]{libcode,classNo+"%"}, String.class);
	}
	@Override
	public BookVendor getBookInfoByRecno(String recno) {
		try {
			String sql="select v.bookrecno,v.title,v.isbn,v.publisher,p.libcode from book_vendor v,p_batch p where v.batchno=p.batchno and v.recno=?";
		     return (BookVendor) jdbcTemplate.queryForObject(sql, new Object[]{recno}, new RowMapper<BookVendor>() {
				public BookVendor mapRow(ResultSet rs, int rownum) throws SQLException {
					BookVendor bookVendor=new BookVendor();
					bookVendor.setLibcode(rs.getString("libcode"));
					bookVendor.getBiblios().setBookrecno(rs.getLong("bookrecno"));
					bookVendor.getBiblios().setIsbn(rs.getString("isbn"));
					bookVendor.getBiblios().setPublisher(rs.getString("PUBLISHER"));
					bookVendor.getBiblios().setTitle(rs.getString("TITLE"));
					return bookVendor;
				}
			});
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}	
	}
	
	@Override
	public BookVendor getJournalInfoByRecno(String recno) {
		String sql="select title,isbn,publisher from ser_vendor v where v.recno=?";
	     return (BookVendor) jdbcTemplate.queryForObject(sql, new Object[]{recno}, new RowMapper<BookVendor>() {
			public BookVendor mapRow(ResultSet rs, int rownum) throws SQLException {
				BookVendor bookVendor=new BookVendor();
				bookVendor.getBiblios().setIsbn(rs.getString("isbn"));
				bookVendor.getBiblios().setPublisher(rs.getString("PUBLISHER"));
				bookVendor.getBiblios().setTitle(rs.getString("TITLE"));
			    return bookVendor;
			}
		});
	}
	@Override
	public int getRdcommendBookCount(String bookrecno, String bvrecno, String rdid) {
		String sql=null;
		List<Object> param=new ArrayList<Object>();
		if(!bvrecno.trim().equals("") && !bookrecno.trim().equals("")){
			sql="select count(*) as counts from book_commend where bookrecno=? and bvrecno=?";
			// In shared mode the table gets the alias b and commend_rdid the alias r, which the
			// reader suffix below relies on.
			if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
				sql="select count(*) as counts from book_commend b,commend_rdid r  where r.book_commend_id=b.id and b.bookrecno=? and b.bvrecno=?";
			}
			param.add(bookrecno);
			param.add(bvrecno);
		}else if(!bvrecno.trim().equals("")){
			sql="select count(*) as counts from book_commend where bvrecno=?";
			if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
				sql="select count(*) as counts from book_commend b,commend_rdid r  where r.book_commend_id=b.id and b.bvrecno=?";
			}
			param.add(bvrecno);
		}
		// A null rdid counts across all readers; otherwise the reader is matched on the link row
		// in shared mode or on book_commend itself.
		if(rdid!=null){			
			if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
				sql=sql+" and r.rdid=?";
			}else{
				sql=sql+" and rdid=?";
			}
			param.add(rdid);
		}
		// The list is copied into an array in insertion order, matching placeholder order:
		// bookrecno, bvrecno, then rdid.
		Object[] object=new Object[param.size()];
		for(int i=0;i<param.size();i++){
			object[i]=param.get(i);
		}
		return jdbcTemplate.queryForObject(sql,object,Integer.class);
	}
	@Override
	public int getRdcommendJournalCount(String bookrecno, String svrecno, String rdid) {
		String sql=null;
		List<Object> param=new ArrayList<Object>();
		if(!svrecno.trim().equals("") && !bookrecno.trim().equals("")){
			sql="select count(*) as counts from book_commend where bookrecno=? and svrecno=?";
			if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
				sql="select count(*) as counts from book_commend b,commend_rdid r  where r.book_commend_id=b.id and b.bookrecno=? and b.svrecno=?";
			}
			param.add(bookrecno);
			param.add(svrecno);
		}else if(!svrecno.trim().equals("")){
			sql="select count(*) as counts from book_commend where svrecno=?";
			if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
				sql="select count(*) as counts from book_commend b,commend_rdid r  where r.book_commend_id=b.id and b.svrecno=?";
			}
			param.add(svrecno);
		}
		if(rdid!=null){
			
			if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
				sql=sql+" and r.rdid=?";
			}else{
				sql=sql+" and rdid=?";
			}
			param.add(rdid);
		}
		Object[] object=new Object[param.size()];
		for(int i=0;i<param.size();i++){
			object[i]=param.get(i);
		}
		return jdbcTemplate.queryForObject(sql,object,Integer.class);
	}
	@Override
	public void addRecommendBook(String rdid, String libcode, int isPrelend, BookVendor vendor) {
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			Long commend_id=null;
			Long bookrecno =vendor.getBiblios().getBookrecno();
			// A catalogue number of 0 is treated like a missing one, so the lookup falls back to
			// the vendor record number.
			if (bookrecno!=null && (bookrecno.intValue()!=0)) {
				List<Long> list=jdbcTemplate.queryForList("select id from book_commend  where libcode=? and bookrecno=? ",
		                   new Object[] { libcode,bookrecno}, Long.class);
				if (list!=null && list.size()>0) {
					commend_id=list.get(0);
				}
			}else{
				List<Long> list=jdbcTemplate.queryForList("select id from book_commend  where bvrecno=? ",
		                   new Object[] { vendor.getRecno() }, Long.class);
				if (list!=null && list.size()>0) {
					commend_id=list.get(0);
				}
			}
			if (commend_id==null) {
				// On MySQL the next id is read as the table's auto_increment value from
				// information_schema; elsewhere it comes from book_commend_seq.
				if(dbUrl.indexOf("mysql")>=0){
					// The schema name is cut from the URL between the last colon and the first
					// question mark; a URL ending in ":3306/opac?x=1" yields "3306/opac", whose
					// second slash-separated part "opac" is the schema. The URL must contain a
					// question mark for this substring to work.
					String portAndDbName=dbUrl.substring(dbUrl.lastIndexOf(":")+1,dbUrl.indexOf("?"));
					String dbName=portAndDbName.split("/")[1];
					commend_id= jdbcTemplate.queryForObject("select auto_increment from information_schema.`TABLES` where table_name='book_commend' and TABLE_SCHEMA='"+dbName+"'", Long.class);
				}else{
					commend_id = jdbcTemplate.queryForObject("select book_commend_seq.nextval from dual", Long.class);
				}
				String sql = "insert into book_commend(rdid,bookrecno,bvrecno,libcode,isprelend,id) values(?,?,?,?,?,?)";
				jdbcTemplate.update(sql, new Object[] { rdid,bookrecno,vendor.getRecno(), libcode, isPrelend,commend_id });
			}
			String commend_rdid_Sql="";
			// The link's registration time comes from the database clock, written as now() on
			// MySQL and sysdate otherwise.
			if(dbUrl.indexOf("mysql")>=0){
				commend_rdid_Sql="insert into commend_rdid(book_commend_id,rdid,regdate,isprelend,bvrecno)values(?,?,now(),?,?)";
			}else{
				commend_rdid_Sql="insert into commend_rdid(book_commend_id,rdid,regdate,isprelend,bvrecno)values(?,?,sysdate,?,?)";
			}
			jdbcTemplate.update(commend_rdid_Sql,new Object[] {commend_id,rdid,isPrelend,vendor.getRecno()});
		}else{
			String sql = "insert into book_commend(rdid,bookrecno,bvrecno,libcode,isprelend) values(?,?,?,?,?)";
			// Non-shared mode binds the catalogue number as text, an empty string when it is null,
			// and inserts without an explicit id.
			String bookrecnoText=vendor.getBiblios().getBookrecno()==null?"":vendor.getBiblios().getBookrecno().toString();
			jdbcTemplate.update(sql, new Object[] { rdid,bookrecnoText,vendor.getRecno(), libcode, isPrelend });
		}
	}
	@Override
	public void addRecommendJournal(String rdid, String libcode, int isPrelend, BookVendor vendor) {
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			Long commend_id=null;
			Long bookrecno =vendor.getBiblios().getBookrecno();
			if (bookrecno!=null && (bookrecno.intValue()!=0)) {
				List<Long> list=jdbcTemplate.queryForList("select id from book_commend  where libcode=? and bookrecno=? ",
		                   new Object[] { libcode,bookrecno}, Long.class);
				if (list!=null && list.size()>0) {
					commend_id=list.get(0);
				}
			}else{
				List<Long> list=jdbcTemplate.queryForList("select id from book_commend  where svrecno=? ",
		                   new Object[] { vendor.getRecno() }, Long.class);
				if (list!=null && list.size()>0) {
					commend_id=list.get(0);
				}
			}
			if (commend_id==null) {
				commend_id = jdbcTemplate.queryForObject("select book_commend_seq.nextval from dual", Long.class);
				String sql = "insert into book_commend(rdid,bookrecno,svrecno,libcode,isprelend,id) values(?,?,?,?,?,?)";
				jdbcTemplate.update(sql, new Object[] { rdid,bookrecno,vendor.getRecno(), libcode, isPrelend,commend_id });
			}
			String commend_rdid_Sql="insert into commend_rdid(book_commend_id,rdid,regdate,isprelend,svrecno)values(?,?,sysdate,?,?)";
			jdbcTemplate.update(commend_rdid_Sql,new Object[] {commend_id,rdid,isPrelend,vendor.getRecno()});
		}else{
			String sql = "insert into book_commend(rdid,bookrecno,svrecno,libcode,isprelend) values(?,?,?,?,?)";
			String bookrecnoText=vendor.getBiblios().getBookrecno()==null?"":vendor.getBiblios().getBookrecno().toString();
			jdbcTemplate.update(sql, new Object[] { rdid,bookrecnoText,vendor.getRecno(), libcode, isPrelend });
		}
	}
	@Override
	public List<BookStatCategory> getBookStatCategoryTreeByParentId(Long parentId, String libcode) {
		String sql="select * from book_stat_category where parentId=? and libcode=?";
		return jdbcTemplate.query(sql, new Object[]{parentId,libcode},new BookStatCategoryMapper());
	}
	@Override
	public List<Recommend> getRssRecommendBatchList(Paginator paginator) {
		String sql="select count(*) from p_batch where type=3 and sign=0";
		int count=jdbcTemplate.queryForObject(sql, Integer.class);
		paginator.init(count);
		sql="select * from (select p.*,rownum as rw from (select * from p_batch where type=3 and sign=0"
				+ " order by createdate desc) p) where rw between ? and ?";
		return jdbcTemplate.query(sql, new RecommendRowMapper(),new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()});
	}
	
	@Override 
	public LibRecommendConfig getLibRecommendConfigByLibcode(String libcode){
		String sql="select to_char(start_time,'YYYY-MM-DD') as start_time,to_char(end_time,'YYYY-MM-DD') as end_time,libcode,recommend_num from lib_recommend_config "
				+ "where libcode = ? and (sysdate between start_time and end_time+1)";
		LibRecommendConfig libRecommendConfig = null;
		try{
			libRecommendConfig = jdbcTemplate.queryForObject(sql, new LibRecommendConfigMapper(),new Object[]{libcode});
		}catch(EmptyResultDataAccessException e){
			libRecommendConfig = null;
		}
		return libRecommendConfig;
	}
	
	@Override 
	public ReaderRecommendConfig getReaderRecommendConfigByRdid(String rdid){
		String sql="select * from reader_recommend_config where rdid =?";
		ReaderRecommendConfig readerRecommendConfig = null;
		try{
			readerRecommendConfig = jdbcTemplate.queryForObject(sql, new ReaderRecommendConfigMapper(),new Object[]{rdid});
			
		}catch(EmptyResultDataAccessException e){
			readerRecommendConfig = null;
		}
		return readerRecommendConfig;
	}
	
	@Override
	public void addReaderRecomendConfig(ReaderRecommendConfig readerRecommendConfig){
		String sql = "insert into reader_recommend_config (rdid,amount) values(?,?)";
		jdbcTemplate.update(sql, new Object[]{readerRecommendConfig.getRdid(),readerRecommendConfig.getAmount()});
	}
	
	@Override
	public Integer getBookCommendCountByRdid(LibRecommendConfig libRecommendConfig,String rdid){
		String sql = "select count(*) from book_commend where state in (0,2,3,4) and rdid=? and (regdate between ? and ?+1)";
		Integer count = jdbcTemplate.queryForObject(sql, new Object[]{rdid,libRecommendConfig.getStartTime(),libRecommendConfig.getEndTime()}, Integer.class);
		return count;
	}
	
	@Override
	public Integer getCommendCountByRdid(LibRecommendConfig libRecommendConfig,String rdid){
		String sql = "select count(*) from commend where state=1 and rdid =? and (regdate between ? and ?+1)";
		return jdbcTemplate.queryForObject(sql, new Object[]{rdid,libRecommendConfig.getStartTime(),libRecommendConfig.getEndTime()}, Integer.class);
	}
	
	@Override
	public Boolean isLibRecommendConfigExceedCurrentDate(LibRecommendConfig libRecommendConfig){
		String sql = "select count(*) from lib_recommend_config where libcode = ? and sysdate > (end_time+1)";
		return jdbcTemplate.queryForObject(sql, Integer.class,new Object[]{libRecommendConfig.getLibcode()}) > 0;
	}
	
	@Override
	public void updateReaderRecommendConfig(ReaderRecommendConfig readerRecommendConfig){
		String sql = "update reader_recommend_config set amount=? where rdid=?";
		jdbcTemplate.update(sql,new Object[]{readerRecommendConfig.getAmount(),readerRecommendConfig.getRdid()});
	}
	
	@Override
	public List<String> getRecommendedBookPriceByRdid(LibRecommendConfig libRecommendConfig,String rdid){
		String sql1 = "select b.price from biblios b,book_commend c where (c.state =0 or c.state=2) and c.rdid=? and (c.regdate between ? and cast(? as date)+1) and c.bookrecno=b.bookrecno";
		String sql2 ="select b.price from book_vendor b,book_commend c where (c.state =0 or c.state=2) and c.rdid=? and (c.regdate between ? and cast(? as date)+1) and c.bvrecno=b.recno and c.bookrecno is null";
		String sql3="select b.price from ser_vendor b,book_commend c where (c.state =0 or c.state=2) and c.rdid=? and (c.regdate between ? and cast(? as date)+1) and c.svrecno=b.recno and c.bookrecno is null and c.bvrecno is null";
		String sql4="select price from commend where state =1 and rdid=? and (regdate between ? and cast(? as date)+1)";
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			sql1 ="select b.price from biblios b,book_commend c,commend_rdid r where  (c.state =0 or c.state=2) and c.id=r.book_commend_id and r.rdid=? and (c.regdate between ? and cast(? as date)+1) and c.bookrecno=b.bookrecno";
			sql2 ="select b.price from book_vendor b,book_commend c,commend_rdid r  where (c.state =0 or c.state=2) and  c.id=r.book_commend_id and r.rdid=?  "
					+ " and (c.regdate between ? and cast(? as date)+1) and c.bvrecno=b.recno and c.bookrecno is null";
			sql3 ="select b.price from ser_vendor b,book_commend c,commend_rdid r  where (c.state =0 or c.state=2) and c.id=r.book_commend_id and r.rdid=? and (c.regdate between ? and cast(? as date)+1)"
					+ " and c.svrecno=b.recno and c.bookrecno is null and c.bvrecno is null";
			sql4 ="select c.price from commend c,commend_rdid r where c.id=r.commend_id and  state =1 and r.rdid=? and (regdate between ? and cast(? as date)+1)";
		}
		// The four queries are joined with UNION ALL, so identical prices from different rows are
		// all kept for summing.
		String sql = sql1 + " union all (" + sql2 + ") union all (" + sql3 + ") union all (" + sql4 + ")";
		// Twelve bind values: reader id, window start and window end, repeated once per union part
		// in order.
		List<String> priceList = jdbcTemplate.query(sql, new Object[]{rdid,libRecommendConfig.getStartTime(),
				libRecommendConfig.getEndTime(),rdid,libRecommendConfig.getStartTime(),libRecommendConfig.getEndTime(),
				rdid,libRecommendConfig.getStartTime(),libRecommendConfig.getEndTime(),rdid,libRecommendConfig.getStartTime(),libRecommendConfig.getEndTime()},
				new RowMapper<String>(){
					@Override
					public String mapRow(ResultSet rs, int rowNum) throws SQLException {
						return rs.getString("price");
					}
				});
		return priceList;
	}
	
	@Override
	public List<String> getBookVendorPriceByRecnos(String recnos){
		List<String> recnoList = new ArrayList<String>();
		for (String recno : recnos.split(",")) {
			String value = recno.replaceAll("'", "").trim();
			if (!value.isEmpty()) {
				recnoList.add(value);
			}
		}
		if (recnoList.isEmpty()) {
			return new ArrayList<String>();
		}
		String sql = "select price from book_vendor where recno in (:recnos)";
		MapSqlParameterSource recnoParams = new MapSqlParameterSource();
		recnoParams.addValue("recnos", recnoList);
		return namedParameterJdbcTemplate.query(sql, recnoParams, new  RowMapper<String>(){
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("price");
			}
		});
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public boolean transferAmount(Reader reader, String rdidIn, Double doAmount,Double readerAmount){
		boolean transferred = true;
		try {
			String sql = "update reader_recommend_config set amount = amount-? where rdid=?";
			jdbcTemplate.update(sql,new Object[]{doAmount,reader.getRdid()});
			sql = "update reader_recommend_config set amount = amount+? where rdid=?";
			jdbcTemplate.update(sql, new Object[]{doAmount,rdidIn});
			// The log row records logtype 30060 with the target reader in data2, the payer's
			// amount before in data3, the transferred amount in data4 and the amount after in
			// data5; readerAmount 100 and doAmount 30 store 70 in data5.
			sql = "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4,data5) values('30060',?,?,?,?,?,?,?)";
			jdbcTemplate.update(sql,new Object[]{reader.getRdLib(),reader.getRdid(),reader.getRdHostIp(),rdidIn,readerAmount,doAmount,readerAmount-doAmount});
		} catch (Exception e) {
			transferred = false;
			e.printStackTrace();
			throw new RuntimeException("Database error,Roll back");
		}
		return transferred;
	}
	
	@Override
	public List<Map<String, Object>> getTransferHistory(String rdid) {
		List<Map<String,Object>> historyList=new ArrayList<Map<String,Object>>();
		String sql="select l.data2,r.rdname,l.data3,l.data4,l.data5,to_char(l.regtime,'YYYY-MM-DD HH:MI:SS' ) as regtime from log_cir l,reader r " + 
				"where l.logtype='30060' and l.userid =? and l.data2=r.rdid" + 
				" order by regtime desc";
		try{
           historyList = jdbcTemplate.queryForList(sql, new Object[]{rdid});
		}catch(Exception e){
			log.error("Error when get transfer history. "+e);
		}
		return historyList;
	}
	
	@Override
	public BookVendor getbBookVendorByIsbn(String isbn){
		String sql="select * from book_Vendor where isbn=?";
		List<BookVendor> bookVendors=jdbcTemplate.query(sql, new Object[]{isbn}, new BookVendorMapper());
		if(!bookVendors.isEmpty()){
			return bookVendors.get(0);
		}
		return null;
	}
	
	public List<Long> getRecieveBookrecnos(){
		// Returns catalogue numbers that have a holding from data source 1 in state 2 or 10 and a
		// book_commend row in state 3 or 4.
		String sql="select distinct h.bookrecno from holding h,book_commend b where b.bookrecno=h.bookrecno and (h.state=2 or h.state=10) "
				   + " and h.datasource=1 and (b.state=3 or b.state=4)";
		return jdbcTemplate.queryForList(sql, Long.class);
	}
	
	@Override
	public List<Map<String,Object>> getAllotRdidsByBookrecno(Long bookrecno){
		String sql="select p.rdid,p.maturedate,p.libcode,h.curlocal from holding h,prelendbook p where p.barcode=h.barcode and h.state=10 "
				    + " and p.state=2 and h.datasource=1 and h.bookrecno=?";
		return jdbcTemplate.queryForList(sql,new Object[]{bookrecno});
	}
	
	@Override
	public List<String> getRecommendRdidsByBookrecno(Long bookrecno){
		String sql="select r.rdid from book_commend b,commend_rdid r where (b.state=3 or b.state=4) "
				    + " and b.id=r.book_commend_id and b.bookrecno = ?";
		return jdbcTemplate.queryForList(sql,new Object[]{bookrecno},String.class);
	}
	
	@Override
	public boolean udpateRecommendState(List<Long> list,int state){
		if(list==null || list.size()==0){
			return false;
		}
		String[] sql=new String[list.size()];
		int i=0;
		for(Long bookrecno:list){
			// Both values are numbers, so concatenation yields plain numeric SQL text such as
			// "state=3 ... bookrecno=1024".
			sql[i]="update book_commend set state="+state+",processtime=sysdate where bookrecno="+bookrecno;
			i++;
		}
		return jdbcTemplate.batchUpdate(sql).length==list.size();
	}
	
	@Override
	public boolean isRecommendInPeriodTime(Date recommendStartTime,Date recommendEndTime,String rdid){
		if(recommendStartTime!=null && recommendEndTime!=null){
			return jdbcTemplate.queryForObject("select count(*) from recommend_rdid "
					+ " where to_date(to_char(REGDATE,'YYYYMMDD'),'YYYYMMDD') > ? and "
					+ " to_date(to_char(REGDATE,'YYYYMMDD'),'YYYYMMDD') < (?+1) and "
					+ " rdid=?", 	new Object[]{recommendStartTime,recommendEndTime,rdid},Integer.class)>0 ? true : false;
		}else if(recommendEndTime!=null){
			return jdbcTemplate.queryForObject("select count(*) from recommend_rdid "
					+ " where to_date(to_char(REGDATE,'YYYYMMDD'),'YYYYMMDD') < (?+1) and "
					+ " rdid=?", 	new Object[]{recommendEndTime,rdid},Integer.class)>0 ? true : false;
		}else if(recommendStartTime!=null){
			return jdbcTemplate.queryForObject("select count(*) from recommend_rdid "
					+ " where to_date(to_char(REGDATE,'YYYYMMDD'),'YYYYMMDD') > ? and "
					+ " rdid=?", 	new Object[]{recommendStartTime,rdid},Integer.class)>0 ? true : false;
		}else{
			return jdbcTemplate.queryForObject("select count(*) from recommend_rdid "
					+ " where rdid=?", 	new Object[]{rdid},Integer.class)>0 ? true : false;
		}
	}
	
	public boolean deleteBookCommendByRdidAndBookrecno(String rdid,Long bookrecno,Long bvrecno){
		// Removes a reader's recommendation of one item identified by catalogue number, vendor
		// record number or both; with neither given it returns false without touching the
		// database.
		if(bookrecno==null && bvrecno==null){
			return false;
		}
		String whereSql="";
		List<Object> values=new ArrayList<Object>();
		values.add(rdid);
		if(bookrecno!=null){
			whereSql +=" and b.bookrecno=? ";
			values.add(bookrecno);
		}
		if(bvrecno!=null){
			whereSql +=" and b.bvrecno=? ";
			values.add(bvrecno);
		}
		Object [] objs=new Object[values.size()];
		for(int i=0;i<objs.length;i++){
			objs[i]=values.get(i);
		}
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			String selectSql="select b.id from book_commend b where b.rdid=? "+whereSql;
			// queryForObject expects exactly one matching book_commend row for this reader; none
			// or several make it throw before anything is deleted.
			Long bookCommendId= jdbcTemplate.queryForObject(selectSql, objs, Long.class);
			String commendRdidSql="delete from commend_rdid where  book_commend_id = ? and rdid = ?";
			boolean crResult=jdbcTemplate.update(commendRdidSql, new Object[]{bookCommendId,rdid})>0;
			// The shared row is deleted only once no link refers to it; the result reflects only
			// whether this reader's link was removed.
			String bookCommendSql="delete from book_commend where  id = ? and not exists (select 1 from commend_rdid where book_commend_id = ?)";
			jdbcTemplate.update(bookCommendSql,new Object[]{bookCommendId,bookCommendId});
			return crResult;
		}else{
			String sql="delete from book_commend b where b.rdid=? "+whereSql;
			return jdbcTemplate.update(sql, objs)>0;
		}
	}

	
	
	@Override
    public Map<String,String> getRecommendTagByBvrecnos(String rdid,List<Long> bvrecnos){
        String sql;
        if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
            sql="SELECT b.bookrecno, b.bvrecno FROM book_commend b, commend_rdid r WHERE r.book_commend_id = b.id AND r.rdid = :rdid";
        }else{
            sql="SELECT bookrecno, bvrecno FROM book_commend b WHERE rdid = :rdid";
        }
        // 多个bvrecno追加过滤条件
        if (bvrecnos != null && !bvrecnos.isEmpty()){
            sql += " AND b.bvrecno IN (:bvrecnos)";
        }else {
            // An empty or null list gets a condition that matches nothing, so the query returns no
            // rows instead of containing an empty IN list.
            sql += " AND 1=0";
        }
        MapSqlParameterSource paramMap = new MapSqlParameterSource();
        paramMap.addValue("rdid", rdid);
        paramMap.addValue("bvrecnos", bvrecnos);
	    Map<String,String> resultMap = new HashMap<String,String>();
        namedParameterJdbcTemplate.query(sql,paramMap,new ResultSetExtractor<String>(){
            @Override
            public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                while(rs.next()){
                	// getLong returns 0 for a NULL column, which is why a missing catalogue number
                	// is tested as 0 below.
                	Long bvrecno = rs.getLong("bvrecno");
                	Long bookrecno = rs.getLong("bookrecno");
                    String bbValue = bookrecno ==0 ? "|"+bvrecno : bookrecno+"|"+bvrecno;
                    resultMap.put(bbValue, bbValue);
                }
                return "";
            }
        });
        return resultMap;
    }

    /**
     * Puts each row's bvrecno and comnum, both read as text, into the caller's map; a repeated
     * bvrecno overwrites the earlier entry.
     */
    public class MapResultRowCallbackHandler implements RowCallbackHandler{

        private Map<String,String> resultMap;
        
        public MapResultRowCallbackHandler(Map<String, String> resultMap){
            this.resultMap = resultMap;
        }
        
        @Override
        public void processRow(ResultSet rs) throws SQLException {
            resultMap.put(rs.getString("bvrecno"), rs.getString("comnum"));
        }
        
    }
    
    @Override
	public Map<String, String> getBookcommendNumberByBvrecnos(List<String> bvrecnos){
    	String count = "";
    	if(bvrecnos == null || bvrecnos.isEmpty()) {
			return new HashMap<String,String>();
		}
		// Only the null-replacement function differs between dialects: ifnull for MySQL, nvl
		// otherwise.
		if (dbUrl.indexOf("mysql")>=0) {
			count="ifnull(count(b.bvrecno),0)";
		}else{
			count="nvl(count(b.bvrecno),0)";
		}
		String sql = "SELECT b.bvrecno,"+count+" as comnum from book_commend b where b.bvrecno in (:bvrecnos) group by b.bvrecno ";
		if ("1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))) {
			sql="select b.bvrecno,"+count+" as comnum from  book_commend b,commend_rdid r  where r.book_commend_id=b.id  and b.bvrecno in (:bvrecnos) group by b.bvrecno ";
		}
		MapSqlParameterSource mapParam = new MapSqlParameterSource();
		mapParam.addValue("bvrecnos", bvrecnos);
		Map<String,String> resultMap = new HashMap<String,String>();
		namedParameterJdbcTemplate.query(sql, mapParam, new MapResultRowCallbackHandler(resultMap));
		return resultMap;
	}

}
