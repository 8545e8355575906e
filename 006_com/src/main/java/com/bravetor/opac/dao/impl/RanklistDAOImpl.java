/*
 * Computes library ranking statistics from circulation logs, holdings, reader records and page
 * clicks, and keeps the results in named Spring caches keyed by a string built from the filter
 * values. Several rankings run in two steps: an aggregate query fills a map from book or reader id
 * to count, then a detail query loads the matching rows, the counts are merged in and the list is
 * sorted by total, highest first. Two shared static flags, state and countState, guard
 * recomputation: a guarded call that misses the cache while a computation is RUNNING returns null
 * instead of querying. setUpdate switches state to UPDATE, so state-guarded methods ignore cached
 * entries until a recomputation finishes and resets it to COMPLETED. The methods driven by
 * whereMap take their WHERE fragment, bind values and cache key from DaoUtil.mapResolveToWhere and
 * use the yearLoanCalc cache; all of them except getReaderRdTypeLoan are guarded by countState.
 */
package com.bravetor.opac.dao.impl;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.dao.RanklistDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.LibraryRanking;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.RankListMapper;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RanklistDAOImpl  implements RanklistDAO {
	static Log log = LogFactory.getLog(RanklistDAOImpl.class);
	
	/**
	 * Every cache name used in this class must be configured, because each getCache result is
	 * dereferenced at once.
	 */
	@Autowired
	private CacheManager cacheManager;
	
	/**
	 * Lifecycle of a shared computation: COMPLETED lets cached results be served, RUNNING makes
	 * uncached callers return null, and UPDATE makes the next call bypass the cache and recompute.
	 */
	public static enum ExecutionState {
		RUNNING, COMPLETED, UPDATE
	}
	/**
	 * Shared by every instance and thread. It guards the filtered getBookLoanRank, the filtered
	 * getReaderLoanRank, getBookHotRank, getCollegeLoanRank, getLibLoanRank and getLocalLoanRank,
	 * so a long computation in one of them makes uncached calls to any of the others return null.
	 */
	public static ExecutionState state = ExecutionState.COMPLETED;
	
	/**
	 * 统计重复查询的时候，在上次查询未完成时，直接返回null
	 */
	public static ExecutionState countState = ExecutionState.COMPLETED;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Used wherever a Java list is bound to IN (:name); the template expands the list into one
	 * placeholder per element.
	 */
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	private SystemOptionService systemOptionService;
	/**
	 * Runs the SQL for the filtered book loan ranking; the map built in getBookLoanRank is its
	 * only input.
	 */
	@Autowired
	private RankListMapper rankListMapper;
	
	/**
	 * Ranks books by loan count through RankListMapper, then adds per-book holding counts. The
	 * filter map and the cache key grow together. For the book type zxjyph, the library, location,
	 * circulation type and excluded book type filters are left out of both the map and the key.
	 */
	@Override
	public List<Ranking> getBookLoanRank(String libcode, String localcode,
			final String bookType, String cirType, String classno, int days,
			String[] exceptBookrecno,String[] exceptBookType) {
		// Keys are plain concatenations with single quotes stripped and no separators. For
		// example, libcode A and days 30 give BookLoanRank:libcode=Adays=30.
		String key = "BookLoanRank:";
		Map<String, Object> map = new HashMap<>();
		
		if(StringUtils.isNotEmpty(libcode) && !StringUtils.trimToEmpty(bookType).equals("zxjyph")){
			map.put("libcode", libcode);
			key += "libcode="+libcode.replaceAll("'", "");
		}
		if(StringUtils.isNotEmpty(localcode) && !StringUtils.trimToEmpty(bookType).equals("zxjyph")){
			map.put("localcode", localcode);
			key += "localcode="+localcode.replaceAll("'", "");
		}
		// For zxjyph the key still records bookType, so its results are cached apart, but the map
		// leaves it out.
		if(StringUtils.isNotEmpty(bookType)){
			if(!StringUtils.trimToEmpty(bookType).equals("zxjyph"))
				map.put("bookType", bookType);
			key += "bookType="+bookType.replaceAll("'", "");
		}
		if(StringUtils.isNotEmpty(cirType) && !StringUtils.trimToEmpty(bookType).equals("zxjyph")){
			map.put("cirType", cirType);
			key += "cirtype="+cirType.replaceAll("'", "");
		}
		if(StringUtils.isNotEmpty(classno)){
			// A one-character class number becomes a prefix pattern (A gives A%), and a longer one
			// is passed unchanged. The key keeps the raw value either way.
			if(classno.length()==1){
				map.put("classno", classno+"%");
			}else{
				map.put("classno", classno);
			}
			key += "classno="+classno.replaceAll("'", "");
			
		}
		// Zero or negative days adds no time filter to the map or the key.
		if(days>0){
			map.put("days", days);
			key += "days="+days;
		}


		MapSqlParameterSource parameters = new MapSqlParameterSource();
		
		// Ids are joined with no separator, so the ids 12 and 3 add 123 to the key. The mapper
		// receives the raw array.
		if(ArrayUtils.isNotEmpty(exceptBookrecno)){
			map.put("exceptBookrecno", exceptBookrecno);
			key += "exceptBookrecno="+StringUtils.join(exceptBookrecno);
			parameters.addValue("exceptBookrecno", Arrays.asList(exceptBookrecno));
		}
		if(!StringUtils.trimToEmpty(bookType).equals("zxjyph") && ArrayUtils.isNotEmpty(exceptBookType)){
			map.put("exceptBookType", exceptBookType);
			key += "exceptBookType="+StringUtils.join(exceptBookType);
			parameters.addValue("exceptBookType", Arrays.asList(exceptBookType));
		}
		
		String cacheName = "bookLoanRank";
		Cache cache = cacheManager.getCache(cacheName);
		// A cached list is served unless state is UPDATE. The stored list object itself is
		// returned.
		if(state != ExecutionState.UPDATE && cache.get(key) != null)
			return (List<Ranking>)cache.get(key).get();
			
		// Only reached on a miss or during UPDATE. If another computation holds the flag, the
		// caller receives null and must handle it.
		if(state == ExecutionState.RUNNING)
			return null;
		
		// The flag is set before the try block, so both the catch block and the normal path return
		// it to COMPLETED. The rethrown RuntimeException carries only the original message.
		state = ExecutionState.RUNNING;
		List<Ranking> ranklist = null;
		try {
			Map<Long, Integer> countMap = new HashMap<>();
			
			List<Map<String,Object>> resultList = new ArrayList<>();
			// zxjyph selects listBookLoanRankSpe and every other type uses listBookLoanRank; both
			// take the same map.
			if(StringUtils.trimToEmpty(bookType).equals("zxjyph")){
				resultList = rankListMapper.listBookLoanRankSpe(map);
			}else{
				resultList = rankListMapper.listBookLoanRank(map);
			}
			int count = 0;
			// Rows are recorded while the pre-increment count is 0 through 50, so up to 51 books
			// enter countMap. The cap is lifted for zxjyph only when the GLOBAL_LIBRARY_CODE
			// option equals the listed value.
			int max = 50;
			if(StringUtils.trimToEmpty(bookType).equals("zxjyph") && "EXJ0996013".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
				max = Integer.MAX_VALUE;
			} 
			ranklist = new ArrayList<>();
			// Every row becomes a Ranking in mapper order, including rows past the cap; only
			// capped rows supply ids for the holding query. Each row must contain bookrecno and
			// totalnum. Biblios fields are filled by fastjson, which matches the row map's keys to
			// Biblios properties, so the mapper's column aliases decide which fields are set.
			for(Map<String,Object> resultMap : resultList){
				if(count++ <= max){
					countMap.put(Long.parseLong(resultMap.get("bookrecno").toString()), Integer.parseInt(resultMap.get("totalnum").toString()));
				}
				Ranking r = new Ranking();
				r.setBiblios(JSON.toJavaObject((JSON) JSON.toJSON(resultMap), Biblios.class));
				ranklist.add(r);
			}
			
			// Holding counts come from one grouped query. GROUP BY makes each bookrecno unique,
			// which Collectors.toMap needs because it rejects duplicate keys. Lookups use the Long
			// bookrecno, so a book missing from either map gets null from that lookup.
			if(countMap.size()>0){
				parameters = new MapSqlParameterSource();
				parameters.addValue("bookrecno", new ArrayList<>(countMap.keySet()));
				String holdSql = "select bookrecno ,count(1) holdcount "
						+ " from holding where bookrecno in (:bookrecno) GROUP BY bookrecno";
				
				Map<Long, Long> collect = namedParameterJdbcTemplate.queryForList(holdSql,parameters).stream().collect(Collectors.toMap(k -> Long.parseLong(k.get("bookrecno").toString()),
						v -> Long.parseLong(v.get("holdcount").toString())));
				
				for(Ranking ranking : ranklist){
					ranking.setTotalNum(countMap.get(ranking.getBiblios().getBookrecno()));
					ranking.setHoldNum(collect.get(ranking.getBiblios().getBookrecno()));
				}
			}
			
			// The list is cached in the order the mapper returned it; this method does not sort
			// it.
			cache.put(key, ranklist);
		} catch (Exception e) {
			state = ExecutionState.COMPLETED;
			throw new RuntimeException(e.getMessage());
		}
		state = ExecutionState.COMPLETED;
			
		return ranklist;
	}
	
	/**
	 * Ranks books by loan count from the circulation log, using conditions from whereMap, and
	 * keeps the top howMuch. The leading where 1 = 1 is removed so the remaining conditions, which
	 * must start with and, can be appended to the subquery's own WHERE.
	 */
	@Override
	public List<Ranking> getBookLoanRank(Map<String, Object> whereMap, final int howMuch) {
		DaoUtil.mapResolveToWhere(whereMap);
		String where_sql = (String)whereMap.get("where_sql");
		where_sql = where_sql.replace("where 1 = 1", "");
		List<Object> value_list = (List<Object>)whereMap.get("value_list");
		String cache_key = (String)whereMap.get("cache_key");
		Cache cache = null;
		// With no cache_key, the result is computed but neither looked up nor stored.
		if(cache_key != null) {
			String cacheName = "yearLoanCalc";
			cache = cacheManager.getCache(cacheName);
			if(countState != ExecutionState.UPDATE && cache.get(cache_key) != null)
				return (List<Ranking>)cache.get(cache_key).get();
		}

		// The inner query joins type 30001 log rows to holdings by trimmed barcode and to biblios,
		// so where_sql may test l, h or b columns. The outer query counts loans per book, highest
		// first.
		String sql = "select bookrecno, count(*) as totalnum from " +
				"(select h.bookrecno, l.data3 from log_cir l, holding h, biblios b  " +
				"where l.logtype='30001' and h.barcode=trim(l.data3) and h.bookrecno=b.bookrecno  %s) " +
				"group by bookrecno order by totalnum desc";
		sql = String.format(sql, where_sql);
			
		// This check comes after the cache read, so cached results are still served while another
		// computation runs.
		if(countState == ExecutionState.RUNNING)
			return null;
		
		log.info("create cache sql: " + sql);
		
		countState = ExecutionState.RUNNING;
		List<Ranking> ranklist = null;
		
		try {
			final Map<Long, Integer> countMap = new HashMap<>();
			// rs.next() runs before the counter test. With howMuch 10, rows 1 to 10 are stored and
			// row 11 is read but dropped; howMuch 0 stores nothing and yields an empty list.
			jdbcTemplate.query(sql, value_list.toArray(),new ResultSetExtractor<Integer>() {
				@Override
				public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
					int ind = 0;
					while(rs.next() && ind++<howMuch){
						countMap.put(rs.getLong("bookrecno"), rs.getInt("totalnum"));
					}
						
					return ind;
				}
			});
			
			ranklist = new ArrayList<>();
			// The detail query returns rows in no set order and omits ids that have no biblios
			// row. Counts are therefore merged by bookrecno and the list is sorted afterwards.
			if(countMap.size() >0) {
				MapSqlParameterSource parameters = new MapSqlParameterSource();
				parameters.addValue("bookrecno", new ArrayList<>(countMap.keySet()));
				
				String querySQL = "select title,publisher,author,bookrecno,pubdate,isbn from biblios where bookrecno in (:bookrecno)";
				
				ranklist = namedParameterJdbcTemplate.query(querySQL,parameters, new BookRankRowMapper());
				
				for(Ranking ranking : ranklist) {
					ranking.setTotalNum(countMap.get(ranking.getBiblios().getBookrecno()));
				}
				
				Collections.sort(ranklist, comparator);
			}
			
			if(cache != null)
				cache.put(cache_key, ranklist);
		} catch (Exception e) {
			countState = ExecutionState.COMPLETED;
			throw new RuntimeException(e.getMessage());
		}
		countState = ExecutionState.COMPLETED;
		return ranklist;
	}
	
	/**
	 * Maps each top-level category name (parentid 0) to its description; a repeated name keeps the
	 * last row read. The result is not cached.
	 */
	@Override
	public Map<String, String> getTreeCategoryOfBook() {
		String sql = "SELECT name,categorydesc from  book_stat_category "
				+ " where parentid = 0";
		
		final Map<String, String> map = new HashMap<>();
		jdbcTemplate.query(sql, new ResultSetExtractor<Integer>() {
			@Override
			public Integer extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				while(rs.next()){
					map.put(rs.getString("name"), rs.getString("categorydesc"));
				}
				return map.size();
			}
		});
		
		return map;
	}
	
	
	/**
	 * Fills only the six biblios columns of the detail queries; the caller sets the total
	 * afterwards.
	 */
	private static final class BookRankRowMapper implements RowMapper<Ranking>{

		@Override
		public Ranking mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			Ranking ranking = new Ranking();
			Biblios biblios = new Biblios();
			biblios.setTitle(rs.getString("title"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setPubdate(rs.getString("pubdate"));
			biblios.setIsbn(rs.getString("isbn"));
			ranking.setBiblios(biblios);
			return ranking;
		}
		
	}
	
	/**
	 * Orders by total, highest first, by subtracting: totals 5 and 9 compare as 9 - 5 = 4, which
	 * places the 9 first. All sorted rankings in this class share it.
	 */
	private Comparator<Ranking> comparator =  new Comparator<Ranking>() {
		@Override
		public int compare(Ranking o1, Ranking o2) {
			return o2.getTotalNum() - o1.getTotalNum();
		}
	};

	
	/**
	 * Counts distinct loaned barcodes per call-number class letter and adds a total entry. The
	 * letters handled are A to K, N to V, X and Z, and the WHERE clause keeps only call numbers
	 * that start with one of them, so the CASE never yields null. where_sql is appended after that
	 * letter filter and must start with and; the joins to log_cir and reader let it test log and
	 * reader columns.
	 */
	@Override
	public Map<String,Integer> getBookTypeLoan(Map<String, Object> whereMap){
		DaoUtil.mapResolveToWhere(whereMap);
		String where_sql = (String)whereMap.get("where_sql");
		where_sql = where_sql.replace("where 1 = 1","");
		List<Object> value_list = (List<Object>)whereMap.get("value_list");
		String cache_key = (String)whereMap.get("cache_key");
		Cache cache = null;
		// Same cache rule as the book ranking: a cached map is served unless countState is UPDATE,
		// and nothing is cached without a cache_key.
		if(cache_key != null) {
			String cacheName = "yearLoanCalc";
			cache = cacheManager.getCache(cacheName);
			if(countState != ExecutionState.UPDATE && cache.get(cache_key) != null)
				return (Map<String, Integer>) cache.get(cache_key).get();
		}
		String sql = "select CASE  WHEN upper(holding.callno) like 'A%' THEN  'A'  "+
                                    "WHEN upper(holding.callno) like 'B%' THEN  'B'  "+
                                    "WHEN upper(holding.callno) like 'C%' THEN  'C'  "+
                                    "WHEN upper(holding.callno) like 'D%' THEN  'D'  "+
                                    "WHEN upper(holding.callno) like 'E%' THEN  'E'  "+
                                    "WHEN upper(holding.callno) like 'F%' THEN  'F'  "+
                                    "WHEN upper(holding.callno) like 'G%' THEN  'G'  "+
                                    "WHEN upper(holding.callno) like 'H%' THEN   'H'   "+
                                    "WHEN upper(holding.callno) like 'I%' THEN   'I'   "+
                                    "WHEN upper(holding.callno) like 'J%' THEN   'J'   "+
                                    "WHEN upper(holding.callno) like 'K%' THEN   'K'   "+
                                    "WHEN upper(holding.callno) like 'N%' THEN   'N'   "+
                                    "WHEN upper(holding.callno) like 'O%' THEN   'O'   "+
                                    "WHEN upper(holding.callno) like 'P%' THEN   'P'   "+
                                    "WHEN upper(holding.callno) like 'Q%' THEN   'Q'   "+
                                    "WHEN upper(holding.callno) like 'R%' THEN   'R'   "+
                                    "WHEN upper(holding.callno) like 'S%' THEN   'S'   "+
                                    "WHEN upper(holding.callno) like 'T%' THEN   'T'   "+
                                    "WHEN upper(holding.callno) like 'U%' THEN   'U'   "+
                                    "WHEN upper(holding.callno) like 'V%' THEN   'V'   "+
                                    "WHEN upper(holding.callno) like 'X%' THEN   'X'  "+
									"WHEN upper(holding.callno) like 'Z%' THEN   'Z'  "+

										  "END booktype, "+
                                 "count(distinct data3) cou "+
                                  "FROM holding "+
                             "RIGHT OUTER JOIN log_cir l "+
                                 "ON holding.BARCODE = l.DATA3 "+
                             "LEFT OUTER JOIN reader "+
                                  "ON l.DATA2 = reader.RDID "+
                                  "WHERE  "+
                                  "(upper(holding.callno) like 'A%' or upper(holding.callno) like 'B%' or "+
                                  "upper(holding.callno) like 'C%' or upper(holding.callno) like 'D%' or  "+
                                  "upper(holding.callno) like 'E%' or upper(holding.callno) like 'F%' or  "+
                                  "upper(holding.callno) like 'G%' or upper(holding.callno) like 'H%' or  "+
                                  "upper(holding.callno) like 'I%' or upper(holding.callno) like 'J%' or  "+
                                  "upper(holding.callno) like 'K%' or upper(holding.callno) like 'N%' or  "+
                                  "upper(holding.callno) like 'O%' or upper(holding.callno) like 'P%' or  "+
                                  "upper(holding.callno) like 'Q%' or upper(holding.callno) like 'R%' or  "+
                                  "upper(holding.callno) like 'S%' or upper(holding.callno) like 'T%' or  "+
                                  "upper(holding.callno) like 'U%' or upper(holding.callno) like 'V%' or  "+
                                  "upper(holding.callno) like 'X%' or upper(holding.callno) like 'Z%') "+

                        where_sql+"  "+
 "GROUP BY CASE    "+
                                 "WHEN upper(holding.callno) like 'A%' THEN     "+    "'A'    "+
                                 "WHEN upper(holding.callno) like 'B%' THEN     "+    "'B'    "+
                                 "WHEN upper(holding.callno) like 'C%' THEN     "+    "'C'    "+
                                 "WHEN upper(holding.callno) like 'D%' THEN     "+    "'D'    "+
                                 "WHEN upper(holding.callno) like 'E%' THEN     "+    "'E'    "+
                                 "WHEN upper(holding.callno) like 'F%' THEN     "+    "'F'    "+
                                 "WHEN upper(holding.callno) like 'G%' THEN     "+    "'G'    "+
                                 "WHEN upper(holding.callno) like 'H%' THEN     "+    "'H'    "+
                                 "WHEN upper(holding.callno) like 'I%' THEN     "+    "'I'    "+
                                 "WHEN upper(holding.callno) like 'J%' THEN     "+    "'J'    "+
                                 "WHEN upper(holding.callno) like 'K%' THEN     "+    "'K'    "+
                                 "WHEN upper(holding.callno) like 'N%' THEN     "+    "'N'    "+
                                 "WHEN upper(holding.callno) like 'O%' THEN     "+    "'O'    "+
                                 "WHEN upper(holding.callno) like 'P%' THEN     "+    "'P'    "+
                                 "WHEN upper(holding.callno) like 'Q%' THEN     "+    "'Q'    "+
                                 "WHEN upper(holding.callno) like 'R%' THEN     "+    "'R'    "+
                                 "WHEN upper(holding.callno) like 'S%' THEN     "+    "'S'    "+
                                 "WHEN upper(holding.callno) like 'T%' THEN     "+    "'T'    "+
                                 "WHEN upper(holding.callno) like 'U%' THEN     "+    "'U'    "+
                                 "WHEN upper(holding.callno) like 'V%' THEN     "+    "'V'    "+
                                 "WHEN upper(holding.callno) like 'X%' THEN     "+
								"'X'                                             "+
								"WHEN upper(holding.callno) like 'Z%' THEN                                             "+
								"'Z'                                             "+
								"  "+
								"	   END ";
// As in the other countState methods, a cache miss during another computation returns null.
if(countState == ExecutionState.RUNNING)
	return null;

log.info("create cache sql: " + sql);

countState = ExecutionState.RUNNING;

		final Map<String, Integer> countMap = new HashMap<>();
 try {
	jdbcTemplate.query(sql, value_list.toArray(),new ResultSetExtractor<Integer>() {
		@Override
		public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
			// Each copy counts once per letter, and total is the sum of those per-letter counts,
			// so letters A at 3 and B at 2 give a total of 5.
			int total = 0;
			while(rs.next()){
				int cou = rs.getInt("cou");
				countMap.put(rs.getString("booktype"), cou);
				total += cou;
				}
				countMap.put("total", total);
				return countMap.size();
			}
		});
	// The same countMap object is cached and returned.
	if(cache != null)
	cache.put(cache_key, countMap);
	} catch (Exception e) {
	countState = ExecutionState.COMPLETED;
	throw new RuntimeException(e.getMessage());
	}
	countState = ExecutionState.COMPLETED;
	return countMap;
	}
	
	
	/**
	 * Ranks readers by number of type 30001 loans, optionally limited by library, reader type,
	 * recent days and excluded reader types. Up to 51 readers are kept, then their details are
	 * loaded from the reader table.
	 */
	@Override
	public List<Ranking> getReaderLoanRank(String libcode, String rdtype,
			int days, String[] exceptReaderType) {
		String key = "ReaderLoanRank:";
		String limit = "";
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		if(StringUtils.isNotEmpty(libcode)){
			limit += " and r.rdlib=:libcode";
			key += "rdlib="+libcode.replaceAll("'", "");
			parameters.addValue("libcode", libcode);
		}
		if(StringUtils.isNotEmpty(rdtype)){
			limit += " and r.rdtype=:rdtype";
			key += "rdtype="+rdtype.replaceAll("'", "");
			parameters.addValue("rdtype", rdtype);
		}
		// days is an int written into the SQL text, and sysdate minus N covers the last N days; 7
		// gives l.regtime>sysdate-7.
		if(days>0){
			limit += " and l.regtime>sysdate-"+days;
			key += "days="+days;
		}
		if(ArrayUtils.isNotEmpty(exceptReaderType)){
			limit += " and r.rdtype not in (:exceptReaderType)";
			key += "exceptReaderType="+StringUtils.join(exceptReaderType);
			parameters.addValue("exceptReaderType", Arrays.asList(exceptReaderType));
		}
		// %s receives the limit fragment, each part of which begins with and.
		String sql = "select count(*) as loancount, data2 from log_cir l, reader r where logtype='30001' and data2 is not null and r.rdid=data2 %s group by data2 order by loancount desc";
		sql=String.format(sql, limit);
		
		String cacheName = "readerLoanRank";
		Cache cache = cacheManager.getCache(cacheName);
		if(state != ExecutionState.UPDATE && cache.get(key) != null)
			return (List<Ranking>)cache.get(key).get();
			
		if(state == ExecutionState.RUNNING)
			return null;
		
		log.info("create cache sql: " + sql);
		state = ExecutionState.RUNNING;
		List<Ranking> ranklist = null;
		try {
			final Map<String, Integer> countMap = new HashMap<>();
			namedParameterJdbcTemplate.query(sql, parameters, new ResultSetExtractor<Integer>() {
				@Override
				public Integer extractData(final ResultSet rs)
						throws SQLException {
					int count = 0;
					// Same cap as the filtered book ranking: counts 0 to 50 pass, so at most 51
					// readers are kept.
					while(rs.next() && count++ <= 50){
						countMap.put(rs.getString("data2"), rs.getInt("loancount"));
					}
					
					return count;
				}
			});
			
			ranklist = new ArrayList<>();
			if(countMap.size() >0) {
				parameters = new MapSqlParameterSource();
				parameters.addValue("rdid", new ArrayList<>(countMap.keySet()));
				String sql2 = "select rdid,rdloginid,rdname,rdtype,rdunit from reader where rdid in (:rdid)";
				// Readers are matched back by rdid, and an id with no reader row drops out before
				// sorting.
				ranklist = namedParameterJdbcTemplate.query(sql2,parameters, new ReaderLoanRankRowMapper());
				for(Ranking ranking : ranklist) {
					ranking.setTotalNum(countMap.get(ranking.getReader().getRdid()));
				}
				
				Collections.sort(ranklist, comparator);
			}
			
			cache.put(key, ranklist);
		} catch (Exception e) {
			state = ExecutionState.COMPLETED;
			throw new RuntimeException(e.getMessage());
		}
		state = ExecutionState.COMPLETED;
			
		return ranklist;
	}
	
	/**
	 * Reader counterpart of getBookLoanRank with whereMap. It uses the same stripped where_sql,
	 * the same countState guard and the same howMuch cutoff, in which the row after the last kept
	 * one is read but not stored.
	 */
	@Override
	public List<Ranking> getReaderLoanRank(Map<String, Object> whereMap, final int howMuch) {
		DaoUtil.mapResolveToWhere(whereMap);
		String where_sql = (String)whereMap.get("where_sql");
		where_sql = where_sql.replace("where 1 = 1", "");
		List<Object> value_list = (List<Object>)whereMap.get("value_list");
		String cache_key = (String)whereMap.get("cache_key");
		Cache cache = null;
		if(cache_key != null) {
			String cacheName = "yearLoanCalc";
			cache = cacheManager.getCache(cacheName);
			if(countState != ExecutionState.UPDATE && cache.get(cache_key) != null)
				return (List<Ranking>)cache.get(cache_key).get();

		}
		String sql = "select count(*) as loancount, data2 from log_cir l, reader r where logtype='30001' and data2 is not null and r.rdid=data2 %s group by data2 order by loancount desc";
		sql = String.format(sql, where_sql);
		
		if(countState == ExecutionState.RUNNING)
			return null;
		
		log.info("create cache sql: " + sql);
		
		countState = ExecutionState.RUNNING;
		List<Ranking> ranklist = null;
		
		try {
			final Map<String, Integer> countMap = new HashMap<>();
			jdbcTemplate.query(sql, value_list.toArray(),new ResultSetExtractor<Integer>() {

				@Override
				public Integer extractData(ResultSet rs)
						throws SQLException, DataAccessException {
					int ind = 0;
					while(rs.next() && ind++<howMuch){
						countMap.put(rs.getString("data2"), rs.getInt("loancount"));
					}
					return ind;
				}
			});
			
			ranklist = new ArrayList<>();
			if(countMap.size() >0) {
				MapSqlParameterSource parameters = new MapSqlParameterSource();
				parameters.addValue("rdid", new ArrayList<>(countMap.keySet()));
				String sql2 = "select rdid,rdloginid,rdname,rdtype,rdunit from reader where rdid in (:rdid)";
				ranklist = namedParameterJdbcTemplate.query(sql2,parameters, new ReaderLoanRankRowMapper());
				
				for(Ranking ranking : ranklist) {
					ranking.setTotalNum(countMap.get(ranking.getReader().getRdid()));
				}
				
				Collections.sort(ranklist, comparator);
			}
			
			if(cache != null)
				cache.put(cache_key, ranklist);
		} catch (Exception e) {
			countState = ExecutionState.COMPLETED;
			throw new RuntimeException(e.getMessage());
		}
		countState = ExecutionState.COMPLETED;
		return ranklist;
	}

	/**
	 * Totals loans per reader type and adds a total entry. Unlike the other whereMap methods,
	 * where_sql keeps its leading WHERE, and no countState guard applies: a cached map is returned
	 * even during UPDATE, and simultaneous misses each run the query.
	 */
	@Override
	public Map<String,Integer> getReaderRdTypeLoan(Map<String, Object> whereMap) {
		DaoUtil.mapResolveToWhere(whereMap);
		String where_sql = (String)whereMap.get("where_sql");
		List<Object> value_list = (List<Object>)whereMap.get("value_list");
		String cache_key = (String)whereMap.get("cache_key");
		Cache cache = null;
		if(cache_key != null) {
			String cacheName = "yearLoanCalc";
			cache = cacheManager.getCache(cacheName);
			if(cache.get(cache_key) != null)
				return (Map<String, Integer>) cache.get(cache_key).get();
		}

		// After formatting, the query reads FROM log_cir l, reader r, then where_sql, then AND
		// data2 IS NOT NULL, so where_sql must open the WHERE clause.
		String sql = "SELECT COUNT (*) AS loancount,r.rdtype rdtype FROM log_cir l, reader r %s AND data2 IS NOT NULL AND r.rdid = data2 GROUP BY r.rdtype ORDER BY loancount DESC";
		sql = String.format(sql, where_sql);

		final Map<String, Integer> countMap = new HashMap<>();
		jdbcTemplate.query(sql, value_list.toArray(),new ResultSetExtractor<Integer>() {
			@Override
			public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
				int total = 0;
				while(rs.next()){
					int loancount = rs.getInt("loancount");
					countMap.put(rs.getString("rdtype"), loancount);
					total += loancount;
				}
				// total is the sum of the per-type counts; the extractor's return value is not
				// used.
				countMap.put("total", total);
				return total;
			}
		});
		if(cache != null)
			cache.put(cache_key, countMap);

		return countMap;
	}
	
	/**
	 * The column labels are upper case. JDBC looks up result set labels without regard to case, so
	 * they match the lower-case select list.
	 */
	private static final class ReaderLoanRankRowMapper implements RowMapper<Ranking>{

		@Override
		public Ranking mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			Ranking ranking = new Ranking();
			Reader reader = new Reader();
			reader.setRdid(rs.getString("RDID"));
			reader.setRdLoginId(rs.getString("RDLOGINID"));
			reader.setRdName(rs.getString("RDNAME"));
			reader.setRdType(rs.getString("RDTYPE"));
			reader.setRdUnit(rs.getString("RDUNIT"));
			ranking.setReader(reader);
			return ranking;
		}
		
	}
	
	/**
	 * Counts loans per reader unit over an optional day window and leaves out null units. A single
	 * query is mapped straight to Rankings, in the SQL's order, highest first.
	 */
	@Override
	public List<Ranking> getCollegeLoanRank(int days){
		String key = "CollegeLoanRank:";
		String limit = "";
		if(days>0){
			limit += " and l.regtime>sysdate-"+days;
			key += "days="+days;
		}
		String sql = "select count(*) as loancount, rdunit from log_cir l, reader r where logtype='30001' and data2 is not null and r.rdid=data2 %s  and rdunit is not null group by rdunit order by loancount desc";
		sql=String.format(sql, limit);

		String cacheName = "collegeLoanRank";
		Cache cache = cacheManager.getCache(cacheName);
		if(state != ExecutionState.UPDATE && cache.get(key) != null)
			return (List<Ranking>)cache.get(key).get();
			
		if(state == ExecutionState.RUNNING)
			return null;
		
		log.info("create cache sql: " + sql);
		state = ExecutionState.RUNNING;
		List<Ranking> ranks = new ArrayList<>();
		try {
			ranks = jdbcTemplate.query(sql, new CollegeLoanRankRowMapper());
			cache.put(key,ranks);
		} catch (Exception e) {
			// A failed query is only logged. The empty list is returned but not cached, so the
			// next call runs the query again.
			log.error("Getting college loan rank error.\n"+e);
		}
		// state is reset on both the success and the logged-error path, so a failure does not
		// leave it RUNNING.
		state = ExecutionState.COMPLETED;
		return ranks;
	}
	
	/**
	 * Puts the rdunit value in the college field. getLibLoanRank reuses this mapper by aliasing
	 * the library short name as rdunit.
	 */
	private static final class CollegeLoanRankRowMapper implements RowMapper<Ranking>{
		@Override
		public Ranking mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			Ranking ranking = new Ranking();
			ranking.setCollege(rs.getString("RDUNIT"));
			ranking.setTotalNum(rs.getInt("LOANCOUNT"));
			return ranking;
		}
		
	}

	/**
	 * Ranks books by summed page clicks, with optional book type, class number, starting month and
	 * exclusion lists, and keeps up to 51 books. Caching and the state guard work as in the
	 * filtered loan rankings.
	 */
	@Override
	public List<Ranking> getBookHotRank(String bookType, String classno, int year,
			int month, String[] exceptBookrecno,String[] exceptBookType) {
		String key = "BookHotRank:";
		String limit = "";
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		if(StringUtils.isNotEmpty(bookType)){
			limit += " and b.bookType=:bookType";
			key += "bookType="+bookType.replaceAll("'", "");
			parameters.addValue("bookType", bookType);
		}
		if(StringUtils.isNotEmpty(classno)){
			if(classno.length()==1){
				limit += " and b.classno like :classno";
				parameters.addValue("classno", classno+"%");
			}else{
				limit += " and b.classno=:classno";
				parameters.addValue("classno", classno);
			}
			key += "classno="+classno.replaceAll("'", "");
			
		}
		// Keeps click rows from month M of year Y onward: for year Y and month 3, months 3 to 12
		// of Y and every later year pass. Both values must be positive; otherwise no date filter
		// is applied and nothing is added to the key.
		if(year>0 && month>0){
			limit += " and (p.date_year>"+year+" or (p.date_year="+year+" and p.date_month>="+month+"))";
			key += "year="+year;
			key += "month="+month;
			
		}


		if(ArrayUtils.isNotEmpty(exceptBookrecno)){
			limit += " and b.bookrecno not in (:exceptBookrecno)";
			key += "exceptBookrecno="+StringUtils.join(exceptBookrecno);
			parameters.addValue("exceptBookrecno", Arrays.asList(exceptBookrecno));
		}
		if(ArrayUtils.isNotEmpty(exceptBookType)){
			limit += " and b.booktype not in (:exceptBookType)";
			key += "exceptBookType="+StringUtils.join(exceptBookType);
			parameters.addValue("exceptBookType", Arrays.asList(exceptBookType));
		}
		String sql = "select p.bookrecno,sum(clickcount) totalnum from page_clicks p, biblios b where p.bookrecno=b.bookrecno %s  group by p.bookrecno order by totalnum desc";
		sql=String.format(sql, limit);
		
		String cacheName = "bookHotRank";
		Cache cache = cacheManager.getCache(cacheName);
		if(state != ExecutionState.UPDATE && cache.get(key) != null)
			return (List<Ranking>)cache.get(key).get();
			
		if(state == ExecutionState.RUNNING)
			return null;
		
		log.info("create cache sql: " + sql);
		state = ExecutionState.RUNNING;
		List<Ranking> ranklist = null;
		try {
			final Map<Long, Integer> countMap = new HashMap<>();
			namedParameterJdbcTemplate.query(sql, parameters, new ResultSetExtractor<Integer>() {
				@Override
				public Integer extractData(final ResultSet rs)
						throws SQLException {
					int count = 0;
					// Counts 0 to 50 pass, so at most 51 books reach the detail query.
					while(rs.next() && count++ <= 50){
						countMap.put(rs.getLong("bookrecno"), rs.getInt("totalnum"));
					}
					return count;
				}
			});
			
			ranklist = new ArrayList<>();
			if(countMap.size()>0){
				parameters = new MapSqlParameterSource();
				parameters.addValue("bookrecno", new ArrayList<>(countMap.keySet()));
				String querySQL = "select title,publisher,author,bookrecno,pubdate,isbn from biblios where bookrecno in (:bookrecno)";
				ranklist = namedParameterJdbcTemplate.query(querySQL,parameters, new BookRankRowMapper());
				// Totals are merged by bookrecno, and every ranked book gets the same fixed cover
				// path before sorting.
				for(Ranking ranking : ranklist){
					ranking.setTotalNum(countMap.get(ranking.getBiblios().getBookrecno()));
					//获取图书封面
					ranking.getBiblios().setCoverUrl("/opacgittest/faq/getImage/201");
				}
				
				Collections.sort(ranklist, comparator);
			}
			
			cache.put(key, ranklist);
		} catch (Exception e) {
			state = ExecutionState.COMPLETED;
			throw new RuntimeException(e.getMessage());
		}
		state = ExecutionState.COMPLETED;
			
		return ranklist;
		
	}
	
	/**
	 * Returns the bookrecno values listed in rankexception for the given type as strings; when
	 * there are no rows the array is empty.
	 */
	@Override
	public String[] getExceptBookrecno(int type){
		List<String> bookrecnoList = new ArrayList<>();
		List<Map<String, Object>> bookrecnoMapList = jdbcTemplate.queryForList("select bookrecno from rankexception where type=?",new Object[]{type});
		for(Map<String, Object> bookrecnoMap : bookrecnoMapList){
			bookrecnoList.add(bookrecnoMap.get("bookrecno").toString());
		}
		String[] r = new String[bookrecnoList.size()];
		return bookrecnoList.toArray(r);
	}
	/**
	 * StringUtils.split returns null for a null option and skips empty pieces, so a,,b gives a and
	 * b. Callers treat a null or empty array as no exclusion.
	 */
	@Override
	public String[] getExceptBookType(){
		//从系统参数获取不显示的类型
		String filterBookType = systemOptionService.getOptionValue("filterBookType");
		return StringUtils.split(filterBookType, ",");
	}
	@Override
	public String[] getExceptReaderType(){
		return null;
	}
	
	/**
	 * Empties only the bookLoanRank, readerLoanRank and bookHotRank caches. The collegeLoanRank,
	 * libLoanRank, localLoanRank and yearLoanCalc caches keep their entries, and state is left
	 * unchanged.
	 */
	@Override
	public void clearCache(){
		cacheManager.getCache("bookLoanRank").clear();
		cacheManager.getCache("readerLoanRank").clear();
		cacheManager.getCache("bookHotRank").clear();
	}


	/**
	 * When displayException is true, the type-1 rankexception list is skipped so excepted books
	 * can appear. Book types from filterBookType are excluded either way. Both exception lookups
	 * run as arguments, before the cache is checked.
	 */
	@Override
	public List<Ranking> getBookLoanRank(String libcode, String localcode,
			String bookType, String cirType, String classno, int days,
			boolean displayException) {
		
		List<Ranking> ranklist = new ArrayList<>();
		if(displayException){
			ranklist = getBookLoanRank(libcode, localcode, bookType, cirType, classno, days, null,getExceptBookType());
		}else{
			ranklist = getBookLoanRank(libcode, localcode, bookType, cirType, classno, days, getExceptBookrecno(1),getExceptBookType());
		}
		
		return ranklist;
	}

	/**
	 * Same exception handling as the book loan ranking: true drops the type-1 bookrecno
	 * exclusions, false applies them.
	 */
	@Override
	public List<Ranking> getBookHotRank(String bookType, String classno, int year,
			int month, boolean displayException) {
		List<Ranking> ranklist = new ArrayList<>();
		if(displayException){
			ranklist = getBookHotRank(bookType, classno, year, month, null,getExceptBookType());
		}else{
			ranklist = getBookHotRank(bookType, classno, year, month, getExceptBookrecno(1),getExceptBookType());
		}
		
		return ranklist;
	}

	/**
	 * Turns a day window into a starting year and month; Calendar.MONTH counts from 0, hence the
	 * +1. The filter then works per month, so 10 days back that land on day 25 of month 3 still
	 * include all of month 3.
	 */
	@Override
	public List<Ranking> getBookHotRank(String bookType, String classno, int days,
			boolean displayException) {
		
		if(days>0){
			Calendar now = Calendar.getInstance();
			now.add(Calendar.DATE, -days);
			
			return getBookHotRank(bookType, classno, now.get(Calendar.YEAR), now.get(Calendar.MONTH)+1, displayException);
		}else{
			return getBookHotRank(bookType, classno, 0, 0, displayException);
		}
		
	}

	/**
	 * Only state changes here, not countState. The next state-guarded call recomputes, and when it
	 * finishes it sets COMPLETED, after which cached reads resume. Cached entries are overwritten,
	 * not cleared.
	 */
	@Override
	public void setUpdate() {
		state = ExecutionState.UPDATE;
	}

	/**
	 * Counts loans per owning library. Holdings are joined by trimmed barcode and mapped to
	 * p_libcode short names, which are aliased as rdunit so CollegeLoanRankRowMapper can be
	 * reused. Errors are logged and an uncached empty list is returned, as in getCollegeLoanRank.
	 */
	@Override
	public List<Ranking> getLibLoanRank(int days) {
		String key = "libLoanRank:";
		String limit = "";
		if(days>0){
			limit += " and l.regtime>sysdate-"+days;
			key += "days="+days;
		}
		String sql = "select count(*) as loancount, p.simplename as rdunit from log_cir l, holding h, p_libcode p where logtype='30001' and data3 is not null and h.orglib=p.libcode and h.barcode=trim(l.data3) %s group by p.simplename order by loancount desc";
		sql=String.format(sql, limit);

		String cacheName = "libLoanRank";
		Cache cache = cacheManager.getCache(cacheName);
		if(state != ExecutionState.UPDATE && cache.get(key) != null)
			return (List<Ranking>)cache.get(key).get();
			
		if(state == ExecutionState.RUNNING)
			return null;
		
		log.info("create cache sql: " + sql);
		state = ExecutionState.RUNNING;
		List<Ranking> ranks = new ArrayList<>();
		try {
			ranks = jdbcTemplate.query(sql, new CollegeLoanRankRowMapper());
			cache.put(key,ranks);
		} catch (Exception e) {
			log.error("Getting sub-lib loan rank error.\n"+e);
		}
		state = ExecutionState.COMPLETED;
		return ranks;
	}

	/**
	 * Counts loans per library and location of the holding, then joins their names. A non-null
	 * libcode is bound positionally and appended to the key unchanged; an empty string is not
	 * null, so it still adds the filter.
	 */
	@Override
	public List<LibraryRanking> getLocalLoanRank(int days, String libcode) {
		
		String key = "localLoanRank:";
		String limit = "";
		if(days>0){
			limit += " and l.regtime>sysdate-"+days;
			key += "days="+days;
		}
		List<Object> args = new ArrayList<>();
		if(libcode!=null){
			limit += " and h.orglib=?";
			key += "libcode="+libcode;
			args.add(libcode);
		}
		// The inner query counts per orglib and orglocal, the outer query attaches library and
		// location names, and the final order comes from the outer ORDER BY.
		String sql = "select plib.libcode,plib.simplename as libname,ploc.localcode,ploc.name as localname,t.loancount from"+
		"(select count(*) as loancount,h.orglib,h.orglocal from log_cir l, holding h where logtype='30001' and data3 is not null and h.barcode=trim(l.data3) %s group by h.orglib,h.orglocal order by loancount desc)t,"+
		"p_local ploc,p_libcode plib where t.orglib=plib.libcode and t.orglocal=ploc.localcode order by t.loancount desc";
		sql=String.format(sql, limit);

		String cacheName = "localLoanRank";
		Cache cache = cacheManager.getCache(cacheName);
		if(state != ExecutionState.UPDATE && cache.get(key) != null)
			return (List<LibraryRanking>)cache.get(key).get();
			
		if(state == ExecutionState.RUNNING)
			return null;
		
		log.info("create cache sql: " + sql);
		state = ExecutionState.RUNNING;
		List<LibraryRanking> ranks = new ArrayList<>();
		try {
			ranks = jdbcTemplate.query(sql, args.toArray(), new LibraryRankingRowMapper());
			cache.put(key,ranks);
		} catch (Exception e) {
			log.error("Getting local-loan rank error.\n"+e);
		}
		state = ExecutionState.COMPLETED;
		return ranks;
	}
	
	/**
	 * Maps the named columns of getLocalLoanRank's query; the total comes straight from the SQL
	 * count.
	 */
	private static final class LibraryRankingRowMapper implements RowMapper<LibraryRanking> {
		@Override
		public LibraryRanking mapRow(ResultSet rs, int rowNum) throws SQLException {
			LibraryRanking ranking = new LibraryRanking();
			ranking.setLibcode(rs.getString("libcode"));
			ranking.setLibname(rs.getString("libname"));
			ranking.setLocalcode(rs.getString("localcode"));
			ranking.setLocalname(rs.getString("localname"));
			ranking.setTotalNum(rs.getInt("loancount"));
			return ranking;
		}
	}
	
}
