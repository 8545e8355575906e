/*
 * Reads shelving-location rows from p_local, or from p_cluster_local in cluster setups, into Local
 * objects, lists and code-to-name maps. Full-row queries reuse SELECT_ALL_SQL with LocalRowMapper,
 * so any query fed to that mapper must supply the same five columns. The full list, the name map
 * and keyed single lookups are Spring-cached, and getLocalByMap shares the allLocalList cache with
 * getAllLocalList.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.domain.Local;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class LocalDAOImpl implements LocalDAO {

    private final Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    public JdbcTemplate jdbcTemplate;
    private static final String SELECT_ALL_SQL = "select libcode,localcode,name,cirtype,show_order from p_local";

    @Override
    public String getLocalName(String localcode) {
        // queryForObject throws when zero or several rows match, so an unknown code surfaces as an
        // exception rather than null.
        return jdbcTemplate.queryForObject("select name from p_local where localcode=?", new Object[]{localcode},
                String.class);
    }

    /**
     * 取得Local名字Map[localcode, name]，使用缓存
     *
     * @return
     */
    @Override
    @Cacheable("localMap")
    public Map<String, String> getLocalMapWithCache() {
        List<Local> localList = getAllLocalList();
        Map<String, String> localMaps = new HashMap<String, String>();
        for (Local local : localList) {
            // A later row with the same localcode overwrites an earlier one.
            localMaps.put(local.getLocalcode(), local.getName());
        }
        return localMaps;
    }

    private final static class LocalRowMapper implements RowMapper<Local> {

        public Local mapRow(ResultSet rs, int rowNum) throws SQLException {
            Local local = new Local();
            local.setLibcode(rs.getString("libcode"));
            local.setLocalcode(rs.getString("localcode"));
            local.setName(rs.getString("name"));
            local.setCirType(rs.getString("cirtype"));
            // getInt gives 0 for a NULL show_order.
            local.setShowOrder(rs.getInt("show_order"));

            return local;
        }

    }

    /**
     * 取得系统的配线关系表,全部的
     */
    @Override
    @Cacheable("allLocalList")
    public List<Local> getAllLocalList() {
        List<Local> localList = jdbcTemplate.query(SELECT_ALL_SQL, new LocalRowMapper());
        return localList;
    }

    /**
     * 取得系统的配线关系表,一个馆藏地下的
     */
    @Override
    public List<Local> getLocalListByLibcode(String libcode) {
        // The filter is appended directly after SELECT_ALL_SQL, which has no WHERE clause of its
        // own.
        List<Local> localList = jdbcTemplate.query(SELECT_ALL_SQL + " where libcode=?", new Object[]{libcode},
                new LocalRowMapper());
        return localList;
    }

    /**
     * 根据条件查询本地关系对象，条件中需传递cache_key作为缓存键
     *
     * @param whereMap
     * @return
     */
    @Override
    @Cacheable(value = "allLocalList", key = "#whereMap['cache_key']", unless = "#result == null")
    public Local getLocalByMap(Map<String, Object> whereMap) {
        // The map must carry cache_key, which picks the entry in the allLocalList cache; where_sql
        // and value_list are read back from this same map after the call.
        DaoUtil.mapResolveToWhere(whereMap);
        String whereSql = (String) whereMap.get("where_sql");
        List<Object> valueList = (List<Object>) whereMap.get("value_list");
        String sql = SELECT_ALL_SQL + " " + whereSql;
        Local localResult = null;
        try {
            localResult = jdbcTemplate.queryForObject(sql, valueList.toArray(), new LocalRowMapper());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return localResult;
    }

    /**
     * 获取所有集群分馆，Map<Localcode,Name>
     */
    @Override
    public Map<String, String> getClusterLocalMap() {
        Map<String, String> clusterLocalMap = new HashMap<String, String>();
        int centerCount = 0;
        try {
            // A failed count leaves centerCount at 0, so the method returns an empty map.
            centerCount = jdbcTemplate.queryForObject("select count(*) from p_cluster_center", Integer.class);
        } catch (Exception e) {
            log.info("No cluster center found:" + e.getMessage());
        }
        if (centerCount > 0) {
            List<Local> localList = null;
            try {
                // A constant show_order of 1 is selected so LocalRowMapper finds every column it
                // reads.
                localList = jdbcTemplate.query("select libcode,localcode,name,cirtype,1 as show_order from p_cluster_local", new LocalRowMapper());
            } catch (Exception e) {
                log.error("Could not find cluster locals.", e);
            }
            if (localList != null) {
                for (Local local : localList) {
                    clusterLocalMap.put(local.getLocalcode(), local.getName());
                }
            }
        }
        return clusterLocalMap;
    }
}
