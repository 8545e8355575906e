/*
 * Builds cached circulation and page-click rankings and loan totals, and keeps a table of per-book
 * ranking exceptions. Each ranking method works in two steps. First a grouped count query fills a
 * map from key to count. Then one IN query on reader or biblios loads details for the collected
 * keys, each detail row gets its count back from the map, and the shared comparator sorts the
 * list, highest count first. Loan figures count log_cir rows of logtype '30001'. Hot rankings sum
 * page_clicks, leaving out book types named in the filterBookType option. Keys with no row in the
 * detail table drop out of the result.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.RankingDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RankingDAOImpl implements RankingDAO {

	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * The method takes no arguments and uses a fixed key, so the cache holds a single list, and
	 * later calls return it without querying.
	 */
	@Cacheable(value = "readerLoanRank", key = "'readerLoanRank'")
	public List<Ranking> getReaderLoanRank() {
		// Rows with a null data2 are left out, and grouping makes each data2 appear once, so no
		// map key is ever overwritten.
		final String sql1 = "select count(*) as loancount, data2 from log_cir where logtype='30001' and data2 is not null group by data2 order by loancount desc";

		final Map<String, Integer> countMap = new HashMap<String, Integer>();
		jdbcTemplate.query(sql1, new ResultSetExtractor<Object>() {
			public Object extractData(final ResultSet rs) throws SQLException {
				int count = 0;
				// The count check runs only after rs.next() succeeds and passes for count 0
				// through 50, so at most 51 rows are stored. When count reaches 51 the check
				// fails, ending the loop with a 52nd row read but not stored.
				while (rs.next() && count++ <= 50) {
					countMap.put(rs.getString("data2"), rs.getInt("loancount"));
				}
				return count;
			}
		});

		List<Ranking> rankingList = new ArrayList<Ranking>();
		// With no matching log rows the map is empty, the detail query is skipped and an empty
		// list is returned.
		if (countMap.size() > 0) {
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			// NamedParameterJdbcTemplate expands the list into one placeholder per element, so up
			// to 51 ids go into the IN clause.
			parameters.addValue("rdid", new ArrayList<String>(countMap.keySet()));
			String sql2 = "select rdid,rdloginid,rdname,rdtype,rdunit from reader where rdid in (:rdid)";
			rankingList = namedParameterJdbcTemplate.query(sql2, parameters, new ReaderLoanRankRowMapper());
			for (Ranking ranking : rankingList) {
				// The two queries are joined here in Java: each mapped reader's rdid picks up the
				// count collected above.
				ranking.setTotalNum(countMap.get(ranking.getReader().getRdid()));
			}
			// Collections.sort is stable, so readers with equal counts keep the order in which the
			// IN query returned them.
			Collections.sort(rankingList, comparator);
		}

		return rankingList;
	}

	/**
	 * Fills only the reader fields the ranking needs; totalNum is set afterwards by
	 * getReaderLoanRank.
	 */
	private static final class ReaderLoanRankRowMapper implements RowMapper<Ranking> {
		public Ranking mapRow(ResultSet rs, int rowNum) throws SQLException {
			Ranking ranking = new Ranking();
			Reader reader = new Reader();
			reader.setRdid(rs.getString("rdid"));
			reader.setRdLoginId(rs.getString("rdloginid"));
			reader.setRdName(rs.getString("rdname"));
			reader.setRdType(rs.getString("rdtype"));
			reader.setRdUnit(rs.getString("rdunit"));
			ranking.setReader(reader);
			return ranking;
		}
	}

	/**
	 * 获取图书借阅排行，即图书总借阅量，不同版本的同一书即相同Bookrecno的书当作同一种书
	 * 
	 * @return List<Ranking>
	 */
	@Cacheable(value = "bookLoanRank", key = "'bookLoanRank'")
	public List<Ranking> getBookLoanRank() {
		// The inner query yields one row per loan log row matched to its holding, and the outer
		// count counts those rows. Three log rows for one barcode plus one for another give
		// totalnum 4.
		final String sql = "select bookrecno, count(*) as totalnum from "
				+ "(select h.bookrecno, l.data3 from log_cir l, holding h where l.logtype='30001' and "
				+ "h.barcode=trim(l.data3)) group by bookrecno order by totalnum desc";
		final Map<Long, Integer> countMap = new HashMap<Long, Integer>();
		jdbcTemplate.query(sql, new ResultSetExtractor<Object>() {
			public Object extractData(final ResultSet rs) throws SQLException {
				int count = 0;
				// Uses the same cap as the reader ranking, so up to 51 bookrecno counts are kept.
				while (rs.next() && count++ <= 50) {
					countMap.put(rs.getLong("bookrecno"), rs.getInt("totalnum"));
				}
				return count;
			}
		});

		List<Ranking> rankingList = new ArrayList<Ranking>();
		if (countMap.size() > 0) {
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			parameters.addValue("bookrecno", new ArrayList<Long>(countMap.keySet()));
			String querySQL = "select title,publisher,author,bookrecno,pubdate from biblios where bookrecno in (:bookrecno)";
			rankingList = namedParameterJdbcTemplate.query(querySQL, parameters, new BookLoanRankRowMapper());
			for (Ranking ranking : rankingList) {
				// Each biblios row is matched to its count through its bookrecno, used as a Long
				// key like those stored above.
				ranking.setTotalNum(countMap.get(ranking.getBiblios().getBookrecno()));
			}
			Collections.sort(rankingList, comparator);
		}

		return rankingList;
	}

	private static final class BookLoanRankRowMapper implements RowMapper<Ranking> {
		public Ranking mapRow(ResultSet rs, int rowNum) throws SQLException {
			Ranking ranking = new Ranking();
			Biblios biblios = new Biblios();
			biblios.setTitle(rs.getString("title"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setPubdate(rs.getString("pubdate"));
			ranking.setBiblios(biblios);
			return ranking;
		}
	}

	/**
	 * 获取图书热点趋势，即图书总点击量，不同版本的同一书即相同Bookrecno的书当作同一种书，
	 * 过滤掉filterBookType中的类型
	 * 
	 * @return List<Ranking>
	 */
	@Cacheable(value = "bookHotRank", key = "'bookHotRank'")
	public List<Ranking> getBookHotRank() {
		// %s is the slot for the optional where clause. With the filter "(1,2)" it becomes "from
		// page_clicks p  where booktype not in (1,2) group by ...".
		String querySubSQL = "select bookrecno,sum(clickcount) totalnum from page_clicks p %s group by bookrecno order by totalnum desc";
		String notInFilter = getFilterSQL();
		if (!"".equals(notInFilter)) {
			querySubSQL = String.format(querySubSQL, " where booktype not in " + notInFilter);
		} else {
			querySubSQL = String.format(querySubSQL, "");
		}
		// The limit is applied outside the ordered subquery, so rownum keeps the 50 highest sums
		// rather than the first 50 rows read.
		String sql = "select bookrecno,totalnum from (" + querySubSQL + ") where rownum<=50";
		final Map<Long, Integer> countMap = new HashMap<Long, Integer>();
		// The row mapper is used only to fill countMap; the list of nulls it returns is dropped.
		jdbcTemplate.query(sql, new RowMapper<Integer>() {
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				countMap.put(rs.getLong("bookrecno"), rs.getInt("totalnum"));
				return null;
			}
		});

		MapSqlParameterSource parameters = new MapSqlParameterSource();
		List<Ranking> rankingList = new ArrayList<Ranking>();
		if (countMap.size() > 0) {
			parameters.addValue("bookrecno", new ArrayList<Long>(countMap.keySet()));
			String querySQL = "select title,pubdate,publisher,author,bookrecno from biblios where bookrecno in (:bookrecno)";
			rankingList = namedParameterJdbcTemplate.query(querySQL, parameters, new BookHotRankRowMapper());
			for (Ranking ranking : rankingList) {
				ranking.setTotalNum(countMap.get(ranking.getBiblios().getBookrecno()));
			}
			Collections.sort(rankingList, comparator);
		}

		return rankingList;
	}

	private static final class BookHotRankRowMapper implements RowMapper<Ranking> {
		public Ranking mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			Ranking ranking = new Ranking();
			Biblios biblios = new Biblios();
			biblios.setTitle(rs.getString("title"));
			biblios.setPubdate(rs.getString("pubdate"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setBookrecno(rs.getLong("bookrecno"));
			ranking.setBiblios(biblios);
			return ranking;
		}
	}

	/**
	 * 排序的比较器,根据totalNum项降序排序
	 */
	private Comparator<Ranking> comparator = new Comparator<Ranking>() {
		public int compare(Ranking o1, Ranking o2) {
			// Subtraction gives descending order. With o1 at 7 and o2 at 3 it returns 3 - 7 = -4,
			// so 7 sorts first.
			return o2.getTotalNum() - o1.getTotalNum();
		}
	};

	/**
	 * 获得月借阅统计，不是前台分页所见的记录数，而是当月所有借阅量
	 * 
	 * @return totalNum
	 */
	@Cacheable("monthLoanCalc")
	public int getMonthLoanCalc() {
		// The pattern yields year and month, which to_date with 'YYYY-MM' turns into midnight on
		// the first of that month, so rows from then on are counted. The date is taken only when
		// the body runs, so a cached total keeps the value from the run that filled the cache.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String month = sdf.format(new Date());
		int totalNum = jdbcTemplate.queryForObject(
				"select count(*) as totalnum from log_cir where logtype='30001' and regtime>=to_date('" + month + "','YYYY-MM')",
				Integer.class);
		return totalNum;
	}

	/**
	 * 获得年借阅统计，不是前台分页所见的记录数，而是当年所有借阅量
	 * 
	 * @return totalNum
	 */
	@Cacheable("yearLoanCalc")
	public int getYearLoanCalc() {
		// Only the year is formatted and passed through the 'YYYY' mask to form the lower bound on
		// regtime. As with the other totals, the cached value is reused until the cache entry is
		// removed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String year = sdf.format(new Date());
		int totalNum = jdbcTemplate.queryForObject(
				"select count(*) as totalnum from log_cir where logtype='30001' and regtime>=to_date('" + year + "','YYYY')",
				Integer.class);
		return totalNum;
	}

	/**
	 * 获得日借阅统计，不是前台分页所见的记录数，而是当天所有借阅量
	 * 
	 * @return totalNum
	 */
	@Cacheable("dayLoanCalc")
	public int getDayLoanCalc() {
		// The day string becomes midnight of the current day, so rows registered from then on are
		// counted.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		int totalNum = jdbcTemplate.queryForObject(
				"select count(*) as totalnum from log_cir where logtype='30001' and regtime>=to_date('" + today + "','YYYY-MM-DD')",
				Integer.class);
		return totalNum;
	}

	/**
	 * 获得借阅总计，不是前台分页所见的记录数，而是所有借阅量
	 * 
	 * @return totalNum
	 */
	@Cacheable("totalLoanCalc")
	public int getTotalLoanCalc() {
		// Counts every row of logtype '30001', with no date bound.
		int totalNum = jdbcTemplate.queryForObject("select count(*) as totalnum from log_cir where logtype='30001'",
				Integer.class);
		return totalNum;
	}

	@Override
	public boolean addToException(long bookrecno, int type) {
		// The insert has no column list, so the values follow table order: a new id from
		// RANKEXCEPTION_SEQ, then bookrecno, then type. It returns true when a row was written.
		int count = jdbcTemplate.update("insert into rankexception values(RANKEXCEPTION_SEQ.NEXTVAL,?,?)", new Object[] { bookrecno, type });
		return count == 0 ? false : true;
	}

	@Override
	public boolean deleteFromException(long bookrecno, int type) {
		// Removes every row matching the pair, so a pair added twice is cleared in one call. It
		// returns false when nothing matched.
		int count = jdbcTemplate.update("delete from rankexception where bookrecno=? and type=?", new Object[] { bookrecno, type });
		return count == 0 ? false : true;
	}

	@Override
	public boolean checkIfExistInException(long bookrecno, int type) {
		// Returns true when one or more rows match the pair.
		int count = jdbcTemplate.queryForObject("select count(*) from rankexception where bookrecno=? and type=?",
				new Object[] { bookrecno, type },Integer.class);
		return count == 0 ? false : true;
	}

	@Override
	public List<Long> getExceptionBookrecnoList(int type) {
		List<Long> bookrecnoList = new ArrayList<Long>();
		List<Map<String, Object>> bookrecnoMapList = jdbcTemplate.queryForList("select bookrecno from rankexception where type=?", new Object[] { type });
		for(Map<String, Object> bookrecnoMap : bookrecnoMapList){
		  // Each value is turned into text and parsed, so whatever numeric type the driver returns
		  // for bookrecno becomes a Long.
		  bookrecnoList.add(Long.valueOf(bookrecnoMap.get("bookrecno").toString()));
		}
		return bookrecnoList;
	}

	/**
	 * Turns the comma-separated filterBookType option into a parenthesized list for NOT IN: "1,3"
	 * becomes "(1,3)". A null or empty option returns "", which getBookHotRank reads as no filter.
	 * Parts are copied as given, without quoting or trimming.
	 */
	private String getFilterSQL() {
		String filterBookType = systemOptionService.getOptionValue("filterBookType");
		String notInFilter = "";
		if (null != filterBookType && !filterBookType.equals("")) {
			notInFilter += "(";
			String[] filterBookTypes = filterBookType.split(",");
			int count = 0;
			for (String bookType : filterBookTypes) {
				// A comma goes before every part except the first.
				if (count >= 1) {
					notInFilter += ",";
				}
				notInFilter += bookType;
				count++;
			}
			notInFilter += ")";
		}
		return notInFilter;
	}

}
