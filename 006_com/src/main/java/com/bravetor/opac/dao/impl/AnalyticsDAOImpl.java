/*
 * Counts site visits from visit_detail. On each call, LogMapper.judgmentData() decides whether the
 * count sums login_num or counts rows. Spring's @Cacheable stores results under totalVisitedCount,
 * so repeated calls with equal arguments can return an earlier value without querying.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.AnalyticsDAO;
import com.bravetor.opac.mapper.LogMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Repository;

@Repository
public class AnalyticsDAOImpl implements AnalyticsDAO {
    @Autowired
    public JdbcTemplate jdbcTemplate;

    @Autowired
    private LogMapper logMapper;

    private static final String QUERY_COUNT_SQL_NEW = "select sum(login_num) from visit_detail" ;
    private static final String QUERY_COUNT_SQL_OLD = "select count(*) from visit_detail" ;

    @Override
    @Cacheable(value = "totalVisitedCount")
    public int getTotalVisitedCount() {

        // A positive judgmentData result selects the sum of login_num. Otherwise each row counts
        // as one visit.
        if (logMapper.judgmentData() > 0) {
            return jdbcTemplate.queryForObject(QUERY_COUNT_SQL_NEW, Integer.class);
        } else {
            return jdbcTemplate.queryForObject(QUERY_COUNT_SQL_OLD, Integer.class);
        }
    }



    @Override
    @Cacheable(value = "totalVisitedCount")
    public Map<String, Integer> getTotalVisitedCountByCondition(Integer visittype, Date startdate, Date enddate) {
        String appendStr = "";
        Object[] objs = new Object[]{startdate, enddate};
        // Without a visit type, two placeholders are bound. With one, the added AND clause takes a
        // third argument, in that order.
        if (visittype != null) {
            appendStr = "AND visitPageType = ? ";
            objs = new Object[]{startdate, enddate, visittype};
        }
        String numTxt = "";
        if (logMapper.judgmentData() > 0) {
            numTxt = "visitPageType,sum(login_num) num ";
        } else {
            numTxt = "visitPageType,count(*) num ";
        }
        // For example, with type 3 and row counting this builds "SELECT visitPageType,count(*) num
        // from visit_detail where visitTime BETWEEN ? AND ? AND visitPageType = ? GROUP BY
        // visitPageType ORDER BY visitPageType". Only fixed fragments are concatenated, and all
        // values stay bound.
        String sql = "SELECT " + numTxt + "from visit_detail where visitTime BETWEEN ? AND ? " + appendStr + "GROUP BY visitPageType ORDER BY visitPageType ";
        // A TreeMap orders page types as strings, so "10" sorts before "2".
        final Map<String, Integer> treeMap = new TreeMap<String, Integer>();

        jdbcTemplate.query(sql, objs, new RowCallbackHandler() {
            @Override
            public void processRow(ResultSet rs) throws SQLException {
                treeMap.put(rs.getString("visitPageType"), rs.getInt("num"));
            }
        });

        return treeMap;
    }
}
