/*
 * Reads library-location records from p_libcode, together with the holding, parameter and cluster
 * tables, into Libcode objects, code lists and code-keyed maps. Most queries run on the shared
 * JdbcTemplate with one of four nested RowMappers, picked by the columns each query selects;
 * single-record lookup goes to LibcodeMapper. Several map builders are Spring-cached, so they
 * return what the table held at first call until that cache is cleared. Parent and child lookups
 * follow the plibcode column, which links a location to its parent.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.mapper.LibcodeMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 馆藏地代码DAO实现类
 *
 */
@Repository
public class LibcodeDAOImpl implements LibcodeDAO {

    private final Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    public JdbcTemplate jdbcTemplate;
    @Autowired
    private LibcodeMapper libcodeMapper;
    /**
     * Selects power and plibcode with the names, ordered from highest power down; the mapper used
     * with it keeps plibcode but drops power.
     */
    private static final String QUERY_ALL_SIMPLE_SQL = "select libcode, simplename, name, power, plibcode from p_libcode order by power desc";

    // 简单信息的RowMapper
    private final static class LibcodeSimpleInfoRowMapper implements RowMapper<Libcode> {

        /**
         * Fills only code, short name and full name, so any query using it must select those three
         * columns; other Libcode fields keep their defaults.
         */
        public Libcode mapRow(ResultSet rs, int rowNum) throws SQLException {
            Libcode libcode = new Libcode();

            libcode.setLibcode(rs.getString("libcode"));
            libcode.setSimpleName(rs.getString("simplename"));
            libcode.setName(rs.getString("name"));

            return libcode;
        }

    }
    // 判断本馆当前用户是否可以本馆或全局预借或预约
    public final static class isLibCanGlobalReservePrelend implements RowMapper<Libcode> {
      
    	/**
    	 * Reads only the two service flags; JDBC getInt gives 0 for a SQL NULL, so a missing flag
    	 * looks the same as a stored 0.
    	 */
    	public Libcode mapRow(ResultSet rs, int rowNum) throws SQLException {
             Libcode libcode = new Libcode();
        libcode.setPrelendLocalSign(rs.getInt("prelendlocalsign"));
        libcode.setReslocalservice(rs.getInt("reslocalservice"));

            return libcode;
        }
    }
    //预借，预约图书查询馆藏地信息的RowMapper
    private final static class LibcodeReservedImprestRowMapper implements RowMapper<Libcode> {

        /**
         * Serves the reserve and pre-lend holding query, which returns the names plus both flags
         * in one row per holding library.
         */
        public Libcode mapRow(ResultSet rs, int rowNum) throws SQLException {
            Libcode libcode = new Libcode();

            libcode.setLibcode(rs.getString("libcode"));
            libcode.setSimpleName(rs.getString("simplename"));
            libcode.setName(rs.getString("name"));
            libcode.setPrelendLocalSign(rs.getInt("prelendlocalsign"));
            libcode.setReslocalservice(rs.getInt("reslocalservice"));
            return libcode;
        }

    }

    // 带上级馆代码的馆藏地信息RowMapper，字段去除首尾空白
    private final static class LibcodeInfo2TreeRowMapper implements RowMapper<Libcode> {

        /**
         * trimToEmpty turns null into an empty string and strips padding, so tree-building callers
         * can compare codes directly; a stored "A01  " becomes "A01".
         */
        public Libcode mapRow(ResultSet rs, int rowNum) throws SQLException {
            Libcode libcode = new Libcode();

            libcode.setLibcode(StringUtils.trimToEmpty(rs.getString("libcode")));
            libcode.setSimpleName(StringUtils.trimToEmpty(rs.getString("simplename")));
            libcode.setName(StringUtils.trimToEmpty(rs.getString("name")));
            libcode.setPlibcode(StringUtils.trimToEmpty(rs.getString("plibcode")));
            return libcode;
        }

    }

    @Override
    public List<Libcode> getLibcodeSimpleInfoList() {
        List<Libcode> list = jdbcTemplate.query(QUERY_ALL_SIMPLE_SQL, new LibcodeInfo2TreeRowMapper());
        return list;
    }

    /**
     *取得馆藏现存图书的馆藏地
     * @param bookrecno
     * @return
     */
    @Override
    public List<Libcode> getLibcodeSimpleInfoWithHoldingList(Long bookrecno) {  
        // Grouping by the holding library lists each library that holds at least one copy of the
        // record once; orglib is aliased to libcode so the shared mapper can read it.
        return jdbcTemplate.query("select orglib as libcode,simplename,name,power from p_libcode p,holding h where h.orglib = p.libcode and h.bookrecno = ? group by orglib,p.name,power,p.simplename having count(*) > 0",
                new Object[]{bookrecno}, new LibcodeSimpleInfoRowMapper());
    }

    /**
     * 根据馆藏地限制取得现存的馆藏地
     * @param bookrecno
     * @param limitLibcodes
     * @return
     */
    @Override
    public List<Libcode> getLibcodesFilterLimitLibcode(Long bookrecno, String limitLibcodes) {

        // Pieces are split on commas without trimming, so each is bound exactly as written; a null
        // list throws here.
        String libcodesArr[] = limitLibcodes.split("\\,");
        StringBuilder sb = new StringBuilder();
        // Slot 0 holds the record number for the first placeholder and the codes follow; for "A,B"
        // the args are [bookrecno, "A", "B"] and the IN list is "?,?".
        Object[] args = new Object[libcodesArr.length + 1];
        args[0] = bookrecno;
        for (int i = 0; i < libcodesArr.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
            args[i + 1] = libcodesArr[i];
        }
        String libcodes = sb.toString();
        return jdbcTemplate.query("select orglib as libcode,simplename,name,power from p_libcode p,holding h where h.orglib = p.libcode and h.bookrecno = ? and p.libcode in (" + libcodes + ") group by orglib,p.name,power,p.simplename having count(*) > 0",
                args, new LibcodeSimpleInfoRowMapper());
    }

    // 取得一个馆藏地对象
    @Override
    public Libcode getLibcode(String libcode) {
        return libcodeMapper.getLibcode(libcode);
    }

    /**
     * Cached under libcodeMap with no arguments, so one code-to-short-name map serves every caller
     * until evicted; a repeated code keeps the last row read.
     */
    @Override
    @Cacheable("libcodeMap")
    public Map<String, String> getLibcodeMapWithCache() {
        List<Libcode> libcodeList = jdbcTemplate.query("select name,libcode,simplename from p_libcode", new LibcodeSimpleInfoRowMapper());
        Map<String, String> libcodeMaps = new HashMap<String, String>();
        for (Libcode libcode : libcodeList) {
            libcodeMaps.put(libcode.getLibcode(), libcode.getSimpleName());
        }
        return libcodeMaps;
    }

    /**
     * 取得开通读者注册功能的馆藏地列表
     *
     * @return
     */
    @Override
    public List<Libcode> getCanWebRegisterLibcodeList() {
        // Only locations whose code has a p_libpara row with iswebregister=1 are returned.
        return jdbcTemplate.query("select name,libcode,simplename from p_libcode where libcode in (select libcode from p_libpara where iswebregister=1)",
                new LibcodeSimpleInfoRowMapper());
    }

    /**
     * 取得各馆藏地的顺延时间Map
     *
     * @return
     */
    @Override
    @Cacheable(key = "'libcode2DeferDateMap'+#p0", value = "DEFAULT_CACHE")
    public Map<String, Integer> getLibcodeDeferDateMap(final int regtype) {
        final Map<String, Integer> resultMap = new HashMap<String, Integer>();
        String column = "deferdate";
        // regtype 1 reads hold_reg_deferdate and any other value reads deferdate, both aliased to
        // deferdate for the row handler; the cache key includes regtype, e.g.
        // 'libcode2DeferDateMap1', so each variant is cached on its own.
        if(regtype == 1){
            column = "hold_reg_deferdate";
        }

        jdbcTemplate.query("select libcode,"+column+" as deferdate from p_libcode",
                new RowCallbackHandler() {

                    @Override
                    public void processRow(ResultSet rs) throws SQLException {
                        String libcode = rs.getString("libcode");
                        Integer deferDate = rs.getInt("deferdate");
                        resultMap.put(libcode, deferDate);
                    }
                });

        return resultMap;
    }

    /**
     * 取得馆藏地权限Map
     *
     * @return
     */
    @Override
    @Cacheable(key = "'libcode2PowerMap'", value = "DEFAULT_CACHE")
    public Map<String, Integer> getLibcodePowerMap() {
        final Map<String, Integer> resultMap = new HashMap<String, Integer>();
        jdbcTemplate.query("select libcode, power from p_libcode",
                new RowCallbackHandler() {

                    public void processRow(ResultSet rs) throws SQLException {
                        String libcode = rs.getString("libcode");
                        // power is read as text and trimmed; null or blank stays 0, and text that
                        // will not parse is logged and kept as 0, so " 5 " gives 5 and "x5" gives
                        // 0.
                        String powerStr = StringUtils.trimToNull(rs.getString("power"));

                        Integer power = 0;
                        if (powerStr != null) {
                            try {
                                power = Integer.parseInt(powerStr);
                            } catch (NumberFormatException e) {
                                log.error("parse libcode power to int error, libcode: " + libcode + ", power: " + powerStr, e);
                            }
                        }

                        resultMap.put(libcode, power);
                    }

                });

        return resultMap;
    }

    /**
     * 根据orgcode取得该orgcode的馆藏地，通常orgcode一个馆藏地
     *
     * @param orgcode
     * @return 返回该orgcode下的libcode
     */
    @Override
    public String getLibcodeByOrgcode(String orgcode) {
        String libcode;
        // rownum=1 limits the result to one row even when several locations share the orgcode.
        String sql = "select libcode from p_libcode where orgcode=? and rownum=1";
        try {
            libcode = jdbcTemplate.queryForObject(sql, new Object[]{orgcode}, String.class);
        } catch (Exception e) {
            log.error("Getting libcode by orgcode error." + e.getMessage());
            libcode = null;
        }

        return libcode;
    }

    /**
     * 获取所有集群子馆，Map<Libcode,SimpleName>
     */
    @Override
    public Map<String, String> getClusterLibcodeMap() {
        Map<String, String> clusterLibMap = new HashMap<String, String>();
        int centerCount = 0;
        try {
            // If the count query fails, centerCount stays 0 and the method returns an empty map.
            centerCount = jdbcTemplate.queryForObject("select count(*) from p_cluster_center", Integer.class);
        } catch (Exception e) {
            log.info("No cluster center found:" + e.getMessage());
        }
        if (centerCount > 0) {
            List<Libcode> libcodeList = null;
            try {
                // A failure here is logged and leaves the list null, which also yields an empty
                // map.
                libcodeList = jdbcTemplate.query("select name,libcode,simplename from p_cluster_libcode", new LibcodeSimpleInfoRowMapper());
            } catch (Exception e) {
                log.error("Could not find cluster library.", e);
            }
            if (libcodeList != null) {
                for (Libcode libcode : libcodeList) {
                    clusterLibMap.put(libcode.getLibcode(), libcode.getSimpleName());
                }
            }
        }
        return clusterLibMap;
    }

    //预借，预约图书查询馆藏地信息
    @Override
    public List<Libcode> getLibcodeReservedImprestHoldingList(Long bookrecno) {
        // Same grouping as the simple holding query, with both flags added to SELECT and GROUP BY
        // so each holding library still appears once.
        return jdbcTemplate.query("select h.orglib as libcode,p.prelendlocalsign,p.reslocalservice,p.simplename,p.name,p.power from p_libcode p,holding h where h.orglib = p.libcode and h.bookrecno = ? GROUP BY h.orglib,p.prelendlocalsign,p.reslocalservice,p.simplename,p.name,p.power having count(*) > 0",
                new Object[]{bookrecno}, new LibcodeReservedImprestRowMapper());
    }

    @Override
    public List<String> getPlibCodeByLibcode(String libcode) {
        // The recursive query starts at the given location and climbs through parents, adding only
        // rows whose own plibcode is set. For C under B under A, with A at the top, asking for C
        // yields [B, A]. A location with no parent gives one null entry; an unknown code gives an
        // empty list.
        String sql = "WITH libcode_hierarchy(libcode, plibcode) AS ("+
        			 "SELECT libcode, plibcode FROM p_libcode " +
                     " WHERE libcode = ? " +
                     "UNION ALL " +
                     "SELECT p_libcode.libcode, p_libcode.plibcode " +
                     "FROM p_libcode " +
                     "INNER JOIN libcode_hierarchy ON p_libcode.libcode = libcode_hierarchy.plibcode " +
                     "where p_libcode.plibcode is not null" +
                    ") " +
        			" SELECT plibcode FROM libcode_hierarchy";
    	
        return jdbcTemplate.queryForList(sql, new Object[]{libcode}, String.class);
    }
    
    @Override
    public List<String> getALLChildLibcodeByPlibCode(String plibcode) {
        // CONNECT BY descends to every depth starting from the direct children, so the given code
        // itself is not returned; if A is parent of B and B of C, asking for A returns B and C.
        String sql = "SELECT libcode FROM P_LIBCODE START WITH plibcode = ? CONNECT BY PRIOR libcode = plibcode";
        return jdbcTemplate.queryForList(sql, new Object[]{plibcode}, String.class);
    }
    
    @Override
    public List<String> getPlibcode(String libcode){
    	// Returns only the direct parent, or an empty list when there is none.
    	String sql = "SELECT plibcode FROM p_libcode WHERE libcode = ? AND plibcode IS NOT NULL";
    	return jdbcTemplate.queryForList(sql, new Object[]{libcode}, String.class);
    }
    
}
