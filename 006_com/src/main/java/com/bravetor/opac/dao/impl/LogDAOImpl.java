/*
 * Records and counts visit and circulation activity: visit rows are written through LogMapper,
 * while counts, circulation inserts and history searches run as SQL with bound values on the
 * JdbcTemplate. Visit counts switch between summing login_num and counting rows according to
 * logMapper.judgmentData(). History and statistics searches add a condition only for each filter
 * that is present. Two string helpers format an offset date and shorten an IP address.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.dao.LogDAO;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LogDAOImpl implements LogDAO {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private LogMapper logMapper;

    /**
     * 插入访问明细
     *
     * @param memberName
     * @param ip
     * @param area
     * @param os
     * @param browserName
     * @param visitType
     * @return
     */
    @Override
    public boolean createVisitDetail(String memberName, String ip, String area, String os, String browserName, String visitType) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberName", memberName);
        map.put("ip", ip);
        map.put("area", area);
        map.put("os", os);
        map.put("browserName", browserName);
        map.put("visitPageType", visitType);
        // Any nonzero row count from the mapper is reported as success.
        int count = logMapper.createVisitDetail(map);
        return count != 0;
    }

    @Override
    public int queryForInt(String logtype, Date start, Date end) {
        // A positive judgmentData() switches to summing login_num; otherwise rows are counted.
        // BETWEEN includes both end dates.
        if (logMapper.judgmentData() > 0) {
            Integer sum = jdbcTemplate.queryForObject("select sum(login_num) from visit_detail where visitPageType=? and visitTime  between ? and ? ",
                    new Object[]{logtype, start, end}, Integer.class);
            // SUM over no matching rows gives NULL, which is returned as 0.
            return sum == null ? 0 : sum;
        } else {
            return jdbcTemplate.queryForObject("select count(*) from visit_detail where visitPageType=? and visitTime  between ? and ? ",
                    new Object[]{logtype, start, end}, Integer.class);
        }
    }

    @Override
    public boolean createLogCir(LogVendor log, String userid) {
        try {
            // regtime comes from the database clock via sysdate; the nine bound values fill
            // logtype through data4 in column order.
            int count = jdbcTemplate.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr,tablename,"
                    + "data1,data2,data3,data4)" + " VALUES "
                    + "(sysdate,?,?,?,?,?,?,?,?,?)", new Object[]{log.getLogType(), log.getLibcode(),
                userid, log.getIpAddr(), log.getTableName(), log.getData1(),
                log.getData2(), log.getData3(), log.getData4()});
            return count > 0;
        } catch (Exception e) {
            logger.error("Error creating log_cir." + e.getMessage());
            return false;
        }
    }

    @Override
    public int getLogCirCountByMap(Map<String, Object> map) {
        map = DaoUtil.mapResolveToWhere(map);
        String where_sql = (String) map.get("where_sql");
        List<Object> value_list = (List<Object>) map.get("value_list");
        int count = 0;
        // A null where_sql means no conditions, so the whole table is counted.
        if (where_sql != null) {
            count = jdbcTemplate.queryForObject("select count(*) from log_cir " + where_sql, value_list.toArray(), Integer.class);
        } else {
            count = jdbcTemplate.queryForObject("select count(*) from log_cir ", Integer.class);
        }

        return count;
    }

    /**
     * 不同访问类型的总数
     *
     * @param rdid
     * @param logtype
     * @param start
     * @param end
     * @return
     */
    @Override
    @Cacheable("queryVisitCount")
    public int queryVisitCount(String rdid, String logtype, Date start, Date end) {
        // Cached under queryVisitCount with a key from all four arguments, so repeated calls with
        // equal arguments skip the database.
        List<Object> objs = new ArrayList<>();
        objs.add(logtype);
        String sql = "";
        if (logMapper.judgmentData() > 0) {
            sql = "select sum(login_num) from visit_detail where visitPageType=? ";
        } else {
            sql = "select count(*) from visit_detail where visitPageType=? ";
        }
        // Each non-null filter adds one condition and one bound value in the same order; a null
        // rdid with only start set gives "visitPageType=? and visitTime>=? " with [logtype,
        // start].
        if (rdid != null) {
            sql = sql + "and memberName=? ";
            objs.add(rdid);
        }
        if (start != null) {
            sql = sql + "and visitTime>=? ";
            objs.add(start);
        }
        if (end != null) {
            sql = sql + "and visitTime<=? ";
            objs.add(end);
        }
        try {
            return jdbcTemplate.queryForObject(sql, objs.toArray(), Integer.class);
        } catch (Exception e) {
            logger.error("Query visit count error:" + e.getMessage());
            return 0;
        }
    }

    /**
     * 获取读者的历史记录
     */
    @Override
    public List getLogCirByLogVendor(Map<String, String> params) {
        StringBuffer sql = new StringBuffer("select logtype as logtype,libcode as libcode,userid as userid "
                + ",ipaddr as ipaddr,tablename as tablename,data1 as data1,data2 as data2,data3 as data3"
                + ",data4 as data4,data5 as data5,to_char(regtime,'yyyy-mm-dd hh24:mi:ss') as regtime , to_char(loan_time,'yyyy-mm-dd hh24:mi:ss') as loanTime , "
                + "to_char(return_time,'yyyy-mm-dd hh24:mi:ss') as returnTime from log_cir where 1=1");
        List data = new ArrayList();
        // Column names come only from this fixed array and each value is bound as a parameter;
        // blank or whitespace-only values are skipped.
        String andStr[] = {"logtype", "libcode", "userid", "ipaddr",
            "tablename", "data1", "data2", "data3", "data4", "data5"};
        for (String column : andStr) {
            if (StringUtils.isNotBlank(StringUtils.trimToEmpty(params.get(column)))) {
                sql.append(String.format(" and %s=?", column));
                data.add(params.get(column));
            }
        }
        if (StringUtils.isNotBlank(StringUtils.trimToEmpty(params.get("data2Like")))) {
            sql.append(" and data2 like ?");
            // data2Like is a prefix match: "R" becomes the pattern "R%".
            data.add(params.get("data2Like") + "%");
        }
        if (StringUtils.isNotBlank(StringUtils.trimToEmpty(params.get("regtime")))) {
            // regtime is compared as a yyyy-mm-dd string, so every entry on that day matches.
            sql.append(" and to_char(regtime,'yyyy-mm-dd')=?");
            data.add(params.get("regtime"));
        }
        return jdbcTemplate.queryForList(sql.toString(), data.toArray());
    }

    @Override
    public List getZGTLogCirCountByType(String starttime, String endtime) {
        // Only visit types 600 to 606 are summed, one row per type; the optional dates are
        // 'YYYY-MM-DD' strings converted by TO_DATE.
        StringBuffer sql = new StringBuffer("SELECT VISITPAGETYPE type, SUM(LOGIN_NUM) count FROM VISIT_DETAIL WHERE VISITPAGETYPE BETWEEN 600 AND 606 ");
        List data = new ArrayList<>();
        if (!StringUtils.isEmpty(starttime)) {
            sql.append("AND VISITTIME >= TO_DATE(?,'YYYY-MM-DD')");
            data.add(starttime);
        }
        if (!StringUtils.isEmpty(endtime)) {
            sql.append("AND VISITTIME <= TO_DATE(?,'YYYY-MM-DD')");
            data.add(endtime);
        }
        sql.append(" GROUP BY VISITPAGETYPE ORDER BY type ");
        return jdbcTemplate.queryForList(sql.toString(), data.toArray());
    }

    /**
     * Returns today moved by day days as yyyy-MM-dd; -1 gives yesterday's date.
     */
    public String getTime(int day) {
        String calculateDay = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date initDate = null;
            initDate = new Date();
            calendar.setTime(initDate);
            calendar.add(Calendar.DATE, day);
            Date calculateDate = calendar.getTime();
            calculateDay = sdf.format(calculateDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calculateDay;
    }

    /*
     * 截取IP地址第三个点之前的部分
     */
    public String interceptIp(String ip) {
        char[] chars = ip.toCharArray();
        int count = 0;
        int index = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '.') {
                if (++count == 3) {
                    index = i;
                    continue;
                }
            }
        }
        return ip.substring(0, index);
    }
}
