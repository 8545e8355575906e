/*
 * Reads the library catalogue for the search index through one JdbcTemplate built from the
 * supplied DataSource. Full id lists are paged by key so that large tables come back in chunks of
 * 10000, and the paged and filtered search builds its own MySQL or Oracle SQL around a query
 * wrapper's condition text. Several methods return ids changed after a given time, taken from log,
 * order and holding tables, so that callers can reindex only those records. The same template also
 * reads page click counts and rows from opac_system_options.
 */
package com.bravetor.opac.solr.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.common.query.QueryGenerator;
import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.domain.vo.BibliosIndexVo;
import com.bravetor.opac.mapper.BibliosMapper;
import com.bravetor.opac.solr.domain.Biblios;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * domain dao 文献dao
 */
public class BibliosDAO {
	/**
	 * Shared by every query method and by getDatabaseType, which opens its own connection from
	 * this template's DataSource.
	 */
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * 日志记录器
	 */
	private static final Logger log = LoggerFactory.getLogger(BibliosDAO.class);
	
	/**
	 * 根据bookrecno查询的sql
	 */
	private static final String QUERY_BIBLIOS_SQL = "select bookrecno, marcformat, booktype, marccontent, author, classno, controlno, isbn, issn, language, orderno, page, price, publisher, title, subject, pubdate, bibstate, libcode, isDcSource from biblios where bookrecno=?";
	/**
	 * 读取bookrecno的sql
	 */
	private static final String QUERY_ALL_BOOKRECNO_SQL = "select bookrecno from biblios";
	
	/**
	 * 读取更新的bookrecno的sql
	 */
	private static final String GET_UPDATED_BOOKRECNO_SQL = "select distinct data1 as bookrecno from log_acq where data1 is not null and regtime>?";
	
	/**
	 * 读取log_cir更新的bookrecno的sql
	 */
	private static final String GET_LOG_CIR_UPDATED_BOOKRECNO_SQL = "select distinct data1 as bookrecno from log_cir where data1 is not null and regtime>?";

	/**
	 * 读取订购更新的bookrecno的sql
	 */
	private static final String EXPRESS_ORDER_INSERTED = "select distinct bookrecno from express_order o,express_orderdetail d where o.createdate>? and o.order_type=1 and o.id = d.express_id";

	/**
	 * 读取连续期刊校验更新的bookrecno的sql
	 */
	private static final String GET_UPDATED_SERCHECK_BOOKRECNO_SQL = "select distinct data1 as bookrecno from log_ser where data1 is not null and regtime>?";
	/*
	 * 读取 拼写校验检索字段
	 */
	private static final String GET_FROM_TITLE_IDX = "select distinct title from bib_titidx where bookrecno=?";
	private static final String GET_FROM_AUTHOR_IDX = "select distinct author from bib_autidx where bookrecno=?";
	private static final String GET_FROM_SUBJECT_IDX = "select distinct subject from bib_subidx where bookrecno=?";

	/**
	 * 读取还书更新的bookrecno的sql
	 */
	private static final String GET_UPDATE_RETURN_BOOKRECNO_SQL = "select distinct h.bookrecno from log_cir l, holding h where h.barcode=l.data3 and  l.logtype='30002' and l.regtime>?";
	
	/**
	 * 读取最新入库的的ID的sql
	 */
	private static final String GET_UPDATE_NEW_HOLDING_BOOKRECNO_SQL = "select distinct bookrecno from holding where indate > ?";

	/**
	 * 读取log_hold更新的bookrecno的sql
	 */
	private static final String GET_LOG_HOLD_UPDATED_BOOKRECNO_SQL = "select distinct data1 as bookrecno from log_hold where data1 is not null and regtime>?";

	//查询点击量
	private static final String PAGE_CLICK_COUNT = "SELECT SUM(CLICKCOUNT) AS COUNT FROM PAGE_CLICKS WHERE BOOKRECNO=? GROUP BY BOOKRECNO";

	/**
	 * 构造函数
	 * 
	 * @param dataSource 数据源
	 */
	public BibliosDAO(DataSource dataSource) {
		// Each DAO owns its own template, so queries follow the pooling and transaction behaviour
		// of the given DataSource.
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Adds ids to a list owned by the caller instead of building a new one, so the paged search
	 * can fill its list in place. Any query passed to it must return a column labelled bookrecno.
	 */
	private static final class BookrecnoCallbackHandler implements
			RowCallbackHandler {
		List<Long> bookrecnoList;
		int count;

		public BookrecnoCallbackHandler(List<Long> bookrecnoList) {
			super();
			this.count = 0;

			this.bookrecnoList = bookrecnoList;
		}

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			// getLong returns 0 for SQL NULL, so a null id is added as 0.
			Long bookrecno = rs.getLong("bookrecno");
			this.count++;
			// Logs progress every 10000 rows only, such as at rows 10000 and 20000, to keep long
			// scans visible without logging each row.
			if (this.count % 10000 == 0)
				log.info("fetched " + this.count + " bookrecnos from biblios...");
			this.bookrecnoList.add(bookrecno);

		}

	}

	/**
	 * 获取数据库类型
	 *
	 * @param jdbcTemplate Spring JDBC 模板
	 * @return 数据库类型
	 */
	public String getDatabaseType(JdbcTemplate jdbcTemplate) {
		// Each call opens a connection and closes it through try-with-resources, so callers that
		// check the type inside a loop open one connection per check.
		try (Connection connection = jdbcTemplate.getDataSource().getConnection()) {
			DatabaseMetaData metaData = connection.getMetaData();
			// The product name is lowercased before matching, so any casing of MySQL or Oracle is
			// found. Any other product gives Unknown.
			String productName = metaData.getDatabaseProductName().toLowerCase();
			if (productName.contains("mysql")) {
				return "MySQL";
			} else if (productName.contains("oracle")) {
				return "Oracle";
			} else {
				return "Unknown";
			}
		} catch (SQLException e) {
			throw new RuntimeException("Failed to determine database type", e);
		}
	}

	/**
	 * 获取所有bookrecno
	 * 
	 * @return List
	 */
	public List<Long> getBookrecnos() {
		// Keyset paging reads the whole table in ordered chunks without one huge result set. If a
		// chunk ends at id 12345, the next query asks for bookrecno > 12345.
		int batchSize = 10000; // 每批次查询大小
		List<Long> primaryKeys = new ArrayList<>();
		// Starting from 0 means that ids of 0 or below are never returned.
		Long lastId = 0L; // 初始值
		while (true) {
			List<Long> batch = fetchPrimaryKeysBatch(lastId, batchSize);
			// The loop stops only on an empty chunk, so a final short chunk costs one more round
			// trip.
			if (batch.isEmpty()) {
				break;
			}
			primaryKeys.addAll(batch);
			// This needs the ascending ORDER BY in fetchPrimaryKeysBatch, because the last element
			// must be the largest id seen so far.
			lastId = batch.get(batch.size() - 1); // 更新最后一个ID
			log.info("fetched " + batchSize + " bookrecnos from biblios...,getBookrecnos size:" + primaryKeys.size());
		}
		return primaryKeys;
	}

	private List<Long> fetchPrimaryKeysBatch(Long lastId, int batchSize) {
		// getDatabaseType returns "MySQL", which matches here ignoring case. Oracle and Unknown
		// both take the ROWNUM path below.
		if ("MYSQL".equalsIgnoreCase(getDatabaseType(jdbcTemplate))) {
			String querySql = "SELECT bookrecno FROM BIBLIOS WHERE bookrecno > ? ORDER BY bookrecno LIMIT ?";
			return jdbcTemplate.query(querySql, new Object[]{lastId, batchSize},
					(rs, rowNum) -> rs.getLong("bookrecno"));
		}
		// oracle 分页
		String querySql = "SELECT bookrecno FROM (SELECT bookrecno FROM BIBLIOS WHERE bookrecno > ? ORDER BY bookrecno) WHERE ROWNUM <= ?";
		// ORDER BY sits in the inner query because ROWNUM is assigned before ordering. Filtering
		// outside therefore keeps the first batchSize ids in order.
		return jdbcTemplate.query(querySql, new Object[]{lastId, batchSize},
				(rs, rowNum) -> rs.getLong("bookrecno"));
	}

	private Integer getTotalRowCount() {
		String countSql = "SELECT COUNT(*) FROM BIBLIOS";
		return jdbcTemplate.queryForObject(countSql, Integer.class);
	}
	/**
	 * 获取所有bookrecno By sql
	 * 
	 * @return List
	 */
	public List<Long> getBookrecnosBySql(String sql) {
		// Runs arbitrary SQL through the callback handler, so the statement must select a column
		// named bookrecno.
		List<Long> bookrecnos=null;
			bookrecnos = new ArrayList<Long>();
			jdbcTemplate.query(sql, new BookrecnoCallbackHandler(bookrecnos));
		return bookrecnos;
	}

	/**
	 * 书籍的行映射
	 */
	private static final class BibliosRowMapper implements RowMapper<Biblios> {
		/**
		 * 映射一行数据
		 * @param rs 数据
		 * @param rowNum 行序号
		 * @return Biblios
		 */
		@Override
		public Biblios mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Maps one row of the column list in QUERY_BIBLIOS_SQL, which the list query below
			// repeats, so a column added to one query must also be added to the other and mapped
			// here.
			Biblios biblios = new Biblios();
			biblios.setMarcContent(rs.getString("marccontent"));
			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setAuthor(rs.getString("author"));

            // Use getInt to handle numeric types properly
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

			// Using getInt ensuring these fields handle numbers correctly
			biblios.setState(rs.getInt("bibstate"));

			biblios.setLibcode(rs.getString("libcode"));

			// As with booktype and bibstate, getInt turns SQL NULL into 0.
			biblios.setIsDcSource(rs.getInt("isDcSource"));
			return biblios;
		}
	}

	/**
	 * 读取biblios表，通过bookrecno
	 * 
	 * @param bookrecno bookrecno
	 * @return Biblios
	 */
	public Biblios getBiblios(Long bookrecno) {
		// Returns null both when no row matches and when the query throws. Errors are logged, not
		// passed on.
		Biblios biblios = null;
		try {
			List<Biblios> bibliosList = jdbcTemplate.query(QUERY_BIBLIOS_SQL,
					new BibliosRowMapper(), bookrecno);
			if (bibliosList.size() > 0) {
				biblios = bibliosList.get(0);
			}
		} catch (Exception e) {
			log.error("Could not found bookrecno:" + bookrecno + ",error:"
					+ e.getMessage());
		}
		return biblios;
	}

	/**
	 * 读取biblios表，通过bookrecno
	 *
	 * @param bookrecnos bookrecno
	 * @return Biblios
	 */
	public List<Biblios> getBiblios(List<Long> bookrecnos) {
		List<Biblios> result = new LinkedList<>();
		try {
			String sql = "SELECT bookrecno, marcformat, booktype, marccontent, author, classno, controlno, isbn, issn, language, orderno, page, price, publisher, title, subject, pubdate, bibstate, libcode, ISDCSOURCE AS \"isDcSource\" FROM biblios WHERE bookrecno IN (:bookrecnos)";

			// 分批处理，每批1000条
			Lists.partition(bookrecnos, 1000).forEach(batch -> {
				NamedParameterJdbcTemplate namedJdbc = new NamedParameterJdbcTemplate(jdbcTemplate);
				MapSqlParameterSource params = new MapSqlParameterSource();
				params.addValue("bookrecnos", batch);

				List<Biblios> query = namedJdbc.query(sql, params, new BibliosRowMapper());
				result.addAll(query);
			});
		} catch (Exception e) {
			log.error("Batch query error for bookrecnoList: " + bookrecnos + ", error: ", e);
		}
		return result;
	}

	/**
	 * 读取更新的bookrecno
	 * 
	 * @param queryTime 查询时间
	 * @return List
	 */

	public List<Long> getUpdatedBookrecnoList(Timestamp queryTime) {
		// Merges ids logged in log_acq and log_cir, then those from type 1 express orders created
		// after queryTime. Each query is distinct on its own, but the merged list can repeat an id
		// found in more than one source.
		List<Long> updatedBookrecnoList = jdbcTemplate.queryForList(
				GET_UPDATED_BOOKRECNO_SQL, Long.class, queryTime);

		List<Long> logCirUpdatedBookrecnoList = jdbcTemplate.queryForList(
				GET_LOG_CIR_UPDATED_BOOKRECNO_SQL, Long.class, queryTime);

		updatedBookrecnoList.addAll(logCirUpdatedBookrecnoList);
		// If the express order query throws, its exception is dropped and only the two log lists
		// are returned.
		try {
			List<Long> orderInsertedBookrecnoList = jdbcTemplate.queryForList(
					EXPRESS_ORDER_INSERTED, Long.class, queryTime);
			updatedBookrecnoList.addAll(orderInsertedBookrecnoList);
		} catch (Exception e) {
		}
		return updatedBookrecnoList;
	}

	public List<Long> getUpdatedSerCheckBookrecnoList(Timestamp queryTime) {
		List<Long> updatedBookrecnoList = jdbcTemplate.queryForList(GET_UPDATED_SERCHECK_BOOKRECNO_SQL, Long.class,queryTime);
		return updatedBookrecnoList;
	}

	/**
	 * Gathers the distinct index strings for one record in a fixed order: titles, then authors,
	 * then subjects.
	 */
	public List<String> getSpellCheckValues(Long bookrecno){

		List<String> resultList = new ArrayList<>();
		List<String> titleList = jdbcTemplate.queryForList(GET_FROM_TITLE_IDX, String.class, bookrecno);
		List<String> authorList = jdbcTemplate.queryForList(GET_FROM_AUTHOR_IDX, String.class, bookrecno);
		List<String> subjectList = jdbcTemplate.queryForList(GET_FROM_SUBJECT_IDX, String.class, bookrecno);
		if(titleList!=null){
			resultList.addAll(titleList);
		}
		if(authorList!=null){
			resultList.addAll(authorList);
		}
		if(subjectList!=null){
			resultList.addAll(subjectList);
		}

		return resultList;
	}

	/**
	 * 读取更新还书时间后的bookrecno
	 * 
	 * @param queryTime 查询时间
	 * @return List
	 */

	public List<Long> getUpdatedReturnBookrecnoList(Timestamp queryTime) {
		// Picks records whose holdings had a log_cir entry of type 30002 after queryTime, joining
		// the logged barcode in data3 to holding.barcode.
		List<Long> updatedBookrecnoList = jdbcTemplate.queryForList(
				GET_UPDATE_RETURN_BOOKRECNO_SQL, Long.class, queryTime);
		return updatedBookrecnoList;
	}

	/**
	 * 读取最新入库的bookrecno
	 * 
	 * @param queryTime 查询时间
	 * @return List
	 */

	public List<Long> getUpdateNewHoldingBookrecnList(Timestamp queryTime) {
		// Uses holding.indate, so a record shows up once for its newest copies even when several
		// copies arrived.
		List<Long> updatedBookrecnoList = jdbcTemplate.queryForList(
				GET_UPDATE_NEW_HOLDING_BOOKRECNO_SQL, Long.class, queryTime);
		return updatedBookrecnoList;
	}

	/**
	 * 读取log_hold中更新的bookrecno
	 *
	 * @param queryTime 查询时间
	 * @return List
	 */

	public List<Long> getUpdatedHoldStateBookrecnoList(Timestamp queryTime) {
		List<Long> updatedBookrecnoList = jdbcTemplate.queryForList(
				GET_LOG_HOLD_UPDATED_BOOKRECNO_SQL, Long.class, queryTime);
		return updatedBookrecnoList;
	}
	
	public SystemOption getSystemOptionByOptionName(String optionName){
		try {
			// queryForObject throws when no row or more than one row matches the name. Both cases
			// are caught here, so null means missing, duplicated or failed.
			return (SystemOption) jdbcTemplate.queryForObject("select * from opac_system_options where option_name=?", new SystemOptionRowMapper(),optionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<SystemOption> getAllList(){
		return jdbcTemplate.query("select * from opac_system_options order by show_order desc", new SystemOptionRowMapper());
	}
	
	public Map<String,String> getOptionNameValueMap(){
		// Rows come in descending show_order, so when option names repeat, the later put wins, and
		// that is the row with the lower show_order.
		List<SystemOption> systemOptionList=this.getAllList();
		Map<String,String> optionNameValueMap=new HashMap<>();
		for(SystemOption systemOption:systemOptionList){
			optionNameValueMap.put(systemOption.getOptionName(),systemOption.getOptionValue());
		}
		return optionNameValueMap;
	}
	
	private static final class SystemOptionRowMapper implements RowMapper<SystemOption> {

		@Override
		public SystemOption mapRow(ResultSet rs, int rowNum) throws SQLException {
			SystemOption systemOption=new SystemOption();
			systemOption.setId(rs.getInt("id"));
			systemOption.setOptionName(rs.getString("option_name"));
			systemOption.setOptionValue(rs.getString("option_value"));
			systemOption.setIntroduction(rs.getString("introduction"));
			systemOption.setShowOrder(rs.getInt("show_order"));
			systemOption.setCreateTime(rs.getTimestamp("create_time"));
			systemOption.setLastModifiedTime(rs.getTimestamp("last_modified_time"));
			return systemOption;
		}
	}

	/**
	 * 查询页面点击量，查询失败时返回0
	 *
	 * @param bookrecno
	 * @return 点击量
	 */
	public int getPageClick(long bookrecno) {
		// A record with no click rows makes queryForObject throw an empty-result exception, which
		// is caught, so the method returns 0.
		int clickCount=0;
		try {
			clickCount = jdbcTemplate.queryForObject(PAGE_CLICK_COUNT, new Object[] { bookrecno },Integer.class);
		} catch (Exception e) {
		}
		return clickCount;
	}

	/**
	 * 通过对应的查询条件 分页查询 bookrecno
	 * @param queryWrapper
	 * @param page 第几页
	 * @param rows 每页多少行
	 * @return
	 */
	public Page<List<BibliosIndexVo>> getBookrecnoByParams(QueryWrapper queryWrapper, Long page,Long rows) {
		// The wrapper's condition text is inserted as the WHERE clause, or 1=1 when blank. GROUP
		// BY folds the rows that the holding join repeats, so each record is counted once.
		String subSql= "select b.bookrecno from biblios b  LEFT JOIN holding H ON b.bookrecno = H .BOOKRECNO where "+(StringUtils.isBlank(queryWrapper.getTargetSql())?"1=1 ":queryWrapper.getTargetSql())+" GROUP BY b.bookrecno";
		String totalSql="select count(*) as total from (%s) p";
		log.info("count sql : "+String.format(totalSql,subSql));
		// QueryGenerator.getValuePairs must supply values in the order of the placeholders in
		// getTargetSql, because they are bound by position.
		int totalSize=jdbcTemplate.queryForObject(String.format(totalSql,subSql), QueryGenerator.getValuePairs(queryWrapper).toArray(), Integer.class);
		log.info("count sql size: "+totalSize);
		// The page carries the total even when the data query below fails or returns nothing.
		Page rtnPage = new Page(page, rows,totalSize);
		List<Long> data = new LinkedList<>();
		if(StringUtils.equalsIgnoreCase("MYSQL",getDatabaseType(jdbcTemplate))){
			// For page 3 with 20 rows, the offset is 40, so ids 41 to 60 of the grouped result are
			// read.
			long offset = (page - 1) * rows;
			// mysql 分页
			String sql="SELECT * FROM (%s) p LIMIT ? OFFSET ?";
			sql=String.format(sql,subSql);
			log.info("sql : "+sql);
			try {
				List<Object> params=QueryGenerator.getValuePairs(queryWrapper);
				// Appended after the condition values to match LIMIT ? OFFSET ? in that order.
				params.add(rows);
				params.add(offset);
				jdbcTemplate.query(sql,new BookrecnoCallbackHandler(data), params.toArray());
			} catch (Exception e) {
				log.error("\u5206\u9875\u67e5\u8be2\u5f02\u5e38",e);
			}
		}else{
			// oracle 分页
			String sql="select * from (select p.*,rownum as rn from (%s)p) where "
					+ "rn>="+((page - 1) * rows + 1)+" and rn<="+ page*rows;
			sql=String.format(sql,subSql);
			log.info("sql : "+sql);
			try {
				jdbcTemplate.query(sql.toString(),new BookrecnoCallbackHandler(data),
						QueryGenerator.getValuePairs(queryWrapper).toArray());
				log.info("sql\u67e5\u8be2\u5b8c\u6210");
			}catch (Exception e){
				log.error(" error",e);
			}
		}

		// With no ids the page is returned with its total but no records set.
		if(CollectionUtils.isEmpty(data)){	return rtnPage;} //无数据 返回
		// The mapper is taken from the Spring context at call time and loads index rows for just
		// this page's ids in one IN query.
		List<BibliosIndexVo> bookrecno=WebApplicationManager.getBean(BibliosMapper.class).getBibliosIndexs((Wrapper) new QueryWrapper().in("bookrecno",data));
		rtnPage.setRecords(bookrecno);
		return rtnPage;
	}
	/**
	 * 通过对应的查询条件 查询 bookrecno
	 * @param queryWrapper
	 * @return
	 */
	public List<Long> getBookrecnoByParams(QueryWrapper queryWrapper) {
		// Builds the same grouped subquery as the paged version but reads every matching id. A
		// failed query is logged and returns the ids read so far, possibly none.
		String subSql= "select b.bookrecno from biblios b  LEFT JOIN holding H ON b.bookrecno = H .BOOKRECNO where "+(StringUtils.isBlank(queryWrapper.getTargetSql())?"1=1 ":queryWrapper.getTargetSql())+" GROUP BY b.bookrecno";
		List<Long> data = new LinkedList<>();
		try {
			jdbcTemplate.query(subSql.toString(),new BookrecnoCallbackHandler(data),
					QueryGenerator.getValuePairs(queryWrapper).toArray());
			log.info("sql\u67e5\u8be2\u5b8c\u6210");
		}catch (Exception e){
			log.error(" error",e);
		}
		return data;
	}


}
