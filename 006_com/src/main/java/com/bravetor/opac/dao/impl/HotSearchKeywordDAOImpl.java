/*
 * Records and ranks search keywords kept in hot_search, one row per keyword per month with a
 * running search_count. Writes and the recent-keyword list go through HotSearchKeywordMapper. The
 * ranking, trend and suggestion queries run directly on JdbcTemplate with row mappers. Months are
 * carried as yyyyMM strings, built or parsed through one shared formatter, so the Java side
 * matches the SQL's to_char(search_time, 'YYYYMM'). Several reads are cached by Spring under named
 * caches.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.HotSearchKeywordDAO;
import com.bravetor.opac.domain.HotSearchKeyword;
import com.bravetor.opac.mapper.HotSearchKeywordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class HotSearchKeywordDAOImpl implements HotSearchKeywordDAO {

	/**
	 * SimpleDateFormat keeps mutable state and is not thread-safe, so every use of this shared
	 * instance goes through the two synchronized helpers below.
	 */
	private final static SimpleDateFormat SDF_yyyyMM = new SimpleDateFormat("yyyyMM");

	private static String formatMonth(Date date) {
		synchronized (SDF_yyyyMM) {
			return SDF_yyyyMM.format(date);
		}
	}

	private static Date parseMonth(String text) throws ParseException {
		synchronized (SDF_yyyyMM) {
			return SDF_yyyyMM.parse(text);
		}
	}

	@Autowired
	public JdbcTemplate jdbcTemplate;

	@Autowired
	private HotSearchKeywordMapper hotSearchKeywordMapper;

	private final static String QUERY_RECENT_SQL = "select search_key, totalcount from (select search_key, sum(search_count) as totalcount from hot_search where search_time > (sysdate - ?) group by search_key order by totalcount desc) where rownum < ?";

	private final static String QUERY_COUNT_BY_DATE = "select count(*) as totalcount from hot_search where search_key=? and to_char(search_time, 'YYYYMM')=?";

	private final static String INSERT_SQL = "insert into hot_search(search_key, search_count, search_time) values(?, 1, sysdate)";

	private final static String INCREASE_COUNT_SQL = "update hot_search set search_count = search_count + 1 where search_key=? and to_char(search_time, 'YYYYMM')=?";

	// 总榜SQL
	private final static String STAT_ALL_SQL = "select search_key, totalcount from (select search_key, sum(search_count) as totalcount from hot_search group by search_key order by totalcount desc) where rownum<?";
	// 按月榜单SQL
	private final static String STAT_BY_DATE_SQL = "select search_key, totalcount from (select search_key, sum(search_count) as totalcount from hot_search where to_char(search_time, 'YYYYMM')=? group by search_key order by totalcount desc) where rownum<?";

	// 所有关键词按月趋势SQL
	private final static String STAT_ALL_TREND_SQL = "select search_key, totalcount, searchdate from (select search_key, sum(search_count) as totalcount, to_char(search_time, 'YYYYMM') as searchdate from hot_search group by search_key, to_char(search_time, 'YYYYMM') order by search_key asc) where rownum<?";
	// 单一关键词按月趋势SQL
	private final static String STAT_TREND_BY_SEARCHKEY_SQL = "select totalcount, searchdate from (select sum(search_count) as totalcount, to_char(search_time, 'YYYYMM') as searchdate from hot_search where search_key=? group by to_char(search_time, 'YYYYMM') order by searchdate asc) where rownum<?";

	private final static String QUERY_BY_SEARCH_KEY_SQL = "select search_key, totalcount from (select search_key, count(*) as totalcount from hot_search where search_key like ? group by search_key order by totalcount desc) where rownum<=?";

	/**
	 * Reads only search_key and totalcount, so it is reused by every query that aliases its sum or
	 * count as totalcount.
	 */
	private final static class KeyAndCountRowMapper implements RowMapper<HotSearchKeyword> {
		@Override
		public HotSearchKeyword mapRow(ResultSet rs, int rowNum) throws SQLException {
			HotSearchKeyword hotSearchKeyword = new HotSearchKeyword();
			hotSearchKeyword.setSearchKey(rs.getString("search_key"));
			hotSearchKeyword.setSearchCount(rs.getLong("totalcount"));
			return hotSearchKeyword;
		}
	}

	@Override
	@Cacheable(value = "hotSearchKeywords")
	public List<HotSearchKeyword> getHotSearchKeywordList(int recentDays, int rows) {

		return hotSearchKeywordMapper.getHotSearchKeywordList(recentDays, rows);
	}

	/**
	 * Looks for the key in the month of the given search time, turned into yyyyMM. If that month
	 * already has rows, the update runs with that month and count. Otherwise the save call
	 * receives only the key and the count. The check and the write are two separate calls.
	 */
	@Override
	public void saveOrUpdateSearchKeywordByDate(HotSearchKeyword hotSearchKeyword, Integer count) {

		String dateTime = formatMonth(hotSearchKeyword.getSearchTime());

		int resultCount = hotSearchKeywordMapper.countSearchKeywordByDate(hotSearchKeyword.getSearchKey(), dateTime);

		if (resultCount > 0) {
			hotSearchKeywordMapper.updateSearchKeywordByDate(hotSearchKeyword.getSearchKey(), dateTime, count);
		} else {
			hotSearchKeywordMapper.saveSearchKeywordByDate(hotSearchKeyword.getSearchKey(), count);
		}

	}

	/**
	 * rownum<? keeps rows strictly below the limit, so rows = 10 returns at most 9 keywords,
	 * ranked by summed search_count.
	 */
	@Override
	public List<HotSearchKeyword> statAll(int rows) {

		return jdbcTemplate.query(STAT_ALL_SQL, new KeyAndCountRowMapper(), new Object[] { rows });
	}

	/**
	 * The date is reduced to its yyyyMM month, so any day in that month selects the same ranking.
	 */
	@Override
	public List<HotSearchKeyword> statAllByDate(Date date, int rows) {
		String dateStr = formatMonth(date);

		return jdbcTemplate.query(STAT_BY_DATE_SQL, new KeyAndCountRowMapper(), new Object[] { dateStr, rows });
	}

	/**
	 * Also turns the yyyyMM searchdate into a Date for the first day of that month. If parsing
	 * fails, the stack trace is printed and the row is still returned with searchTime left unset.
	 */
	private final static class StatAllTrendRowMapper implements RowMapper<HotSearchKeyword> {
		@Override
		public HotSearchKeyword mapRow(ResultSet rs, int rowNum) throws SQLException {
			HotSearchKeyword hotSearchKeyword = new HotSearchKeyword();
			hotSearchKeyword.setSearchKey(rs.getString("search_key"));
			hotSearchKeyword.setSearchCount(rs.getLong("totalcount"));
			String searchDateStr = rs.getString("searchdate");
			try {
				Date searchDate = parseMonth(searchDateStr);
				hotSearchKeyword.setSearchTime(searchDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return hotSearchKeyword;
		}
	}

	@Override
	public List<HotSearchKeyword> statAllTrend(int rows) {

		// Rows are grouped by keyword and month and sorted by keyword, so the limit cuts off the
		// list alphabetically, not by count. With rownum<?, at most rows - 1 rows come back.
		return jdbcTemplate.query(STAT_ALL_TREND_SQL, new StatAllTrendRowMapper(), new Object[] { rows });
	}

	/**
	 * Same as the trend mapper above, but it sets no search key, because the query only returns
	 * one keyword's months.
	 */
	private final static class StatTrendBySearchKeyRowMapper implements RowMapper<HotSearchKeyword> {
		@Override
		public HotSearchKeyword mapRow(ResultSet rs, int rowNum) throws SQLException {
			HotSearchKeyword hotSearchKeyword = new HotSearchKeyword();
			hotSearchKeyword.setSearchCount(rs.getLong("totalcount"));
			String searchDateStr = rs.getString("searchdate");
			try {
				Date searchDate = parseMonth(searchDateStr);
				hotSearchKeyword.setSearchTime(searchDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return hotSearchKeyword;
		}
	}

	@Override
	public List<HotSearchKeyword> statAllTrendBySearchKeyword(String searchKeyword, int rows) {

		// Months come back in ascending order, and rownum<? keeps the earliest rows - 1 months.
		return jdbcTemplate.query(STAT_TREND_BY_SEARCHKEY_SQL, new StatTrendBySearchKeyRowMapper(),
				new Object[] { searchKeyword, rows });
	}

	@Override
	@Cacheable(value = "hotSearchKeywordsSuggestCache")
	public List<HotSearchKeyword> getHotSearchKeywordListBySearchKey(String searchKey, int rows) {

		// Appending '%' makes this a prefix match in LIKE. The ranking uses count(*), the number
		// of stored rows per key, not the summed search_count, and rownum<= returns up to rows
		// entries.
		return jdbcTemplate.query(QUERY_BY_SEARCH_KEY_SQL, new KeyAndCountRowMapper(),
				new Object[] { searchKey + '%', rows });
	}

	/**
	 * The cache key joins the time string and the row limit, for example "key-10".
	 */
	@Override
	@Cacheable(value = "searchKeywordCountByTime", key = "#time + '-' + #rows")
	public List<HotSearchKeyword> getKeywordCountbyTime(String time, int rows) {
		String timeFormat = "YYYYMMDD";
		String sql = "select search_key, totalcount from (select search_key, count(*) as totalcount from hot_search where to_char(search_time, '%s')=? group by search_key order by totalcount desc) where rownum<=?";
		// The length of the time string picks the to_char pattern: 4 characters means YYYY, 6
		// means YYYYMM, and any other length keeps YYYYMMDD. The time must therefore be written in
		// the same digit layout.
		if (time.length() == 4) {
			//按年统计
			timeFormat = "YYYY";

		} else if (time.length() == 6) {
			//按月统计
			timeFormat = "YYYYMM";
		}
		// Only one of the three fixed patterns is put into the SQL text; the time value itself
		// stays a bind parameter.
		sql = String.format(sql, timeFormat);
		return jdbcTemplate.query(sql, new KeyAndCountRowMapper(), new Object[] { time, rows });
	}

}
