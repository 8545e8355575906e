package com.bravetor.opac.dao.impl;
import com.bravetor.opac.common.DateUtils;
import com.bravetor.opac.dao.LoanDAO;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LoanDAOImpl implements LoanDAO {
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	// sql查询和绑定变量生成时使用
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	
	/**
	 * 查询当前图书馆或者馆员今年，本月，本周，今天，昨天的借阅和归还数量
	 */
	@Override
	@Cacheable(value="getLoanAndReturnCountPlusCache")
	public Map<String, Map<String, Long>> getLoanAndReturnCount(String orglib, String operator) {
		// The date bounds are computed inside the method, so they are not among the arguments a
		// cache key is built from. A cached map can therefore outlive the day it was counted on.
		Map<String, Map<String, Long>> maps = new HashMap<String, Map<String, Long>>();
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
}
