/*
 * Reads and writes rows of the opac_settings table through Spring's JdbcTemplate, one row per
 * setting keyed by prop_name. A private row mapper turns each row into a PropNameValuePair, and
 * the list query feeds both map builders, so all three return the same rows in different shapes.
 * save calls existById first, then update or add depending on whether a row with that prop_name is
 * already counted. The SQL constants are assigned in the static block at the end of the class,
 * which runs at class initialization before any method can use them.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.OpacSettingsDAO;
import com.bravetor.opac.domain.PropNameValuePair;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class OpacSettingsDAOImpl implements OpacSettingsDAO {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private static final String INSERT_SQL;

    private static final String UPDATE_SQL;

    private static final String QUERY_COUNT_SQL;

    /**
     * Copies the four columns by name; a NULL show_order reads as 0 because ResultSet.getInt
     * returns 0 for SQL NULL.
     */
    private static final class PropNameValuePairRowMapper implements RowMapper<PropNameValuePair> {

        @Override
        public PropNameValuePair mapRow(ResultSet rs, int rowNum) throws SQLException {
            PropNameValuePair propNameValuePair = new PropNameValuePair();
            propNameValuePair.setPropName(rs.getString("prop_name"));
            propNameValuePair.setPropValue(rs.getString("prop_value"));
            propNameValuePair.setIntroduction(rs.getString("introduction"));
            propNameValuePair.setShowOrder(rs.getInt("show_order"));
            return propNameValuePair;
        }
    }

    @Override
    public PropNameValuePair getPropNameValuePair(String propName) {
        // queryForObject expects exactly one row: an unknown prop_name raises
        // EmptyResultDataAccessException and duplicates raise
        // IncorrectResultSizeDataAccessException, and neither is caught here.
        return jdbcTemplate.queryForObject(
                "select * from opac_settings where prop_name=?",
                new PropNameValuePairRowMapper(),
                new Object[] { propName }
        );
    }

    @Override
    public List<PropNameValuePair> getPropNameValuePairList() {
        return jdbcTemplate.query(
                "select * from opac_settings",
                new PropNameValuePairRowMapper()
        );
    }

    @Override
    public Map<String, PropNameValuePair> getPropNameValuePairMap() {
        List<PropNameValuePair> propNameValuePairList = getPropNameValuePairList();
        Map<String, PropNameValuePair> propNameValuePairMap = new HashMap<>();
        // If two rows share a prop_name, the later one in result order replaces the earlier; the
        // HashMap keeps no show_order sequence.
        for (PropNameValuePair propNameValuePair : propNameValuePairList) {
            propNameValuePairMap.put(propNameValuePair.getPropName(), propNameValuePair);
        }
        return propNameValuePairMap;
    }

    @Override
    public void add(PropNameValuePair propNameValuePair) {
        jdbcTemplate.update(INSERT_SQL, new Object[] {
                propNameValuePair.getPropName(),
                propNameValuePair.getPropValue(),
                propNameValuePair.getIntroduction(),
                propNameValuePair.getShowOrder()
        }, new int[] {
                Types.VARCHAR,
                Types.VARCHAR,
                Types.VARCHAR,
                Types.INTEGER
        });
    }

    @Override
    public void update(PropNameValuePair propNameValuePair) {
        // prop_name is bound last to fill the where placeholder, so the values and the type array
        // must keep this order, unlike in add.
        jdbcTemplate.update(UPDATE_SQL, new Object[] {
                propNameValuePair.getPropValue(),
                propNameValuePair.getIntroduction(),
                propNameValuePair.getShowOrder(),
                propNameValuePair.getPropName()
        }, new int[] {
                Types.VARCHAR,
                Types.VARCHAR,
                Types.INTEGER,
                Types.VARCHAR
        });
    }

    @Override
    public void save(PropNameValuePair propNameValuePair) {
        // Example: a pair whose prop_name already has one row gives a count of 1, so that row is
        // updated; a count of 0 inserts it instead.
        if (existById(propNameValuePair)) {
            update(propNameValuePair);
        } else {
            add(propNameValuePair);
        }
    }

    @Override
    public boolean existById(PropNameValuePair propNameValuePair) {
        // The count is unboxed to int, and any row carrying this prop_name makes the result true.
        int count = jdbcTemplate.queryForObject(
                QUERY_COUNT_SQL,
                Integer.class,
                new Object[] { propNameValuePair.getPropName() }
        );
        return count > 0;
    }

    @Override
    public void delete(PropNameValuePair propNameValuePair) {
        jdbcTemplate.update("delete from opac_settings where prop_name=?", new Object[] { propNameValuePair.getPropName() });
    }

    @Override
    public Map<String, String> getPropNameValueMap() {
        List<PropNameValuePair> propNameValuePairList = getPropNameValuePairList();
        Map<String, String> propNameValuePairMap = new HashMap<>();
        for (PropNameValuePair propNameValuePair : propNameValuePairList) {
            // Walks the same list as getPropNameValuePairMap but keeps only the value string, so
            // introduction and show_order are dropped.
            propNameValuePairMap.put(propNameValuePair.getPropName(), propNameValuePair.getPropValue());
        }
        return propNameValuePairMap;
    }

    static {
        INSERT_SQL = "insert into opac_settings (prop_name, prop_value, introduction, show_order) values (?, ?, ?, ?)";
        UPDATE_SQL = "update opac_settings set prop_value=?, introduction=?, show_order=? where prop_name=?";
        QUERY_COUNT_SQL = "select count(*) from opac_settings where prop_name=?";
    }
}
