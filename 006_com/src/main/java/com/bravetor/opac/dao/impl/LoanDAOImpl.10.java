package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LoanDAO;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * Repository that counts circulation log rows for a dashboard, either for all libraries or for one
 * orglib. Only log rows whose data3 matches a holding barcode are counted, so a barcode that
 * appears twice in holding counts its log rows twice.
 */
@Repository
public class LoanDAOImpl implements LoanDAO {

	@Autowired
	public JdbcTemplate jdbcTemplate;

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

}
