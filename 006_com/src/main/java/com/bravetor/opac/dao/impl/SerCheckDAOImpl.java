/*
 * Reads ser_check rows joined to their ser_order for one bookrecno, either as a list of distinct
 * years or as the records of one year. Both queries share the same SQL conditions: regstate 1 to
 * 3, order status not 0 or null, an optional libcode list, and an extra liblocal/GT condition when
 * the GLOBAL_LIBRARY_CODE option equals P2GD020003. The serCheckLocalFilter option, a
 * comma-separated list of locations, is then applied in Java to liblocal. Each liblocal entry is
 * split on ';' and ':', and the entry is judged by its third part.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SerCheckDAO;
import com.bravetor.opac.domain.SerCheck;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SerCheckDAOImpl implements SerCheckDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired
	private SystemOptionService systemOptionService;
	
	/**
	 * Maps one ser_check row to SerCheck by column name; getLong, getInt and getDouble return 0
	 * for SQL NULL, so absent numbers arrive as 0 rather than null.
	 */
	private class SerCheckRowMapper implements RowMapper<SerCheck> {

		@Override
		public SerCheck mapRow(ResultSet rs, int rowNum) throws SQLException {

			SerCheck serCheck = new SerCheck();

			serCheck.setCheckRecno(rs.getLong("checkRecno"));
			serCheck.setBookrecno(rs.getLong("bookrecno"));
			serCheck.setYear(rs.getString("year"));
			serCheck.setLibcode(rs.getString("libcode"));
			serCheck.setOrderNo(rs.getString("orderno"));
			serCheck.setYear(rs.getString("year"));
			serCheck.setSerNo(rs.getString("serno"));
			serCheck.setNoSum(rs.getString("nosum"));
			serCheck.setBindInfo(rs.getString("bindinfo"));
			serCheck.setMergeSign(rs.getInt("mergesign"));
			serCheck.setCopies(rs.getInt("copies"));
			serCheck.setSinglePrice(rs.getDouble("singleprice"));
			serCheck.setCheckDate(rs.getDate("checkdate"));
			serCheck.setIntendDate(rs.getDate("intenddate"));
			serCheck.setLibLocal(rs.getString("liblocal"));
			serCheck.setOrderRecno(rs.getLong("orderrecno"));
			serCheck.setVol(rs.getString("vol"));
			return serCheck;
		}
	}

	@Override
	public List<String> getCurrentIssueYearListByBookrecno(Long bookrecno, List<String> libcode) {
		String localFilterStr = this.systemOptionService.getOptionValue("serCheckLocalFilter");
		String glc = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		List<String> filters = null;
		MapSqlParameterSource params = new MapSqlParameterSource();
		params.addValue("bookrecno", bookrecno);
		// A blank or missing option leaves filters null, which the row handler treats as no
		// location filter.
		if (StringUtils.isNotBlank(localFilterStr))
			filters = Arrays.asList(localFilterStr.split(","));
		
		String filter = "";
		// For this GLOBAL_LIBRARY_CODE only, SQL keeps rows of libcode GT only when they have a
		// liblocal; the row handler further limits such GT rows to the current or previous year.
		if("P2GD020003".equals(glc)) {
			filter = "and (c.liblocal is not null or c.libcode<>'GT') ";
		}
		
		// A null or empty libcode list adds no restriction; otherwise the collection is expanded
		// into one placeholder per element.
		if(libcode != null && libcode.size() > 0) {
			params.addValue("libcode", libcode);
			filter = filter + "and c.libcode in (:libcode) ";
		}
		// distinct covers year, liblocal and libcode together, so one year can come back in
		// several rows; the handler removes the duplicates and keeps the descending year order.
		String QUERY_ORDER_YEAR_SQL = "select distinct c.year,c.liblocal,c.libcode from ser_check c,ser_order o where c.bookrecno=:bookrecno and c.regstate in(1,2,3) and c.orderrecno=o.orderrecno and (o.status!=0 or o.status is null) "
				+filter+"order by c.year desc";
		List<String> years = new ArrayList<String>();
		namedParameterJdbcTemplate.query(QUERY_ORDER_YEAR_SQL, params, new YearRowCallbackHandler(years,filters,glc));
		return years;
	}

	/**
	 * Appends years to the caller's list in row order, adding each year at most once, so the
	 * caller's list is the result.
	 */
	private class YearRowCallbackHandler implements RowCallbackHandler {
		private List<String> list;
		private List<String> filters;
		private String glc;
		private List<String> yearList = new ArrayList<String>();

		public YearRowCallbackHandler(List<String> years, List<String> filters, String glc) {
			this.list     = years;
			this.filters  = filters;
			this.glc      = glc;
			// The current and previous calendar years as strings, fixed when the handler is built;
			// if the clock reads year N, the list holds N and N-1, compared as text with the row's
			// year.
			Calendar cal = Calendar.getInstance();
			int thisYear = cal.get(Calendar.YEAR);
			int lastYear = thisYear - 1;
			yearList.add(String.valueOf(thisYear));
			yearList.add(String.valueOf(lastYear));
		}

		@Override
		public void processRow(ResultSet resultSet) throws SQLException {
			String libLocal = resultSet.getString("liblocal");
			String year     = resultSet.getString("year");
			String libcode  = resultSet.getString("libcode");

			// liblocal is a ';'-separated list of ':'-separated triples; e.g. 'a:b:L1;a:b:L2' with
			// filter L1 passes on the L2 entry, so the year is added. Entries without exactly
			// three parts are skipped, so a liblocal made only of such entries adds no year.
			if (StringUtils.isNotBlank(libLocal)) {
				String[] allocateItems = libLocal.split(";");
				for (String allocateItem : allocateItems) {
					String[] allocateLocals = allocateItem.split(":");
					if (allocateLocals.length == 3) {
						String local = allocateLocals[2];
						// The year is added only when all three hold: the location is not
						// filtered, the P2GD020003/GT year limit passes, and the year is not yet
						// collected.
						if ((filters == null || !filters.contains(local)) 
								&& (!"P2GD020003".equals(glc) || !"GT".equals(libcode) || yearList.contains(year))
								&&!list.contains(year)) {
							list.add(year);
						}
					}
				}
			} else {
				// A blank liblocal bypasses both the location filter and the GT year limit.
				if(!list.contains(year))
					list.add(year);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<SerCheck> getSerCheckListByBookrecnoAndYear(Long bookrecno, String year,List<String> libcode) {
		String localFilterStr = this.systemOptionService.getOptionValue("serCheckLocalFilter");
		String glc  = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		MapSqlParameterSource params = new MapSqlParameterSource();
		params.addValue("bookrecno", bookrecno);
		params.addValue("year", year);
		String filter = "";
		if("P2GD020003".equals(glc)) {
			filter = "and (c.liblocal is not null or c.libcode<>'GT') ";
		}
		if(libcode != null && libcode.size() > 0) {
			params.addValue("libcode", libcode);
			filter = filter + "and c.libcode in (:libcode) ";
		}
		String QUERY_ORDER_BY_BOOKRECNO_YEAR = "select c.* from ser_check c,ser_order o where c.bookrecno=:bookrecno and c.year=:year and c.regstate in(1,2,3) and c.orderrecno=o.orderrecno and (o.status!=0 or o.status is null) "+filter;
		
		String orderBy = "order by c.libcode asc, c.year desc, c.checkdate desc";
		
		/*
		 * EGD0200331 定制：按照预到日期降序排序
		 */
		if("EGD0200331".equals(glc)){
			// Replaces the default ordering entirely rather than adding to it.
			orderBy = "order by c.intendDate desc";
		}
		
		QUERY_ORDER_BY_BOOKRECNO_YEAR += orderBy;
		
		List<SerCheck> serCheckList = new ArrayList<SerCheck>();
		
		serCheckList = namedParameterJdbcTemplate.query(QUERY_ORDER_BY_BOOKRECNO_YEAR, params, new SerCheckRowMapper());
		

		// Each record's liblocal is rewritten in place to keep only three-part entries whose third
		// part is not filtered; e.g. 'a:b:L1;a:b:L2' with filter L1 becomes 'a:b:L2'. A record
		// left with no entries is dropped, and a record with a blank liblocal is kept unchanged.
		if (StringUtils.isNotBlank(localFilterStr)) {
			List<SerCheck> results = new ArrayList<SerCheck>();
			List<String> filters = Arrays.asList(localFilterStr.split(","));
			for (SerCheck sercheck : serCheckList) {
				String libLocal = sercheck.getLibLocal();
				if (StringUtils.isNotBlank(libLocal)) {
					String[] allocateItems = libLocal.split(";");
					List<String> items = new ArrayList<String>();
					for (String allocateItem : allocateItems) {
						String[] allocateLocals = allocateItem.split(":");
						if (allocateLocals.length == 3) {
							String local = allocateLocals[2];
							if (!filters.contains(local)) {
								items.add(allocateItem);
							}
						}
					}
					if (items.size() > 0) {
						// 含有非过滤的馆藏地
						sercheck.setLibLocal(StringUtils.join(items, ";"));
						results.add(sercheck);
					}
				} else {
					results.add(sercheck);
				}
			}
			serCheckList =  results;
		}
		
		/*
		 * 定制：封装索取号
		 */
		String isShowShelfnoInSerCheck = systemOptionService.getOptionValue("isShowShelfnoInSerCheck");
		// Only when isShowShelfnoInSerCheck is exactly '1': one IN query fetches shelfno for every
		// collected orderrecno, and each record gets the value for its order.
		if("1".equals(isShowShelfnoInSerCheck)){
			
			try{
				List<Long> orderrecnoList = new ArrayList<Long>();
				for(SerCheck serCheck:serCheckList){
					orderrecnoList.add(serCheck.getOrderRecno());
					System.out.println("orderRecno-->"+serCheck.getOrderRecno());
				}
				
				MapSqlParameterSource paramMap = new MapSqlParameterSource();
				paramMap.addValue("orderrecnoList", orderrecnoList);
				
				// With no records left, no query is sent, so the IN list is never empty.
				if(orderrecnoList.size()>0){
					Map<Long, String> shelfMap = new HashMap<Long, String>();
					List<Map<String, Object>> list = namedParameterJdbcTemplate.queryForList(QUERY_SHELFNO_BY_ORDERRECNO, paramMap);
					for(Map<String, Object> map:list){
						// orderrecno is parsed from its string form, so any numeric column type
						// works. A null shelfno is stored as an empty string, while an order
						// absent from the result leaves the record's shelfno null through map.get.
						if(map.get("orderrecno")!=null){
							if(map.get("shelfno")!=null){
								shelfMap.put(Long.parseLong(map.get("orderrecno").toString()),map.get("shelfno").toString());
							}else{
								shelfMap.put(Long.parseLong(map.get("orderrecno").toString()),"");
							}
						}
					}
					for(SerCheck serCheck:serCheckList){
						serCheck.setShelfno(shelfMap.get(serCheck.getOrderRecno()));
					}
				}
			}catch(Exception e){
				// Any failure here is printed and swallowed; the filtered records are still
				// returned.
				e.printStackTrace();
			}
		}
		return serCheckList;
	}

	@Override
	public SerCheck getSeriesByCheckRecno(Long checkRecno) {
		String sql = "select * from ser_check where checkRecno= ? ";
		List<SerCheck> query = this.jdbcTemplate.query(sql, new Object[] { checkRecno }, new SerCheckDAOImpl.SerCheckRowMapper());
		// Takes the first matching row; when no row has this checkRecno, get(0) throws
		// IndexOutOfBoundsException instead of returning null.
		return query.get(0);
	}
	
	/**
	 * The named collection parameter is expanded into one placeholder per orderrecno.
	 */
	private static final String QUERY_SHELFNO_BY_ORDERRECNO = "select orderrecno,shelfno from ser_order where orderrecno in (:orderrecnoList)";
}
